/*
 * Checks the single rules the shelf's jobs rely on, mostly by writing state directly instead of
 * going through the screens. Card labels are derived by seeding DataBaseHelper rows and zip or
 * .temp files under Shelf.root(), then reopening BookSelectionActivity so the cards are rebuilt.
 * Unzipping is tested on archives made by zip(), which stores each entry's own name as its content
 * so the test can tell where each entry landed. A failed download and a full device are staged by
 * pointing the book at a missing zip and by swapping the AppController singleton.
 */
package com.raldebex.apptivelearnplus;

import android.view.View;
import android.widget.Button;

import com.raldebex.apptivelearnplus.bean.BookSelectionDetails;
import com.raldebex.apptivelearnplus.helper.DataBaseHelper;
import com.raldebex.apptivelearnplus.manager.AppZipFileManager;
import com.raldebex.apptivelearnplus.model.ResponseCode;
import com.raldebex.apptivelearnplus.ui.BookSelectionActivity;
import com.raldebex.apptivelearnplus.util.CommonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules the shelf's jobs rest on: card labels, dates, free space, unzip, a failed download. */
@RunWith(RobolectricTestRunner.class)
public class ShelfRulesTest {

    @Test
    public void cardLabelFollowsTheBookState() throws Exception {
        BookSelectionActivity shelf = Books.shelf();
        Books.bought(shelf, "cie1", "cie2");
        DataBaseHelper db = new DataBaseHelper(Host.app());
        BookSelectionDetails cie1 = Books.install(shelf, "cie1");
        BookSelectionDetails cie2 = Books.details("cie2");
        // cie1 installed from a download of the current copy; cie2 downloaded, not installed.
        db.InsertBookDownloadInfoData(11, cie1.getBook_title(), "cie1", cie1.getLast_updated_date(), "", "", ResponseCode.UNKNOWN);
        File zip = new File(Shelf.root(), cie2.getBook_assets_file());
        // A one-byte zip plus a COMPLETED row is enough for INSTALL; the zip's contents are never
        // opened here.
        Files.write(zip.toPath(), new byte[]{1});
        db.InsertBookDownloadInfoData(12, cie2.getBook_title(), "cie2", CommonUtils.getCurrentDateTime(), "1", "1", ResponseCode.COMPLETED);
        shelf = Host.open(BookSelectionActivity.class);
        assertEquals("OPEN", Shelf.label(shelf, "cie1"));
        assertEquals(View.VISIBLE, delete(shelf, "cie1"));
        assertEquals("INSTALL", Shelf.label(shelf, "cie2"));
        assertEquals(View.VISIBLE, delete(shelf, "cie2"));
        assertEquals("BUY", Shelf.label(shelf, "pearls1"));
        // Delete is offered for installed and downloaded books, but not for one that has not been
        // bought.
        assertEquals(View.GONE, delete(shelf, "pearls1"));

        // cie1 downloaded a second before the server's copy changed; cie2 half downloaded and paused.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        // One second earlier than the server's date, in the same seconds-only format, is enough to
        // turn OPEN into UPDATE.
        String earlier = format.format(format.parse(cie1.getLast_updated_date()).getTime() - 1000);
        // The old row is removed first, so cie1 keeps a single download row.
        db.deleteBookDownloadProgressInfoData("cie1");
        db.InsertBookDownloadInfoData(11, cie1.getBook_title(), "cie1", earlier, "", "", ResponseCode.UNKNOWN);
        // A .temp file in place of the zip, together with PAUSED status, reads as a paused
        // download.
        assertTrue(zip.renameTo(new File(zip.getPath() + ".temp")));
        db.updateBookDownloadStatus(ResponseCode.PAUSED, "cie2");
        Books.bought(shelf, "pearls1");
        shelf = Host.open(BookSelectionActivity.class);
        assertEquals("UPDATE", Shelf.label(shelf, "cie1"));
        // While an update is offered, delete is hidden.
        assertEquals(View.GONE, delete(shelf, "cie1"));
        assertEquals("PAUSE", Shelf.label(shelf, "cie2"));
        assertEquals("SELECT", Shelf.label(shelf, "pearls1"));
    }

    @Test
    public void unzipDropsTheTopFolderAndRefusesEntriesOutsideTheBook() throws Exception {
        File dir = Host.app().getCacheDir();
        File book = new File(dir, "book");
        // The destination is given with a trailing slash. Entries under any_top/ land directly in
        // book/: for example, any_top/chapters/ch1.json ends up at book/chapters/ch1.json, and its
        // content names the entry it came from.
        assertTrue(AppZipFileManager.unzip(zip(new File(dir, "good.zip"), "any_top/chapterList.json", "any_top/chapters/ch1.json").getPath(), book.getPath() + "/"));
        assertEquals("any_top/chapters/ch1.json", new String(Files.readAllBytes(new File(book, "chapters/ch1.json").toPath()), StandardCharsets.UTF_8));
        assertTrue(new File(book, "chapterList.json").isFile());
        assertFalse(new File(book, "any_top").exists());

        File other = new File(dir, "other");
        // An entry whose path climbs out with ".." makes unzip return false, and nothing is
        // written beside the destination folder.
        assertFalse(AppZipFileManager.unzip(zip(new File(dir, "bad.zip"), "top/../escaped.txt").getPath(), other.getPath() + "/"));
        assertFalse(new File(dir, "escaped.txt").exists());
    }

    @Test
    public void failedDownloadLeavesNothingAndOffersDownloadAgain() throws Exception {
        BookSelectionActivity shelf = Books.shelf();
        BookSelectionDetails b = Books.details("cie1");
        // A copy of cie1 whose assets path names gone.zip instead of cie1.zip, so the download
        // request fails while every other field stays the same.
        BookSelectionDetails gone = new BookSelectionDetails(b.getBook_id(), b.getBook_title(), b.getBook_code(), b.getBook_type(),
                b.getBook_cover_image(), b.getBook_assets_path().replace("cie1.zip", "gone.zip"), b.getBook_assets_file(),
                b.getBook_assets_size(), b.getBook_assets_updated_size(), b.getUpdated_date(), b.getLast_updated_date(),
                0, 1, b.getWeb_links(), b.getApp_description());
        // The download dialog is opened directly with the DOWNLOAD action, skipping the shelf's
        // click path.
        shelf.mShowDialog.mBookDataDownload(shelf, gone, "DOWNLOAD");
        final Button go = Shelf.front().findViewById(R.id.mButtonDownload);
        go.performClick();
        final DataBaseHelper db = new DataBaseHelper(Host.app());
        // A failure must clear the download row (id back to 0) and return the button to DOWNLOAD.
        assertTrue(Host.until(() -> db.getDownloadBookId("cie1") == 0 && "DOWNLOAD".contentEquals(go.getText()), 10000));
        assertEquals(View.GONE, Shelf.front().findViewById(R.id.mRelativeLayoutProgress).getVisibility());
        // Neither the zip nor its partial .temp file may remain.
        assertFalse(new File(Shelf.root(), b.getBook_assets_file()).exists());
        assertFalse(new File(Shelf.root(), b.getBook_assets_file() + ".temp").exists());
    }

    @Test
    public void tooLittleFreeSpaceShowsTheSpaceAlert() throws Exception {
        BookSelectionActivity shelf = Books.shelf();
        Books.bought(shelf, "cie1");
        // A full device: the app's files folder has no usable space.
        Field instance = AppController.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        Object app = instance.get(null);
        instance.set(null, new AppController() {
            @Override
            public File getFilesDir() {
                return new File("/full-device");
            }
        });
        try {
            Shelf.choose(shelf, "cie1", false);
        } finally {
            // The real instance is put back even if choosing throws, so later code does not see
            // the full device.
            instance.set(null, app);
        }
        assertTrue(Host.dialogTexts().contains(shelf.getString(R.string.lay_space_alert_msg)));
        // The space alert must come before anything is written, so no download row exists.
        assertEquals(0, new DataBaseHelper(Host.app()).getDownloadBookId("cie1"));
    }

    private static int delete(BookSelectionActivity shelf, String code) throws Exception {
        return Shelf.card(shelf, code).findViewById(R.id.mButtonDelete).getVisibility();
    }

    /**
     * Each entry holds its own name as UTF-8 bytes, which lets a test read a file to learn which
     * entry produced it.
     */
    private static File zip(File file, String... entries) throws Exception {
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            for (String name : entries) {
                out.putNextEntry(new ZipEntry(name));
                out.write(name.getBytes(StandardCharsets.UTF_8));
                out.closeEntry();
            }
        }
        return file;
    }
}
