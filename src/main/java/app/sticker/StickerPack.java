/*
 * Describes one sticker pack and stores its images in app-private files under a folder named by
 * packId. The public constructor scales the tray image to a 96×96 PNG and points trayIcon at that
 * file, keeping the given URI if that fails. addSticker saves each image as <packId>-<n>.webp and
 * appends an item keyed by n. findSticker looks items up by that numeric key, and the parcel
 * methods carry the metadata and sticker list but not trayIcon.
 */
package app.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class StickerPack implements Parcelable {
    public String packId;
    public String packName;
    public String publisher;
    public String imageType;
    public String publisherEmail;
    public String publisherWebsite;
    public String privacyPolicyUrl;
    public String licenseUrl;
    public String appLink;
    public List<StickerItem> stickers = new ArrayList<>();
    public Uri trayIcon;
    public long updatedAt;
    public String playStoreUrl;
    public boolean animated;
    public String trayIconUrl;
    public boolean premium;
    public boolean published;
    /**
     * Next key and insert index; addSticker and the parcel constructor keep it equal to
     * stickers.size().
     */
    public int stickerCount = 0;

    /**
     * Booleans travel as one byte each. trayIcon is not in the parcel, so here it keeps its
     * default; stickerCount follows the stickers read back, so addSticker goes on after them.
     */
    private StickerPack(Parcel in) {
        packId = in.readString();
        packName = in.readString();
        publisher = in.readString();
        imageType = in.readString();
        publisherEmail = in.readString();
        publisherWebsite = in.readString();
        privacyPolicyUrl = in.readString();
        licenseUrl = in.readString();
        appLink = in.readString();
        // Reads follow writeToParcel field for field; reading one out of place shifts every value
        // after it.
        stickers = in.createTypedArrayList(StickerItem.CREATOR);
        stickerCount = stickers.size();
        updatedAt = in.readLong();
        playStoreUrl = in.readString();
        animated = in.readByte() != 0;
        trayIconUrl = in.readString();
        premium = in.readByte() != 0;
        published = in.readByte() != 0;
    }

    public void addSticker(Uri stickerUri, Context context){
        // The key comes from the count, e.g. pack "p1" holding two stickers saves the next one as
        // p1/p1-2.webp under getFilesDir() and keys it "2".
        String stickerName = String.valueOf(stickerCount);
        String packFolder = packId;

        // Save the sticker image as webp

        try {
            // Load or save failures are only logged; the item below is added either way.
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), stickerUri);
            String path = context.getFilesDir() + "/" + packFolder;
            File folder = new File(path);
            if (!folder.isDirectory()){
                folder.mkdirs();
            }
            path = context.getFilesDir() + "/" + packFolder + "/" + packFolder + "-" + stickerName+ ".webp";
            Log.w("Conversion Data: ", "path: "+ path);
            Helpers.saveWebp(path, bitmap);
        }catch (Exception e){
            e.printStackTrace();
        }

        List<String> emojis = new ArrayList<>();

        StickerItem item = new StickerItem(stickerName,stickerUri,emojis);
        // Inserting at stickerCount appends, as long as the count equals the list size.
        stickers.add(stickerCount, item);
        stickerCount ++;
    }

    public StickerPack(String packId, String packName, String publisher, Uri trayIcon, String publisherEmail, String publisherWebsite, String privacyPolicyUrl, String licenseUrl, String trayIconUrl, boolean premium, boolean published, Context context) {
        this.packId = packId;
        this.packName = packName;
        this.publisher = publisher;
        // Fixed type, which also names the tray file <packId>-trayimage.png.
        this.imageType = "trayimage";
        // Kept as trayIcon if reading, scaling or writing the PNG throws.
        Uri tray = trayIcon;

        // Create png image out of tray image

        try {
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), trayIcon);
            String path = context.getFilesDir() + "/" + packId;
            File folder = new File(path);
            if (!folder.isDirectory()){
                folder.mkdirs();
            }
            path = context.getFilesDir() + "/" + packId + "/" + packId + "-" +imageType+ ".png";
            Log.w("Conversion Data: ", "path: "+ path);
            FileOutputStream fout = new FileOutputStream(path);
            // Forced to 96×96 whatever the source aspect ratio, with filtering; PNG is lossless,
            // so the quality of 100 has no effect.
            Bitmap trayBitmap = Bitmap.createScaledBitmap(bitmap, 96, 96, true);
            trayBitmap.compress(Bitmap.CompressFormat.PNG, 100, fout);
            fout.close();
            // On success trayIcon becomes a file URI pointing to the written PNG.
            tray = Uri.fromFile(new File(path));

        }catch (Exception e){
            e.printStackTrace();
        }

        this.trayIcon = tray;
        this.publisherEmail = publisherEmail;
        this.publisherWebsite = publisherWebsite;
        this.privacyPolicyUrl = privacyPolicyUrl;
        this.licenseUrl = licenseUrl;
        this.trayIconUrl = trayIconUrl;
        this.premium = premium;
        this.published = published;

        // Starts empty, matching stickerCount's 0; animated, appLink and updatedAt keep their
        // defaults of false, null and 0.
        stickers = new ArrayList<>();
        // Store listing address built from this app's own package name.
        playStoreUrl = "https://play.google.com/store/apps/details?id=" + context.getPackageName();
    }

    /**
     * Linear scan comparing each key to the int's decimal text, e.g. 3 matches "3"; the first
     * match wins, and null means none matched.
     */
    public StickerItem findSticker(int key) {
        for (StickerItem item :
                stickers) {
            if (item.key.equals(String.valueOf(key))){
                return item;
            }
        }
        return null;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(packId);
        dest.writeString(packName);
        dest.writeString(publisher);
        dest.writeString(imageType);
        dest.writeString(publisherEmail);
        dest.writeString(publisherWebsite);
        dest.writeString(privacyPolicyUrl);
        dest.writeString(licenseUrl);
        dest.writeString(appLink);
        dest.writeTypedList(stickers);
        dest.writeLong(updatedAt);
        dest.writeString(playStoreUrl);
        dest.writeByte((byte) (animated ? 1 : 0));
        dest.writeString(trayIconUrl);
        dest.writeByte((byte) (premium ? 1 : 0));
        dest.writeByte((byte) (published ? 1 : 0));
    }

    public static final Creator<StickerPack> CREATOR = new Creator<StickerPack>() {
        @Override
        public StickerPack createFromParcel(Parcel in) {
            return new StickerPack(in);
        }

        @Override
        public StickerPack[] newArray(int size) {
            return new StickerPack[size];
        }
    };
}
