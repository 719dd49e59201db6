/*
 * Drives the app's push handling under Robolectric. push builds a Firebase data message and hands
 * it straight to the messaging service. The test then reads the stored rows back through
 * DataBaseHelper and the posted notifications through the shadow NotificationManager. Before
 * pushes arrive, appInFront sets the process importance the service sees, so one test covers the
 * background path (a system notification and its tap) and another the foreground path (local
 * broadcasts). issueToken writes a token into the instance-id store by reflection; starting
 * FirebaseInstanceService then copies it into preferences. The menu helpers open MenuActivity from
 * the dashboard and read or delete its RecyclerView rows.
 */
package com.raldebex.apptivelearnplus;

import android.app.ActivityManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Process;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.raldebex.apptivelearnplus.bean.NotificationDetails;
import com.raldebex.apptivelearnplus.helper.DataBaseHelper;
import com.raldebex.apptivelearnplus.helper.PreferenceHelper;
import com.raldebex.apptivelearnplus.services.FCMMessageReceiverService;
import com.raldebex.apptivelearnplus.services.FirebaseInstanceService;
import com.raldebex.apptivelearnplus.ui.BookSelectionActivity;
import com.raldebex.apptivelearnplus.ui.ChapterListActivity;
import com.raldebex.apptivelearnplus.ui.DashBoardActivity;
import com.raldebex.apptivelearnplus.ui.SplashScreen;
import com.raldebex.apptivelearnplus.ui.menuHome.MenuActivity;
import com.raldebex.apptivelearnplus.util.Utils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A push for an installed book stored and shown, the token stored on refresh, and the
 * notification lists (menu or push tap) by book and campaign, marked read, rows deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {

    @Test
    public void pushForTheInstalledBookIsShownAndItsTapOpensTheList() throws Exception {
        // The book must open on its chapter list, so it is in place before the pushes for bookId
        // "1" arrive; the later delete of the "cie1" folder ties that id to this book.
        assertEquals(ChapterListActivity.class.getName(), Books.open("cie1").getComponent().getClassName());
        // Cached importance puts the process in the background, so each stored push here is
        // expected to become a system notification.
        appInFront(false);
        push("1", "", "Sports day", "2024-03-01 14:05:00");
        push("2", "", "Other book", "2024-03-01 14:06:00");   // cie2: in the catalogue, not installed
        DataBaseHelper db = new DataBaseHelper(Host.app());
        // Only the installed book's push is stored. The row counted with "no" drops from 1 to 0
        // once the list is opened, so opening the list changes that row's flag.
        assertEquals(1, db.countNotificationData("no"));

        List<Notification> shown = shadowOf((NotificationManager) Host.app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("Sports day", shown.get(0).extras.getString(Notification.EXTRA_TITLE));
        // Sending the content intent models the user's tap; awaitStart waits up to 5000 ms for
        // MenuActivity to be started by it.
        shown.get(0).contentIntent.send();
        MenuActivity list = Host.open(Host.awaitStart(MenuActivity.class, 5000));
        assertTrue(Host.until(() -> Host.texts(list).contains("Sports day"), 10000));
        // The body was sent as "<b>Sports day</b> body", so seeing "Sports day body" means the
        // markup was rendered, not shown as raw text.
        assertTrue(Host.texts(list).containsAll(Arrays.asList("Notifications", "Sports day body", "NEW")));
        assertEquals(0, db.countNotificationData("no"));
        assertFalse(Host.texts(list).contains("Other book"));

        // the user deletes the book on the shelf: its pushes are ignored from then on
        BookSelectionActivity shelf = Host.open(BookSelectionActivity.class);
        // Gives the shelf list time to bind its cards before one is searched by title.
        Host.run(500);
        View delete = Shelf.card(shelf, "cie1").findViewById(R.id.mButtonDelete);
        assertEquals("no installed book on the shelf", View.VISIBLE, delete.getVisibility());
        delete.performClick();
        // The delete only happens after the confirmation dialog's yes button; the following run
        // lets it finish before the folder under getRootDirPath is checked.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDialogYes).performClick();
        Host.run(500);
        assertFalse(new File(Utils.getRootDirPath(shelf), "cie1").exists());
        push("1", "", "After delete", "2024-03-01 14:07:00");
        // The push after deletion adds neither a row nor a notification: bookId "1" still has one
        // row and the manager still holds only the first notification.
        assertEquals(1, db.mNotificationListData("", "1").size());
        assertEquals(1, shadowOf((NotificationManager) Host.app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().size());
    }

    @Test
    public void tokenRefreshStoresTheToken() throws Exception {
        Host.start();
        Host.open(SplashScreen.class);   // Firebase set up as the app starts; no token issued yet
        PreferenceHelper prefs = new PreferenceHelper(Host.app());
        // No token has been issued yet, so the preference still reads as its empty default.
        assertEquals("", prefs.getString("fcm_token", ""));
        issueToken("token-from-firebase");
        Robolectric.buildService(FirebaseInstanceService.class).create().startCommand(0, 1);
        assertEquals("token-from-firebase", prefs.getString("fcm_token", ""));
        issueToken("token-rotated");
        // A second service start must overwrite the stored value rather than keep the first token.
        Robolectric.buildService(FirebaseInstanceService.class).create().startCommand(0, 1);
        assertEquals("a rotated token was not stored", "token-rotated", prefs.getString("fcm_token", ""));
    }

    @Test
    public void menuListsTheBooksNotificationsByCampaignAndDeletesRows() throws Exception {
        Intent chapters = Books.open("cie1");
        // Foreground importance; the assertions below expect all five pushes to be both broadcast
        // and posted, 5 of each.
        appInFront(true);
        final List<String> broadcasts = new ArrayList<>();
        // Collects the "message" extra of every local "pushNotification" broadcast, one entry per
        // push handled.
        LocalBroadcastManager.getInstance(Host.app()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent.getStringExtra("message"));
            }
        }, new IntentFilter("pushNotification"));
        // An empty campaign is expected under "Notifications", english_pro under "English Pro" and
        // motivational_pro under "Motivation Pro"; the lists are checked to keep them apart.
        push("1", "", "Gen A", "2024-03-01 14:03:00");
        push("1", "", "Gen B", "2024-03-01 14:02:00");
        push("1", "", "Gen C", "2024-03-01 14:01:00");
        push("1", "english_pro", "Eng", "2024-03-01 14:04:00");
        push("1", "motivational_pro", "Mot", "2024-03-01 14:05:00");
        Host.run(200);
        assertEquals(5, broadcasts.size());
        assertEquals(5, shadowOf((NotificationManager) Host.app().getSystemService(Context.NOTIFICATION_SERVICE)).size());

        // Opening the first chapter leads to the dashboard, whose menu opens each notification
        // list.
        Books.chapter(Host.open(chapters), 0);
        DashBoardActivity dashBoard = Books.dashboard();

        MenuActivity english = fromMenu(dashBoard, "English Pro");
        assertTrue(Host.texts(english).contains("Eng"));
        assertFalse(Host.texts(english).contains("Gen A") || Host.texts(english).contains("Mot"));
        MenuActivity motivation = fromMenu(dashBoard, "Motivation Pro");
        assertTrue(Host.texts(motivation).contains("Mot"));
        assertFalse(Host.texts(motivation).contains("Eng"));

        MenuActivity general = fromMenu(dashBoard, "Notifications");
        assertTrue(Host.texts(general).containsAll(Arrays.asList("Gen A", "Gen B", "Gen C")));
        delete(general, "Gen A");
        delete(general, "Gen B");
        List<String> left = new ArrayList<>();
        for (NotificationDetails row : new DataBaseHelper(Host.app()).mNotificationListData("", "1")) {
            left.add(row.getTitle());
        }
        // Deleting Gen A and Gen B must remove them from the database as well as from the screen,
        // leaving only Gen C in both.
        assertEquals(Collections.singletonList("Gen C"), left);
        assertEquals(Collections.singletonList("Gen C"), titlesShown(general));
    }

    /** Host part: whether the system counts the app's process as in front. */
    private static void appInFront(boolean front) {
        String pkg = Host.app().getPackageName();
        // A single process entry for this pid and package; only its importance differs between the
        // two cases.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(pkg, Process.myPid(), new String[]{pkg});
        process.importance = front ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                : ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        // Replaces the process list the ActivityManager reports with just this entry.
        shadowOf((ActivityManager) Host.app().getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
    }

    /** Host part: a data message as Firebase delivers it to the app's messaging service. */
    private static void push(String bookId, String campaign, String title, String timestamp) throws Exception {
        // All fields travel as one JSON string under the "data" key, and the message wraps the
        // title in bold tags.
        JSONObject data = new JSONObject().put("bookId", bookId).put("title", title)
                .put("message", "<b>" + title + "</b> body").put("timestamp", timestamp).put("campaignName", campaign);
        Bundle bundle = new Bundle();
        bundle.putString("from", "000000000000");
        // nanoTime gives each call a distinct message id, even for pushes sent in quick
        // succession.
        bundle.putString("google.message_id", "0:" + System.nanoTime());
        bundle.putLong("google.sent_time", System.currentTimeMillis());
        bundle.putString("data", data.toString());
        // Calls onMessageReceived directly on a created service, skipping real delivery;
        // Host.run(100) then lets work posted by the service run.
        Robolectric.buildService(FCMMessageReceiverService.class).create().get().onMessageReceived(new RemoteMessage(bundle));
        Host.run(100);
    }

    /** Host part: the token Firebase's server issues, written by firebase-iid 20.1.5's own token store. */
    private static void issueToken(String token) throws Exception {
        // Makes sure the instance exists before its static field zzb is read.
        FirebaseInstanceId.getInstance();
        Field field = FirebaseInstanceId.class.getDeclaredField("zzb");
        field.setAccessible(true);
        Object store = field.get(null);
        Method write = store.getClass().getMethod("zza", String.class, String.class, String.class, String.class, String.class);
        write.setAccessible(true);
        String appVersion = String.valueOf(Host.app().getPackageManager().getPackageInfo(Host.app().getPackageName(), 0).versionCode);
        // Arguments in order: an empty string, the sender id from gcm_defaultSenderId, "*", the
        // token and the app's version code as a string.
        write.invoke(store, "", Host.app().getString(R.string.gcm_defaultSenderId), "*", token, appVersion);
        // Confirms that getToken now returns the written value, so the service started next has a
        // token to copy.
        assertEquals(token, FirebaseInstanceId.getInstance().getToken());
    }

    /**
     * Taps the label in the screen's menu and waits for MenuActivity. It then waits up to 10000 ms
     * for a bound row, but returns the list even if that wait times out, since the result of until
     * is ignored.
     */
    private static MenuActivity fromMenu(BaseActivity screen, String label) throws Exception {
        Books.menu(screen, label);
        MenuActivity list = Host.open(Host.awaitStart(MenuActivity.class, 5000));
        Host.until(() -> list.findViewById(R.id.mRecyclerView) != null && !titlesShown(list).isEmpty(), 10000);
        return list;
    }

    private static List<String> titlesShown(MenuActivity list) {
        List<String> out = new ArrayList<>();
        RecyclerView rows = list.findViewById(R.id.mRecyclerView);
        // A missing RecyclerView yields an empty list; only attached children count, so only rows
        // already bound are read.
        for (int i = 0; rows != null && i < rows.getChildCount(); i++) {
            out.add(((TextView) rows.getChildAt(i).findViewById(R.id.txtTitle)).getText().toString());
        }
        return out;
    }

    private static void delete(MenuActivity list, String title) throws Exception {
        RecyclerView rows = list.findViewById(R.id.mRecyclerView);
        // Acts on the first attached row whose title matches, via its close icon and the dialog's
        // yes, then waits 1000 ms; a title with no such row fails the test.
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (title.equals(((TextView) row.findViewById(R.id.txtTitle)).getText().toString())) {
                row.findViewById(R.id.imgClose).performClick();
                Dialog dialog = ShadowDialog.getLatestDialog();
                dialog.findViewById(R.id.btnDialogYes).performClick();
                Host.run(1000);
                return;
            }
        }
        throw new AssertionError("no row " + title);
    }
}
