package app.sticker;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mitador.malayalamtheri.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;

/**
 * Binds chat images by name. The same name is the key in the chat image favourites list.
 */
public class ImagesAdapter extends RecyclerView.Adapter<ImagesAdapter.ImageViewHolder> {

    public ArrayList<String> imageNames;

    public String imageType;

    public Activity activity;

    public View loaderView;

    public PackManager packManager;
    public ApiUrls config;
    public AppPreferences prefs;

    public Context context;

    @NonNull
    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_images_list, viewGroup, false);
        ImageViewHolder holder = new ImageViewHolder(view);
        // Config, prefs and packManager are rebuilt for each new holder. onBindViewHolder reads
        // config, which RecyclerView only calls after a holder has been created.
        config = new ApiUrls(context);
        prefs = new AppPreferences(context);
        packManager = new PackManager();

        return holder;
    }

    @Override
    public int getItemCount() {
        return imageNames.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ImageViewHolder holder, int i) {

        // Names store "/" as "---", e.g. "cats---1.png" loads baseUrl + "images/cats/1.png".
        String fullUrl = config.baseUrl + "images/" + imageNames.get(i).replace("---", "/");

        RequestCreator creator = Picasso.with(context).load(fullUrl);
        creator.placeholder(R.drawable.imageloading);
        creator.error(R.drawable.imageloading);
        creator.noFade();
        creator.into(holder.icon, null);

        // Mark the image as favourite when its name is stored in the chat image favourites
        AppPreferences favPrefs = new AppPreferences(context);
        // A text search over the stored JSON array for the quoted name, so it matches a whole
        // element and not part of a longer name.
        if (favPrefs.prefs.getString("my_chat_images_fav1", "[]").contains("\"" + imageNames.get(i) + "\"")) {
            holder.favIcon.setImageResource(R.drawable.fav_active);
            // The tag records the state that FavouriteClickListener reads on the next click.
            holder.favIcon.setTag("FAV");
        } else {
            holder.favIcon.setImageResource(R.drawable.fav_deactivate);
            holder.favIcon.setTag("");
        }

        holder.wrapper.setOnClickListener(new ImageClickListener(this, fullUrl));
        // The position captured here is used on click to look up the image name.
        holder.favIcon.setOnClickListener(new FavouriteClickListener(this, i, holder));
    }

    // View holder
    public class ImageViewHolder extends RecyclerView.ViewHolder {

        public ImageView icon;
        public LinearLayout wrapper;
        public ImageView favIcon;

        public ImageViewHolder(@NonNull View itemView) {
            super(itemView);

            icon = itemView.findViewById(R.id.icon);
            favIcon = itemView.findViewById(R.id.fav_icon);
            wrapper = itemView.findViewById(R.id.wrapper);
        }
    }

    // View Adapter
    public ImagesAdapter(Context context, Activity activity, String name, String identifier, ArrayList<String> imageNames, int count, String imageType, View loaderView) {
        this.imageNames = imageNames;
        this.imageType = imageType;
        this.activity = activity;
        this.context = context;
        this.loaderView = loaderView;
    }
}
