/*
 * Toggles one chat image in the favourites list kept by AppPreferences. The favourite icon's tag
 * holds the current state, and each tap updates the icon, the tag and a toast to match.
 */
package app.sticker;

import android.view.View;
import android.widget.Toast;

import com.mitador.malayalamtheri.R;

public class FavouriteClickListener implements View.OnClickListener {

    public final ImagesAdapter adapter;
    public final int position;
    public final ImagesAdapter.ImageViewHolder holder;

    public FavouriteClickListener(ImagesAdapter adapter, int position, ImagesAdapter.ImageViewHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        // ImagesAdapter.onBindViewHolder sets the tag to "FAV" or "" before it attaches this
        // listener. "FAV" means the image is a favourite now, so action 1 removes it and action 0
        // adds it.
        if (view.getTag().equals("FAV")) {
            adapter.prefs.updateChatImageFav(adapter.imageNames.get(position), 1);
            holder.favIcon.setImageResource(R.drawable.fav_deactivate);
            holder.favIcon.setTag("");
            Toast.makeText(adapter.context, "Removed from Favourites", Toast.LENGTH_SHORT).show();
        } else {
            adapter.prefs.updateChatImageFav(adapter.imageNames.get(position), 0);
            holder.favIcon.setImageResource(R.drawable.fav_active);
            holder.favIcon.setTag("FAV");
            Toast.makeText(adapter.context, "Added to Favourites", Toast.LENGTH_SHORT).show();
        }
    }
}
