/*
 * Shows the loader with a "Please wait" title and empty info text, then picks one of three paths
 * for the share. If the interstitial load has failed, it shares at once. If an interstitial has
 * loaded, it shows the ad first and shares after it. If neither is set yet, it posts itself again.
 * Each retry goes through the same handler, so the loader text is reset on every tick until one of
 * the flags is set.
 */
package app.sticker;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.mitador.malayalamtheri.R;

/**
 * Same polling pattern as DelayedStickerLoader, ending in PackManager.shareImage.
 */
public class DelayedImageOpener implements Runnable {
    public final View view;
    public final Activity activity;
    public final PackManager packManager;
    public final String imageUrl;
    public final String imageType;
    public final Handler handler;

    public DelayedImageOpener(View view, Activity activity, PackManager packManager, String imageUrl, String imageType, Handler handler) {
        this.view = view;
        this.activity = activity;
        this.packManager = packManager;
        this.imageUrl = imageUrl;
        this.imageType = imageType;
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
            Runnable open = new Runnable() {
                @Override
                public void run() {
                    packManager.shareImage(activity, imageUrl, view);
                }
            };
            // adReady is only set when the interstitial failed to load, so no ad will come. The
            // loader stays visible for shareImage, whose fetch keeps it up.
            if(InterstitialAdHelper.adReady){
                open.run();
            }else if(InterstitialAdHelper.interstitial != null){
                // The loader is hidden before the ad covers the screen; fetch inside shareImage
                // shows it again once the ad is closed.
                view.setVisibility(View.GONE);
                InterstitialAdHelper.showThen(activity, open);
            }else{
                // Neither flag set means the load is still pending, so this runnable checks again
                // after 1000 ms.
                handler.postDelayed(this, 1000);
            }
        }catch (Exception ignore){

        }
    }
}
