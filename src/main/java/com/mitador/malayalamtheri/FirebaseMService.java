/*
 * Turns each incoming push message into a notification that opens the app, and records refreshed
 * messaging tokens. onMessageReceived copies three data fields into an Intent for EntryActivity
 * and wraps it in a PendingIntent. It fills a notification from the message's notification payload
 * and may fetch a large icon from the image_url data field. It then makes sure the "Default"
 * channel exists on Android 8.0 and later and posts the notification under a fixed id. onNewToken
 * stores the token in the "wastickerappsanim_storage" preferences under "fcm_token" and subscribes
 * to the "topic_news" topic.
 */
package com.mitador.malayalamtheri;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FirebaseMService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        Intent intent = new Intent(getApplicationContext(), EntryActivity.class);

        // A key missing from the data map becomes a null extra, and EntryActivity still gets all
        // three keys.
        intent.putExtra("notif_type", remoteMessage.getData().get("notif_type"));
        intent.putExtra("nid", remoteMessage.getData().get("nid"));
        intent.putExtra("package", remoteMessage.getData().get("package"));
        // CLEAR_TOP closes any activities above an EntryActivity already in the task, so another
        // copy is not stacked on top of them.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Request code 0 with FLAG_ONE_SHOT means every notification shares one pending-intent
        // slot, and that intent can be fired only once. FLAG_UPDATE_CURRENT puts this message's
        // extras in that slot, so the newest notification opens its own item.
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent,PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        // This id names both the builder's channel and the channel created below for Android 8.0+,
        // so the two must stay equal.
        String channelId = "Default";
        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), channelId);
        builder.setSmallIcon(R.drawable.ic_stat_notif_icon);

        builder.setContentTitle(remoteMessage.getNotification().getTitle());

        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.bigText(remoteMessage.getNotification().getBody());
        builder.setStyle(bigTextStyle);

        builder.setAutoCancel(true);
        // The body is set twice: here as the one-line collapsed text, and through the BigTextStyle
        // above as the expanded text.
        builder.setContentText(remoteMessage.getNotification().getBody());
        builder.setContentIntent(pendingIntent);

        // The download blocks, but Firebase calls onMessageReceived off the main thread, so
        // network access is allowed here.
        if(remoteMessage.getData().get("image_url") != null) {
            String imageUrl = remoteMessage.getData().get("image_url");
            Bitmap image = null;
            HttpURLConnection connection = null;

            try {

                URL url = new URL(imageUrl);
                connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.connect();

                InputStream inputStream = connection.getInputStream();
                image = BitmapFactory.decodeStream(inputStream);
                inputStream.close();

            } catch (Exception ex) {

                // Any failure, such as a bad URL or an HTTP error, leaves image null. decodeStream
                // also returns null for undecodable data. The notification is then posted without
                // a large icon.
                ex.printStackTrace();
                image = null;
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }

            builder.setLargeIcon(image);
        }

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(channelId, "Default channel", NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        // Because the id is always 0, each new message replaces the notification already shown
        // instead of adding a second one.
        notificationManager.notify(0, builder.build());
    }

    @Override
    public void onNewToken(String refreshToken) {

        Context context = getApplicationContext();
        String PREF_KEY = context.getString(R.string.conf_settings);
        SharedPreferences preferences = context.getSharedPreferences("wastickerappsanim_storage", MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // commit writes synchronously, before the subscription below.
        editor.putString("fcm_token", refreshToken);
        editor.commit();

        // Subscribing again on every token refresh keeps the new token registered for the news
        // topic.
        FirebaseMessaging.getInstance().subscribeToTopic("topic_news");
    }
}
