/*
 * Splash screen that settles ad consent and then opens TapToStartActivity, with an optional
 * app-open ad in between. When online it requests consent info: in the EEA or an unknown location
 * a known status is stored as 0 or 1 in "ads_const" and an UNKNOWN status shows a yes/no dialog;
 * outside the EEA, or on failure, it goes on directly. Every online path ends in
 * ContinueAdsProcess, which either opens the home screen or starts a 5 second timer that shows the
 * ad first. Offline, the home screen opens after 3 seconds. HomeScreen is the single exit that
 * starts the next screen and finishes this one.
 */
package find.my.headset.find.my.earbuds.find.my.bluethooth.devices;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

public class SplashActivity extends AppCompatActivity {

    ProgressBar progressBar;
    PrefManager prefManager;
    /**
     * Set true when the ad timer starts and cleared when the ad completes or the home screen
     * opens.
     */
    boolean Ad_Show = false;
    /**
     * Set when the ad timer ends while the app is in the background; onResume then opens the home
     * screen.
     */
    boolean Home_Pending = false;
    SharedPreferences spref;
    SharedPreferences.Editor editor;


    /**
     * In seconds; createTimer multiplies by 1000, so 5 gives a 5000 ms countdown with a tick every
     * 1000 ms.
     */
    private static final long COUNTER_TIME = 5;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and later the status bar is translucent so the splash layout shows behind
            // it.
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        setContentView(R.layout.splashactivity);
        prefManager = new PrefManager(this);
        spref = getSharedPreferences("pref_ads", MODE_PRIVATE);
        editor = spref.edit();
        progressBar = findViewById(R.id.progressBar);
        progressBar.getIndeterminateDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);

        // Offline, neither the consent request nor the ad wait happens.
        if (isOnline()) {
            ConsentInformation.getInstance(SplashActivity.this).requestConsentInfoUpdate(new String[]{"pub-XXXXXXXXXXXXXXXX"}, new ConsentInfoUpdateListener() {
                @Override
                public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                    // User's consent status successfully updated.


                    if (ConsentInformation.getInstance(SplashActivity.this).isRequestLocationInEeaOrUnknown()) {
                        // The codes match ChangeConsent_Activity: 0 for personalized, 1 for non
                        // personalized.
                        if (consentStatus == ConsentStatus.PERSONALIZED) {
                            editor.putInt("ads_const", 0);
                            editor.commit();
                            ContinueAdsProcess();
                        } else if (consentStatus == ConsentStatus.NON_PERSONALIZED) {
                            editor.putInt("ads_const", 1);
                            editor.commit();
                            ContinueAdsProcess();
                        } else if (consentStatus == ConsentStatus.UNKNOWN) {
                            // No decision is known yet, so the dialog asks; its buttons or its
                            // cancel listener then call ContinueAdsProcess.
                            showConsentDialog();
                        }
                    } else {
                        // Outside the EEA nothing is written, so any earlier "ads_const" value
                        // stays as it was.
                        ContinueAdsProcess();
                    }
                }

                @Override
                public void onFailedToUpdateConsentInfo(String errorDescription) {
                    // User's consent status failed to update.
                    ContinueAdsProcess();
                }
            });


        } else {
            ContinueWithoutAdsProcess();
        }

    }


    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null with no active network; a network that is still
        // connecting also counts as online, and if the consent request then fails, the failure
        // callback still continues.
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    private void showConsentDialog() {

        final Dialog dialog = new Dialog(SplashActivity.this);
        dialog.setContentView(R.layout.consent_form_epic);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(false);
        // The back key closes the dialog without a choice. The flow goes on with the stored value,
        // as when the consent request fails.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                // The spinner is shown for the wait that follows the dialog.
                progressBar.setVisibility(View.VISIBLE);
                ContinueAdsProcess();
            }
        });
        LinearLayout yesButton = dialog.findViewById(R.id.lin_yes);
        LinearLayout noButton = dialog.findViewById(R.id.lin_no);
        TextView link = dialog.findViewById(R.id.txt_privacy);
        link.setText(Html.fromHtml(
                "<a href='http://policy.example'>Learn how our partners will collect and use data under our Privacy Policy.</a>"));
        link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent iPrivacy = new Intent(SplashActivity.this, Privacy_Policy_activity.class);
                iPrivacy.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(iPrivacy);
            }
        });
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editor.putInt("ads_const", 0);
                editor.commit();
                // dismiss does not fire the cancel listener, so each button leads to exactly one
                // ContinueAdsProcess call.
                dialog.dismiss();
                progressBar.setVisibility(View.VISIBLE);
                ContinueAdsProcess();
            }
        });

        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editor.putInt("ads_const", 1);
                editor.commit();
                dialog.dismiss();
                progressBar.setVisibility(View.VISIBLE);
                ContinueAdsProcess();
            }
        });
        dialog.show();
    }


    /**
     * Example: prefManager.getvalue() false and isActive_adMob true starts the 5 second timer and
     * shows the ad; getvalue() true, or ads switched off, opens the home screen at once.
     */
    public void ContinueAdsProcess() {
        if (!prefManager.getvalue()) {
            if (Epic_const.isActive_adMob) {
                createTimer(COUNTER_TIME);
            } else {
                HomeScreen();
            }
        } else {
            HomeScreen();
        }
    }

    private void createTimer(long seconds) {
        Ad_Show = true;
        CountDownTimer countDownTimer =
                new CountDownTimer(seconds * 1000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                    }

                    @Override
                    public void onFinish() {
                        // Only show the ad if the app is in the foreground.
                        Application application = getApplication();
                        // If the application is not an instance of MyApplication, go straight
                        // to the home screen without showing the app open ad.
                        if (!(application instanceof MyApplication)) {

                            Ad_Show = false;
                            HomeScreen();

                            return;

                        }
                        // If the process is not at least STARTED when the timer ends, the home
                        // screen opens from onResume when the user returns.
                        if (ProcessLifecycleOwner.get()
                                .getLifecycle()
                                .getCurrentState()
                                .isAtLeast(Lifecycle.State.STARTED)) {
                            ((MyApplication) application).showAdIfAvailable(
                                    SplashActivity.this,
                                    new MyApplication.OnShowAdCompleteListener() {
                                        @Override
                                        public void onShowAdComplete() {

                                            Ad_Show = false;
                                            HomeScreen();

                                        }
                                    });
                        } else {
                            Home_Pending = true;
                        }
                    }
                };
        countDownTimer.start();
    }

    public void ContinueWithoutAdsProcess() {

        // The no-argument Handler posts to the current thread's looper, here the main thread, so
        // HomeScreen runs there after 3000 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                HomeScreen();
            }
        }, 3000);

    }

    public void HomeScreen() {
        Ad_Show = false;
        startActivity(new Intent(SplashActivity.this, TapToStartActivity.class));
        // Finishing the splash keeps back from the next screen from returning here.
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (Home_Pending) {
            // The flag is cleared before navigating, so a later resume cannot open the home screen
            // a second time.
            Home_Pending = false;
            HomeScreen();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back on the splash ends the whole app: the task goes to the back, the activity finishes
        // and the process is killed.
        ExitApp();
    }

    public void ExitApp() {
        moveTaskToBack(true);
        finish();
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }


}
