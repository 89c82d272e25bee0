/*
 * Thin wrappers that check whether one runtime permission is granted and request a single
 * permission with request code 1.
 */
package find.my.headset.find.my.earbuds.find.my.bluethooth.devices.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class PermissionUtils {

    public static boolean checkPermission(Context context, String permis) {
        return ContextCompat.checkSelfPermission(context, permis) == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestPermission(Context context, String permis) {
        // The cast requires an Activity Context. The result arrives in that activity's permission
        // callback with request code 1.
        ActivityCompat.requestPermissions((Activity) context, new String[]{permis},
                1);
    }


}
