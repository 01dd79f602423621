/*
 * Shows a loader view, then downloads a sticker pack through PackManager, gated by the rewarded-ad
 * state kept in InterstitialAdHelper's static fields. If adDone is set, it downloads at once. If a
 * rewarded ad waits in pendingAd, it hides the loader and shows that ad, downloading when the
 * reward is earned or the ad fails to show. Otherwise it reposts itself on the given Handler every
 * second until one of those holds. Each path that downloads also calls loadAd to fetch the next
 * ad.
 */
package app.sticker;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.mitador.malayalamtheri.R;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;

import org.json.JSONArray;

public class DelayedOpenRunnable implements Runnable {
    /**
     * The loader overlay must contain loader_info and loader_title TextViews; it is also passed as
     * the last argument of downloadStickers.
     */
    public final View view;
    public final PackManager helper;
    public final Context context;
    public final Activity activity;
    public final String type1;
    public final String type2;
    public final String type3;
    public final JSONArray items;
    public final String title;
    public final View view1;
    public final View view2;
    public final boolean flag;
    public final Handler handler;

    public DelayedOpenRunnable(View view, PackManager helper, Context context, Activity activity, String type1, String type2, String type3, JSONArray items, String title, View view1, View view2, boolean flag, Handler handler) {
        this.view = view;
        this.helper = helper;
        this.context = context;
        this.activity = activity;
        this.type1 = type1;
        this.type2 = type2;
        this.type3 = type3;
        this.items = items;
        this.title = title;
        this.view1 = view1;
        this.view2 = view2;
        this.flag = flag;
        this.handler = handler;
    }

    @Override
    public void run() {
        try{
            TextView info = view.findViewById(R.id.loader_info);
            TextView titleView = view.findViewById(R.id.loader_title);
            view.setVisibility(View.VISIBLE);
            info.setText("");
            titleView.setText("Please wait");
            // With adDone set, no ad is shown for this open.
            if(InterstitialAdHelper.adDone){
                helper.downloadStickers(context, activity, type1, type2, type3, items, title, view1, view2, view);
                InterstitialAdHelper.loadAd(activity);
            }else{
                if(InterstitialAdHelper.pendingAd != null){
                    // The loader is hidden before the ad covers the screen, so the title text set
                    // next is not visible until something shows the view again.
                    view.setVisibility(View.GONE);
                    titleView.setText("Downloading stickers..");
                    // The reward listener and the failed-to-show callback below both download and then
                    // call loadAd, so the stickers arrive whichever one fires.
                    InterstitialAdHelper.pendingAd.show(activity, new OnUserEarnedRewardListener(){
                        @Override
                        public void onUserEarnedReward(RewardItem rewardItem) {
                            rewardItem.getAmount();
                            rewardItem.getType();
                            helper.downloadStickers(context, activity, type1, type2, type3, items, title, view1, view2, view);
                            InterstitialAdHelper.loadAd(activity);
                        }
                    });

                    // The callback is attached after show() is called, to the same ad object taken
                    // from pendingAd.
                    RewardedAd ad = InterstitialAdHelper.pendingAd;
                    // Both the shown and dismissed callbacks call loadAd. Dismissal clears pendingAd first, so the next run
                    // polls instead of reusing the old ad.
                    FullScreenContentCallback callback = new FullScreenContentCallback() {
                        @Override
                        public void onAdShowedFullScreenContent() {
                            InterstitialAdHelper.loadAd(activity);
                        }

                        @Override
                        public void onAdDismissedFullScreenContent() {
                            InterstitialAdHelper.pendingAd = null;
                            InterstitialAdHelper.loadAd(activity);
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError error) {
                            helper.downloadStickers(context, activity, type1, type2, type3, items, title, view1, view2, view);
                            InterstitialAdHelper.loadAd(activity);
                        }
                    };
                    ad.setFullScreenContentCallback(callback);
                }else{
                    // Neither the flag nor an ad is ready yet, so this retries in 1000 ms with the
                    // same arguments while the loader stays visible.
                    handler.postDelayed(this, 1000);
                }

            }
        }catch (Exception ignore){
            // Any exception, such as a missing loader TextView, ends the attempt with a toast and
            // no retry.
            Toast.makeText(context, "Sorry, something went wrong!", Toast.LENGTH_LONG).show();
        }

    }
}
