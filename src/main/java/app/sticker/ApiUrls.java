/*
 * Holds the endpoint addresses for a sticker host and an audio-clip host; each request path is
 * formed by appending a script name and key parameter to its base.
 */
package app.sticker;

import android.content.Context;

import com.mitador.malayalamtheri.R;

public class ApiUrls {

    /**
     * The derived fields are computed once, in declaration order, during initialisation, so later
     * assigning baseUrl or audioClipsBaseUrl does not change them.
     */
    public String baseUrl="https://stickerlib.apphost.example/";
    public String logUrl="https://logs.apphost.example/log-stickers-v02.php";
    public String stickersUrl = baseUrl +  "stickers-v02.php?key=YOUR_API_KEY";
    public String chatImagesUrl = baseUrl +  "chat-images-v2.php?key=YOUR_API_KEY";
    public String manageStickersUrl = baseUrl +  "manage-stickers-v2.php?key=YOUR_API_KEY";
    public String settingsUrl = baseUrl +  "settings-stickers-v2.php?key=YOUR_API_KEY";
    public String downloadLogUrl = baseUrl +  "download-log.php?key=YOUR_API_KEY";
    public String audioClipsBaseUrl="https://audioclips.apphost.example/";
    public String clipsUrl=audioClipsBaseUrl+"clips/";
    public String audioClipsUrl = audioClipsBaseUrl +  "audio-clips-v2.php?key=YOUR_API_KEY";
    public String audioDownloadLogUrl = audioClipsBaseUrl +  "download-log.php?key=YOUR_API_KEY";

    public ApiUrls(Context context) {
        context.getString(R.string.conf_settings);
        context.getSharedPreferences("wastickerappsanim_storage", Context.MODE_PRIVATE);
    }
}
