/*
 * Answers WhatsApp from StickerPackStore.packs at call time. query builds a fresh MatrixCursor for
 * every request. openAssetFile checks the requested name against the pack's own tray and sticker
 * names before opening the file. getType derives the MIME type from the path. The write methods
 * all throw.
 */
package app.sticker;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

/**
 * Serves the packs in StickerPackStore.packs to WhatsApp: metadata[/id], stickers/id and, under
 * stickers_asset/id/name, a pack's sticker and tray files as StickerPack wrote them to <filesDir>/<id>/.
 */
public class StickerContentProvider extends ContentProvider {
    /**
     * Also sent in the enable intent and the whitelist query. It has to match the provider's
     * declared authority, or WhatsApp cannot reach these queries.
     */
    public static final String AUTHORITY = "com.mitador.malayalamtheri.stickercontentprovider";

    @Override
    public boolean onCreate() {
        // Nothing to set up, because all data is read from the static pack list when a query
        // arrives.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<String> segments = uri.getPathSegments();
        // Needs at least one path segment; an empty path makes get(0) throw.
        if (segments.get(0).equals("metadata")) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"sticker_pack_identifier", "sticker_pack_name", "sticker_pack_publisher", "sticker_pack_icon", "android_play_store_link", "ios_app_download_link", "sticker_pack_publisher_email", "sticker_pack_publisher_website", "sticker_pack_privacy_policy_website", "sticker_pack_license_agreement_website", "image_data_version", "whatsapp_will_not_cache_stickers", "animated_sticker_pack"});
            for (StickerPack pack : StickerPackStore.packs) {
                // With one segment every pack is listed; a second segment keeps only the pack with
                // that id.
                if (segments.size() == 1 || pack.packId.equals(segments.get(1))) {
                    // The icon column holds only the tray file name, which WhatsApp then opens
                    // under stickers_asset. image_data_version is fixed at "1", caching is allowed
                    // with 0, and animated is written as 1 or 0.
                    cursor.addRow(new Object[]{pack.packId, pack.packName, pack.publisher, pack.trayIcon.getLastPathSegment(), pack.playStoreUrl, "", pack.publisherEmail, pack.publisherWebsite, pack.privacyPolicyUrl, pack.licenseUrl, "1", 0, pack.animated ? 1 : 0});
                }
            }
            return cursor;
        }
        // Any first segment other than metadata gets this cursor. Only "stickers/<id>" adds rows,
        // so every other path returns it empty.
        MatrixCursor cursor = new MatrixCursor(new String[]{"sticker_file_name", "sticker_emoji"});
        for (StickerPack pack : StickerPackStore.packs) {
            if (segments.get(0).equals("stickers") && pack.packId.equals(segments.get(1))) {
                for (StickerItem item : pack.stickers) {
                    // Sticker file names are "<packId>-<key>.webp", so pack "p7" with key 0 gives
                    // p7-0.webp. The emoji column is the keywords joined by commas.
                    cursor.addRow(new Object[]{pack.packId + "-" + item.key + ".webp", TextUtils.join(",", item.keywords)});
                }
            }
        }
        return cursor;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        List<String> segments = uri.getPathSegments();
        for (StickerPack pack : StickerPackStore.packs) {
            // Only three-segment paths of the form stickers_asset/<packId>/<name> for this pack go
            // on, for example stickers_asset/p7/p7-0.webp.
            if (segments.size() != 3 || !segments.get(0).equals("stickers_asset") || !pack.packId.equals(segments.get(1)))
                continue;
            // The file is opened only when the name equals the tray name or one of this pack's
            // sticker names.
            boolean packFile = segments.get(2).equals(pack.trayIcon.getLastPathSegment());
            for (StickerItem item : pack.stickers) {
                packFile |= segments.get(2).equals(pack.packId + "-" + item.key + ".webp");
            }
            if (packFile) {
                // Opened read-only from <filesDir>/<packId>/<name>, with unknown length so the
                // whole file is served.
                File file = new File(getContext().getFilesDir(), pack.packId + "/" + segments.get(2));
                return new AssetFileDescriptor(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY), 0, AssetFileDescriptor.UNKNOWN_LENGTH);
            }
        }
        // Reached when no pack matched, including paths with the wrong number of segments.
        throw new FileNotFoundException(uri.toString());
    }

    @Override
    public String getType(Uri uri) {
        String last = uri.getLastPathSegment();
        if (uri.getPathSegments().get(0).equals("stickers_asset")) {
            // Under stickers_asset only names ending in .png are reported as PNG; every other name
            // counts as WebP.
            return last.endsWith(".png") ? "image/png" : "image/webp";
        }
        // Other paths get a directory type built from the first segment, so metadata gives
        // vnd.android.cursor.dir/vnd.<AUTHORITY>.metadata.
        return "vnd.android.cursor.dir/vnd." + AUTHORITY + "." + uri.getPathSegments().get(0);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
