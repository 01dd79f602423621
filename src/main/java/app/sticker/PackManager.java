/*
 * Every download goes through fetch. It copies each URL to a file on a background thread, then,
 * back on the main thread, runs the caller's follow-up only when every copy succeeded. The
 * follow-ups turn the saved files into a WhatsApp pack request, a share intent or playback.
 * Reports go through send as single Volley GETs. config is rebuilt from the context on each report
 * call, and the keyboard helpers stand apart as statics.
 */
package app.sticker;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.mitador.malayalamtheri.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Downloads and hands on what the lists offer: a pack's stickers to WhatsApp, a chat image to a
 * share, a clip to the player, and the status and play reports to the servers.
 */
public class PackManager {

    /**
     * Sent as the v parameter of the list requests.
     */
    public int version = 3;
    /**
     * Replaced by a new ApiUrls at the start of each report call before its URL is read.
     */
    public ApiUrls config;

    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        // With no focused view, a new View is used so the call still has a view to pass a token
        // from.
        if (view == null) {
            view = new View(activity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        // Does nothing when no view has focus.
        if (view != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * True when the pack is in the my_stickers_fav list that AppPreferences.updateStickerFav keeps.
     */
    public boolean isFav(Context context, String id) {
        // With nothing stored, the default text matches only id "0". Matching is by substring of
        // "s"+id+"s", so id "1" does not match a stored "s12s".
        return new AppPreferences(context).prefs.getString("my_stickers_fav", "['s0s']").contains("s" + id + "s");
    }

    /**
     * Downloads every sticker of the pack, stores it as a StickerPack that StickerContentProvider
     * serves, and asks WhatsApp to add it; StickersDetailsActivity takes result 200.
     */
    public void downloadStickers(final Context context, final Activity activity, final String name, final String identifier, final String publisher, JSONArray images, final String packType, View addedButton, View addButton, View loaderView) {
        // urls and files are parallel lists: image i is saved to the cache file
        // "<identifier>-<i>". For identifier "p7" with three images, that gives p7-0, p7-1 and
        // p7-2.
        final List<String> urls = new ArrayList<>();
        final List<File> files = new ArrayList<>();
        try {
            for (int i = 0; i < images.length(); i++) {
                urls.add(images.getJSONObject(i).getString("icon"));
                files.add(new File(context.getCacheDir(), identifier + "-" + i));
            }
        } catch (JSONException e) {
            // A malformed entry stops here, before any download starts or the loader is shown.
            Toast.makeText(context, context.getString(R.string.common_error), Toast.LENGTH_LONG).show();
            return;
        }
        fetch(context, urls, files, loaderView, new Runnable() {
            @Override
            public void run() {
                // Requires at least one image, since files.get(0) and urls.get(0) are read here.
                // This runs on the main thread after every file is saved.
                StickerPack pack = new StickerPack(identifier, name, publisher, Uri.fromFile(files.get(0)), "", "", "", "", urls.get(0), false, false, context);
                // Only type "A" marks the pack animated. Calling equals on the literal makes a
                // null packType count as not animated.
                pack.animated = "A".equals(packType);
                for (File file : files) {
                    pack.addSticker(Uri.fromFile(file), context);
                }
                // Walking backwards lets removals happen without skipping entries. Any earlier
                // pack with this id is dropped, so the store keeps one entry per id.
                for (int i = StickerPackStore.packs.size() - 1; i >= 0; i--) {
                    if (StickerPackStore.packs.get(i).packId.equals(identifier)) {
                        StickerPackStore.packs.remove(i);
                    }
                }
                // The pack must be in the store before the intent goes out, because
                // StickerContentProvider answers from this list.
                StickerPackStore.packs.add(pack);

                Intent intent = new Intent("com.whatsapp.intent.action.ENABLE_STICKER_PACK");
                intent.putExtra("sticker_pack_id", identifier);
                intent.putExtra("sticker_pack_authority", StickerContentProvider.AUTHORITY);
                intent.putExtra("sticker_pack_name", name);
                try {
                    // Request code 200 is what the calling activity matches in its result
                    // handling.
                    activity.startActivityForResult(intent, 200);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(context, context.getString(R.string.common_error), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Downloads the image and shares it through GenericFileProvider.
     */
    public void shareImage(final Context context, String url, View loaderView) {
        // The cache file is named after the URL's last path segment, so ".../img/a.jpg" becomes
        // a.jpg. A later image with the same name overwrites it.
        final File file = new File(context.getCacheDir(), url.substring(url.lastIndexOf('/') + 1));
        fetch(context, Collections.singletonList(url), Collections.singletonList(file), loaderView, new Runnable() {
            @Override
            public void run() {
                // The authority must match a FileProvider declared as "<package>.provider",
                // otherwise getUriForFile throws IllegalArgumentException.
                Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/*");
                share.putExtra(Intent.EXTRA_STREAM, uri);
                // The read grant lets the receiving app open the content URI. NEW_TASK is needed
                // because the context passed in need not be an activity.
                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(share);
            }
        });
    }

    /**
     * "dpl": reports a play of the clip file to audioDownloadLogUrl.
     */
    public void logClipPlay(Context context, String file, String type) {
        config = new ApiUrls(context);
        send(context, config.audioDownloadLogUrl + "&identifier=" + file + "&type=" + type);
    }

    /**
     * Sets the pack's status, "A" or "D", through manageStickersUrl.
     */
    public void setPackStatus(Context context, String folder, String status, String name) {
        config = new ApiUrls(context);
        send(context, config.manageStickersUrl + "&identifier=" + folder + "&status=" + status);
    }

    /**
     * "p": saves the clip to the files dir and plays the saved file.
     */
    public void download(final Context context, String id, String url, View loaderView, String type) {
        // Keeps the URL's extension, so id "42" with ".../clip.mp3" becomes files/42.mp3. A URL
        // without a dot makes substring(-1) throw. The files dir is used here, not the cache.
        final File file = new File(context.getFilesDir(), id + url.substring(url.lastIndexOf('.')));
        fetch(context, Collections.singletonList(url), Collections.singletonList(file), loaderView, new Runnable() {
            @Override
            public void run() {
                AudioPlayer.playUri(Uri.fromFile(file), context);
            }
        });
    }

    private void send(Context context, String url) {
        // Each report builds its own request queue, and both listeners receive this manager.
        RequestQueue queue = Volley.newRequestQueue(context);
        queue.add(new EmptyParamsRequest(this, Request.Method.GET, url, null, new JsonResponseListener(this, queue), new NoOpErrorListener(this)));
    }

    /**
     * Saves each URL to its file on a worker thread, then, on the main thread, hides the loader and
     * runs then, or shows the common error when a download failed.
     */
    private static void fetch(final Context context, final List<String> urls, final List<File> files, final View loaderView, final Runnable then) {
        // The loader is shown before the thread starts, and the posted runnable hides it whatever
        // the outcome.
        loaderView.setVisibility(View.VISIBLE);
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The first failure ends the loop. Files already saved stay on disk, but then is
                // not run.
                boolean saved = true;
                try {
                    for (int i = 0; i < urls.size(); i++) {
                        InputStream in = new URL(urls.get(i)).openStream();
                        OutputStream out = new FileOutputStream(files.get(i));
                        byte[] buffer = new byte[8192];
                        // Copies in 8 KB chunks until read returns -1 at end of stream.
                        for (int n; (n = in.read(buffer)) > 0; ) {
                            out.write(buffer, 0, n);
                        }
                        out.close();
                        in.close();
                    }
                } catch (Exception e) {
                    saved = false;
                }
                final boolean done = saved;
                // Views and Toasts must be touched on the main thread, hence the post through a
                // main-looper Handler.
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        loaderView.setVisibility(View.GONE);
                        if (done) {
                            then.run();
                        } else {
                            Toast.makeText(context, context.getString(R.string.common_error), Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        }).start();
    }
}
