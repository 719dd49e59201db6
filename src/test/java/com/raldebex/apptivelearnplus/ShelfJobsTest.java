/*
 * Drives the book shelf through whole user tasks under Robolectric. Each test opens
 * BookSelectionActivity through the Books, Shelf and Host helpers and clicks a card or dialog
 * button. It then waits for the next screen's intent with Host.awaitStart, opens that intent with
 * Host.open, and checks the screen, the files under Shelf.root(), the DataBaseHelper tables and
 * the server's counts from Shelf.report. Purchase results reach the shelf through
 * shadowOf(shelf).receiveResult, which stands in for the trip back through onActivityResult.
 * Shared steps sit in installed(), deletionMadeOfflineIsSentWhen and startPauseResume, and
 * startPauseResume slows the zips served by StandinServer only until the resume click.
 */
package com.raldebex.apptivelearnplus;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.example.billingmodule.BaseGamePlayActivity;
import com.example.billingmodule.billing.BillingManager;
import com.example.billingmodule.billing.BillingProvider;
import com.example.billingmodule.skulist.AcquireFragment;
import com.raldebex.apptivelearnplus.bean.BookSelectionDetails;
import com.raldebex.apptivelearnplus.helper.DataBaseHelper;
import com.raldebex.apptivelearnplus.model.ResponseCode;
import com.raldebex.apptivelearnplus.model.ResponseString;
import com.raldebex.apptivelearnplus.receivers.NetworkStateReceiver;
import com.raldebex.apptivelearnplus.ui.BookSelectionActivity;
import com.raldebex.apptivelearnplus.ui.ChapterListActivity;
import com.raldebex.apptivelearnplus.ui.IntegratedSeriesActivity;
import com.raldebex.apptivelearnplus.ui.SelectClass;
import com.raldebex.apptivelearnplus.ui.SplashScreen;
import com.raldebex.apptivelearnplus.ui.SubjectListActivity;
import com.raldebex.apptivelearnplus.ui.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import standin.StandinServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The shelf's jobs as a user does them: browse, buy, read an e-book, download, open, delete, sync. */
@RunWith(RobolectricTestRunner.class)
public class ShelfJobsTest {

    /** The class's books, each with its cover from the server and BUY until bought. */
    @Test
    public void shelfShowsTheClassBooksWithCoversAndBuyLabels() throws Exception {
        BookSelectionActivity shelf = Books.shelf();
        for (String code : new String[]{"cie1", "cie2", "pearls1"}) {
            // Every one of the three class books must read BUY before anything is bought.
            assertEquals(code, "BUY", Shelf.label(shelf, code));
            final ImageView cover = Shelf.card(shelf, code).findViewById(R.id.mImageViewBookSelection);
            // The cover counts only once its drawable is a bitmap of exactly 24×32, so a
            // placeholder of another kind or size keeps the wait going.
            assertTrue("cover of " + code, Host.until(() -> {
                Drawable d = cover.getDrawable();
                Bitmap b = d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
                return b != null && b.getWidth() == 24 && b.getHeight() == 32;
            }, 10000));
        }
    }

    /** BUY opens the purchase screen; billing is unavailable here, a purchase result unlocks the card. */
    @Test
    public void buyingABookUnlocksItsCard() throws Exception {
        BookSelectionActivity shelf = Books.shelf();
        Shelf.button(shelf, "cie1").performClick();
        // BUY does not buy in place: it starts BaseGamePlayActivity with the card's code in the
        // BOOK_NAME extra, and that request is reused below for both purchase screens.
        Intent request = Host.awaitStart(BaseGamePlayActivity.class, 5000);
        assertEquals("cie1", request.getStringExtra("BOOK_NAME"));

        // No Play Store: the screen says billing is unavailable; leaving it buys nothing.
        final BaseGamePlayActivity screen = Host.open(request);
        String unavailable = screen.getString(com.example.billingmodule.R.string.error_billing_unavailable);
        // The expected text is looked up in the billing module's own resources, so the check
        // follows whatever wording that module defines.
        assertTrue(Host.until(() -> Host.texts(screen).contains(unavailable), 5000));
        BaseGamePlayActivity billing = screen;
        back(billing);
        // Leaving without a purchase must set result code 321.
        assertEquals(321, shadowOf(billing).getResultCode());
        // receiveResult hands the code and intent to the shelf as the answer to the original
        // request, and after the handler has run the card must still read BUY.
        shadowOf(shelf).receiveResult(request, shadowOf(billing).getResultCode(), shadowOf(billing).getResultIntent());
        Host.run(1000);
        assertEquals("BUY", Shelf.label(shelf, "cie1"));

        // The billing client hands over a purchase of cie1 (test code only), then the user goes back.
        billing = Host.open(request);
        // A purchase in the JSON form the billing library parses; its productId cie1 is what must
        // come back in the result list.
        Purchase purchase = new Purchase("{\"orderId\":\"GPA.1234\",\"packageName\":\"com.raldebex.apptivelearnplus\","
                + "\"productId\":\"cie1\",\"purchaseTime\":1700000000000,\"purchaseState\":0,"
                + "\"purchaseToken\":\"token-cie1\",\"acknowledged\":true}", "signature");
        // Response code 0 is the billing library's OK, so the manager takes the list as a
        // successful purchase update, through the same callback the billing client would invoke.
        billing.getBillingManager().onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(0).build(),
                Collections.singletonList(purchase));
        Host.run(500);
        back(billing);
        // After a purchase the result code is 1, and the booklist extra holds exactly the bought
        // code.
        assertEquals(1, shadowOf(billing).getResultCode());
        assertEquals(Collections.singletonList("cie1"), shadowOf(billing).getResultIntent().getStringArrayListExtra("booklist"));
        shadowOf(shelf).receiveResult(request, 1, shadowOf(billing).getResultIntent());
        Host.run(1000);
        // Only the bought card moves from BUY to SELECT; cie2 stays BUY.
        assertEquals("SELECT", Shelf.label(shelf, "cie1"));
        assertEquals("BUY", Shelf.label(shelf, "cie2"));
    }

    /** The store's answers end the wait; with no row for the book an error shows, and an answer after leaving is dropped. */
    @Test
    public void purchaseScreenEndsItsWaitAndDropsALateAnswer() throws Exception {
        Host.start();
        // setup() takes the activity through create, start and resume, and keeping the controller
        // lets the test destroy the screen later.
        ActivityController<BaseGamePlayActivity> controller = Robolectric.buildActivity(BaseGamePlayActivity.class,
                new Intent(Host.app(), BaseGamePlayActivity.class).putExtra("BOOK_NAME", "cie1")).setup();
        final BaseGamePlayActivity screen = controller.get();
        Host.run(500);
        // The store (test code: no Play Store here) holds each query's listener until the test answers it.
        final List<BillingManager.SkuDetailsListener> pending = new ArrayList<>();
        // The subclass replaces only querySkuDetailsAsync: each query's listener is queued in
        // pending in call order, so the test decides when and with what each query is answered.
        final BillingManager store = new BillingManager(screen, new BillingManager.BillingUpdatesListener() {
            public void onBillingClientSetupFinished() { }
            public void onConsumeFinished(String token, int result) { }
            public void onPurchasesUpdated(List<Purchase> purchases) { }
        }) {
            @Override
            public void querySkuDetailsAsync(String type, List<String> skus, SkuDetailsListener listener) {
                pending.add(listener);
            }
        };
        AcquireFragment fragment = (AcquireFragment) screen.getSupportFragmentManager()
                .findFragmentById(com.example.billingmodule.R.id.acquire_container);
        // The provider reports nothing as purchased and swallows alerts; its only job is to hand
        // the fragment the store built above.
        BillingProvider provider = new BillingProvider() {
            public BillingManager getBillingManager() { return store; }
            public boolean isPurchased(String sku) { return false; }
            public void alert(int messageId, Object... args) { }
        };
        // onManagerReady starts the queries, so the wait view is up while they sit unanswered.
        fragment.onManagerReady(provider);
        View wait = screen.findViewById(com.example.billingmodule.R.id.screen_wait);
        assertEquals(View.VISIBLE, wait.getVisibility());
        // The (int, List) constructor of SkuDetailsResult is not open to the test, so it is
        // reached by reflection; code 0 with an empty list is a query that succeeded and found
        // nothing.
        Constructor<BillingManager.SkuDetailsResult> result = BillingManager.SkuDetailsResult.class
                .getDeclaredConstructor(int.class, List.class);
        result.setAccessible(true);
        // The test answers the two oldest queries. Once both have arrived the wait view is gone,
        // and because neither list has a row the error text shows.
        pending.remove(0).onSkuDetailsResult(result.newInstance(0, Collections.emptyList()));
        pending.remove(0).onSkuDetailsResult(result.newInstance(0, Collections.emptyList()));
        assertEquals(View.GONE, wait.getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(com.example.billingmodule.R.id.error_textview).getVisibility());

        // A second onManagerReady queues fresh queries, and the screen is destroyed before any of
        // them is answered.
        fragment.onManagerReady(provider);
        controller.pause().stop().destroy();
        // The late answer carries a real SkuDetails for cie1. The test passes only if delivering
        // it after destroy throws nothing.
        pending.remove(0).onSkuDetailsResult(result.newInstance(0, Collections.singletonList(new SkuDetails(
                "{\"productId\":\"cie1\",\"type\":\"subs\",\"price\":\"Rs 99\",\"title\":\"cie1\"}"))));
    }

    /** E-Books opens the web link, or for an integrated title the semesters → subjects → chapters. */
    @Test
    public void eBooksOpenTheWebLinkOrTheIntegratedSeries() throws Exception {
        ResponseString.APP = ""; // a fresh process: no book opened yet
        BookSelectionActivity shelf = Books.shelf();
        // Both books are bought but only pearls1 is installed, so the two cards take different
        // E-Books paths.
        Books.bought(shelf, "cie1", "pearls1");
        Books.install(shelf, "pearls1");

        Shelf.choose(shelf, "cie1", true);
        Intent web = Host.awaitStart(WebViewActivity.class, 5000);
        // The link extra must equal the book's web_links value, and the WebView must load exactly
        // that URL.
        assertEquals(Books.details("cie1").getWeb_links(), web.getStringExtra("link"));
        WebView page = Host.open(web).findViewById(R.id.mWebView);
        assertEquals(Books.details("cie1").getWeb_links(), shadowOf(page).getLastLoadedUrl());

        Shelf.choose(shelf, "pearls1", true);
        // For pearls1 the same choice opens the integrated series instead. The chain runs from
        // semesters to subjects to chapters: a row's select button leads to subjects, and a
        // subject card leads to chapters.
        IntegratedSeriesActivity terms = Host.open(Host.awaitStart(IntegratedSeriesActivity.class, 10000));
        assertTrue(Host.texts(terms).contains("Term 1"));
        Shelf.tapRow(terms, R.id.mRecyclerView, R.id.mButtonSelect);
        SubjectListActivity subjects = Host.open(Host.awaitStart(SubjectListActivity.class, 5000));
        assertTrue(Host.texts(subjects).contains("English"));
        Shelf.tapRow(subjects, R.id.mRecyclerView, R.id.mCardView);
        ChapterListActivity chapters = Host.open(Host.awaitStart(ChapterListActivity.class, 5000));
        // The chapter list is given time to load before its texts are read, and those texts go
        // into the failure message.
        Host.run(500);
        assertTrue(Host.texts(chapters).toString(), Host.texts(chapters).contains("Lesson 1: Hello"));
    }

    /** Assets downloads (pause, resume), installs, reports and opens the book; UPDATE fetches a newer copy. */
    @Test
    public void assetsDownloadInstallOpenAndUpdateTheBook() throws Exception {
        BookSelectionActivity shelf = Books.shelf();
        Books.bought(shelf, "cie1");
        BookSelectionDetails book = Books.details("cie1");
        // The download writes into the assets file name plus ".temp" under Shelf.root() and
        // installs into a folder named by the book code; both paths are fixed here for the checks
        // below.
        File folder = new File(Shelf.root(), "cie1");
        File temp = new File(Shelf.root(), book.getBook_assets_file() + ".temp");

        Shelf.choose(shelf, "cie1", false);
        final Button go = Shelf.front().findViewById(R.id.mButtonDownload);
        final ProgressBar progress = Shelf.front().findViewById(R.id.mProgressBar);
        assertEquals("DOWNLOAD", go.getText().toString());
        // Running means the label reads PAUSE and the bar has moved. While paused, the partial
        // .temp file must be non-empty but shorter than the book's listed assets size, which shows
        // the pause stopped mid-file.
        startPauseResume(go, () -> "PAUSE".contentEquals(go.getText()) && progress.getProgress() > 0,
                () -> assertTrue(temp.length() > 0 && temp.length() < book.getBook_assets_size()));
        // After the resume the download finishes, unzips into the cie1 folder and opens the
        // chapter list with no further click.
        assertNotNull("the book did not open", Host.awaitStart(ChapterListActivity.class, 30000));
        assertTrue(new File(folder, "chapterList.json").isFile());
        // The zip itself is gone once it has been unpacked.
        assertFalse(new File(Shelf.root(), book.getBook_assets_file()).exists());
        // After an install the server's count for the book id reads 0; the deletion tests expect 1
        // once a delete has been reported.
        assertEquals(Integer.valueOf(0), Shelf.report(book.getBook_id()));

        // The server gets a newer copy: the card offers UPDATE, which replaces the installed folder.
        Thread.sleep(1100);
        // Touching chapterList.json in the served copy is what makes the server report a newer
        // date, as the check after the splash run confirms.
        File changed = new File(StandinServer.start().booksDir(), "cie1/cie1/chapterList.json");
        assertTrue(changed.setLastModified(System.currentTimeMillis()));
        final String before = book.getLast_updated_date();
        // The splash screen syncs the catalogue again, and reaching SelectClass marks that sync as
        // done.
        Host.open(SplashScreen.class);
        assertNotNull(Host.awaitStart(SelectClass.class, 60000));
        assertFalse(before.equals(Books.details("cie1").getLast_updated_date()));
        // A marker file in the installed folder: its absence after the update proves the folder
        // was replaced, not merged.
        new File(folder, "old.txt").createNewFile();
        shelf = Host.open(BookSelectionActivity.class);
        assertEquals("UPDATE", Shelf.label(shelf, "cie1"));
        Shelf.choose(shelf, "cie1", false);
        final Button update = Shelf.front().findViewById(R.id.mButtonDownload);
        assertEquals("UPDATE", update.getText().toString());
        // Only the label is checked while paused; the update's partial file is not inspected.
        startPauseResume(update, () -> "PAUSE".contentEquals(update.getText()), () -> { });
        assertNotNull("the update did not open", Host.awaitStart(ChapterListActivity.class, 30000));
        assertFalse(new File(folder, "old.txt").exists());
        assertTrue(new File(folder, "chapterList.json").isFile());
        // Once the update is in, the card reads OPEN again.
        assertEquals("OPEN", Shelf.label(Host.open(BookSelectionActivity.class), "cie1"));
    }

    /** An installed book opens: header/footer settings read, then its chapter list; none → under development. */
    @Test
    public void openingABookReadsItsHeaderFooterAndShowsItsChapters() throws Exception {
        BookSelectionActivity shelf = Books.shelf();
        Books.bought(shelf, "cie1");
        Books.install(shelf, "cie1");
        // A fresh shelf rebuilds its cards from the installed state.
        shelf = Host.open(BookSelectionActivity.class);
        assertEquals("OPEN", Shelf.label(shelf, "cie1"));
        Shelf.choose(shelf, "cie1", false);
        Intent opened = Host.awaitStart(ChapterListActivity.class, 10000);
        assertNotNull(opened);
        // Opening the book loads its header and footer settings into the static ResponseString
        // fields before the chapter list shows.
        assertEquals("CIE Science 1", ResponseString.APP_HEADER_TITLE);
        assertEquals("The Wheel O Value", ResponseString.APP_FOOTER_TITLE_LEFT);
        List<String> texts = Host.texts(Host.open(opened));
        assertTrue(texts.toString(), texts.contains("Chapter 1: Every tile") && texts.contains("Chapter 2: MCQ and typing"));

        // Without chapterList.json, the same intent shows the under_develop text instead of
        // chapters.
        assertTrue(new File(Shelf.root(), "cie1/chapterList.json").delete());
        ChapterListActivity empty = Host.open(opened);
        assertTrue(Host.texts(empty).contains(empty.getString(R.string.under_develop)));
    }

    /** Deleting an installed book removes its folder and reports the deletion. */
    @Test
    public void deletingABookRemovesItAndReportsIt() throws Exception {
        BookSelectionActivity shelf = installed();
        View delete = Shelf.card(shelf, "cie1").findViewById(R.id.mButtonDelete);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        // Deleting asks first; only the dialog's Yes removes the folder.
        Shelf.front().findViewById(R.id.btnDialogYes).performClick();
        assertFalse(new File(Shelf.root(), "cie1").exists());
        // Book id "1" is cie1's here. Its count moves from the install's 0 to 1 once the delete
        // reaches the server, and its local status moves to ResponseCode.TWO.
        assertTrue(Host.until(() -> Integer.valueOf(1).equals(Shelf.report("1")), 10000));
        assertTrue(Host.until(() -> new DataBaseHelper(Host.app()).existBookIdStatus("1") == ResponseCode.TWO, 5000));
        // The book is still bought but no longer installed, so the card falls back to SELECT.
        assertEquals("SELECT", Shelf.label(Host.open(BookSelectionActivity.class), "cie1"));
    }

    /** A deletion made offline is reported when the network comes back. */
    @Test
    public void deletionMadeOfflineIsSentWhenTheNetworkReturns() throws Exception {
        deletionMadeOfflineIsSentWhen(() -> Shelf.network(true));
    }

    /** The same on a Wi-Fi-only tablet (the device has no mobile network info): Wi-Fi coming back sends it. */
    @Test
    public void deletionMadeOfflineIsSentWhenWifiReturnsOnAWifiOnlyDevice() throws Exception {
        // Mobile info is removed and Wi-Fi is both connected and active, so the return of the
        // network has to be read from Wi-Fi alone.
        deletionMadeOfflineIsSentWhen(() -> {
            ConnectivityManager cm = (ConnectivityManager) Host.app().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
            shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
            shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
            shadowOf(cm).setActiveNetworkInfo(wifi);
        });
    }

    private static void deletionMadeOfflineIsSentWhen(Runnable networkReturns) throws Exception {
        // From API 24 CONNECTIVITY_CHANGE reaches no manifest receiver: drop those registrations.
        ShadowApplication app = shadowOf(Host.app());
        // Only NetworkStateReceiver entries are removed, so the CONNECTIVITY_ACTION broadcast sent
        // later reaches whatever receivers remain registered.
        for (ShadowApplication.Wrapper w : app.getRegisteredReceivers()) {
            if (w.broadcastReceiver instanceof NetworkStateReceiver) {
                Host.app().unregisterReceiver(w.broadcastReceiver);
            }
        }
        installed();
        // With the network off, the delete still removes the folder at once and records status
        // ResponseCode.ONE, while the server's count stays at the install's 0.
        Shelf.network(false);
        BookSelectionActivity shelf = Host.open(BookSelectionActivity.class);
        Shelf.card(shelf, "cie1").findViewById(R.id.mButtonDelete).performClick();
        Shelf.front().findViewById(R.id.btnDialogYes).performClick();
        Host.run(1000);
        assertFalse(new File(Shelf.root(), "cie1").exists());
        assertEquals(ResponseCode.ONE, new DataBaseHelper(Host.app()).existBookIdStatus("1"));
        assertEquals(Integer.valueOf(0), Shelf.report("1"));

        // The caller sets the returning network state first, then the broadcast a device would
        // send announces it.
        networkReturns.run();
        Host.app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The pending deletion must then be sent: the count reaches 1 and the local status turns
        // to ResponseCode.TWO.
        assertTrue(Host.until(() -> Integer.valueOf(1).equals(Shelf.report("1")), 10000));
        assertTrue(Host.until(() -> new DataBaseHelper(Host.app()).existBookIdStatus("1") == ResponseCode.TWO, 5000));
    }

    /** cie1 bought, installed and its install reported (as after a download); a fresh shelf. */
    private static BookSelectionActivity installed() throws Exception {
        Books.open("cie1");
        // Waiting until the server's count for cie1's id "1" reads 0 means the install report has
        // arrived before any deletion test begins.
        assertTrue(Host.until(() -> Integer.valueOf(0).equals(Shelf.report("1")), 10000));
        Host.run(500);
        return Host.open(BookSelectionActivity.class);
    }

    /** With the book zips slowed, the button starts the download and pauses it; then it resumes at full speed. */
    private static void startPauseResume(Button button, Callable<Boolean> running, Runnable whilePaused) throws Exception {
        // The zips stay slowed from the first click until just before the resume click. The
        // finally block lifts the throttle even when an assertion fails, so no later download
        // inherits it.
        StandinServer.throttleZips(3000);
        try {
            // The first click starts the download, the second pauses it and the third resumes it.
            button.performClick();
            assertTrue(Host.until(running, 10000));
            button.performClick();
            assertTrue("pausing did not pause the download", Host.until(() -> "RESUME".contentEquals(button.getText()), 5000));
            // A pause must also be recorded in the database, not just shown on the button.
            assertEquals(ResponseCode.PAUSED, new DataBaseHelper(Host.app()).getDownloadBookStatus("cie1"));
            whilePaused.run();
            StandinServer.throttleZips(0);
            button.performClick();
        } finally {
            StandinServer.throttleZips(0);
        }
    }

    /** The purchase screen's toolbar back arrow. */
    private static void back(BaseGamePlayActivity billing) {
        // The first ImageButton among the toolbar's children is taken as the navigation arrow; if
        // there is none, the test fails.
        Toolbar toolbar = billing.findViewById(com.example.billingmodule.R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no back arrow");
    }
}
