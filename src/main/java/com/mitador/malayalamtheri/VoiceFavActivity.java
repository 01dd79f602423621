/*
 * Shows a paged list of audio clips fetched with Volley: the user's favourites, sent as the stored
 * favourites JSON, or the matches for a search term passed in the launch intent. onCreate wires
 * the views, hands nine parallel string lists to a PackListState adapter, attaches a
 * VoiceFavScrollListener that is given this activity, and asks for the first page with loading
 * already set. Each loadMore call requests the page at offset items.size() and appends one entry
 * per clip to every list in step. Each reply or error clears loading, and an empty or unparseable
 * page sets endReached; both are public fields.
 */
package com.mitador.malayalamtheri;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;

import app.sticker.ApiUrls;
import app.sticker.AppPreferences;
import app.sticker.PackListState;
import app.sticker.VoiceFavScrollListener;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists the favourite clips, or the clips matching the "search_string" extra, paged by
 * VoiceFavScrollListener. items holds the clip names; the other lists run parallel to it.
 */
public class VoiceFavActivity extends AppCompatActivity {
    public ApiUrls config;
    public AppPreferences prefs;
    public String searchString;
    /**
     * Set true in onCreate before the first page and cleared by both callbacks; loadMore itself
     * neither checks nor sets it.
     */
    public boolean loading = false;
    /**
     * Set by an empty page or one that fails to parse; nothing in this class clears it again.
     */
    public boolean endReached = false;
    public RecyclerView recyclerView;
    public PackListState adapter;
    public View pageLoader;
    public LinearLayout noResultLayout;
    public TextView messageText;

    /**
     * Clip names; its size is the offset of the next page, so every list below must grow by
     * exactly one entry per clip.
     */
    public ArrayList<String> items = new ArrayList<>();
    public ArrayList<String> identifiers = new ArrayList<>();
    public ArrayList<String> directories = new ArrayList<>();
    public ArrayList<String> newFlags = new ArrayList<>();
    /**
     * Full download address of each clip, built from clipsUrl, the directory, the identifier and
     * the extension.
     */
    public ArrayList<String> packUrls = new ArrayList<>();
    public ArrayList<String> downloadCounts = new ArrayList<>();
    /**
     * The reply has no publisher, so each entry is "-", which keeps this list as long as the
     * others.
     */
    public ArrayList<String> publishers = new ArrayList<>();
    public ArrayList<String> vids = new ArrayList<>();
    public ArrayList<String> adTypes = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice_fav);
        config = new ApiUrls(this);
        prefs = new AppPreferences(this);
        searchString = getIntent().getStringExtra("search_string");

        pageLoader = findViewById(R.id.layout_page_loader);
        noResultLayout = findViewById(R.id.search_no_result);
        messageText = findViewById(R.id.msg_sticker_search);
        findViewById(R.id.back_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        recyclerView = findViewById(R.id.sticker_pack_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The adapter is handed the lists themselves, so clips appended later appear once
        // notifyDataSetChanged runs.
        adapter = new PackListState(this, this, items, identifiers, directories, newFlags, packUrls, downloadCounts, publishers, vids, adTypes, findViewById(R.id.loader_sticker_download));
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new VoiceFavScrollListener(this));

        // Set before the first request because the callbacks are what clear it.
        loading = true;
        loadMore();
    }

    /**
     * Requests the page after the clips already listed: the favourites (fv) or the search (sh).
     */
    public void loadMore() {
        // The offset is the count of clips already listed: after a first page of 10 clips, the
        // next request carries offset=10.
        String url = config.audioClipsUrl + "&type=" + getString(R.string.type) + "&lang=" + getString(R.string.lang_code) + "&cat=ALL&offset=" + items.size();
        try {
            // With no search string the stored favourites JSON is appended unencoded as fv;
            // otherwise the term is URL-encoded as UTF-8 into sh. If that throws, the exception is
            // dropped and the request goes out with neither parameter.
            url += searchString == null ? "&fv=" + prefs.getFavsJson() : "&sh=" + URLEncoder.encode(searchString, "UTF-8");
        } catch (Exception ignored) {
        }
        // The full-page loader shows only for the first page; later pages load below the rows
        // already shown.
        if (items.isEmpty())
            pageLoader.setVisibility(View.VISIBLE);

        // A new queue for each page, stopped in whichever callback runs.
        final RequestQueue queue = Volley.newRequestQueue(this);
        queue.add(new JsonArrayRequest(Request.Method.GET, url, (JSONArray) null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                pageLoader.setVisibility(View.GONE);
                // Count before this page, so a failed parse can cut every list back to it.
                int listed = items.size();
                try {
                    for (int j = 0; j < response.length(); j++) {
                        JSONObject clip = response.getJSONObject(j);
                        items.add(clip.getString("name"));
                        identifiers.add(clip.getString("identifier"));
                        directories.add(clip.getString("directory"));
                        newFlags.add(clip.getString("new_flag"));
                        // For example, directory "d", identifier "x" and extension "wav" give
                        // clipsUrl + "d/x.wav".
                        packUrls.add(config.clipsUrl + clip.getString("directory") + "/" + clip.getString("identifier") + "." + clip.getString("extension"));
                        downloadCounts.add(clip.getString("downloads"));
                        publishers.add("-");
                        vids.add(clip.getString("vid"));
                        adTypes.add(clip.getString("ad_type"));
                    }
                } catch (Exception e) {
                    // The page is taken out again, so every list keeps the clips listed before it.
                    for (List<String> list : Arrays.asList(items, identifiers, directories, newFlags, packUrls, downloadCounts, publishers, vids, adTypes))
                        list.subList(listed, list.size()).clear();
                    // A page that fails to parse ends the list, just as an empty page does.
                    endReached = true;
                }
                // The empty message appears only when nothing is listed at all, so an empty later
                // page leaves the earlier rows on screen.
                if (response.length() == 0) {
                    endReached = true;
                    if (items.isEmpty()) {
                        messageText.setText(searchString == null ? "No clips added as favourite." : "No search results for - " + searchString);
                        noResultLayout.setVisibility(View.VISIBLE);
                    }
                }
                // Runs for every reply, including an empty or cut-back page.
                adapter.notifyDataSetChanged();
                loading = false;
                queue.stop();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or HTTP error the panel shows a generic message; endReached is left
                // unchanged.
                pageLoader.setVisibility(View.GONE);
                messageText.setText("Something went wrong");
                noResultLayout.setVisibility(View.VISIBLE);
                loading = false;
                queue.stop();
            }
        }));
    }
}
