/*
 * Handles incoming Firebase Cloud Messaging messages. A notification payload's body is broadcast
 * locally and a sound is played, but only while the app is in the foreground. A data payload must
 * carry a "data" JSON string. It is stored and shown only for a book that has a download record
 * whose status is ZERO. In the foreground the notification carries a local "pushNotification"
 * intent that is also broadcast; in the background it opens MenuActivity after picking a menu from
 * the campaign name. Notification ids are derived from the message's sent time and written to
 * static ResponseCode fields for use elsewhere.
 */
package com.raldebex.apptivelearnplus.services;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.raldebex.apptivelearnplus.helper.DataBaseHelper;
import com.raldebex.apptivelearnplus.model.AppLogger;
import com.raldebex.apptivelearnplus.model.ResponseCode;
import com.raldebex.apptivelearnplus.model.ResponseString;
import com.raldebex.apptivelearnplus.ui.menuHome.MenuActivity;
import com.raldebex.apptivelearnplus.util.CommonUtils;
import com.raldebex.apptivelearnplus.util.NotificationUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class FCMMessageReceiverService extends FirebaseMessagingService {

    /**
     * Returns the value unchanged when it fits in an int and throws otherwise, e.g. 5L gives 5 and
     * 3000000000L throws IllegalArgumentException.
     */
    public static int safeLongToInt(long l) {
        if (l < Integer.MIN_VALUE || l > Integer.MAX_VALUE) {
            throw new IllegalArgumentException
                    (l + " cannot be cast to int without changing its value.");
        }
        return (int) l;
    }

    private NotificationUtils mNotificationUtils;
    private DataBaseHelper dbHelper;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        AppLogger.i("From: " + remoteMessage.getFrom());
        // A new database helper is made for each message and used by handleDataMessage.
        dbHelper = new DataBaseHelper(getApplicationContext());
        // The millisecond sent time is cast to int, which keeps only its low 32 bits and can be
        // negative. The big-image id is one greater, so the two ids differ for the same message.
        ResponseCode.NOTIFICATION_ID = (int) remoteMessage.getSentTime();
        ResponseCode.NOTIFICATION_ID_BIG_IMAGE = (int) remoteMessage.getSentTime() + 1;
        if (remoteMessage.getNotification() != null) {
            AppLogger.i("incoming_message Body: " + remoteMessage.getNotification().getBody());
            handleNotification(remoteMessage.getNotification().getBody());
        }
        // Runs independently of the branch above, so a message with both payloads is handled both
        // ways.
        if (remoteMessage.getData().size() > 0) {
            AppLogger.i("Data Payload: " + remoteMessage.getData().toString());
            try {
                JSONObject json = new JSONObject(remoteMessage.getData());
                handleDataMessage(json);
            } catch (Exception e) {
                AppLogger.i("Exception: " + e.getMessage());
            }
        }
    }

    private void handleNotification(String message) {
        if (!NotificationUtils.isAppIsInBackground(getApplicationContext())) {
            Intent pushNotification = new Intent("pushNotification");
            pushNotification.putExtra("message", message);
            LocalBroadcastManager.getInstance(this).sendBroadcast(pushNotification);
            NotificationUtils notificationUtils = new NotificationUtils(getApplicationContext());
            notificationUtils.playNotificationSound();
        }
    }

    private void handleDataMessage(JSONObject json) {
        AppLogger.i("push json: " + json.toString());
        try {
            // The payload must hold a "data" value with a JSON object's text. Without it a
            // JSONException is caught below and nothing is stored or shown.
            JSONObject data = new JSONObject(json.getString("data"));
            // optString returns "" for a missing key, so none of these fields are null.
            String bookId = data.optString("bookId");
            String title = data.optString("title");
            String message = data.optString("message");
            String image = data.optString("image");
            String timeStamp = data.optString("timestamp");
            String type_of_Notification = data.optString("campaignName");
            // Every stored notification starts as unread.
            String read = "no";

            // only for downloaded books whose status is ZERO
            if (dbHelper.existBookDownloadId(bookId)) {
                if (dbHelper.existBookIdStatus(bookId) == ResponseCode.ZERO) {
                    // The row is keyed first by the current system time, followed by the payload
                    // fields.
                    dbHelper.InsertNotificationData(String.valueOf(CommonUtils.getSystemTime()), bookId, title, message, timeStamp, image, type_of_Notification, read);
                    // Written to a shared static so other screens know which book the latest
                    // notification concerns.
                    ResponseString.SELECTED_BOOK_ID = bookId;
                    if (!NotificationUtils.isAppIsInBackground(getApplicationContext())) {
                        Intent pushNotification = new Intent("pushNotification");
                        pushNotification.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        pushNotification.putExtra("message", message);
                        LocalBroadcastManager.getInstance(this).sendBroadcast(pushNotification);
                        // With no image URL a plain notification is shown; otherwise the URL is
                        // passed on for a big-image one. Html.fromHtml turns the HTML message into
                        // plain text for display.
                        if (TextUtils.isEmpty(image))
                            showNotificationMessage(getApplicationContext(), title, Html.fromHtml(message).toString(), timeStamp, pushNotification);
                        else
                            showNotificationMessageWithBigImage(getApplicationContext(), title, Html.fromHtml(message).toString(), timeStamp, pushNotification, image);
                    } else {
                        // Three separate case-insensitive checks; if the campaign name matches
                        // none, SELECTED_MENU keeps its previous value.
                        if (type_of_Notification.equalsIgnoreCase(ResponseString.BLANK)) {
                            ResponseString.SELECTED_MENU = ResponseString.TYPE_NOTIFICATION;
                        }
                        if (type_of_Notification.equalsIgnoreCase(ResponseString.MOTIVATIONAL_PRO_NOTIFICATION)) {
                            ResponseString.SELECTED_MENU = ResponseString.TYPE_MOTIVATION_PRO;
                        }
                        if (type_of_Notification.equalsIgnoreCase(ResponseString.ENGLISH_PRO_NOTIFICATION)) {
                            ResponseString.SELECTED_MENU = ResponseString.TYPE_NOTIFICATION_ENGLISH_PRO;
                        }
                        Intent resultIntent = new Intent(getApplicationContext(), MenuActivity.class);
                        resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        resultIntent.putExtra("message", message);
                        if (TextUtils.isEmpty(image))
                            showNotificationMessage(getApplicationContext(), title, Html.fromHtml(message).toString(), timeStamp, resultIntent);
                        else
                            showNotificationMessageWithBigImage(getApplicationContext(), title, Html.fromHtml(message).toString(), timeStamp, resultIntent, image);
                    }
                }
            }
        } catch (JSONException e) {
            AppLogger.i("Json Exception: " + e.getMessage());
        } catch (Exception e) {
            AppLogger.i("Exception: " + e.getMessage());
        }

    }

    private void showNotificationMessage(Context context, String title, String message, String timeStamp, Intent intent) {
        // A new NotificationUtils is created on every call and stored in the field.
        mNotificationUtils = new NotificationUtils(context);
        // setFlags replaces all earlier flags, so the CLEAR_TOP and SINGLE_TOP set by the caller
        // are dropped. NEW_TASK is needed to start an activity from a service context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        mNotificationUtils.showNotificationMessage(title, message, timeStamp, intent);
    }

    private void showNotificationMessageWithBigImage(Context context, String title, String message, String timeStamp, Intent intent, String imageUrl) {
        mNotificationUtils = new NotificationUtils(context);
        // Same flag handling as the plain variant; only the image URL is passed on in addition.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        mNotificationUtils.showNotificationMessage(title, message, timeStamp, intent, imageUrl);
    }

}
