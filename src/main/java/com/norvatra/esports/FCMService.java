/*
 * Receives Firebase Cloud Messaging traffic: it stores each new push token, subscribes to two
 * topics derived from the package name, and turns every incoming message into a system
 * notification that opens MainActivity. onMessageReceived merges the data payload with the
 * notification fields into one map, and showNotification turns that map into intent extras, a
 * pending intent and a notification builder. DownloadImagesAndShowTask then fetches the icon and
 * banner images in the background and posts the notification in onPostExecute, so nothing is shown
 * until both downloads have finished or failed. Several payload keys have fallbacks, such as
 * "message" for "body" and "image_url" for "image".
 */
package com.norvatra.esports;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class FCMService extends FirebaseMessagingService {

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        // Any failure while saving or subscribing is swallowed so the token callback never throws.
        try {
            // Save token
            getSharedPreferences("Api", MODE_PRIVATE)
                    .edit()
                    .putString("notification_id", token)
                    .apply();

            // Subscribe to the package topics
            FirebaseMessaging.getInstance().subscribeToTopic(getPackageName());
            // Two topic forms are joined, e.g. "com.norvatra.esports" and "com_norvatra_esports", so
            // messages sent to either name arrive.
            FirebaseMessaging.getInstance().subscribeToTopic(getPackageName().replace(".", "_"));

        } catch (Exception ignored) {
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Data-payload entries are copied first, so the notification fields below only fill keys
        // still missing; a data title "A" and a notification title "B" give "A".
        Map<String, String> data = new HashMap<>();

        if (remoteMessage.getData() != null && remoteMessage.getData().size() > 0) {
            data.putAll(remoteMessage.getData());
        }

        if (remoteMessage.getNotification() != null) {
            if (remoteMessage.getNotification().getTitle() != null && !data.containsKey("title")) {
                data.put("title", remoteMessage.getNotification().getTitle());
            }
            if (remoteMessage.getNotification().getBody() != null && !data.containsKey("body")) {
                data.put("body", remoteMessage.getNotification().getBody());
            }
            if (remoteMessage.getNotification().getImageUrl() != null && !data.containsKey("image")) {
                data.put("image", remoteMessage.getNotification().getImageUrl().toString());
            }
        }

        // A message with neither payload produces no notification.
        if (!data.isEmpty()) {
            showNotification(data);
        }
    }

    private void showNotification(Map<String, String> data) {
        Intent intent = new Intent(this, MainActivity.class);
        // If MainActivity is already on top, this reuses that instance, which gets the extras
        // through onNewIntent instead of a new launch.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // Every non-null entry becomes a string extra, so MainActivity can read keys such as
        // "title" or any custom data key.
        for (Map.Entry<String, String> entry : data.entrySet()) {
            if (entry.getKey() != null && entry.getValue() != null) {
                intent.putExtra(entry.getKey(), entry.getValue());
            }
        }

        // A non-blank "deep_link" is trimmed and set as the intent's data.
        if (data.containsKey("deep_link") && data.get("deep_link") != null && !data.get("deep_link").trim().isEmpty()) {
            intent.setData(Uri.parse(data.get("deep_link").trim()));
        }

        // Defaults to "Tournament Notification" only when no "title" key exists at all.
        String title = data.containsKey("title") ? data.get("title") : "Tournament Notification";
        // Body comes from "body", then "message", else an empty string.
        String body = data.containsKey("body") ? data.get("body") : (data.containsKey("message") ? data.get("message") : "");
        String image = data.containsKey("image") ? data.get("image") : (data.containsKey("image_url") ? data.get("image_url") : null);
        // Icon address comes from "icon", then "app_icon", then "logo", else null, which leads to
        // a bundled icon later.
        String icon = data.containsKey("icon") ? data.get("icon") : (data.containsKey("app_icon") ? data.get("app_icon") : (data.containsKey("logo") ? data.get("logo") : null));

        // The request code is the current time in milliseconds truncated to int, so separate
        // notifications get separate codes and FLAG_UPDATE_CURRENT does not overwrite an earlier
        // one's extras; FLAG_IMMUTABLE gives the explicit mutability Android 12 and later require.
        PendingIntent pendingIntent = PendingIntent.getActivity(
                this,
                (int) System.currentTimeMillis(),
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
        );

        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Channels exist only from API 26; creating one again with the same id is allowed, so this
        // runs on every message.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(
                    CHANNEL_ID,
                    "FCM Channel",
                    NotificationManager.IMPORTANCE_HIGH
            );
            manager.createNotificationChannel(channel);
        }

        // The small icon is always the bundled mipmap; only the large icon and style depend on
        // downloads.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.mipmap.logo)
                .setAutoCancel(true)
                .setContentTitle(title)
                .setContentText(body)
                .setContentIntent(pendingIntent);

        // The builder is handed off here and the notification is posted later by the task, not by
        // this method.
        new DownloadImagesAndShowTask(builder, icon, image, body).execute();
    }

    private class DownloadImagesAndShowTask extends android.os.AsyncTask<Void, Void, Void> {
        private NotificationCompat.Builder builder;
        private String iconUrl;
        private String bannerUrl;
        private String bodyText;
        /**
         * Both bitmaps stay null when a download is skipped, fails or cannot be decoded.
         */
        private Bitmap iconBitmap = null;
        private Bitmap bannerBitmap = null;

        public DownloadImagesAndShowTask(NotificationCompat.Builder builder, String iconUrl, String bannerUrl, String bodyText) {
            this.builder = builder;
            this.iconUrl = iconUrl;
            this.bannerUrl = bannerUrl;
            this.bodyText = bodyText;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Download icon/logo
            if (iconUrl != null && !iconUrl.trim().isEmpty()) {
                try {
                    URL url = new URL(iconUrl.trim());
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    connection.setDoInput(true);
                    // Each download may wait up to 8 seconds to connect and 8 more to read, so two
                    // slow images can delay the notification by about 32 seconds.
                    connection.setConnectTimeout(8000);
                    connection.setReadTimeout(8000);
                    connection.connect();
                    InputStream input = connection.getInputStream();
                    // decodeStream returns null for data that is not an image, which falls through
                    // to the bundled icon.
                    iconBitmap = BitmapFactory.decodeStream(input);
                    input.close();
                    connection.disconnect();
                } catch (Exception e) {
                    // Icon download failed, will use default
                }
            }

            // Download banner
            if (bannerUrl != null && !bannerUrl.trim().isEmpty() && !bannerUrl.equals(iconUrl)) {
                try {
                    URL url = new URL(bannerUrl.trim());
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    connection.setDoInput(true);
                    connection.setConnectTimeout(8000);
                    connection.setReadTimeout(8000);
                    connection.connect();
                    InputStream input = connection.getInputStream();
                    bannerBitmap = BitmapFactory.decodeStream(input);
                    input.close();
                    connection.disconnect();
                } catch (Exception e) {
                    // Banner download failed
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            // Set icon/logo
            if (iconBitmap != null) {
                builder.setLargeIcon(iconBitmap);
            } else {
                // Use default app icon or logo from resources
                try {
                    // Tries the logo drawable, then app_logo, then the launcher mipmap, stopping
                    // at the first that decodes.
                    Bitmap defaultIcon = BitmapFactory.decodeResource(getResources(), R.drawable.logo);
                    if (defaultIcon == null) {
                        defaultIcon = BitmapFactory.decodeResource(getResources(), R.drawable.app_logo);
                    }
                    if (defaultIcon == null) {
                        defaultIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
                    }
                    if (defaultIcon != null) {
                        builder.setLargeIcon(defaultIcon);
                    }
                } catch (Exception e) {
                    // If all fail, notification will work without icon
                }
            }

            // Set banner if available
            if (bannerBitmap != null) {
                // Passing a null bitmap to bigLargeIcon hides the large icon while the picture is
                // expanded.
                builder.setStyle(new NotificationCompat.BigPictureStyle()
                        .bigPicture(bannerBitmap)
                        .bigLargeIcon((Bitmap) null));
            } else if (bodyText != null && !bodyText.isEmpty()) {
                // Without a banner, a non-empty body is shown as expandable multi-line text.
                builder.setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(bodyText));
            }

            if (manager != null) {
                // The notification id also comes from the current time, so each message adds a new
                // notification instead of replacing the last one.
                manager.notify((int) System.currentTimeMillis(), builder.build());
            }
        }
    }

    /**
     * Shared by the channel and the builder, so both must use this exact id.
     */
    private static final String CHANNEL_ID = "fcm_channel";
}
