package com.raldebex.apptivelearnplus;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.billingmodule.BaseGamePlayActivity;
import com.raldebex.apptivelearnplus.bean.BookSelectionDetails;
import com.raldebex.apptivelearnplus.bean.DashboardBean;
import com.raldebex.apptivelearnplus.customView.CustomVideoLayout;
import com.raldebex.apptivelearnplus.downloaderTask.BookInstallerTask;
import com.raldebex.apptivelearnplus.helper.DataBaseHelper;
import com.raldebex.apptivelearnplus.helper.PreferenceHelper;
import com.raldebex.apptivelearnplus.inAppBilling.BookBilling;
import com.raldebex.apptivelearnplus.manager.AppZipFileManager;
import com.raldebex.apptivelearnplus.model.ResponseString;
import com.raldebex.apptivelearnplus.ui.BookSelectionActivity;
import com.raldebex.apptivelearnplus.ui.DashBoardActivity;
import com.raldebex.apptivelearnplus.ui.Login;
import com.raldebex.apptivelearnplus.ui.SplashScreen;
import com.raldebex.apptivelearnplus.ui.videoPlayer.VideoPlayer;
import com.raldebex.apptivelearnplus.util.Utils;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test fixture: a signed-in user of "Class 1" with the stand-in's catalogue stored, the shelf,
 * a purchase result as the billing screen hands it back (test code only), and a sample book
 * installed and opened the way the shelf does it.
 */
public final class Books {
    public static final String CLASS = "Class 1";

    private Books() {
    }

    /** The real start (splash → Login, catalogue stored), then the state a one-class sign-in stores. */
    public static BookSelectionActivity shelf() throws Exception {
        Host.start();
        Host.open(SplashScreen.class);
        assertNotNull("splash never reached Login", Host.awaitStart(Login.class, 60000));
        PreferenceHelper prefs = new PreferenceHelper(Host.app());
        prefs.setBoolean("login_status", true);
        prefs.setBoolean("is_voucher", false);
        PreferenceHelper.setbookbillinglistBlank();
        new BookBilling().setBookBillingArrayList();
        prefs.setString("sclass", CLASS);
        return Host.open(BookSelectionActivity.class);
    }

    /** Hands the shelf the purchase screen's result for these codes, as after a real purchase. */
    public static void bought(BookSelectionActivity shelf, String... codes) throws Exception {
        Intent request = new Intent(shelf, BaseGamePlayActivity.class);
        shelf.startActivityForResult(request, 1);
        Host.nextStarted();
        Intent result = new Intent().putStringArrayListExtra("booklist", new ArrayList<>(Arrays.asList(codes)));
        shadowOf(shelf).receiveResult(request, 1, result);
        Host.run(1000);
    }

    public static BookSelectionDetails details(String code) {
        for (BookSelectionDetails book : new DataBaseHelper(Host.app()).getBookSelectionDetails(CLASS)) {
            if (book.getBook_code().equals(code)) {
                return book;
            }
        }
        throw new AssertionError("no book " + code + " in the catalogue");
    }

    /** Fetches the book's zip from the stand-in into the app's folder, as the shelf's download does. */
    private static BookSelectionDetails download(Activity activity, String code) throws Exception {
        BookSelectionDetails book = details(code);
        try (InputStream in = new URL(book.getBook_assets_path()).openStream()) {
            Files.copy(in, new File(Utils.getRootDirPath(activity), book.getBook_assets_file()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return book;
    }

    /** Fetches the book's zip from the stand-in and unpacks it with the app's own zip manager. */
    public static BookSelectionDetails install(Activity activity, String code) throws Exception {
        BookSelectionDetails book = download(activity, code);
        if (!AppZipFileManager.mOpenZipFile(activity, book, Utils.getRootDirPath(activity))) {
            throw new AssertionError("install failed: " + code);
        }
        return book;
    }

    /**
     * Signed in, the book bought and downloaded, then the app's installer (BookInstallerTask →
     * mFirstScan, which stores and reports the install → mMoveToScan): returns the started screen.
     */
    public static Intent open(String code) throws Exception {
        BookSelectionActivity shelf = shelf();
        bought(shelf, code);
        new BookInstallerTask(shelf, download(shelf, code), null, Utils.getRootDirPath(shelf), new DataBaseHelper(shelf)).execute();
        final Intent[] next = new Intent[1];
        Host.until(() -> {
            Intent intent;
            while ((intent = Host.nextStarted()) != null) {
                if (intent.getComponent() != null && !intent.getComponent().getClassName().equals(BookSelectionActivity.class.getName())) {
                    next[0] = intent;
                    return true;
                }
            }
            return false;
        }, 30000);
        assertNotNull("the book did not open", next[0]);
        return next[0];
    }

    /** Taps the chapter in this row of the chapter list. */
    public static void chapter(Activity chapters, int row) {
        Host.row(chapters.findViewById(R.id.mRecyclerView), row).findViewById(R.id.mCardView).performClick();
    }

    /** The dashboard the app starts for the tapped chapter. */
    public static DashBoardActivity dashboard() throws Exception {
        Intent started = Host.awaitStart(DashBoardActivity.class, 20000);
        assertNotNull("the chapter did not open its dashboard", started);
        return Host.open(started);
    }

    /** The book opened, its first chapter tapped: the dashboard. */
    public static DashBoardActivity dashboard(String code) throws Exception {
        chapter(Host.open(open(code)), 0);
        return dashboard();
    }

    /** The laid-out view of the dashboard tile with this label (scrolled into view). */
    public static View tile(RecyclerView grid, String label) {
        List<DashboardBean> beans = new DataBaseHelper(grid.getContext()).getDashBoardList();
        for (int i = 0; i < beans.size(); i++) {
            if (beans.get(i).getName().equals(label)) {
                return Host.row(grid, i);
            }
        }
        throw new AssertionError("no tile " + label);
    }

    /** Taps the dashboard tile with this label; returns the intent of the screen of this class it starts. */
    public static Intent tap(Activity dashboard, String label, Class<? extends Activity> type) throws Exception {
        tile(dashboard.findViewById(R.id.mRecyclerView), label).findViewById(R.id.mCardView).performClick();
        Intent next = Host.awaitStart(type, 5000);
        assertNotNull(label + " did not open", next);
        return next;
    }

    /** Opens the screen's action-bar menu and picks the item with this label. */
    public static void menu(Activity screen, String label) {
        screen.findViewById(R.id.mImageViewMenu).performClick();
        ListView items = (ListView) shadowOf(Host.app()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (label.equals(items.getAdapter().getItem(i))) {
                items.performItemClick(items.getAdapter().getView(i, null, items), i, i);
                return;
            }
        }
        throw new AssertionError("no menu item " + label + " in " + ResponseString.NOTIFICATION_LIST);
    }

    /** The player opened for this intent shows the file and starts once the media is prepared. */
    public static void assertPlays(Intent play, String path) throws Exception {
        VideoPlayer player = Host.open(play);
        CustomVideoLayout layout = player.findViewById(R.id.mCustomVideoLayout);
        VideoView video = (VideoView) layout.getChildAt(0);
        assertEquals(path, shadowOf(video).getVideoPath());
        shadowOf(video).getOnPreparedListener().onPrepared(null);
        assertTrue(video.isPlaying());
    }
}
