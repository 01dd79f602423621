/*
 * Shows one category as an endlessly scrolling list fed by paged GET requests to audioClipsUrl.
 * onCreateView wires the views and calls onRefresh, which clears the nine parallel lists and the
 * paging state and then loads from offset 0. StickerListScrollListener calls loadStickers again as
 * the user nears the end. Each reply adds one entry per item to every list. The PackListState
 * adapter is created on the first page and only notified after that, because it holds these same
 * lists.
 */
package app.sticker;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.mitador.malayalamtheri.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class StickerListFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    public ApiUrls config;
    public AppPreferences prefs;

    /**
     * Read from the "vid" argument and sent as the cat parameter of every request.
     */
    public String categoryId = "";
    public Context context;
    /**
     * StickerListScrollListener sets this before it calls loadStickers. It is cleared only after a
     * non-empty page is parsed, and onRefresh also clears it.
     */
    public boolean loading = false;
    /**
     * Number of items parsed so far, which is also the next request's offset; the catch block
     * rolls every list back to this length.
     */
    public int offset = 0;
    /**
     * Set when a page comes back empty; the scroll listener then asks for nothing more until
     * onRefresh clears it.
     */
    public boolean endReached = false;

    /**
     * When true, each request carries the stored pack favourites JSON as the fv parameter.
     */
    public boolean favouritesOnly = false;
    public View rootView;
    public RecyclerView recyclerView;
    public PackListState adapter;

    // Request
    public JsonArrayRequest request;
    public RequestQueue requestQueue;

    // Temp Data Holders
    public ArrayList<String> names = new ArrayList<>();
    public ArrayList<String> identifiers = new ArrayList<>();
    public ArrayList<String> newFlags = new ArrayList<>();
    public ArrayList<String> downloadCounts = new ArrayList<>();
    public ArrayList<String> directories = new ArrayList<>();
    public ArrayList<String> packUrls = new ArrayList<>();
    public ArrayList<String> publishers = new ArrayList<>();
    public ArrayList<String> vids = new ArrayList<>();
    public ArrayList<String> adTypes = new ArrayList<>();

    public View loaderLayout;
    public LinearLayout body;
    public ShimmerFrameLayout shimmerLoader;

    public SwipeRefreshLayout swipeLayout;
    public LinearLayout noResultLayout;
    public ImageView refreshIcon;
    public String errorMessage = "";
    public TextView messageText;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        config = new ApiUrls(getContext());
        prefs = new AppPreferences(getContext());

        rootView = inflater.inflate(R.layout.fragment_voice, container, false);
        Bundle bundle = getArguments();
        // The fragment must be created with arguments, because a null result from getArguments()
        // would throw here.
        categoryId = bundle.getString("vid");
        context = getContext();

        recyclerView = rootView.findViewById(R.id.sticker_pack_list);
        shimmerLoader = rootView.findViewById(R.id.shimmer_loader);
        body = rootView.findViewById(R.id.body);

        swipeLayout = rootView.findViewById(R.id.swipe_layout);
        swipeLayout.setOnRefreshListener(this);
        loaderLayout = rootView.findViewById(R.id.layout_page_loader);
        refreshIcon = rootView.findViewById(R.id.refresh_icon);
        noResultLayout = rootView.findViewById(R.id.search_no_result);
        messageText = rootView.findViewById(R.id.msg_sticker_search);

        refreshIcon.setVisibility(View.GONE);
        refreshIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRefresh();
            }
        });

        // This call comes after every view above is found, because onRefresh and loadStickers use
        // noResultLayout, body and loaderLayout.
        onRefresh();

        recyclerView.addOnScrollListener(new StickerListScrollListener(this));

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void loadStickers() {

        // Only the first page hides the body behind the shimmer; later pages load below the rows
        // already shown.
        if(offset == 0) {
            body.setVisibility(View.GONE);
            ShimmerFrameLayout loaderShimmer = loaderLayout.findViewById(R.id.shimmer_loader);
            loaderLayout.setVisibility(View.VISIBLE);
            loaderShimmer.startShimmer();
        }

        String requestUrl = config.audioClipsUrl + "&type=" + context.getString(R.string.type) + "&lang=" + context.getString(R.string.lang_code);
        // For example, category 7 at offset 20 adds "&cat=7&offset=20" after the type and language
        // parameters taken from string resources.
        requestUrl += "&cat=" + categoryId;

        requestUrl += "&offset=" + offset;

        if(favouritesOnly) {
            // The stored JSON string is appended unchanged.
            requestUrl += "&fv=" + prefs.getFavsJson();
        }

        // The queue is replaced on each call, and each handler calls stop() on this same queue.
        // A page still in flight belongs to the list being replaced: it is cancelled, so
        // its reply never lands in the cleared lists, and its queue is released.
        if (requestQueue != null) {
            requestQueue.cancelAll("LOAD_STICKERS");
            requestQueue.stop();
        }
        requestQueue = Volley.newRequestQueue(context);
        request = new JsonArrayRequest(Request.Method.GET, requestUrl, (JSONArray) null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {

                // The loader is hidden before parsing, so it goes away whether the page parses or
                // not.
                Helpers.showBody(body, loaderLayout, swipeLayout);

                try {
                    // Every item must have all of these keys. A missing key throws, which lands in
                    // the catch below, where the page is taken out again.
                    for (int j = 0; j < response.length(); j++) {

                        // Retrieving each JSON Object in the Array
                        JSONObject sticker = response.getJSONObject(j);

                        // Updating Data Lists
                        names.add(sticker.getString("name"));
                        identifiers.add(sticker.getString("identifier"));
                        // Built from clipsUrl, directory, "/", identifier, "." and extension; for
                        // example, directory "d1", identifier "abc" and extension "x" give
                        // clipsUrl + "d1/abc.x".
                        packUrls.add(config.clipsUrl + sticker.getString("directory") + "/" + sticker.getString("identifier") + "." + sticker.getString("extension"));
                        downloadCounts.add(sticker.getString("downloads"));
                        directories.add(sticker.getString("directory"));
                        newFlags.add(sticker.getString("new_flag"));
                        vids.add(sticker.getString("vid"));
                        adTypes.add(sticker.getString("ad_type"));
                        // The reply carries no publisher, so "-" keeps this list the same length
                        // as the others.
                        publishers.add("-");
                    }

                    if (response.length() > 0) {

                        // The adapter is built once over these same list objects, so later pages
                        // only need notifyDataSetChanged.
                        if(offset == 0) {

                            recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
                            adapter = new PackListState(context, getActivity(), names, identifiers, directories, newFlags, packUrls, downloadCounts, publishers, vids, adTypes, rootView.findViewById(R.id.loader_sticker_download));
                            recyclerView.setAdapter(adapter);
                        } else {
                            adapter.notifyDataSetChanged();
                        }

                        // For example, offset 0 and a page of 20 items make offset 20, so the next
                        // request starts at item 20.
                        offset += response.length();
                        loading = false;
                    } else {
                        // An empty page leaves loading true, and with endReached set no further
                        // page is requested until onRefresh.
                        endReached = true;
                    }

                    requestQueue.stop();
                } catch (Throwable t) {
                    // Every list goes back to the clips that the offset counts, so no row is half filled.
                    for (List<?> list : Arrays.asList(names, identifiers, packUrls, downloadCounts, directories, newFlags, vids, adTypes, publishers))
                        list.subList(offset, list.size()).clear();
                    requestQueue.stop();
                    // Parse failures and network errors show the same message along with the
                    // refresh icon, which calls onRefresh.
                    refreshIcon.setVisibility(View.VISIBLE);
                    errorMessage = "Something went wrong";
                    messageText.setText(errorMessage);
                    noResultLayout.setVisibility(View.VISIBLE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure leaves loading true and the lists unchanged, so scrolling asks
                // for nothing more until the refresh icon or a swipe calls onRefresh.
                requestQueue.stop();
                Helpers.showBody(body, loaderLayout, swipeLayout);

                refreshIcon.setVisibility(View.VISIBLE);
                errorMessage = "Something went wrong";
                messageText.setText(errorMessage);
                noResultLayout.setVisibility(View.VISIBLE);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                // Sends a JSON Content-Type header with the GET.
                Map<String, String> params = new HashMap<>();
                params.put("Content-Type", "application/json");
                return params;
            }
        };

        int socketTimeout = 10000; // 10 seconds
        // Allows 10 seconds per attempt, with Volley's default retry count and backoff.
        DefaultRetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        request.setRetryPolicy(policy);
        // cancelAll matches this tag when the next loadStickers call replaces the queue.
        request.setTag("LOAD_STICKERS");
        requestQueue.add(request);
    }

    /**
     * Clears all parallel lists (telling the adapter that shows them) and paging flags before
     * loading from offset 0, so the first page is not appended to old data.
     */
    @Override
    public void onRefresh() {

        // Hides any earlier error message before the new first page loads.
        noResultLayout.setVisibility(View.GONE);

        names.clear();
        identifiers.clear();
        newFlags.clear();
        directories.clear();
        downloadCounts.clear();
        publishers.clear();
        vids.clear();
        adTypes.clear();
        packUrls.clear();
        // The adapter still holds these lists, so it is told they are empty before it can bind a
        // row that was removed.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        loading = false;
        endReached = false;
        offset = 0;
        loadStickers();
    }
}
