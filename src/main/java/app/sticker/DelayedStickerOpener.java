/*
 * Shows a loader, then dismisses a dialog and starts the given Intent, gated by the rewarded-ad
 * state in InterstitialAdHelper. With adDone set, it opens at once. With a rewarded ad in
 * pendingAd, it hides the loader and shows the ad, opening when the reward is earned or the ad
 * fails to show. Otherwise it reposts itself every second. Unlike the download runnables, it never
 * calls loadAd.
 */
package app.sticker;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.mitador.malayalamtheri.R;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;

public class DelayedStickerOpener implements Runnable {
    public final View loaderView;
    public final Dialog dialog;
    public final Activity activity;
    public final Intent intent;
    public final Handler handler;

    public DelayedStickerOpener(View loaderView, Dialog dialog, Activity activity, Intent intent, Handler handler) {
        this.loaderView = loaderView;
        this.dialog = dialog;
        this.activity = activity;
        this.intent = intent;
        this.handler = handler;
    }

    @Override
    public void run() {
        try{
            TextView info = loaderView.findViewById(R.id.loader_info);
            TextView title = loaderView.findViewById(R.id.loader_title);
            // The loader view must contain loader_info and loader_title; a missing one throws, and
            // the catch below drops the attempt silently.
            loaderView.setVisibility(View.VISIBLE);
            info.setText("");
            title.setText("Please wait");
            if(InterstitialAdHelper.adDone){
                // Every opening path dismisses the dialog before starting the activity.
                dialog.dismiss();
                activity.startActivity(intent);
            }else{
                if(InterstitialAdHelper.pendingAd != null){
                    // The loader is hidden before the ad takes the screen.
                    loaderView.setVisibility(View.GONE);
                    title.setText("Downloading stickers..");
                    // The dismiss-and-start step runs both from this listener and from the
                    // failed-to-show callback below, so either outcome leaves the dialog.
                    InterstitialAdHelper.pendingAd.show(activity, new OnUserEarnedRewardListener(){
                        @Override
                        public void onUserEarnedReward(RewardItem rewardItem) {
                            rewardItem.getAmount();
                            rewardItem.getType();
                            dialog.dismiss();
                            activity.startActivity(intent);
                        }
                    });

                    // The callback goes on the same pendingAd object and is set after show() was
                    // called.
                    RewardedAd ad = InterstitialAdHelper.pendingAd;
                    // Dismissal clears pendingAd, so later runs poll instead of reusing it; the shown
                    // callback does nothing.
                    FullScreenContentCallback callback = new FullScreenContentCallback() {
                        @Override
                        public void onAdShowedFullScreenContent() {

                        }

                        @Override
                        public void onAdDismissedFullScreenContent() {
                            InterstitialAdHelper.pendingAd = null;
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError error) {
                            dialog.dismiss();
                            activity.startActivity(intent);
                        }
                    };
                    ad.setFullScreenContentCallback(callback);
                }else{
                    // This retries in 1000 ms with the same dialog and intent until an ad or the
                    // adDone flag appears.
                    handler.postDelayed(this, 1000);
                }

            }
        }catch (Exception ignore){

        }

    }
}
