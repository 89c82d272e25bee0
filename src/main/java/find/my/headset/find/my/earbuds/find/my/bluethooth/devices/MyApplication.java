/*
 * Keeps at most one app-open ad ready and shows it on request. Each time the whole process comes
 * to the foreground, a load starts unless one is already running or an ad is already held.
 * showAdIfAvailable either shows the held ad or reports completion at once. The three fields are
 * the shared state: the load callback fills appOpenAd and a finished show clears it, while the two
 * flags stop loads and shows from overlapping. After a show ends, whether it succeeded or failed,
 * a new load begins so the next request finds an ad.
 */
package find.my.headset.find.my.earbuds.find.my.bluethooth.devices;

import android.app.Activity;
import android.app.Application;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

/**
 * Keeps one app-open ad loaded for the splash. MyApplication_LifecycleAdapter calls
 * onMoveToForeground each time the process comes to the foreground.
 */
public class MyApplication extends Application implements LifecycleObserver {

    public interface OnShowAdCompleteListener {
        void onShowAdComplete();
    }

    /**
     * Null when no ad is held; each ad is shown once and then dropped.
     */
    private AppOpenAd appOpenAd;
    private boolean isLoadingAd = false;
    private boolean isShowingAd = false;

    @Override
    public void onCreate() {
        super.onCreate();
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onMoveToForeground() {
        loadAd();
    }

    private void loadAd() {
        // Keeps at most one request in flight and never replaces an ad that is already held.
        if (isLoadingAd || appOpenAd != null) {
            return;
        }
        isLoadingAd = true;
        AppOpenAd.load(this, Epic_const.APP_OPEN_AD_PUB_ID, new AdRequest.Builder().build(),
                AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(AppOpenAd ad) {
                        appOpenAd = ad;
                        isLoadingAd = false;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // appOpenAd stays null, so the next foreground or show request tries
                        // again.
                        isLoadingAd = false;
                    }
                });
    }

    /**
     * Shows the loaded ad and completes when it closes. With no ad loaded it completes at once and
     * starts a load for the next time.
     */
    public void showAdIfAvailable(Activity activity, final OnShowAdCompleteListener listener) {
        // A second call while an ad is on screen returns without calling its own listener.
        if (isShowingAd) {
            return;
        }
        if (appOpenAd == null) {
            listener.onShowAdComplete();
            loadAd();
            return;
        }
        // Dismissal and a failed show both go to onAdClosed, so the listener is called once either
        // way.
        appOpenAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                onAdClosed(listener);
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                onAdClosed(listener);
            }
        });
        // Set before show, so a call that arrives while the ad is opening is turned away.
        isShowingAd = true;
        appOpenAd.show(activity);
    }

    private void onAdClosed(OnShowAdCompleteListener listener) {
        // Must be null before loadAd, which otherwise returns at once.
        appOpenAd = null;
        isShowingAd = false;
        listener.onShowAdComplete();
        loadAd();
    }
}
