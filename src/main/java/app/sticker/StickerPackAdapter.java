/*
 * Binds a RecyclerView of sticker packs from parallel lists indexed by row position, with
 * packNames setting the row count. onCreateViewHolder inflates a row and also recreates the shared
 * AppPreferences, PackManager and ad config. onBindViewHolder then reads these to set badges,
 * status controls, an ad banner every freq rows and up to five Picasso icons. Each bind attaches
 * new click listeners, which read the adapter's public fields when clicked.
 */
package app.sticker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.mitador.malayalamtheri.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adapter that shows the list of sticker packs. Each row shows up to five icons of the pack,
 * its flags, download count, date and the favourite and status controls.
 */
public class StickerPackAdapter extends RecyclerView.Adapter {

    /**
     * Used for preferences, Picasso, Fresco setup and the toasts raised by the row listeners.
     */
    public Context context;
    /**
     * Parallel lists: entry i of each belongs to row i, so each must hold at least
     * packNames.size() entries or binding throws IndexOutOfBoundsException.
     */
    public ArrayList<String> packNames;
    public ArrayList<Integer> packIds;
    public ArrayList<JSONArray> iconArrays;
    /**
     * Folder names handed to PackManager.setPackStatus by the status listeners.
     */
    public ArrayList<String> packFolders;
    public ArrayList<String> newFlags;
    public ArrayList<String> publishers;
    public ArrayList<String> downloadCounts;
    public ArrayList<String> dates;
    public ArrayList<String> packTypes;
    /**
     * "A" marks an active pack; any other value is treated as inactive.
     */
    public ArrayList<String> activeStates;
    /**
     * "R" shows the Premium badge, which takes precedence over newFlags.
     */
    public ArrayList<String> premiumFlags;
    public Intent intent;
    public Activity activity;
    /**
     * settings and downloader are created in onCreateViewHolder, not the constructor; RecyclerView
     * creates a holder before binding it, so both are set before onBindViewHolder reads them.
     */
    public AppPreferences settings;
    public PackManager downloader;
    /**
     * Stays empty until an ads array is found; while empty, getInt("freq") throws JSONException,
     * which onBindViewHolder catches and logs.
     */
    public JSONObject adConfig = new JSONObject();

    public View emptyView;

    /**
     * Lists are kept by reference, not copied, so a caller's later changes show on the next bind.
     */
    public StickerPackAdapter(Context context, Activity activity, ArrayList<String> packNames, ArrayList<Integer> packIds, ArrayList<String> packFolders, ArrayList<String> newFlags, ArrayList<String> publishers, ArrayList<String> downloadCounts, ArrayList<JSONArray> iconArrays, ArrayList<String> dates, ArrayList<String> packTypes, ArrayList<String> activeStates, ArrayList<String> premiumFlags, View emptyView) {
        this.packNames = packNames;
        this.packIds = packIds;
        this.iconArrays = iconArrays;
        this.packFolders = packFolders;
        this.newFlags = newFlags;
        this.publishers = publishers;
        this.downloadCounts = downloadCounts;
        this.dates = dates;
        this.packTypes = packTypes;
        this.activeStates = activeStates;
        this.premiumFlags = premiumFlags;
        this.emptyView = emptyView;
        this.activity = activity;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Fresco initialization, run on every call
        Fresco.initialize(this.context);

        // attachToRoot is false because RecyclerView adds the row itself; the parent only supplies
        // layout params.
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_stckers_list, viewGroup, false);

        RecyclerView.ViewHolder viewHolder = new StickerPackViewHolder(itemView);

        context.getString(R.string.conf_settings);
        context.getSharedPreferences("wastickerappsanim_storage", Context.MODE_PRIVATE);
        // Each new holder replaces these shared instances; listeners reach them through the
        // adapter at click time, so every row uses the latest ones.
        settings = new AppPreferences(context);
        downloader = new PackManager();
        // Only the first object of the ads array becomes adConfig; a null or empty array keeps the
        // previous value.
        JSONArray array = settings.getAdsArray();
        if(array != null){
            if(array.length() > 0){
                try {
                    adConfig = array.getJSONObject(0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }


        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        StickerPackViewHolder viewHolder = (StickerPackViewHolder) holder;
        // Rows are recycled, so every badge is hidden first and the branches below turn at most
        // one back on.
        viewHolder.normalIndicator.setVisibility(View.GONE);
        viewHolder.animatedIndicator.setVisibility(View.GONE);
        viewHolder.newFlagWrapper.setVisibility(View.GONE);
        viewHolder.premiumFlagWrapper.setVisibility(View.GONE);

        // Badge choice: premium "R" wins; otherwise newFlags "New" shows the new badge, "" shows
        // none, and any other text, e.g. "Hot", goes into the normal indicator.
        if(premiumFlags.get(position).equals("R")){
            viewHolder.premiumFlag.setText("Premium");
            viewHolder.premiumFlagWrapper.setVisibility(View.VISIBLE);
        }
        else
        if(newFlags.get(position).equals("New") || newFlags.get(position).equals("")){

            if(!newFlags.get(position).equals("")) {
                viewHolder.newFlag.setText(newFlags.get(position));
                viewHolder.newFlagWrapper.setVisibility(View.VISIBLE);
            }
        }
        else{
            viewHolder.color2Text.setText(newFlags.get(position));
            viewHolder.normalIndicator.setVisibility(View.VISIBLE);
        }

        // With hideStatusControls set, these views are not touched and keep the visibility from
        // the layout or an earlier bind.
        if(!settings.hideStatusControls){
            // An active pack offers the deactivate control, and an inactive one the activate
            // control.
            if(activeStates.get(position).equals("A")){
                viewHolder.activeStatus.setVisibility(View.GONE);
                viewHolder.deactiveStatus.setVisibility(View.VISIBLE);
            }else {
                viewHolder.deactiveStatus.setVisibility(View.GONE);
                viewHolder.activeStatus.setVisibility(View.VISIBLE);
            }
            viewHolder.changeSettings.setVisibility(View.VISIBLE);
        }


        try {

            // The banner shows only when freq > 0 and position is a positive multiple of it, e.g.
            // freq 4 gives rows 4, 8 and 12; freq is checked first, so the modulo never divides by
            // zero.
            if(!(adConfig.getInt("freq") > 0) || !(position > 0) || !(position % adConfig.getInt("freq") == 0)){
                viewHolder.adImgLayout.setVisibility(View.GONE);
            }
            else {
                // The banner image URL comes from the config's "img" key; a missing key throws and
                // is caught below.
                viewHolder.adImgLayout.setVisibility(View.VISIBLE);
                String img = adConfig.getString("img");

                RequestCreator requestCreator = Picasso.with(context).load(img);

                // No callback is passed, so load results are not reported back.
                requestCreator.into(viewHolder.adImg,null);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }



        viewHolder.title.setText(packNames.get(position));
        // Counts every icon entry, e.g. 12 entries give "12 Stickers", though at most five are
        // drawn.
        viewHolder.packCount.setText(iconArrays.get(position).length() + " Stickers");
        String text = "Downloads: " + downloadCounts.get(position);
        viewHolder.downloadsLabel.setText(text);
        viewHolder.dateLabel.setText(dates.get(position));

        JSONArray iconSet = iconArrays.get(position);
        String folderName = packFolders.get(position);

        // The tag set here is what PackFavouriteClickListener reads to decide between adding and
        // removing.
        if(downloader.isFav(context, "" + packIds.get(position))){
            viewHolder.favIcon.setImageResource(R.drawable.fav_active);
            viewHolder.favIcon.setTag("FAV");
        }else {
            viewHolder.favIcon.setImageResource(R.drawable.fav_deactivate);
            viewHolder.favIcon.setTag("");
        }

        // A recycled row may still show an earlier pack's icons: each view is emptied first, so a
        // pack with fewer than five icons leaves the rest blank.
        for (SimpleDraweeView icon : new SimpleDraweeView[]{viewHolder.icon1, viewHolder.icon2, viewHolder.icon3, viewHolder.icon4, viewHolder.icon5}) {
            // Cancelling stops a load started by an earlier bind of this row from finishing over
            // the new icons.
            Picasso.with(context).cancelRequest(icon);
            icon.setImageDrawable(null);
        }

        // Any exception, such as an entry without an "icon" string, ends the loop silently and
        // leaves the remaining icons blank.
        try{

            // Entry i fills icon i+1, with default_icon as placeholder and error image; entries
            // past the fifth match no case and load nothing.
            for (int i = 0 ; i < iconSet.length() ; i++){
                RequestCreator requestCreator ;
                JSONObject icon = iconSet.getJSONObject(i);
                switch (i){
                    case 0:
                        String url0 = icon.getString("icon");

                        requestCreator = Picasso.with(context).load(url0);
                        requestCreator.placeholder(R.drawable.default_icon);
                        requestCreator.error(R.drawable.default_icon);
                        requestCreator.into(viewHolder.icon1,null);
                        break;
                    case 1:
                        String url1 = icon.getString("icon");

                        requestCreator = Picasso.with(context).load(url1);
                        requestCreator.placeholder(R.drawable.default_icon);
                        requestCreator.error(R.drawable.default_icon);

                        requestCreator.into(viewHolder.icon2,null);
                        break;
                    case 2:
                        String url2 = icon.getString("icon");

                        requestCreator = Picasso.with(context).load(url2);
                        requestCreator.placeholder(R.drawable.default_icon);
                        requestCreator.error(R.drawable.default_icon);

                           requestCreator.into(viewHolder.icon3,null);
                        break;
                    case 3:
                        String url3 = icon.getString("icon");

                        requestCreator = Picasso.with(context).load(url3);
                        requestCreator.placeholder(R.drawable.default_icon);
                        requestCreator.error(R.drawable.default_icon);

                           requestCreator.into(viewHolder.icon4,null);
                        break;
                    case 4:
                        String url4 = icon.getString("icon");

                        requestCreator = Picasso.with(context).load(url4);
                         requestCreator.placeholder(R.drawable.default_icon);
                        requestCreator.error(R.drawable.default_icon);

                           requestCreator.into(viewHolder.icon5,null);
                }
            }
        }catch (Exception e){

        }


        // New listeners on each bind capture this bind's position, so a recycled row does not act
        // on the pack it showed before.
        viewHolder.wrapper.setOnClickListener(new PackOpenClickListener(this, position));
        // The ad listener takes no position, since one ad config serves every row.
        viewHolder.adImgLayout.setOnClickListener(new AdImageClickListener(this));
        viewHolder.changeSettings.setOnClickListener(new PackWeightClickListener(this,position));

        viewHolder.activeStatus.setOnClickListener(new ActiveStatusClickListener(this,position));
        viewHolder.deactiveStatus.setOnClickListener(new DeactiveStatusClickListener(this,position));
        // The holder is passed so the listener can flip this row's icon and tag directly.
        viewHolder.favIcon.setOnClickListener(new PackFavouriteClickListener(this,position,viewHolder));
    }

    @Override
    public int getItemCount() {
        return packNames.size();
    }



    /**
     * Non-static inner class, so each holder keeps a reference to its adapter.
     */
    public class StickerPackViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public TextView activeStatus;
        public TextView deactiveStatus;
        public TextView newFlag;
        public TextView premiumFlag;
        public TextView color2Text;
        public TextView packCount;
        public TextView downloadsLabel;
        public TextView dateLabel;
        public LinearLayout newFlagWrapper;
        public LinearLayout normalIndicator;
        public LinearLayout animatedIndicator;
        public LinearLayout premiumFlagWrapper;
        public LinearLayout stickerWrapper;
        public LinearLayout addButtonWrapper;
        public LinearLayout addedButtonWrapper;
        public LinearLayout wrapper;
        public ImageView adImg;
        public ImageView favIcon;
        public TextView changeSettings;
        public LinearLayout adImgLayout;

        public SimpleDraweeView icon1;
        public SimpleDraweeView icon2;
        public SimpleDraweeView icon3;
        public SimpleDraweeView icon4;
        public SimpleDraweeView icon5;

        /**
         * Finds each child once per inflated row, so every later bind reuses the references
         * instead of searching the view tree again.
         */
        public StickerPackViewHolder(View itemView) {
            super(itemView);

            title = itemView.findViewById(R.id.title);
            packCount = itemView.findViewById(R.id.sticker_pack_count);
            downloadsLabel = itemView.findViewById(R.id.downloads);
            dateLabel = itemView.findViewById(R.id.sticker_pack_date);
            stickerWrapper = itemView.findViewById(R.id.sticker_wrapper);

            newFlagWrapper = itemView.findViewById(R.id.new_flag_wrapper);
            premiumFlagWrapper = itemView.findViewById(R.id.premium_flag_wrapper);

            normalIndicator = itemView.findViewById(R.id.indication_normal);
            animatedIndicator = itemView.findViewById(R.id.indication_animated);

            activeStatus = itemView.findViewById(R.id.active_status);
            deactiveStatus = itemView.findViewById(R.id.deactive_status);

            newFlag = itemView.findViewById(R.id.new_flag);
             premiumFlag = itemView.findViewById(R.id.premium_flag);

            icon1 = itemView.findViewById(R.id.icon_1);
            icon2 = itemView.findViewById(R.id.icon_2);
            icon3 = itemView.findViewById(R.id.icon_3);
            icon4 = itemView.findViewById(R.id.icon_4);
            icon5 = itemView.findViewById(R.id.icon_5);

            wrapper = itemView.findViewById(R.id.wrapper);
            addButtonWrapper = itemView.findViewById(R.id.add_button_wrapper);
            addedButtonWrapper = itemView.findViewById(R.id.added_button_wrapper);
            adImgLayout = itemView.findViewById(R.id.ad_img_layout);

            adImg = itemView.findViewById(R.id.ad_img);
            changeSettings = itemView.findViewById(R.id.change_settings);
            favIcon = itemView.findViewById(R.id.fav_icon);
            color2Text = itemView.findViewById(R.id.color2_txt);
        }
    }
}
