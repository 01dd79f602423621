/*
 * Lists image categories fetched from the server and lets the user open the favourites screen.
 * fetchImages runs on create and on every swipe refresh. It clears five lists, shows the loader
 * and queues a Volley GET built from apiUrls.chatImagesUrl. ImagesResponseListener and
 * ImagesErrorListener each receive this activity, and the response listener also gets the queue.
 * The lists and adapter are public fields, so those listeners can reach them through the activity.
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import app.sticker.Helpers;
import app.sticker.ImagesErrorListener;
import app.sticker.ImagesRequest;
import app.sticker.ImagesResponseListener;
import app.sticker.ApiUrls;
import app.sticker.PackManager;
import app.sticker.ChatImagesAdapter;
import app.sticker.InterstitialAdHelper;

import java.util.ArrayList;

public class ImagesActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

    public ApiUrls apiUrls;
    public PackManager packManager;
    public ChatImagesAdapter adapter;
    public Context context;
    public RecyclerView recyclerView;

    public View loaderView;
    public SwipeRefreshLayout swipeLayout;

    public ArrayList<String> titles = new ArrayList<>();
    public ArrayList<String> identifiers = new ArrayList<>();
    public ArrayList<String> imageUrls = new ArrayList<>();
    public ArrayList<String> counts = new ArrayList<>();
    public ArrayList<String> types = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_images);

        apiUrls = new ApiUrls(getApplicationContext());

        Context context = getApplicationContext();

        String PREF_KEY = context.getString(R.string.conf_settings);
        SharedPreferences preferences = context.getSharedPreferences("wastickerappsanim_storage", MODE_PRIVATE);

        packManager = new PackManager();

        this.context = this;

        loaderView = findViewById(R.id.layout_page_loader);
        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_layout);
        swipeLayout.setOnRefreshListener(this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.setNavigationBarColor(this.getResources().getColor(R.color.darkGrey));
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(this.getResources().getColor(R.color.colorAccent));
        }

        //Ad code

        LinearLayout layout = findViewById(R.id.adLayout);
        InterstitialAdHelper.loadBanner(getApplicationContext(), layout, "adm_bn_images");

        recyclerView = findViewById(R.id.images_cat_list);

        ImageView backBtn = (ImageView) findViewById(R.id.back_icon);

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });

        ImageView favImage = (ImageView) findViewById(R.id.fav_icon);

        favImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Favourites reuse ImageDetailsActivity: is_fav true makes it load from
                // preferences. count "0" only has to get through its integer parse, and type "png"
                // keeps the gif notes hidden.
                Intent intent = new Intent(ImagesActivity.this.context, ImageDetailsActivity.class);

                intent.putExtra("name", "Favourites");
                intent.putExtra("identifier", "empty");
                intent.putExtra("count", "0");
                intent.putExtra("type", "png");
                intent.putExtra("is_fav", true);

                startActivity(intent);
            }
        });

        // The first load starts straight from onCreate, with no data cached beforehand.
        fetchImages();
    }

    @Override
    public void onRefresh() {

        fetchImages();
    }

    public final void fetchImages() {

        // Empties all five lists together before the request is queued, so a refresh starts from
        // empty lists; the adapter that shows them is told.
        titles.clear();
        identifiers.clear();
        imageUrls.clear();
        counts.clear();
        types.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        Helpers.showLoader(loaderView);

        // The query carries the language code, packManager.version, the app type and support_gif=1,
        // appended to chatImagesUrl, which must already hold a query string.
        final String url = apiUrls.chatImagesUrl + "&lang=" + getString(R.string.lang_code) + "&v=" + packManager.version + "&app=" + getString(R.string.type) + "&support_gif=1";

        // Each fetch creates a new RequestQueue and hands it to the response listener together
        // with the request.
        RequestQueue queue = Volley.newRequestQueue(this);
        Request<?> stringRequest = new ImagesRequest(this, Request.Method.GET, url, null, new ImagesResponseListener(this, queue), new ImagesErrorListener(this));
        // The request has a 10-second timeout, one retry and a backoff multiplier of 1.0. Volley
        // adds timeout × multiplier on retry, so there are at most two attempts and the second is
        // allowed 20 seconds.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
        queue.add(stringRequest);
    }
}
