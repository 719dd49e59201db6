/*
 * Builds and posts status-bar notifications for incoming messages. showNotificationMessage creates
 * the channel, wraps the given intent in a PendingIntent and sets the sound and the shown time. It
 * then tries to fetch the optional image over HTTP, and the result decides between the picture
 * layout and the text layout. getTimeMilliSec turns the message's time into the notification time
 * and falls back to the current time. Fetching the image blocks the caller for as long as the two
 * 15-second timeouts allow.
 */
package com.raldebex.apptivelearnplus.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.raldebex.apptivelearnplus.R;
import com.raldebex.apptivelearnplus.manager.AppVisibilityManager;
import com.raldebex.apptivelearnplus.model.AppLogger;
import com.raldebex.apptivelearnplus.model.ResponseCode;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Shows push messages in the status bar. A message with a loadable image uses the big-picture
 * style and id NOTIFICATION_ID_BIG_IMAGE; otherwise the big-text style and NOTIFICATION_ID.
 */
public class NotificationUtils {

    /**
     * The channel the builder posts to; on Android O and later, a notification on a channel that
     * was never created is not shown.
     */
    private static final String CHANNEL_ID = "apptive_notifications";
    private final Context mContext;

    public NotificationUtils(Context context) {
        mContext = context;
    }

    /**
     * Passes the question to the AppVisibilityManager singleton; this class keeps no visibility
     * state of its own.
     */
    public static boolean isAppIsInBackground(Context context) {
        return AppVisibilityManager.getInstance().isAppIsInBackground(context);
    }

    public void playNotificationSound() {
        try {
            // getRingtone can return null when no default notification sound is set, which the
            // null check covers; any other exception is printed and no sound plays.
            Ringtone ringtone = RingtoneManager.getRingtone(mContext, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            if (ringtone != null) {
                ringtone.play();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showNotificationMessage(String title, String message, String timeStamp, Intent intent) {
        showNotificationMessage(title, message, timeStamp, intent, null);
    }

    /** Loads imageUrl on the calling thread (FCM calls from a worker thread). */
    public void showNotificationMessage(String title, String message, String timeStamp, Intent intent, String imageUrl) {
        // An empty or null message posts nothing, not even a notification with only a title.
        if (TextUtils.isEmpty(message)) {
            return;
        }
        NotificationManager manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        // Creating a channel with an id that already exists does not add a second one, so it is
        // safe to create it on every message.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    mContext.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        // With request code 0 and FLAG_UPDATE_CURRENT, a later message whose intent matches an
        // earlier one replaces that PendingIntent's extras. FLAG_IMMUTABLE is added from Android
        // M, where the flag first exists.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_notification)
                .setContentTitle(title)
                .setContentText(message)
                .setWhen(getTimeMilliSec(timeStamp))
                .setShowWhen(true)
                .setAutoCancel(true)
                .setSound(sound)
                .setContentIntent(PendingIntent.getActivity(mContext, 0, intent, flags));
        // With no URL, or when the download or decoding fails, picture is null and the message
        // falls back to the big-text layout.
        Bitmap picture = TextUtils.isEmpty(imageUrl) ? null : getBitmapFromURL(imageUrl);
        if (picture != null) {
            builder.setStyle(new NotificationCompat.BigPictureStyle().setBigContentTitle(title).setSummaryText(message).bigPicture(picture));
            // The two layouts use different ids, so a picture notification and a text notification
            // can be shown side by side. A new message of the same kind replaces the last one.
            manager.notify(ResponseCode.NOTIFICATION_ID_BIG_IMAGE, builder.build());
        } else {
            builder.setStyle(new NotificationCompat.BigTextStyle().bigText(message));
            manager.notify(ResponseCode.NOTIFICATION_ID, builder.build());
        }
    }

    private static Bitmap getBitmapFromURL(String imageUrl) {
        try {
            // Each timeout is 15 seconds, so a stalled server can hold the calling thread for
            // about 30 seconds before the text layout is used.
            HttpURLConnection connection = (HttpURLConnection) new URL(imageUrl).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            try (InputStream input = connection.getInputStream()) {
                return BitmapFactory.decodeStream(input);
            } finally {
                // Runs after the stream is closed, whether decoding succeeded or threw.
                connection.disconnect();
            }
        } catch (Exception e) {
            // Errors are only logged; a null return tells the caller to use the text layout.
            AppLogger.i("notification image: " + e.getMessage());
            return null;
        }
    }

    /** The time in the message (CommonUtils.DATE_PATTERN), or now when it does not parse. */
    private static long getTimeMilliSec(String timeStamp) {
        try {
            // A new SimpleDateFormat is made on each call because the class is not thread-safe. A
            // null timeStamp throws inside the try and, like a parse error, gives the current
            // time.
            return new SimpleDateFormat(CommonUtils.DATE_PATTERN, Locale.US).parse(timeStamp).getTime();
        } catch (Exception e) {
            return System.currentTimeMillis();
        }
    }
}
