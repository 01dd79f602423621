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

import c.h.e.h_2;
import c.h.e.i;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;

import e.d.d.u.g0;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Receives incoming messages as notifications and saves the refreshed token. Both handlers use the
 * application context.
 */
public class FirebaseMService extends FirebaseMessagingService {

    @Override
    public void a(g0 remoteMessage) {

        Intent intent = new Intent(getApplicationContext(), EntryActivity.class);

        intent.putExtra("notif_type", remoteMessage.d().get("notif_type"));
        intent.putExtra("nid", remoteMessage.d().get("nid"));
        intent.putExtra("package", remoteMessage.d().get("package"));
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Request code 0 with FLAG_ONE_SHOT means every notification shares one pending-intent
        // slot, and that intent can be fired only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent,PendingIntent.FLAG_ONE_SHOT);

        // Must match the id of the channel created below on API 26 and later.
        String channelId = "Default";
        i builder = new i(getApplicationContext(), channelId);
        builder.O.icon = R.drawable.ic_stat_notif_icon;

        builder.b(remoteMessage.f().a);

        h_2 bigTextStyle = new h_2();
        bigTextStyle.c = i.c(remoteMessage.f().b);
        builder.a(bigTextStyle);

        builder.a(true);
        builder.a(remoteMessage.f().b);
        builder.f = pendingIntent;

        // The image is fetched synchronously on this thread before posting. Any failure leaves
        // image null, and the notification is still posted.
        if(remoteMessage.d().get("image_url") != null) {
            String imageUrl = remoteMessage.d().get("image_url");
            Bitmap image = null;

            try {

                URL url = new URL(imageUrl);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.connect();

                InputStream inputStream = connection.getInputStream();
                image = BitmapFactory.decodeStream(inputStream);

            } catch (Exception ex) {

                ex.printStackTrace();
                image = null;
            }

            builder.a(image);
        }

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Re-creating an existing channel does not change its importance, so IMPORTANCE_HIGH
            // holds from the first creation.
            NotificationChannel notificationChannel = new NotificationChannel(channelId, "Default channel", NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        // The id is fixed at 0, so each new message replaces the previous notification.
        notificationManager.notify(0, builder.a());
    }

    @Override
    public void a(String refreshToken) {

        Context context = getApplicationContext();
        String PREF_KEY = context.getString(R.string.conf_settings);
        SharedPreferences preferences = context.getSharedPreferences("wastickerappsanim_storage", MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("fcm_token", refreshToken);
        editor.commit();

        FirebaseMessaging.e().b("topic_news");
    }
}
