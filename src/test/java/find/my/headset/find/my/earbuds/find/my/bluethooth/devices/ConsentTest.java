/*
 * Robolectric tests of the ad-consent dialogs shown by SplashActivity and ChangeConsent_Activity,
 * and of the policy screen they link to. Each test idles the main looper by hand, so posted
 * dialogs and timers run only when the test moves the virtual clock forward. The stored choice is
 * read back from the "pref_ads" preferences, and the started activity is read from the shadow of
 * the screen or of the application.
 */
package find.my.headset.find.my.earbuds.find.my.bluethooth.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Ad consent at launch (J1), changing it (J2) and the privacy policy (J3). */
@RunWith(RobolectricTestRunner.class)
public class ConsentTest {
    private Context context;

    @Before
    public void setUp() {
        Host.startProcess();
        context = RuntimeEnvironment.getApplication();
    }

    /**
     * -1 means nothing is stored; the tests expect 0 for personalized and 1 for non-personalized.
     */
    private int adsConst() {
        return context.getSharedPreferences("pref_ads", 0).getInt("ads_const", -1);
    }

    /**
     * setup runs create, start and resume; the idle lets a posted dialog appear before it is
     * fetched.
     */
    private Dialog consentDialog(Class<? extends Activity> screen) {
        Robolectric.buildActivity(screen).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Moves the main looper's clock forward, running anything due within that time.
     */
    private static void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void splashNoStoresNonPersonalizedAndOpensHomeAfterTheTimer() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.lin_no).performClick();
        assertEquals(1, adsConst());
        // Home has not started at four seconds, and two more seconds start it, so the timer ends
        // between four and six seconds.
        idleFor(4);
        assertNull(shadowOf(splash).getNextStartedActivity());
        idleFor(2);
        assertEquals(TapToStartActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashTimerThatEndsInTheBackgroundOpensHomeOnReturn() {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.lin_yes).performClick();
        // The timer runs out while the splash is stopped, and no screen may start until the splash
        // is resumed.
        controller.pause().stop();
        idleFor(6);
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
        // Resuming alone opens home.
        controller.restart().start().resume();
        assertEquals(TapToStartActivity.class.getName(), shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backOnTheSplashConsentDialogStoresNothingAndGoesOnToHome() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Back closes the dialog without a choice, so the preference stays unset.
        ShadowDialog.getLatestDialog().onBackPressed();
        idleFor(6);
        assertEquals(TapToStartActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertEquals(-1, adsConst());
    }

    @Test
    public void offlineSplashAsksNothingAndOpensHomeAfterThreeSeconds() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the splash must skip the dialog.
        shadowOf(connectivityManager).setActiveNetworkInfo(null);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Nothing has started at two seconds; at three, home opens, sooner than the online timer.
        idleFor(2);
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(splash).getNextStartedActivity());
        idleFor(1);
        assertEquals(TapToStartActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertEquals(-1, adsConst());
    }

    @Test
    public void changeConsentYesStoresPersonalizedAndCloses() {
        ChangeConsent_Activity screen = Robolectric.buildActivity(ChangeConsent_Activity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The text must match exactly, trailing space included.
        assertEquals("You are in EEA Country ", ((TextView) screen.findViewById(R.id.txtConcent)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.lin_yes).performClick();
        assertEquals(0, adsConst());
        assertEquals("PERSONALIZED", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void changeConsentNoStoresNonPersonalizedAndCloses() {
        consentDialog(ChangeConsent_Activity.class).findViewById(R.id.lin_no).performClick();
        assertEquals(1, adsConst());
        assertEquals("NON PERSONALIZED", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void privacyLinkInEitherDialogOpensThePolicy() {
        // A raw array, so the loop variable's generic type is unchecked.
        for (Class<? extends Activity> screen : new Class[]{SplashActivity.class, ChangeConsent_Activity.class}) {
            consentDialog(screen).findViewById(R.id.txt_privacy).performClick();
            // Read from the application's shadow because the dialog starts the policy screen.
            // getNextStartedActivity also removes the intent from the queue, so each pass sees
            // only its own.
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(Privacy_Policy_activity.class.getName(), intent.getComponent().getClassName());
            // Built with the same intent the dialog sent.
            Activity policy = Robolectric.buildActivity(Privacy_Policy_activity.class, intent).setup().get();
            // The policy screen has no layout, so its WebView is the only child of the content
            // frame.
            WebView webView = (WebView) ((ViewGroup) policy.findViewById(android.R.id.content)).getChildAt(0);
            assertEquals("http://policy.example", shadowOf(webView).getLastLoadedUrl());
        }
    }
}
