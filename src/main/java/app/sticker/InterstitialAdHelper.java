package app.sticker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

/**
 * Loads and shows the banner, interstitial and rewarded ads. The Delayed* runnables poll the flags:
 * adReady (no interstitial came, go on) or interstitial for the interstitial load, and adDone (no
 * rewarded ad came, go on) or pendingAd for the rewarded load.
 */
public class InterstitialAdHelper {
    public static boolean adReady = false;
    public static boolean adDone = false;
    public static InterstitialAd interstitial;
    public static RewardedAd pendingAd;

    public static void loadBanner(Context context, LinearLayout layout, String adUnitId) {
        AdView adView = new AdView(context);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(adUnitId);
        layout.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
    }

    public static void loadInterstitial(Context context, String adUnitId) {
        adReady = false;
        interstitial = null;
        InterstitialAd.load(context, adUnitId, new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                interstitial = ad;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                adReady = true;
            }
        });
    }

    /**
     * Loads the rewarded ad that premium packs and the support chat wait for.
     */
    public static void loadAd(Activity activity) {
        adDone = false;
        pendingAd = null;
        RewardedAd.load(activity, "adm_rw", new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(RewardedAd ad) {
                pendingAd = ad;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                adDone = true;
            }
        });
    }

    /**
     * Shows the loaded interstitial, if any, before the caller's own navigation.
     */
    public static void showInterstitial(Activity activity, String event) {
        trackEvent(activity.getApplicationContext(), event);
        if (interstitial != null) {
            interstitial.show(activity);
            interstitial = null;
        }
    }

    public static void showAd(final Activity activity, final Intent intent) {
        showThen(activity, new Runnable() {
            @Override
            public void run() {
                activity.startActivity(intent);
            }
        });
    }

    public static void showAd(final Activity activity, final String id, final String url, final View loaderView, final String type) {
        showThen(activity, new Runnable() {
            @Override
            public void run() {
                new PackManager().download(activity, id, url, loaderView, type);
            }
        });
    }

    /**
     * Runs next once the interstitial is closed or cannot show, or at once when none is loaded.
     */
    static void showThen(Activity activity, final Runnable next) {
        if (interstitial == null) {
            next.run();
            return;
        }
        interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                next.run();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError error) {
                next.run();
            }
        });
        interstitial.show(activity);
        interstitial = null;
    }

    public static void trackEvent(Context context, String event) {
        Log.d("InterstitialAdHelper", event);
    }
}
