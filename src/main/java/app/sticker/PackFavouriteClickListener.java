/*
 * Toggles a pack's favourite state from its row icon, treating the icon's tag as the current state
 * and updating preferences, image, tag and a toast together.
 */
package app.sticker;

import android.view.View;
import android.widget.Toast;

import com.mitador.malayalamtheri.R;

public class PackFavouriteClickListener implements View.OnClickListener {

    public final int position;
    public final StickerPackAdapter.StickerPackViewHolder holder;
    public final StickerPackAdapter adapter;

    public PackFavouriteClickListener(StickerPackAdapter adapter, int position, StickerPackAdapter.StickerPackViewHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;

    }

    @Override
    public void onClick(View v) {
        // Tag "FAV" means the pack is a favourite; onBindViewHolder always sets a tag, "FAV" or
        // "", so getTag is not null here. The flag passed is 1 when removing and 0 when adding.
        if(v.getTag().equals("FAV")) {
            adapter.settings.updateStickerFav("" + adapter.packIds.get(position),1);
            holder.favIcon.setImageResource(R.drawable.fav_deactivate);
            holder.favIcon.setTag("");
            Toast.makeText(adapter.context, "Removed from Favourites", Toast.LENGTH_SHORT).show();
        }
        else {
            adapter.settings.updateStickerFav("" + adapter.packIds.get(position),0);
            holder.favIcon.setImageResource(R.drawable.fav_active);
            holder.favIcon.setTag("FAV");
            Toast.makeText(adapter.context, "Added to Favourites", Toast.LENGTH_SHORT).show();
        }
    }
}
