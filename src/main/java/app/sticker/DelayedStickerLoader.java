/*
 * Shows a loader, then loads a sticker pack through PackManager, gated by the interstitial-ad
 * state in InterstitialAdHelper's static fields. When adReady is set, it logs the adm_in_stickers
 * event and downloads at once. When an interstitial is held, it hides the loader, shows the ad and
 * downloads after the ad is dismissed or fails to show. Otherwise it reposts itself every second
 * on the given Handler. The activity is passed as both context and activity to downloadStickers.
 */
package app.sticker;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.mitador.malayalamtheri.R;

import org.json.JSONArray;

public class DelayedStickerLoader implements Runnable {
    public final View loaderView;
    public final Activity activity;
    public final PackManager helper;
    public final String type1;
    public final String type2;
    public final String type3;
    public final JSONArray items;
    public final String title;
    public final TextView textView;
    public final FrameLayout frameLayout;
    public final View actionView;
    public final boolean flag;
    public final Handler handler;

    public DelayedStickerLoader(View loaderView, Activity activity, PackManager helper, String type1, String type2, String type3, JSONArray items, String title, TextView textView, FrameLayout frameLayout, View actionView, boolean flag, Handler handler) {
        this.loaderView = loaderView;
        this.activity = activity;
        this.helper = helper;
        this.type1 = type1;
        this.type2 = type2;
        this.type3 = type3;
        this.items = items;
        this.title = title;
        this.textView = textView;
        this.frameLayout = frameLayout;
        this.actionView = actionView;
        this.flag = flag;
        this.handler = handler;
    }

    @Override
    public void run() {
        try{
            TextView info = loaderView.findViewById(R.id.loader_info);
            TextView titleView = loaderView.findViewById(R.id.loader_title);
            loaderView.setVisibility(View.VISIBLE);
            info.setText("");
            titleView.setText("Please wait");
            // Here adReady, not adDone as in the rewarded-ad runnables, decides whether the ad is
            // skipped.
            if(InterstitialAdHelper.adReady){
                InterstitialAdHelper.trackEvent(activity.getApplicationContext(), "adm_in_stickers");
                helper.downloadStickers(activity, activity, type1, type2, type3, items, title, textView, frameLayout, actionView);
            }else{
                if(InterstitialAdHelper.interstitial != null){
                    loaderView.setVisibility(View.GONE);
                    titleView.setText("Downloading stickers..");
                    // show() runs before the callback is set, on the instance read from the static
                    // field.
                    InterstitialAdHelper.interstitial.show(activity);
                    // Both the dismissed and failed-to-show callbacks log the same event and load the same
                    // stickers, so the load happens whichever one fires.
                    InterstitialAdHelper.interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdShowedFullScreenContent() {
                            // Clearing the static field on show means a later run finds no
                            // interstitial and polls, instead of showing the same ad twice.
                            InterstitialAdHelper.interstitial = null;
                        }

                        @Override
                        public void onAdDismissedFullScreenContent() {
                            InterstitialAdHelper.trackEvent(activity.getApplicationContext(), "adm_in_stickers");
                            helper.downloadStickers(activity, activity, type1, type2, type3, items, title, textView, frameLayout, actionView);
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError error) {
                            InterstitialAdHelper.trackEvent(activity.getApplicationContext(), "adm_in_stickers");
                            helper.downloadStickers(activity, activity, type1, type2, type3, items, title, textView, frameLayout, actionView);
                        }
                    });
                }else{
                    // With no ready flag and no interstitial, this retries after 1000 ms with the
                    // loader still visible.
                    handler.postDelayed(this, 1000);
                }
            }
        }catch (Exception ignore){

        }

    }
}
