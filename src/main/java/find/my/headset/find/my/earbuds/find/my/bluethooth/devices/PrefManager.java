package find.my.headset.find.my.earbuds.find.my.bluethooth.devices;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Reads the "ads removed" purchase flag, the same value BluetoothStrengthActivity reads as
 * comproAnuncios. Nothing in the app sets it.
 */
public class PrefManager {
    private SharedPreferences preferences;

    public PrefManager(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public boolean getvalue() {
        return preferences.getBoolean("anuncios", false);
    }
}
