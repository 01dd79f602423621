/*
 * Static holder, shared process-wide, for the in-memory sticker pack list and an application
 * Context.
 */
package app.sticker;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;

public class StickerPackStore {

    public static ArrayList<StickerPack> packs;

    static {
        // Runs once at class load, so packs is already a list before any code reads it.
        if (packs == null){
            Log.w("IS PACKS NULL?","YES");
            packs = new ArrayList<>();
        }else {
            Log.w("IS PACKS NULL?","NO");
        }
    }


    public static Context appContext;
}
