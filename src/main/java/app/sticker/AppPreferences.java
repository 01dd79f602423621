/*
 * Wraps one private SharedPreferences file that holds ad counters, settings strings and three
 * favourites lists. Each getter reads one key with a fixed fallback. Each setter and favourite
 * updater writes through an editor and calls commit(), which writes synchronously, so a read right
 * after a write sees the new value. Favourites are kept as JSON array strings: each update parses
 * the stored string, removes or appends one entry and writes the whole array back.
 */
package app.sticker;

import android.content.Context;
import android.content.SharedPreferences;

import com.mitador.malayalamtheri.R;

import org.json.JSONArray;
import org.json.JSONException;

public class AppPreferences {

    public SharedPreferences prefs;

    public String settingsString = "WS|AD";
    public Boolean rateAppState = true;
    /**
     * False, so StickerPackAdapter shows each row's status and weight controls.
     */
    public boolean hideStatusControls = false;

    public AppPreferences(Context context)
    {
        // The string resource replaces the field's initial value, so getSettingsString and
        // isIgnoreAddedPacks fall back to it whenever no "settings_string" has been stored.
        this.settingsString = context.getString(R.string.conf_settings);
        this.prefs = context.getSharedPreferences("wastickerappsanim_storage", Context.MODE_PRIVATE);
    }

    public int getIntAdOpens() {
        return prefs.getInt("int_ad_opens", 1);
    }

    public int getAdOpens() {
        return prefs.getInt("AD_int_ad_opens", 1);
    }

    public int getImgUseAdOpens() {
        return prefs.getInt("IMG_int_USE_ad_opens", 1);
    }

    public int getStkUseAdOpens() {
        return prefs.getInt("STK_int_USE_ad_opens", 1);
    }

    public int getAdUseOpens() {
        return prefs.getInt("AD_int_USE_ad_opens", 1);
    }

    public int getImgAdOpens() {
        return prefs.getInt("IMG_int_ad_opens", 1);
    }

    public int getAdsEnabled() {
        // The "show_ad" value of the settings reply, stored as "show_ads".
        return prefs.getInt("show_ads", 1);
    }

    public String getAppMessagePackage() {
        return prefs.getString("app_message_package", "");
    }

    public boolean isIgnoreAddedPacks() {
        // Only the default depends on the settings string: a stored "ignore_added_packs" wins
        // either way, but with none stored a settings string containing "IGN_PCK" yields true and
        // any other yields false.
        if(prefs.getString("settings_string", settingsString).contains("IGN_PCK"))
            return prefs.getBoolean("ignore_added_packs",true);
        else
            return prefs.getBoolean("ignore_added_packs",false);
    }

    public String getMenuFlagSettings() {
        return prefs.getString("menuflag_settings_string", "_");
    }

    public String getSettingsString() {
        return prefs.getString("settings_string", settingsString);
    }

    public int getEnPages() {
        return prefs.getInt("en_int_pages",0);
    }

    public void setRateAppState(Boolean state)
    {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("rate_app_state",state);
        editor.commit();
    }

    public void setAppMessageStatus(String version)
    {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("app_message_status",version);
        editor.commit();
    }

    public void updatePackFav(String identifier, int action)
    {
        // Pack ids are wrapped as "s<id>s", so id "12" is stored as "s12s", and removal compares
        // against that exact form.
        identifier = "s" + identifier + "s";
        // If the stored string is not a valid JSON array, the JSONException skips the write and
        // the stored value stays as it was.
        try {
            JSONArray catList = new JSONArray(prefs.getString("my_favs", "['s0s']"));

            JSONArray catListFinal;
            // With nothing stored, the default parses as a one-element array, so the first add
            // gives ["s0s","s12s"]. Action 1 rebuilds the array without any matching entry; any
            // other action appends, even when the entry is already present.
            if(action == 1) {
                catListFinal = new JSONArray();
                for(int i=0; i<catList.length(); i++) {
                    if(!catList.getString(i).equals(identifier)) catListFinal.put(catList.get(i));
                }
            } else {
                catListFinal = catList;
                catListFinal.put(identifier);
            }

            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("my_favs",catListFinal.toString());
            editor.commit();

        } catch (JSONException e1) {
        }
    }

    public void updateStickerFav(String identifier, int action)
    {
        identifier = "s" + identifier + "s";
        try {
            JSONArray catList = new JSONArray(prefs.getString("my_stickers_fav", "['s0s']"));

            JSONArray catListFinal;
            if(action == 1) {
                catListFinal = new JSONArray();
                for(int i=0; i<catList.length(); i++) {
                    if(!catList.getString(i).equals(identifier)) catListFinal.put(catList.get(i));
                }
            } else {
                catListFinal = catList;
                catListFinal.put(identifier);
            }

            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("my_stickers_fav",catListFinal.toString());
            editor.commit();

        } catch (JSONException e1) {
        }
    }

    public void updateChatImageFav(String imageName, int action)
    {
        try {
            // Chat image names are stored exactly as given, without the s-wrapping, and the empty
            // default means the first add yields a one-element array.
            JSONArray catList = new JSONArray(prefs.getString("my_chat_images_fav1", "[]"));

            JSONArray catListFinal;
            if(action == 1) {
                catListFinal = new JSONArray();
                for(int i=0; i<catList.length(); i++) {
                    if(!catList.getString(i).equals(imageName)) catListFinal.put(catList.get(i));
                }
            } else {
                catListFinal = catList;
                catListFinal.put(imageName);
            }

            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("my_chat_images_fav1",catListFinal.toString());
            editor.commit();

        } catch (JSONException e1) {
        }
    }

    public JSONArray getAdsArray() {
        JSONArray adsArray = null;
        try {
            // The method returns null, not an empty array, when the stored "ads" string cannot be
            // parsed, so callers must check for null.
            adsArray = new JSONArray(prefs.getString("ads", "[]"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return adsArray;
    }

    public String getFavsJson() {
        // Returns the raw stored string, not a parsed array; StickerListFragment appends it to its
        // request URL as the fv parameter.
        return prefs.getString("my_favs", "['s0s']");
    }
}
