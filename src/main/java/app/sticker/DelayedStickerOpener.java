package app.sticker;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.mitador.malayalamtheri.R;

import e.d.b.b.f.a.pc0;

/**
 * Same polling pattern as DelayedStickerLoader, but it checks adDone and pendingAd. Every
 * finishing path dismisses the dialog and starts the intent.
 */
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
            loaderView.setVisibility(View.VISIBLE);
            info.setText("");
            title.setText("Please wait");
            // With adDone set, no ad is involved: the dialog is dismissed before the activity
            // starts.
            if(InterstitialAdHelper.adDone){
                dialog.dismiss();
                activity.startActivity(intent);
            }else{
                if(InterstitialAdHelper.pendingAd != null){
                    loaderView.setVisibility(View.GONE);
                    title.setText("Downloading stickers..");
                    // The dismiss-and-start step runs both from this listener and from the
                    // a(error) callback below, so either outcome leaves the dialog.
                    InterstitialAdHelper.pendingAd.a(activity, new e.d.b.b.a.p(){
                        @Override
                        public void a(e.d.b.b.a.f0.a rewardItem) {
                            rewardItem.b();
                            rewardItem.a();
                            dialog.dismiss();
                            activity.startActivity(intent);
                        }
                    });

                    e.d.b.b.a.f0.b_2 ad = InterstitialAdHelper.pendingAd;
                    // a() clears pendingAd, so later runs poll instead of reusing it; b() does
                    // nothing.
                    e.d.b.b.a.l callback = new e.d.b.b.a.l() {
                        @Override
                        public void b() {

                        }

                        @Override
                        public void a() {
                            InterstitialAdHelper.pendingAd = null;
                        }

                        @Override
                        public void a(e.d.b.b.a.a error) {
                            dialog.dismiss();
                            activity.startActivity(intent);
                        }
                    };
                    ((pc0) ad).c.k = callback;
                }else{
                    // No pending ad yet, so this same instance polls again after 1000 ms, with no
                    // limit.
                    handler.postDelayed(this, 1000);
                }

            }
        }catch (Exception ignore){

        }

    }
}
