package app.sticker;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.mitador.malayalamtheri.R;

/**
 * Same polling pattern as DelayedStickerLoader, ending in PackManager.openImages.
 */
public class DelayedImageOpener implements Runnable {
    public final View view;
    public final Activity activity;
    public final PackManager adHelper;
    public final String identifier;
    public final String packId;
    public final Handler handler;

    public DelayedImageOpener(View view, Activity activity, PackManager adHelper, String identifier, String packId, Handler handler) {
        this.view = view;
        this.activity = activity;
        this.adHelper = adHelper;
        this.identifier = identifier;
        this.packId = packId;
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
                    adHelper.openImages(activity, identifier, view);
                }
            };
            if(InterstitialAdHelper.adReady){
                open.run();
            }else if(InterstitialAdHelper.interstitial != null){
                view.setVisibility(View.GONE);
                InterstitialAdHelper.showThen(activity, open);
            }else{
                handler.postDelayed(this, 1000);
            }
        }catch (Exception ignore){

        }
    }
}
