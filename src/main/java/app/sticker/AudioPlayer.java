/*
 * Plays sounds through one static MediaPlayer shared by all callers. playPreview shows a loader
 * overlay, logs the play through PackManager and replaces the player with a fresh one. It then
 * prepares the stream after a delay taken from preferences, hiding the overlay when playback
 * starts or an error appears. playUri instead resets the current player and prepares a content URI
 * synchronously on the calling thread.
 */
package app.sticker;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.mitador.malayalamtheri.R;

import java.io.IOException;

public class AudioPlayer {

    /**
     * playPreview swaps in a new instance on each call, while playUri reuses whichever instance is
     * current.
     */
    public static MediaPlayer player = new MediaPlayer();


    public static void playPreview(String downloadSourceUrl, Context context,final View loaderView) {

        loaderView.setVisibility(View.VISIBLE);
        TextView title = (TextView) loaderView.findViewById(R.id.loader_title);
        TextView desc = (TextView) loaderView.findViewById(R.id.loader_desc);
        TextView info = (TextView) loaderView.findViewById(R.id.loader_info);
        info.setVisibility(View.GONE);
        title.setText( "Preparing for Playing");

        try {

            context.getString(R.string.conf_settings);
            SharedPreferences prefs = context.getSharedPreferences("wastickerappsanim_storage", Context.MODE_PRIVATE);
            // Keeps the text after the last '/', e.g. ".../clips/abc.mp3" gives "abc.mp3"; with no
            // slash the whole string is kept.
            String storageName = downloadSourceUrl.substring(downloadSourceUrl.lastIndexOf('/') + 1, downloadSourceUrl.length());
            PackManager packManager = new PackManager();

            packManager.logClipPlay( context,storageName, "dpl" );

            // Wait in milliseconds before preparing; it is 0 when "voice_timer" is unset.
            long delay = prefs.getInt("voice_timer",0);



            // Bound to the calling thread's Looper, so the delayed task runs on that same thread.
            Handler mHandler = new Handler();
            if(player.isPlaying()){
                player.stop();
            }
            // The previous player is done with, so its native resources are freed before the swap.
            player.release();

            player = new MediaPlayer();

            player.setAudioAttributes(
                    new AudioAttributes.Builder()
                            .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                            .setUsage(AudioAttributes.USAGE_MEDIA)
                            .build()
                    );

            player.setDataSource(downloadSourceUrl);

            // Playback, and hiding the overlay, wait until the asynchronous prepare finishes.
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                    loaderView.setVisibility(View.GONE);
                }
            });


            // The task reads the static player when it runs, not when posted, so if another
            // preview replaced the player meanwhile, the newer one is prepared; its errors reach
            // the inner catch.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        player.prepareAsync();
                    } catch (Exception e) {
                        Toast.makeText(context,context.getString( R.string.common_error),Toast.LENGTH_LONG).show();
                        loaderView.setVisibility(View.GONE);
                    }
                }
            }, delay);

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context,context.getString( R.string.common_error),Toast.LENGTH_LONG).show();
            loaderView.setVisibility(View.GONE);
        }
    }


    /**
     * reset returns the player to idle so a new source can be set; only IOException is caught, and
     * it is only logged.
     */
    public static void playUri(Uri uri,Context context) {
        try {
            player.reset();
            player.setDataSource(context, uri);
            player.prepare();
            player.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


}
