/*
 * Click handler that raises a stored open counter, then, for the pack at its position, shows an
 * interstitial ad, streams an audio preview, or downloads it through PackManager.
 */
package app.sticker;

import android.os.Build;
import android.view.View;

public class AdClickListener implements View.OnClickListener {

    public final int position;
    public final PackListState state;

    public AdClickListener(PackListState state, int position) {
        this.state = state;
        this.position = position;
    }


    @Override
    public void onClick(View v) {

        AppPreferences preference = state.appPrefs;
        int previousCount = preference.getAdOpens();
        preference.prefs.edit().putInt("AD_int_ad_opens", previousCount + 1).apply();

        // The ad path needs a count above 2, getEnPages equal to 1 and a count divisible by
        // "AD_int_ad_f" (default 10), e.g. counts 10, 20 and 30 qualify.
        if(state.appPrefs.getAdOpens() > 2 && state.appPrefs.getEnPages() == 1 && state.appPrefs.getAdOpens() % state.appPrefs.prefs.getInt("AD_int_ad_f",10) == 0){
            InterstitialAdHelper.showAd(state.activity,state.packIds.get(position),state.audioPaths.get(position),state.loaderView,"p");
        }
        else if(Build.VERSION.SDK_INT >=21){
            AudioPlayer.playPreview(state.audioPaths.get(position),state.context,state.loaderView);
        }else {
            state.packManager.download(state.context,state.packIds.get(position),state.audioPaths.get(position),state.loaderView,"p");

        }


    }
}
