/*
 * Runs the audio screen: a banner ad, a pager of tabs built from a JSON tab list kept in
 * preferences, and a top bar that switches between menu icons and a search box. The fields
 * menuItemsLayout, searchBarLayout and searchBox are shared by the click listeners and by the
 * static showMenuItems, so onCreate must assign them before any listener can fire. A submitted
 * search, or a tap on the favourites icon, opens VoiceFavActivity; only the search passes a query.
 */
package com.mitador.malayalamtheri;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.tabs.TabLayout;

import app.sticker.AppPreferences;
import app.sticker.InterstitialAdHelper;
import app.sticker.JsonPagerAdapter;
import app.sticker.PackManager;

import org.json.JSONArray;
import org.json.JSONException;

public class AudioActivity extends AppCompatActivity {

    public AppPreferences prefs;

    public ViewPager viewPager;
    public TabLayout tabLayout;

    public LinearLayout menuItemsLayout;
    public LinearLayout searchBarLayout;

    public EditText searchBox;
    public FrameLayout bannerContainer;
    public Context context;
    public JsonPagerAdapter pagerAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio);
        Context context = getApplicationContext();
        context.getString(R.string.conf_settings);
        context.getSharedPreferences("wastickerappsanim_storage", 0);
        prefs = new AppPreferences(getApplicationContext());
        // The field holds the activity itself, while the local variable above holds the
        // application context.
        this.context = this;
        // Colouring the navigation and status bars needs API 21, so older devices keep the default
        // bar colours.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setNavigationBarColor(getResources().getColor(R.color.darkGrey));
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.colorAccent));
        }
        LinearLayout adLayout = findViewById(R.id.adLayout);
        InterstitialAdHelper.loadBanner(getApplicationContext(), adLayout, "adm_bn_audio");
        bannerContainer = findViewById(R.id.bannerContainer);

        ImageView backIcon = findViewById(R.id.back_icon);
        ImageView searchIcon = findViewById(R.id.search_icon);
        menuItemsLayout = findViewById(R.id.bar_menu_items);
        searchBarLayout = findViewById(R.id.bar_search_bar);

        searchBox = findViewById(R.id.search_box);

        // The search icon is only ever made visible here, when the settings string contains the
        // substring SCH_AD; otherwise it keeps the visibility the layout gives it.
        if (prefs.getSettingsString().contains("SCH_AD"))
            searchIcon.setVisibility(View.VISIBLE);

        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Back either leaves the screen or, while the search bar is open, only closes the
                // search and restores the menu icons.
                if (searchBarLayout.getVisibility() != View.VISIBLE) {
                    finish();
                } else {
                    showMenuItems(AudioActivity.this);
                }
            }
        });

        searchBox.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Any editor action first closes the search bar. A query that is empty or all
                // spaces starts nothing, and a non-blank query is sent untrimmed. Returning false
                // lets the default handling of the action still run.
                showMenuItems(AudioActivity.this);
                if (!searchBox.getText().toString().trim().equals("")) {
                    Intent goIntent = new Intent(AudioActivity.this, VoiceFavActivity.class);
                    goIntent.putExtra("search_string", searchBox.getText().toString());
                    startActivity(goIntent);
                }
                return false;
            }
        });

        searchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The old query is cleared and the box focused before the keyboard is shown, so
                // typing goes into a fresh search.
                searchBox.setText("");
                searchBox.requestFocus();
                PackManager.showKeyboard(AudioActivity.this);
                menuItemsLayout.setVisibility(View.GONE);
                searchBarLayout.setVisibility(View.VISIBLE);
            }
        });


        // If the stored tab list fails to parse, the catch leaves this empty array and the adapter
        // gets zero tabs. When the key is absent, the default gives one tab with id ALL and name
        // All; org.json accepts its single quotes.
        JSONArray tabsJsonArr = new JSONArray();
        try {
            tabsJsonArr = new JSONArray(prefs.prefs.getString("tabs_list", "[{'id':'ALL', 'name':'All'}]"));

        } catch (JSONException e) {
        }


        ImageView favIcon = findViewById(R.id.fav_icon);
        favIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent goIntent = new Intent(AudioActivity.this, VoiceFavActivity.class);
                startActivity(goIntent);
            }
        });
        viewPager = findViewById(R.id.view_pager);
        tabLayout = findViewById(R.id.tabs);
        pagerAdapter = new JsonPagerAdapter(getSupportFragmentManager(), tabsJsonArr);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Each time the first tab is selected, for example on swiping back from the
                // second, the adapter is told its data changed.
                if (position == 0)
                    viewPager.getAdapter().notifyDataSetChanged();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    // Hides the keyboard and swaps the search bar back for the menu items.
    public static void showMenuItems(AudioActivity activity) {
        // The activity must have finished onCreate, or these view fields are still null.
        PackManager.hideKeyboard(activity);
        activity.searchBarLayout.setVisibility(View.GONE);
        activity.menuItemsLayout.setVisibility(View.VISIBLE);
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
