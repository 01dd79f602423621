/*
 * Shows a paged vertical list of image names. These are either the numbered images of one set
 * passed in the launching Intent, or the favourites stored in preferences. onCreate reads
 * identifier, name, type, count and is_fav, then calls loadImages or loadFavourites. Both loaders
 * run resetState and then populateList, which appends one page to imageNames and builds the
 * ImagesAdapter on the first page. Refresh reruns the loader that matches showingFavourites, and
 * the fav icon switches the screen to favourites at any time.
 */
package com.mitador.malayalamtheri;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.sticker.Helpers;
import app.sticker.ImageDetailsScrollListener;
import app.sticker.ImagesAdapter;
import app.sticker.AppPreferences;
import app.sticker.InterstitialAdHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class ImageDetailsActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

    public Context context;
    public RecyclerView recyclerView;
    public LinearLayout notesWrapper;

    public LinearLayout noResultLayout;
    public TextView messageText;

    public String type;
    public int count;
    public String name;
    public String identifier;
    public int remaining;
    public ImagesAdapter adapter;

    public View loaderView;
    public SwipeRefreshLayout swipeLayout;

    /**
     * isFavourite is the launch mode taken from the Intent. showingFavourites is what the list
     * currently shows, and it becomes true once the fav icon is tapped.
     */
    public boolean isFavourite = false;
    public boolean listFinished = false;
    public boolean loading = false;
    public int pageSize = 10;

    public boolean firstLoad = true;
    public boolean showingFavourites = false;

    public AppPreferences prefs;
    public JSONArray favouriteImages;

    public ArrayList<String> imageNames = new ArrayList<>();

    /**
     * Names are produced counting down from remaining. limit is checked after each add and only
     * breaks once it has counted from 10 to 0, so each call adds up to 11 names. For count 25,
     * identifier "abc" and type "png", the first call adds "abc---25.png" through "abc---15.png"
     * and leaves remaining at 14.
     */
    public void populateList() {

        int limit = pageSize;

        while (remaining > 0) {

            if (showingFavourites) {

                try {

                    // Favourites are read from the end of the array backwards, so the last stored
                    // entry appears first. An entry that can't be read as a string is skipped, but
                    // it still counts toward the page.
                    String fav = favouriteImages.getString(remaining - 1);
                    imageNames.add(fav);

                } catch (JSONException e) {

                }

            } else {

                // Adding the image's name
                imageNames.add(identifier + "---" + remaining + "." + type);
            }

            remaining--;

            if (limit-- <= 0) {
                break;
            }
        }

        loading = true;

        // The adapter is built only once after each reset. Later pages add to the same imageNames
        // list the adapter was given.
        if (firstLoad) {

            firstLoad = false;
            recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));

            adapter = new ImagesAdapter(context, this, name, identifier, imageNames, count, type, findViewById(R.id.loader_sticker_download));
            recyclerView.setAdapter(adapter);

        } else {

            adapter.notifyDataSetChanged();
        }

        loading = false;

        // listFinished turns true once every name has been added, and only resetState clears it
        // again.
        if (remaining <= 0) {
            listFinished = true;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_image_details);

        Context context = getApplicationContext();
        String apibase = "https://stickerlib.content-host.example/";

        String url = apibase + "stickers-v02.php?key=API_KEY_PLACEHOLDER";
        url = apibase + "chat-images-v2.php?key=API_KEY_PLACEHOLDER";
        url = apibase + "manage-stickers-v2.php?key=API_KEY_PLACEHOLDER";
        url = apibase + "settings-stickers-v2.php?key=API_KEY_PLACEHOLDER";
        url = apibase + "download-log.php?key=API_KEY_PLACEHOLDER";

        apibase = "https://audioclips.content-host.example/";
        url = apibase + "clips/";
        url = apibase + "audio-clips-v2.php?key=API_KEY_PLACEHOLDER";
        url = apibase + "download-log.php?key=API_KEY_PLACEHOLDER";

        String PREF_KEY = context.getString(R.string.conf_settings);
        SharedPreferences preferences = context.getSharedPreferences("wastickerappsanim_storage", MODE_PRIVATE);

        prefs = new AppPreferences(getApplicationContext());

        this.context = this;

        loaderView = findViewById(R.id.layout_page_loader);

        noResultLayout = (LinearLayout) findViewById(R.id.search_no_result);
        messageText = (TextView) findViewById(R.id.msg_sticker_search);
        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_layout);
        swipeLayout.setOnRefreshListener(this);

        final ImageView favImage = (ImageView) findViewById(R.id.fav_icon);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.setNavigationBarColor(this.getResources().getColor(R.color.darkGrey));
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(this.getResources().getColor(R.color.colorAccent));
        }

        //Ad code

        LinearLayout layout = (LinearLayout) findViewById(R.id.adLayout);

        InterstitialAdHelper.loadBanner(this, layout, "adm_bn_images_d");
        InterstitialAdHelper.loadInterstitial(this, "adm_in_images");

        recyclerView = findViewById(R.id.images_list);

        ImageView backBtn = (ImageView) findViewById(R.id.back_icon);

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });

        favImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                loadFavourites();
            }
        });

        Intent intent = getIntent();

        // count must be a decimal string and type must be present, since both are used unguarded
        // below. ImagesActivity passes "0" and "png" when it opens favourites.
        identifier = intent.getStringExtra("identifier");
        name = intent.getStringExtra("name");
        type = intent.getStringExtra("type");
        count = Integer.parseInt(intent.getStringExtra("count"));
        isFavourite = intent.getBooleanExtra("is_fav",false);

        notesWrapper = (LinearLayout) findViewById(R.id.notes_wrapper);

        // The notes panel is shown only for gif sets.
        notesWrapper.setVisibility(type.equals("gif") ? View.VISIBLE : View.GONE);

        if(isFavourite) {

            loadFavourites();

        } else {

            loadImages();
        }

        recyclerView.addOnScrollListener(new ImageDetailsScrollListener(this));
    }

    @Override
    public void onRefresh() {

        // Refresh reloads whichever list is showing, so after switching to favourites it does not
        // fall back to the set's images.
        if (showingFavourites) {

            loadFavourites();

        } else {

            loadImages();
        }
    }

    public final void loadImages() {

        // When there are no images, the no-result message is shown and the list and paging state
        // are left untouched.
        if (count <= 0) {
            messageText.setText("No Images Found");

            noResultLayout.setVisibility(View.VISIBLE);

        } else {

            resetState();
            populateList();
        }
    }

    /**
     * Rewinds paging: remaining goes back to count, the list is emptied (and the adapter showing
     * it told so), and the next populateList builds a new adapter.
     */
    public final void resetState() {

        // This resets showingFavourites to the launch mode; loadFavourites sets it back to true
        // right after calling this.
        showingFavourites = isFavourite;
        firstLoad = true;
        listFinished = false;
        loading = false;
        remaining = count;

        imageNames.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        Helpers.hideLoader(loaderView, swipeLayout);
    }

    // ################ Favourite Images ######################

    public final void loadFavourites() {

        // The gif notes are hidden for favourites, whatever the set's type.
        notesWrapper.setVisibility(View.GONE);

        resetState();
        showingFavourites = true;

        // Favourites are stored as a JSON array string under "my_chat_images_fav1". A missing key
        // reads as "[]", which leads to the no-favourites message.
        String favString = prefs.prefs.getString("my_chat_images_fav1", "[]");

        try {

            favouriteImages = new JSONArray(favString);
            remaining = favouriteImages.length();

        } catch (JSONException e) {

            // Unparseable data is treated like an empty list. remaining then keeps the count that
            // resetState set, but populateList is not called.
            favouriteImages = null;
        }

        if (favouriteImages != null && favouriteImages.length() > 0) {

            populateList();

        } else {

            messageText.setText("No Images added as favourite.");
            noResultLayout.setVisibility(View.VISIBLE);
        }
    }
}
