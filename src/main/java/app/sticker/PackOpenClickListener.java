/*
 * Opens StickersDetailsActivity for the tapped pack row, copying that row's values from
 * StickerPackAdapter's parallel lists into intent extras and a JSON string. Each tap also raises a
 * stored open counter, which decides whether the intent goes through InterstitialAdHelper or is
 * started directly.
 */
package app.sticker;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Toast;

import com.mitador.malayalamtheri.R;
import com.mitador.malayalamtheri.StickersDetailsActivity;

import org.json.JSONObject;

public class PackOpenClickListener implements View.OnClickListener {

    public final StickerPackAdapter adapter;
    public final int position;

    public PackOpenClickListener(StickerPackAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        try {

            // The intent is stored on the adapter, not in a local variable, so each tap overwrites
            // it.
            adapter.intent = new Intent(adapter.context, StickersDetailsActivity.class);

            // Creating a JSON object for sticker pack details
            JSONObject wrap = new JSONObject();
            wrap.put("name", adapter.packNames.get(position));
            wrap.put("id", adapter.packIds.get(position));
            wrap.put("publisher", adapter.publishers.get(position));
            wrap.put("downloads", adapter.downloadCounts.get(position));
            // Every pack gets this same fixed size text.
            wrap.put("size", "300 KB");
            wrap.put("images", adapter.iconArrays.get(position));

            // Adding all details to intent
            adapter.intent.putExtra("identifier", adapter.packFolders.get(position));
            adapter.intent.putExtra("created", adapter.dates.get(position));
            adapter.intent.putExtra("pack_type", adapter.packTypes.get(position));
            adapter.intent.putExtra("sticker_pack", wrap.toString());
            adapter.intent.putExtra("ready_to_add", "no");
            adapter.intent.putExtra("ad_type", adapter.premiumFlags.get(position));
            adapter.intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // Update opens count for showing ad (frequency)
            AppPreferences settings = adapter.settings;
            // The new count is committed before the check below reads it back, so the check sees
            // the current open.
            int opens = adapter.settings.getIntAdOpens() + 1;
            SharedPreferences.Editor editor = settings.prefs.edit();
            editor.putInt("int_ad_opens", opens);
            editor.commit();

            // An ad is shown only from the third open on, when "en_int_pages" is 1 and the count
            // is a multiple of "int_ad_f" (default 10). For example, the 10th, 20th and 30th opens
            // qualify.
            if (adapter.settings.getIntAdOpens() > 2 && adapter.settings.getEnPages() == 1 && adapter.settings.getIntAdOpens() % adapter.settings.prefs.getInt("int_ad_f", 10) == 0) {
                InterstitialAdHelper.showAd(adapter.activity, adapter.intent);
            } else {
                adapter.intent.putExtra("show_int_ad", true);
                adapter.context.startActivity(adapter.intent);
            }
        } catch (Exception e) {
            // Any failure while building or starting the intent, such as a position outside the
            // adapter's lists, ends here with a generic toast.
            Toast.makeText(adapter.context, adapter.context.getString(R.string.common_error), Toast.LENGTH_LONG).show();
        }
    }
}
