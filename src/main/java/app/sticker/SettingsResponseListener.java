/*
 * Stores the app's remote settings from a JSON reply in the EntryActivity's shared preferences,
 * then stops the request queue. Each key present in the response is copied under the same or a new
 * preference name, and absent keys keep their old values. app_message_status goes through
 * setAppMessageStatus rather than a direct editor write. Any parse or write failure jumps to the
 * catch, which shows an error toast.
 */
package app.sticker;

import android.content.SharedPreferences;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.mitador.malayalamtheri.EntryActivity;

import org.json.JSONObject;

public class SettingsResponseListener implements Response.Listener<JSONObject> {
    public final EntryActivity activity;
    /**
     * This is the queue that issued the request; it is stopped after a full successful pass.
     */
    public final RequestQueue request;

    public SettingsResponseListener(EntryActivity activity, RequestQueue request) {
        this.activity = activity;
        this.request = request;
    }

    @Override
    public void onResponse(JSONObject response) {
        // Keys are handled in this order and committed one at a time. If a later value has the
        // wrong type, the keys before it stay saved and request.stop() is skipped.
        try{
            // Only keys present in the response are written, and getInt throws JSONException when
            // the value is not a number.
            if(response.has("version")){
                int value = response.getInt("version");
                // Each block opens a new editor and commits it synchronously, so every key is on
                // disk before the next one is read.
                SharedPreferences.Editor editor = activity.prefs.prefs.edit();
                editor.putInt("available_version_code", value);
                editor.commit();
            }
            // update_type is saved as available_update_type.
            if(response.has("update_type")){
                int value = response.getInt("update_type");
                SharedPreferences.Editor editor = activity.prefs.prefs.edit();
                editor.putInt("available_update_type", value);
                editor.commit();
            }
            // Stored under show_ads, not show_ad.
            if(response.has("show_ad")){
                int value = response.getInt("show_ad");
                SharedPreferences.Editor editor = activity.prefs.prefs.edit();
                editor.putInt("show_ads", value);
                editor.commit();
            }
            // The array is stored as its JSON text; a value that is not an array throws here.
            if(response.has("ad_list")){
                String value = response.getJSONArray("ad_list").toString();
                SharedPreferences.Editor editor = activity.prefs.prefs.edit();
                editor.putString("ads", value);
                editor.commit();
            }
            // pop_messages must be a JSON object and is kept as a string.
            if(response.has("pop_messages")){
                String value = response.getJSONObject("pop_messages").toString();
                SharedPreferences.Editor editor = activity.prefs.prefs.edit();
                editor.putString("pop_messages", value);
                editor.commit();
            }
            // Saved as my_key.
            if(response.has("user_id")){
                String value = response.getString("user_id");
                SharedPreferences.Editor editor = activity.prefs.prefs.edit();
                editor.putString("my_key", value);
                editor.commit();
            }
            if(response.has("en_int_pages")){
                int value = response.getInt("en_int_pages");
                SharedPreferences.Editor editor = activity.prefs.prefs.edit();
                editor.putInt("en_int_pages", value);
                editor.commit();
            }
            // ImageItemClickListener and ImageClickListener use int_img_f and int_img_use_f as
            // modulo divisors, so a 0 here makes those click checks throw.
            if(response.has("int_img_f")){
                int value = response.getInt("int_img_f");
                SharedPreferences.Editor editor = activity.prefs.prefs.edit();
                editor.putInt("int_img_f", value);
                editor.commit();
            }
            if(response.has("int_img_use_f")){
                int value = response.getInt("int_img_use_f");
                SharedPreferences.Editor editor = activity.prefs.prefs.edit();
                editor.putInt("int_img_use_f", value);
                editor.commit();
            }
            // The remaining frequency values keep their response names as preference keys.
            if(response.has("int_ad_use_f")){
                int value = response.getInt("int_ad_use_f");
                SharedPreferences.Editor editor = activity.prefs.prefs.edit();
                editor.putInt("int_ad_use_f", value);
                editor.commit();
            }
            if(response.has("int_stk_use_f")){
                int value = response.getInt("int_stk_use_f");
                SharedPreferences.Editor editor = activity.prefs.prefs.edit();
                editor.putInt("int_stk_use_f", value);
                editor.commit();
            }
            if(response.has("int_ad_f")){
                int value = response.getInt("int_ad_f");
                SharedPreferences.Editor editor = activity.prefs.prefs.edit();
                editor.putInt("int_ad_f", value);
                editor.commit();
            }
            // The audio frequency is saved under AD_int_ad_f, a name different from its response
            // key.
            if(response.has("int_ad_f_audio")){
                int value = response.getInt("int_ad_f_audio");
                SharedPreferences.Editor editor = activity.prefs.prefs.edit();
                editor.putInt("AD_int_ad_f", value);
                editor.commit();
            }
            // app_message, its package and its title keep their response names.
            if(response.has("app_message")){
                String value = response.getString("app_message");
                SharedPreferences.Editor editor = activity.prefs.prefs.edit();
                editor.putString("app_message", value);
                editor.commit();
            }
            if(response.has("app_message_package")){
                String value = response.getString("app_message_package");
                SharedPreferences.Editor editor = activity.prefs.prefs.edit();
                editor.putString("app_message_package", value);
                editor.commit();
            }
            // Written through the prefs object's setAppMessageStatus, unlike the direct editor
            // writes around it.
            if(response.has("app_message_status")){
                activity.prefs.setAppMessageStatus(response.getString("app_message_status"));
            }
            if(response.has("app_message_title")){
                String value = response.getString("app_message_title");
                SharedPreferences.Editor editor = activity.prefs.prefs.edit();
                editor.putString("app_message_title", value);
                editor.commit();
            }
            // Saved as app_update_text.
            if(response.has("update_text")){
                String value = response.getString("update_text");
                SharedPreferences.Editor editor = activity.prefs.prefs.edit();
                editor.putString("app_update_text", value);
                editor.commit();
            }
            if(response.has("settings_string")){
                String value = response.getString("settings_string");
                SharedPreferences.Editor editor = activity.prefs.prefs.edit();
                editor.putString("settings_string", value);
                editor.commit();
            }
            // Saved as menuflag_settings_string.
            if(response.has("new_menu_flags")){
                String value = response.getString("new_menu_flags");
                SharedPreferences.Editor editor = activity.prefs.prefs.edit();
                editor.putString("menuflag_settings_string", value);
                editor.commit();
            }
            // domain is stored as given, with no format check.
            if(response.has("domain")){
                String value = response.getString("domain");
                SharedPreferences.Editor editor = activity.prefs.prefs.edit();
                editor.putString("domain", value);
                editor.commit();
            }
            // The tab array is stored as JSON text under tabs_list.
            if(response.has("VC_TABS")){
                String value = response.getJSONArray("VC_TABS").toString();
                SharedPreferences.Editor editor = activity.prefs.prefs.edit();
                editor.putString("tabs_list", value);
                editor.commit();
            }
            // These four app_message keys are read and written again with the same response
            // values, so the stored result matches a single pass.
            if(response.has("app_message")){
                String value = response.getString("app_message");
                SharedPreferences.Editor editor = activity.prefs.prefs.edit();
                editor.putString("app_message", value);
                editor.commit();
            }
            if(response.has("app_message_package")){
                String value = response.getString("app_message_package");
                SharedPreferences.Editor editor = activity.prefs.prefs.edit();
                editor.putString("app_message_package", value);
                editor.commit();
            }
            if(response.has("app_message_status")){
                activity.prefs.setAppMessageStatus(response.getString("app_message_status"));
            }
            if(response.has("app_message_title")){
                String value = response.getString("app_message_title");
                SharedPreferences.Editor editor = activity.prefs.prefs.edit();
                editor.putString("app_message_title", value);
                editor.commit();
            }
            // This is reached only when every present key was read and saved; stopping the queue
            // halts its dispatcher threads.
            request.stop();
        }catch (Throwable t){
            // Any Throwable, such as a JSONException from getInt or getJSONArray, lands here and
            // shows a long toast on the application context.
            Toast.makeText(activity.getApplicationContext(), "Something went wrong!", Toast.LENGTH_LONG).show();
        }
    }
}
