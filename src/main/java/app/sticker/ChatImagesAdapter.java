/*
 * Shows a list of image groups in a RecyclerView, one row per index of five parallel string lists:
 * title, identifier, image URL, count and type. onCreateViewHolder inflates
 * layout_chatimages_list, builds a ChatImageHolder and creates a fresh AppPreferences.
 * onBindViewHolder fills the row text, loads the icon with Picasso and attaches an
 * ImageItemClickListener. That listener later reads the lists, settings, activity and context
 * straight from the adapter's public fields.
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

import androidx.recyclerview.widget.RecyclerView;

import com.mitador.malayalamtheri.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;

public class ChatImagesAdapter extends RecyclerView.Adapter<ChatImagesAdapter.ChatImageHolder> {
    /**
     * All five lists are read by the same position, so each must hold at least as many entries as
     * titles.
     */
    public ArrayList<String> titles;
    public ArrayList<String> identifiers;
    public ArrayList<String> imageUrls;
    public ArrayList<String> counts;
    public ArrayList<String> types;
    public AppPreferences settings;
    public Activity activity;
    public Context context;

    public ChatImagesAdapter(Context context, Activity activity, ArrayList<String> titles, ArrayList<String> identifiers, ArrayList<String> imageUrls, ArrayList<String> counts, ArrayList<String> types) {
        this.titles = titles;
        this.identifiers = identifiers;
        this.imageUrls = imageUrls;
        this.counts = counts;
        this.types = types;
        this.activity = activity;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // The row count comes from titles alone, so a shorter counts or imageUrls list makes
        // binding throw IndexOutOfBoundsException.
        return this.titles.size();
    }

    @Override
    public void onBindViewHolder(ChatImagesAdapter.ChatImageHolder viewHolder, final int position) {
        viewHolder.title.setText(titles.get(position));
        viewHolder.subtitle.setText("Images: "+counts.get(position));
        RequestCreator imageRequest = Picasso.with(context).load(imageUrls.get(position));
        // The sticker menu icon shows while the image loads and stays in place if the load fails,
        // for example on a bad URL.
        imageRequest.placeholder(R.drawable.menu_sticker_icon);
        imageRequest.error(R.drawable.menu_sticker_icon);
        imageRequest.into(viewHolder.icon, null);
        // The listener keeps the position given at bind time, not a live adapter position.
        viewHolder.wrapper.setOnClickListener(new ImageItemClickListener(this, position));
    }

    @Override
    public ChatImagesAdapter.ChatImageHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_chatimages_list, viewGroup, false);
        ChatImagesAdapter.ChatImageHolder rcv = new ChatImagesAdapter.ChatImageHolder(v);
        this.context.getString(R.string.conf_settings);
        this.context.getSharedPreferences("wastickerappsanim_storage", 0);
        // This field is replaced on every holder creation. ImageItemClickListener reads it, and a
        // click can only come from a created holder, so it is set by then.
        this.settings = new AppPreferences(this.context);
        return rcv;
    }

    public class ChatImageHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public TextView subtitle;
        public ImageView icon;
        public LinearLayout wrapper;

        public ChatImageHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            subtitle = itemView.findViewById(R.id.sub_title);
            icon = itemView.findViewById(R.id.icon);
            wrapper = itemView.findViewById(R.id.wrapper);
        }
    }



}
