/*
 * Parcelable record for one sticker; key, keywords and updatedAt are written and read in that
 * order, while imageUri is left out, so an item rebuilt from a parcel has a null imageUri.
 */
package app.sticker;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class StickerItem implements Parcelable {
    public final String key;
    public final List<String> keywords;
    /**
     * The public constructor leaves this at 0.
     */
    public long updatedAt;
    public Uri imageUri;
    public static final Creator<StickerItem> CREATOR = new Creator<StickerItem>() {
        @Override
        public StickerItem createFromParcel(Parcel in) {
            return new StickerItem(in);
        }

        @Override
        public StickerItem[] newArray(int size) {
            return new StickerItem[size];
        }
    };

    /**
     * Reads must mirror writeToParcel's order exactly; any mismatch shifts every later value.
     */
    private StickerItem(Parcel in) {
        key = in.readString();
        keywords = in.createStringArrayList();
        updatedAt = in.readLong();
    }

    public StickerItem(String key, Uri imageUri, List<String> keywords) {
        this.key = key;
        this.keywords = keywords;
        this.imageUri = imageUri;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        dest.writeStringList(keywords);
        dest.writeLong(updatedAt);
    }
}
