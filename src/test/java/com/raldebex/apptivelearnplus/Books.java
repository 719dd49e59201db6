package com.raldebex.apptivelearnplus;

import android.app.Activity;
import android.content.Intent;

import com.example.billingmodule.BaseGamePlayActivity;
import com.raldebex.apptivelearnplus.bean.BookSelectionDetails;
import com.raldebex.apptivelearnplus.helper.DataBaseHelper;
import com.raldebex.apptivelearnplus.helper.PreferenceHelper;
import com.raldebex.apptivelearnplus.inAppBilling.BookBilling;
import com.raldebex.apptivelearnplus.manager.AppZipFileManager;
import com.raldebex.apptivelearnplus.ui.BookSelectionActivity;
import com.raldebex.apptivelearnplus.ui.Login;
import com.raldebex.apptivelearnplus.ui.SplashScreen;
import com.raldebex.apptivelearnplus.util.Utils;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertNotNull;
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

    /** Fetches the book's zip from the stand-in and installs it with the app's own installer. */
    public static BookSelectionDetails install(Activity activity, String code) throws Exception {
        BookSelectionDetails book = details(code);
        String root = Utils.getRootDirPath(activity);
        try (InputStream in = new URL(book.getBook_assets_path()).openStream()) {
            Files.copy(in, new File(root, book.getBook_assets_file()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        if (!AppZipFileManager.mOpenZipFile(activity, book, root)) {
            throw new AssertionError("install failed: " + code);
        }
        return book;
    }

    /** Signed in, the book bought and installed, then opened from the shelf: returns the started screen. */
    public static Intent open(String code) throws Exception {
        BookSelectionActivity shelf = shelf();
        bought(shelf, code);
        BookSelectionDetails book = install(shelf, code);
        shelf.mMoveToScan(book);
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
}
