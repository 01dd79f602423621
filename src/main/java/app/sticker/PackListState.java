/*
 * Each bind reads the same position from several of the parallel lists, so each list read in
 * onBindViewHolder must be at least as long as names. The favourite state is read from the
 * AppPreferences favourites text and then mirrored in the heart's view tag. The click handler
 * trusts that tag instead of querying again. Rows are recycled, so the icon, tag, badge and
 * listeners are all set again on every bind.
 */
package app.sticker;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.mitador.malayalamtheri.R;

import java.util.ArrayList;

/**
 * Adapter of the audio clips: parallel lists indexed by position, sized by names. A row plays
 * through AdClickListener; its heart keeps the clip's vid in my_favs.
 */
public class PackListState extends RecyclerView.Adapter<PackListState.ClipHolder> {
    public Context context;
    public Activity activity;
    /**
     * Its size is the item count; the other lists are read with the same index.
     */
    public ArrayList<String> names;
    public ArrayList<String> packIds;
    public ArrayList<String> directories;
    public ArrayList<String> newFlags;
    public ArrayList<String> audioPaths;
    public ArrayList<String> downloadCounts;
    public ArrayList<String> publishers;
    public ArrayList<String> vids;
    public ArrayList<String> adTypes;
    public View loaderView;
    public AppPreferences appPrefs;
    public PackManager packManager;

    public PackListState(Context context, Activity activity, ArrayList<String> names, ArrayList<String> packIds, ArrayList<String> directories, ArrayList<String> newFlags, ArrayList<String> audioPaths, ArrayList<String> downloadCounts, ArrayList<String> publishers, ArrayList<String> vids, ArrayList<String> adTypes, View loaderView) {
        this.context = context;
        this.activity = activity;
        this.names = names;
        this.packIds = packIds;
        this.directories = directories;
        this.newFlags = newFlags;
        this.audioPaths = audioPaths;
        this.downloadCounts = downloadCounts;
        this.publishers = publishers;
        this.vids = vids;
        this.adTypes = adTypes;
        this.loaderView = loaderView;
        // One AppPreferences per adapter. Binds read it and heart clicks write it.
        this.appPrefs = new AppPreferences(context);
        this.packManager = new PackManager();
    }

    @Override
    public int getItemCount() {
        return names.size();
    }

    @Override
    public ClipHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ClipHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_voice_list, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(final ClipHolder holder, int position) {
        holder.title.setText(names.get(position));
        holder.downloads.setText("Downloads: " + downloadCounts.get(position));
        holder.newFlag.setText(newFlags.get(position));
        // An empty flag hides the badge and any other text shows it. Setting visibility both ways
        // keeps a recycled row from keeping an old badge.
        holder.newFlag.setVisibility(newFlags.get(position).equals("") ? View.GONE : View.VISIBLE);

        final String vid = vids.get(position);
        // Favourites are found by substring, with the vid wrapped in "s" on both sides. Stored
        // text containing "s12s" matches vid 12 but not vid 1 ("s1s") or vid 2 ("s2s").
        if (appPrefs.getFavsJson().contains("s" + vid + "s")) {
            holder.favIcon.setImageResource(R.drawable.fav_active);
            holder.favIcon.setTag("FAV");
        } else {
            holder.favIcon.setImageResource(R.drawable.fav_deactivate);
            holder.favIcon.setTag("");
        }

        // The row listener is given this adapter and the position, so it reads the lists itself.
        holder.wrapper.setOnClickListener(new AdClickListener(this, position));
        holder.favIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A "FAV" tag means the clip is currently a favourite. That branch passes 1 and
                // shows the inactive heart; the other passes 0 and shows the active one, keyed by
                // the clip's vid.
                if (v.getTag().equals("FAV")) {
                    appPrefs.updatePackFav(vid, 1);
                    holder.favIcon.setImageResource(R.drawable.fav_deactivate);
                    holder.favIcon.setTag("");
                    Toast.makeText(context, "Removed from Favourites", Toast.LENGTH_SHORT).show();
                } else {
                    appPrefs.updatePackFav(vid, 0);
                    holder.favIcon.setImageResource(R.drawable.fav_active);
                    holder.favIcon.setTag("FAV");
                    Toast.makeText(context, "Added to Favourites", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Looks up the row's views once per inflated layout_voice_list view, so each bind only sets
     * values.
     */
    public class ClipHolder extends RecyclerView.ViewHolder {
        public LinearLayout wrapper;
        public TextView title;
        public TextView downloads;
        public TextView newFlag;
        public ImageView favIcon;

        public ClipHolder(View itemView) {
            super(itemView);
            wrapper = itemView.findViewById(R.id.wrapper);
            title = itemView.findViewById(R.id.title);
            downloads = itemView.findViewById(R.id.downloads);
            newFlag = itemView.findViewById(R.id.new_flag);
            favIcon = itemView.findViewById(R.id.fav_icon);
        }
    }
}
