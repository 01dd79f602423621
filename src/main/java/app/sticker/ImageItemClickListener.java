/*
 * Opens ImageDetailsActivity for one row of ChatImagesAdapter, passing the row's name, identifier,
 * count and type. It also counts each open in the adapter's settings, so some opens go through
 * InterstitialAdHelper.showAd instead of starting the activity directly.
 */
package app.sticker;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Toast;

import com.mitador.malayalamtheri.ImageDetailsActivity;
import com.mitador.malayalamtheri.R;

public class ImageItemClickListener implements View.OnClickListener{
    public final ChatImagesAdapter adapter;
    public final int position;

    public ImageItemClickListener(ChatImagesAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        try{
            Intent intent = new Intent(adapter.context, ImageDetailsActivity.class);
            intent.putExtra("name", adapter.titles.get(position));
            intent.putExtra("identifier", adapter.identifiers.get(position));
            intent.putExtra("count", adapter.counts.get(position));
            intent.putExtra("type", adapter.types.get(position));
            // NEW_TASK lets the intent start from the adapter's context, which need not be an
            // Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            int opens = adapter.settings.getImgAdOpens()+1;
            SharedPreferences.Editor editor = adapter.settings.prefs.edit();
            editor.putInt("IMG_int_ad_opens", opens);
            editor.commit();

            // Opens 1 and 2 always start directly. From open 3 on, with ads enabled (value 1), an
            // open whose count is a multiple of int_img_f (default 10) goes to showAd, for example
            // opens 10 and 20.
            if(adapter.settings.getImgAdOpens() > 2){
                if(adapter.settings.getAdsEnabled() == 1 && adapter.settings.getImgAdOpens() % adapter.settings.prefs.getInt("int_img_f", 10) == 0){
                    InterstitialAdHelper.showAd(adapter.activity, intent);
                }else{
                    adapter.context.startActivity(intent);
                }
            }else{
                adapter.context.startActivity(intent);
            }

        }catch (Exception e){
            // Any exception, including a position past the lists' end or a stored int_img_f of 0,
            // shows the common_error toast instead of opening.
            Toast.makeText(adapter.context, adapter.context.getString(R.string.common_error), Toast.LENGTH_LONG).show();
        }

    }
}
