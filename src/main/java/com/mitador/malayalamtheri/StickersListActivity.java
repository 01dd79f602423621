/*
 * Shows a paged, filterable list of sticker packs that it fetches from a server as JSON arrays.
 * Each page's fields are appended to parallel lists that StickerPackAdapter is built from. The
 * offset counts the packs held so far and is sent with each request. Every menu, search, checkbox
 * and refresh action calls resetFilters before loadStickers, so each new list starts at offset 0
 * from empty lists. The isLoading and endReached flags, with the activity itself, are handed to
 * StickerScrollListener.
 */
package com.mitador.malayalamtheri;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;

import app.sticker.Helpers;

import app.sticker.ApiUrls;
import app.sticker.AppPreferences;
import app.sticker.InterstitialAdHelper;
import app.sticker.PackManager;
import app.sticker.StickerPackAdapter;
import app.sticker.StickerPackStore;
import com.mitador.malayalamtheri.StickerScrollListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements SwipeRefreshLayout.OnRefreshListener so that the swipe gesture, the refresh icon and
 * leaving search all go through onRefresh.
 */
public class StickersListActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {
    public JsonArrayRequest stickersRequest;
    public RecyclerView stickerPackList;
    public LinearLayout menuNormal, menuAll, filterOptions, searchBar, menuItems, noResultLayout, rightBar;
    public EditText searchBox;
    public StickerPackAdapter adapter;
    public ImageView refreshIcon;
    public TextView messageText;
    /**
     * isLoading is set true when a request starts and false after a non-empty page or a failure.
     * An empty page leaves it true until resetFilters runs. endReached is only set by an empty
     * page and only cleared by resetFilters.
     */
    public boolean isLoading = false,
            ignoreAddedPacks,
            endReached = false,
            showRandomResult,
            showFavourites;
    /**
     * Number of packs received for the current list. It is sent as the offset parameter and is
     * also the index that a failed parse trims the lists back to.
     */
    public int offset = 0;
    public View pageLoader;
    public SwipeRefreshLayout swipeLayout;
    /**
     * stickerType is "" for no type, "A" or "S" from the menus, or the intent's "type" extra.
     * initialType keeps that extra so resetFilters can restore it.
     */
    public String stickerType = "",
            loadType = "",
            emptyMessage = "",
            initialType = "";
    public RequestQueue requestQueue;
    public PackManager packManager;
    public Context context;
    /**
     * These lists are parallel: index i in every list describes the same pack. The code only
     * clears and appends to them in place, never reassigns them, and then calls
     * notifyDataSetChanged on the adapter built from them.
     */
    public ArrayList<String> packNames = new ArrayList<>();
    public ArrayList<Integer> packIds = new ArrayList<>();
    public ArrayList<String> packIdentifiers = new ArrayList<>();
    public ArrayList<String> newFlags = new ArrayList<>();
    public ArrayList<String> downloadCounts = new ArrayList<>();
    public ArrayList<String> publishers = new ArrayList<>();
    public ArrayList<JSONArray> packIcons = new ArrayList<JSONArray>();
    public ArrayList<String> createdDates = new ArrayList<String>();
    public ArrayList<String> packTypes = new ArrayList<>();
    public ArrayList<String> packStatuses = new ArrayList<>();
    public ArrayList<String> adTypes = new ArrayList<>();
    public ApiUrls serverConfig;
    public AppPreferences appPreferences;
    public LinearLayout menuAnimated;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stickers_list);

        // Also rebuilt at the start of every loadStickers call.
        serverConfig = new ApiUrls(getApplicationContext());
        appPreferences = new AppPreferences(getApplicationContext());

        packManager = new PackManager();
        context = this;

        pageLoader = findViewById(R.id.layout_page_loader);

        // status bar color
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setNavigationBarColor(getResources().getColor(R.color.darkGrey));
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.colorAccent));
        }

        // Initial filter values. resetFilters re-reads both from the same sources before every
        // load.
        ignoreAddedPacks = appPreferences.isIgnoreAddedPacks();
        showRandomResult = appPreferences.prefs.getBoolean("show_random_result", false);

        LinearLayout adLayout = (LinearLayout) findViewById(R.id.adLayout);
        // Loads a banner into adLayout; the key string is passed through unchanged.
        InterstitialAdHelper.loadBanner(getApplicationContext(), adLayout, "adm_bn_stickers");

        Intent intent = getIntent();
        // Both fields get the extra, so a menu that changes stickerType can later be undone by
        // resetFilters.
        stickerType = initialType = intent.getStringExtra("type");

        // Publishes this activity through a static field of StickerPackStore.
        StickerPackStore.appContext = this;
        stickerPackList = (RecyclerView) findViewById(R.id.sticker_pack_list);

        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_layout);
        swipeLayout.setOnRefreshListener(this);

        ImageView backIcon = (ImageView) findViewById(R.id.back_icon);
        menuAll = (LinearLayout) findViewById(R.id.menu_stickers_all);
        menuAnimated = (LinearLayout) findViewById(R.id.menu_stickers_animated);
        menuNormal = (LinearLayout) findViewById(R.id.menu_stickers_normal);
        rightBar = (LinearLayout) findViewById(R.id.bar_right);
        menuItems = (LinearLayout) findViewById(R.id.bar_menu_items);
        searchBar = (LinearLayout) findViewById(R.id.bar_search_bar);
        LinearLayout menuPopular = (LinearLayout) findViewById(R.id.menu_stickers_popular);
        LinearLayout menuSearch = (LinearLayout) findViewById(R.id.menu_stickers_search);
        LinearLayout menuFav = (LinearLayout) findViewById(R.id.menu_stickers_fav);
        searchBox = (EditText) findViewById(R.id.search_box);
        noResultLayout = (LinearLayout) findViewById(R.id.search_no_result);
        refreshIcon = (ImageView) findViewById(R.id.refresh_icon);
        messageText = (TextView) findViewById(R.id.msg_sticker_search);

        // The search menu is shown only when the settings string contains the token "SCH_STKR";
        // otherwise it keeps its layout visibility.
        if(appPreferences.getSettingsString().contains("SCH_STKR")) {
            menuSearch.setVisibility(View.VISIBLE);
        }

        CheckBox chkboxIgnorePacks = (CheckBox) findViewById(R.id.checkbox_ignore_packs);
        CheckBox chkboxRandomPopular = (CheckBox) findViewById(R.id.checkbox_random_packs);
        // The checkboxes mirror the preferences read above, so their checked state matches the
        // filters used for the first load.
        chkboxIgnorePacks.setChecked(ignoreAddedPacks);
        chkboxRandomPopular.setChecked(showRandomResult);
        filterOptions = findViewById(R.id.filter_options_wrapper);

        // These menu views start hidden. refreshIcon is shown again only by the failure paths of
        // loadStickers.
        refreshIcon.setVisibility(View.GONE);
        menuAnimated.setVisibility(View.GONE);
        menuNormal.setVisibility(View.GONE);
        menuAll.setVisibility(View.GONE);
        menuPopular.setVisibility(View.GONE);

        // Any editor action submits the search. resetFilters keeps the box text, so loadStickers
        // sends it as the search term. Returning false leaves the default action handling in
        // place.
        searchBox.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                PackManager.hideKeyboard(StickersListActivity.this);
                resetFilters();
                loadStickers();
                return false;
            }
        });

        // Shown after a failed load; a tap clears any search and reloads from the first page.
        refreshIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRefresh();
            }
        });

        // Opening search only clears the box and swaps the menu bar for the search bar. No request
        // is sent until an editor action submits the text.
        menuSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchBox.setText("");
                searchBox.requestFocus();

                PackManager.showKeyboard(StickersListActivity.this);
                menuItems.setVisibility(View.GONE);
                searchBar.setVisibility(View.VISIBLE);
            }
        });

        // Back closes the activity unless the search bar is open. In that case onRefresh hides the
        // bar, clears the text and reloads the unfiltered list.
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (searchBar.getVisibility() != View.VISIBLE)
                    finish();
                else {
                    PackManager.hideKeyboard(StickersListActivity.this);
                    onRefresh();
                }
            }
        });

        // Each menu handler resets first, then sets one mode field, so modes never stack. For
        // example, menuAnimated yields stickerType "A" even if "S" was set before.
        menuAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetFilters();
                loadStickers();
            }
        });

        menuAnimated.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetFilters();
                stickerType = "A";
                loadStickers();
            }
        });

        menuPopular.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetFilters();
                loadType = "POPULAR";
                loadStickers();
            }
        });

        // Favourites hide the filter checkboxes. When showFavourites is set, loadStickers sends
        // the favourites string and skips the ignored-packs string.
        menuFav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetFilters();
                showFavourites = true;
                filterOptions.setVisibility(View.GONE);
                loadStickers();
            }
        });

        menuNormal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetFilters();
                stickerType = "S";
                loadStickers();
            }
        });

        loadStickers();

        stickerPackList.addOnScrollListener(new StickerScrollListener(StickersListActivity.this));
    }

    /**
     * Saves the changed filter and reloads. commit writes synchronously before resetFilters runs.
     * This matters because resetFilters reads show_random_result back from the same key, and it
     * would otherwise restore the old value.
     */
    public void onFilterCheckboxClicked(View view) {
        // Is the view now checked?
        boolean checked = ((CheckBox) view).isChecked();

        // Check which checkbox was clicked
        switch(view.getId()) {
            case R.id.checkbox_ignore_packs: {
                ignoreAddedPacks = checked;
                SharedPreferences.Editor editor = appPreferences.prefs.edit();
                editor.putBoolean("ignore_added_packs", checked);
                editor.commit();

                break;
            }

            case R.id.checkbox_random_packs: {
                showRandomResult = checked;
                SharedPreferences.Editor editor = appPreferences.prefs.edit();
                editor.putBoolean("show_random_result", checked);
                editor.commit();

                break;
            }

            // A view other than the two checkboxes returns without resetting or reloading.
            default:
                return;
        }

        resetFilters();
        loadStickers();
    }

    @Override
    public void onRefresh() {
        searchBox.setText("");

        PackManager.hideKeyboard(this);
        searchBar.setVisibility(View.GONE);
        menuItems.setVisibility(View.VISIBLE);

        resetFilters();
        loadStickers();
    }

    /**
     * Builds the request URL from the current filter fields and offset, replaces any earlier
     * request queue, and sends one GET. The response listener appends the page to the lists, or
     * trims them back to offset if parsing fails.
     */
    public void loadStickers() {
        String shouldShowRateCard;
        isLoading = true;

        rightBar.setVisibility(View.GONE);
        menuAll.setVisibility(View.GONE);

        // Matches only when the whole settings string equals "TP_ANM". Only an empty stickerType
        // is switched to "A"; a type from the intent or a menu is kept.
        if (appPreferences.getSettingsString().equals("TP_ANM") && stickerType.equals("")) {
            stickerType = "A";
        }

        String searchTerm = searchBox.getText().toString();

        // the search term is sent as a query parameter
        String encodedSearchTerm;
        // URLEncoder turns "a b&c" into "a+b%26c", so the term cannot break the query. UTF-8 is a
        // charset every Java platform must support, so the fallback is not reached in practice.
        try {
            encodedSearchTerm = URLEncoder.encode(searchTerm, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            encodedSearchTerm = searchTerm;
        }

        // The full-page loader appears only for a first page; later pages load without it.
        if (offset == 0)
            Helpers.showLoader(pageLoader);

        serverConfig = new ApiUrls(getApplicationContext());

        // is_super_user is sent empty when rateAppState is true and "A" otherwise.
        if (appPreferences.rateAppState) {
            shouldShowRateCard = "";
        }
        else {
            shouldShowRateCard = "A";
        }

        // loadType is decided here from the random-result preference alone, whatever value it held
        // before this call.
        if (showRandomResult)
            loadType = "POPULAR";
        else
            loadType = "";

        String ignoredPacks = "";
        String favouritePacks = "";
        // Favourites and ignored packs never go out together: favourites take priority, and each
        // preference string is sent as stored, without encoding.
        if (showFavourites) {
            favouritePacks = appPreferences.prefs.getString("my_stickers_fav", "['s0s']");
        } else if (ignoreAddedPacks) {
            ignoredPacks = appPreferences.prefs.getString("added_sticker_packs", "['s0s']");
        }


        // Each parameter is appended with a leading "&", so all of them extend the query that
        // stickersUrl already carries. Only the search term is URL-encoded.
        StringBuilder url = new StringBuilder()
            .append(serverConfig.stickersUrl)
            .append("&lang=")
            .append(getString(R.string.lang_code))
            .append("&offset=")
            .append(offset)
            .append("&sh=")
            .append(encodedSearchTerm)
            .append("&v=")
            .append(packManager.version)
            .append("&app=")
            .append(getString(R.string.type))
            .append("&sticker_pck_type=")
            .append(stickerType)
            .append("&is_super_user=")
            .append(shouldShowRateCard)
            .append("&sticker_load_type=")
            .append(loadType)
            .append("&added_packs=")
            .append(ignoredPacks)
            .append("&fav_packs=")
            .append(favouritePacks);

        // Creating request obj. A page still in flight belongs to the list being replaced: it is
        // cancelled, so its reply never lands in the cleared lists, and its queue is released.
        if (requestQueue != null) {
            requestQueue.cancelAll("LOAD_STICKERS");
            requestQueue.stop();
        }
        // Every load gets a fresh queue, which both callbacks stop once the reply is handled.
        requestQueue = Volley.newRequestQueue(context);
        // A GET with a null body; the JSON array reply is parsed by Volley before onResponse
        // receives it.
        stickersRequest = new JsonArrayRequest(Request.Method.GET, url.toString(), (JSONArray) null,
            new Response.Listener<JSONArray>() {
                @Override
                public void onResponse(JSONArray response) {
                    // Restores the bar that loadStickers hid when it started.
                    rightBar.setVisibility(View.VISIBLE);

                    Helpers.hideLoader(pageLoader, swipeLayout);
                    try {
                        // Every key read here is required. getString and getInt throw on a missing
                        // key, which sends control to the catch below, where the page is taken out again.
                        for (int i = 0; i < response.length(); i++) {
                            JSONObject packObj = response.getJSONObject(i);
                            packNames.add(packObj.getString("name"));
                            packIds.add(packObj.getInt("id"));
                            packIdentifiers.add(packObj.getString("identifier"));
                            publishers.add(packObj.getString("publisher"));
                            downloadCounts.add(packObj.getString("downloads"));
                            newFlags.add(packObj.getString("new_flag"));
                            createdDates.add(packObj.getString("created"));
                            packTypes.add(packObj.getString("type"));
                            packStatuses.add(packObj.getString("status"));
                            adTypes.add(packObj.getString("ad_type"));

                            // The icons come from the pack's count, not from the reply. With count
                            // 3 and identifier "p1", the entries are named 1, 2 and 3, with URLs
                            // baseUrl + "stickers/p1/1.webp" through ".../3.webp". A count of 0
                            // gives an empty array.
                            JSONArray icons = new JSONArray();
                            // adding stickers
                            for (int j = 1; j <= packObj.getInt("count"); j++) {
                                JSONObject iconObj = new JSONObject();
                                String prefix = "" + j;
                                iconObj.put("name", j);
                                iconObj.put("icon", serverConfig.baseUrl + "stickers/" + packObj.getString("identifier") + "/" + prefix + ".webp");
                                icons.put(j - 1, iconObj);
                            }

                            packIcons.add(icons);
                        }
                        // A non-empty page either builds the adapter (first page) or refreshes it
                        // (later pages).
                        if (response.length() > 0) {
                            if (offset == 0) {
                                // The layout manager and adapter are created only for the first
                                // page. Later pages reuse the same adapter because the lists grow
                                // in place.
                                stickerPackList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
                                adapter = new StickerPackAdapter(
                                    context,
                                    StickersListActivity.this,
                                    packNames,
                                    packIds,
                                    packIdentifiers,
                                    newFlags,
                                    publishers,
                                    downloadCounts,
                                    packIcons,
                                    createdDates,
                                    packTypes,
                                    packStatuses,
                                    adTypes,
                                    findViewById(R.id.loader_sticker_download)
                                );
                                stickerPackList.setAdapter(adapter);
                            } else {
                                adapter.notifyDataSetChanged();
                            }
                            // With offset 20 and a 20-pack reply, offset becomes 40, and the next
                            // request asks for offset=40.
                            offset = offset + response.length();
                            isLoading = false;
                        } else {
                            // An empty reply ends paging. isLoading stays true, so only
                            // resetFilters re-enables loading.
                            endReached = true;
                            // The message is shown only when the whole list is empty. An empty
                            // later page just stops paging, with the rows already shown kept.
                            if (offset == 0) {
                                emptyMessage = "No Items Found";
                                if (showFavourites)
                                    emptyMessage = "No item added as favourite.";
                                else if (!searchTerm.equals(""))
                                    emptyMessage = "No search results for - " + searchTerm;

                                // The message is chosen in order: favourites text first, then the
                                // search-term text, then the generic text.
                                messageText.setText(emptyMessage);
                                noResultLayout.setVisibility(View.VISIBLE);
                            }
                        }

                        requestQueue.stop();
                    } catch (Throwable e) {
                        // Every list goes back to the packs that the offset counts, so no row is half filled.
                        for (List<?> list : Arrays.asList(packNames, packIds, packIdentifiers, publishers, downloadCounts, newFlags, createdDates, packTypes, packStatuses, adTypes, packIcons))
                            list.subList(offset, list.size()).clear();
                        requestQueue.stop();
                        Toast.makeText(context, "Sorry, something went wrong", Toast.LENGTH_LONG).show();

                        // Loading is re-enabled and the refresh icon offered so the user can
                        // retry; offset is unchanged.
                        isLoading = false;
                        refreshIcon.setVisibility(View.VISIBLE);
                        emptyMessage = "Something went wrong";
                        messageText.setText("Something went wrong");
                        noResultLayout.setVisibility(View.VISIBLE);
                    }
                }
            }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                requestQueue.stop();
                Toast.makeText(context, "Sorry, something went wrong", Toast.LENGTH_LONG).show();
                rightBar.setVisibility(View.VISIBLE);
                Helpers.hideLoader(pageLoader, swipeLayout);
                refreshIcon.setVisibility(View.VISIBLE);
                emptyMessage = "Something went wrong";
                messageText.setText("Something went wrong");
                noResultLayout.setVisibility(View.VISIBLE);

                isLoading = false;
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json");
                return headers;
            }
        };

        // Adding request to request queue
        stickersRequest.setRetryPolicy(new DefaultRetryPolicy(10000,
            1,
            1.0f));

        // The tag must match the one passed to cancelAll so that a newer load can cancel this
        // request.
        stickersRequest.setTag("LOAD_STICKERS");
        requestQueue.add(stickersRequest);
    }

    /**
     * Returns to the first-page state by clearing all pack lists (and telling the adapter that
     * shows them), resetting the offset and end flags, re-reading both filter preferences, and
     * leaving favourites mode. The search box text is kept, so a submitted search still applies.
     * Callers that want a cleared search use onRefresh.
     */
    public final void resetFilters() {
        // Hides any empty or error message before the next load decides whether to show it again.
        noResultLayout.setVisibility(View.GONE);

        packNames.clear();
        packIds.clear();
        packIdentifiers.clear();
        newFlags.clear();
        publishers.clear();
        downloadCounts.clear();
        packIcons.clear();
        createdDates.clear();
        packTypes.clear();
        packStatuses.clear();
        adTypes.clear();
        // The adapter is null until a first non-empty page arrives, so there is nothing to notify
        // before then.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        // Mode fields go back to their start values. loadType is recomputed in loadStickers in any
        // case.
        stickerType = initialType;
        loadType = "";
        isLoading = false;
        endReached = false;
        // Offset 0 makes the next reply build a new adapter and show the full-page loader.
        offset = 0;

        // Re-reads both filters, so a saved preference wins over any value held in the fields.
        ignoreAddedPacks = appPreferences.isIgnoreAddedPacks();
        showRandomResult = appPreferences.prefs.getBoolean("show_random_result", false);
        showFavourites = false;
        // Shows the filter checkboxes again after favourites mode hid them.
        filterOptions.setVisibility(View.VISIBLE);
    }

    /**
     * Adds nothing beyond the superclass behaviour.
     */
    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Adds nothing beyond the superclass behaviour.
     */
    @Override
    public void onResume() {
        super.onResume();
    }
}
