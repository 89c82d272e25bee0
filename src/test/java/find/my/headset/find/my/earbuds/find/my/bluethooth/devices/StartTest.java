package find.my.headset.find.my.earbuds.find.my.bluethooth.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * The app's start here: launches the manifest's launcher activity as Android would, answers the
 * consent dialog with Yes, lets the timers run and follows each started activity, printing each
 * screen. Run it alone with: mvn -q test -Dtest=StartTest
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launchGoesFromSplashThroughConsentToHome() throws Exception {
        // Android creates the manifest's providers before the first activity; Robolectric does not.
        Host.startProcess();
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity splash = null;
        Activity screen = null;
        while (intent != null) {
            Class<? extends Activity> next = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            screen = Robolectric.buildActivity(next, intent).setup().get();
            System.out.println("screen: " + next.getSimpleName());
            shadowOf(Looper.getMainLooper()).idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (splash == null && dialog != null && dialog.isShowing()) {
                System.out.println("screen: consent dialog: " + ((TextView) dialog.findViewById(R.id.txt_privacy)).getText());
                dialog.findViewById(R.id.lin_yes).performClick();
            }
            if (splash == null) {
                splash = screen;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
            intent = shadowOf(screen).getNextStartedActivity();
        }
        assertTrue(splash instanceof SplashActivity);
        assertTrue(splash.isFinishing());
        assertTrue(screen instanceof TapToStartActivity);
        assertEquals(0, context.getSharedPreferences("pref_ads", 0).getInt("ads_const", -1));
    }
}
