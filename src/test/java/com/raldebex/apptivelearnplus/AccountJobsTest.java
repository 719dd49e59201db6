/*
 * Robolectric tests that drive the account flows through real screens: start-up with the store
 * version check, sign-in by OTP, voucher accounts, sign-up, class choice and switching, and the
 * shelf's exit, help, switch and logout actions. Host opens activities and waits on their starts
 * and dialogs, and StandinServer.lastOtp supplies the OTP sent to a number. The system property
 * standin.storeVersion sets the store version seen at start and is cleared after each test.
 * requestOtp, verify and pick perform the user steps that several tests share, each waiting for
 * the screen to react before returning.
 */
package com.raldebex.apptivelearnplus;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.example.billingmodule.BaseGamePlayActivity;
import com.raldebex.apptivelearnplus.helper.DataBaseHelper;
import com.raldebex.apptivelearnplus.helper.PreferenceHelper;
import com.raldebex.apptivelearnplus.inAppBilling.BookBilling;
import com.raldebex.apptivelearnplus.model.ResponseString;
import com.raldebex.apptivelearnplus.retrofit.ApiClient;
import com.raldebex.apptivelearnplus.ui.BookSelectionActivity;
import com.raldebex.apptivelearnplus.ui.HelpContents;
import com.raldebex.apptivelearnplus.ui.Login;
import com.raldebex.apptivelearnplus.ui.RegisteredClassActivity;
import com.raldebex.apptivelearnplus.ui.RegistrationActivity;
import com.raldebex.apptivelearnplus.ui.SelectClass;
import com.raldebex.apptivelearnplus.ui.SplashScreen;
import com.raldebex.apptivelearnplus.ui.WebViewActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Response;
import okhttp3.ResponseBody;
import retrofit2.Retrofit;
import standin.StandinServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The signed-in start and the store-version check, sign-in, sign-up, class choice, the class switcher, shelf account actions. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    /**
     * The tests rely on these three numbers behaving differently after sign-in: straight to the
     * shelf, a class list with the voucher field, and cards that open the purchase screen.
     */
    private static final String ONE_CLASS = "9876543210", TWO_CLASSES = "9876500002", VOUCHER = "9876500003";
    /**
     * Expected data URI for both the update button and the exit dialog's rate-us button.
     */
    private static final String MARKET = "market://details?id=com.raldebex.apptivelearnplus";

    @After
    public void storeShowsNoVersion() {
        // Clearing the property lets the next test start with no store version unless it sets one
        // itself.
        System.clearProperty("standin.storeVersion");
    }

    @Test
    public void signedInUserStartsOnTheClassListWhenTheStoreHasTheSameVersion() throws Exception {
        Host.start();
        // Same as the installed version, so the version check lets the start go on.
        System.setProperty("standin.storeVersion", "1.0");
        // Marks the user as signed in, so the splash screen goes to the class list instead of
        // Login.
        new PreferenceHelper(Host.app()).setBoolean("login_status", true);
        Host.open(SplashScreen.class);
        assertNotNull("signed-in start did not reach SelectClass", Host.awaitStart(SelectClass.class, 60000));
        // Three class books must be stored for Books.CLASS once the start has finished.
        assertEquals(3, new DataBaseHelper(Host.app()).getBookSelectionDetails(Books.CLASS).size());
    }

    @Test
    public void storeVersionComparison() throws Exception {
        Host.start();
        // newer in the store (1.0.1 above the installed 1.0): a dialog that can't be dismissed, the
        // start stops, Update opens the store
        System.setProperty("standin.storeVersion", "1.0.1");
        Host.open(SplashScreen.class);
        assertTrue(Host.until(() -> Host.dialogTexts().contains(Host.app().getString(R.string.update_message)), 40000));
        Dialog update = ShadowDialog.getLatestDialog();
        // The update dialog can't be dismissed, so the user can only go to the store.
        assertFalse(shadowOf(update).isCancelable());
        // Five seconds with no Login started shows that the start stopped at the dialog.
        assertNull("the start went on past the update dialog", Host.awaitStart(Login.class, 5000));
        ((AlertDialog) update).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the click's activity start be recorded before nextStarted reads it.
        Host.run(200);
        assertEquals(MARKET, String.valueOf(Host.nextStarted().getData()));
    }

    @Test
    public void oneClassUserSignsInWithOtpAndReachesTheShelf() throws Exception {
        Host.start();
        // a paid flag left from an earlier sign-in in this process
        PreferenceHelper prefs = new PreferenceHelper(Host.app());
        // Seeds the billing list and marks cie1 as paid; the assertion after sign-in expects
        // sign-in to clear that flag.
        PreferenceHelper.setbookbillinglistBlank();
        new BookBilling().setBookBillingArrayList();
        BookBilling.setBookBillingstatus(true, "cie1");

        Login login = Host.open(Login.class);
        requestOtp(login, ONE_CLASS);
        // With one class there is no voucher field.
        assertEquals(View.GONE, login.findViewById(R.id.voucher_lay).getVisibility());
        String first = StandinServer.lastOtp(ONE_CLASS);
        login.findViewById(R.id.tvReSendOtp).performClick();
        // Each OTP request must store a new code, so the resend is proven only when lastOtp
        // differs from the first.
        assertTrue("resend sent no new OTP", Host.until(() -> !first.equals(StandinServer.lastOtp(ONE_CLASS)), 20000));

        // Uses the latest code, because only the one from the resend is expected to pass.
        Intent shelf = verify(login, StandinServer.lastOtp(ONE_CLASS), BookSelectionActivity.class);
        assertNotNull("one class: the shelf did not open", shelf);
        assertTrue(prefs.getBoolean("login_status", false));
        assertEquals(Books.CLASS, prefs.getString("sclass", ""));
        assertEquals(ONE_CLASS, prefs.getString(ResponseString.USER_MOBILE, ""));
        assertFalse("sign-in kept an earlier paid flag", BookBilling.returnbookBillingstatus("cie1"));
        BookSelectionActivity screen = Host.open(shelf);
        assertEquals(Books.CLASS, ((TextView) screen.findViewById(R.id.mTextViewSelectedClass)).getText().toString());
    }

    @Test
    public void twoClassUserSeesTheVoucherFieldAndChoosesAClass() throws Exception {
        Host.start();
        Login login = Host.open(Login.class);
        requestOtp(login, TWO_CLASSES);
        // Two classes bring up the voucher field and its purchase link.
        assertEquals(View.VISIBLE, login.findViewById(R.id.voucher_lay).getVisibility());
        TextView purchase = login.findViewById(R.id.purchase);
        assertEquals("Buy a voucher", purchase.getText().toString());
        purchase.performClick();
        Intent page = Host.awaitStart(WebViewActivity.class, 5000);
        // The purchase link opens WebViewActivity with the page passed in the link extra.
        assertEquals("https://userdetails.example/pay", page.getStringExtra("link"));

        ((EditText) login.findViewById(R.id.voucher)).setText("");
        // The voucher is left empty, so sign-in goes on to the class list.
        Intent list = verify(login, StandinServer.lastOtp(TWO_CLASSES), SelectClass.class);
        assertNotNull("two classes: SelectClass did not open", list);
        SelectClass select = Host.open(list);
        Host.run(300);
        List<String> texts = Host.texts(select);
        assertTrue(texts.toString(), texts.contains("Class 1") && texts.contains("Class 2"));
        // Choosing a row saves both the class name and its MCM code and opens the shelf.
        Host.tap(select, "Class 2");
        assertNotNull(Host.awaitStart(BookSelectionActivity.class, 5000));
        PreferenceHelper prefs = new PreferenceHelper(Host.app());
        assertEquals("Class 2", prefs.getString("sclass", ""));
        assertEquals("MCM002", prefs.getString(ResponseString.MCM_CODE, ""));
    }

    /** The server's voucher flag sends every card, a bought one too, to the purchase screen. */
    @Test
    public void voucherUserSignsInAndACardOpensThePurchaseScreen() throws Exception {
        Host.start();
        Host.open(SplashScreen.class);
        // No login_status is set, so the splash screen is expected to reach Login; 60 seconds
        // covers the start-up work.
        Login login = Host.open(Host.awaitStart(Login.class, 60000));
        requestOtp(login, VOUCHER);
        BookSelectionActivity shelf = Host.open(verify(login, StandinServer.lastOtp(VOUCHER), BookSelectionActivity.class));
        Books.bought(shelf, "cie1");
        // The card of a bought book reads SELECT, yet the click below still leads to the purchase
        // screen.
        assertEquals("SELECT", Shelf.label(shelf, "cie1"));
        Shelf.button(shelf, "cie1").performClick();
        Intent purchase = Host.awaitStart(BaseGamePlayActivity.class, 5000);
        assertNotNull("the card did not open the purchase screen", purchase);
        assertEquals("cie1", purchase.getStringExtra("BOOK_NAME"));
    }

    @Test
    public void wrongOtpShortOtpAndEmptyMobileGiveTheirMessages() throws Exception {
        Host.start();
        Login login = Host.open(Login.class);
        login.findViewById(R.id.btnLetsGo).performClick();
        // An empty mobile field gives a toast and sends nothing.
        assertEquals("Please enter the details", ShadowToast.getTextOfLatestToast());

        requestOtp(login, ONE_CLASS);
        String otp = StandinServer.lastOtp(ONE_CLASS);
        ((EditText) login.findViewById(R.id.pinView)).setText("12");
        login.findViewById(R.id.btnVerifyOtp).performClick();
        // A two-digit pin is rejected at once, with no wait, so the check runs before any request.
        assertEquals("X Incorrect OTP", ((TextView) login.findViewById(R.id.textView_noti)).getText().toString());

        ((EditText) login.findViewById(R.id.pinView)).setText(String.format("%04d", (Integer.parseInt(otp) + 1) % 10000));
        // The pin typed just before is the real OTP plus one, wrapped to four digits (9999 becomes
        // 0000, 0412 becomes 0413), so it always differs from the real code.
        login.findViewById(R.id.btnVerifyOtp).performClick();
        assertTrue("no message for a wrong OTP", Host.until(() -> Host.dialogTexts().contains("Invalid OTP"), 10000));
        assertFalse(new PreferenceHelper(Host.app()).getBoolean("login_status", false));
        // After a wrong code the user stays signed out and the OTP step stays on screen for
        // another try.
        assertEquals(View.VISIBLE, login.findViewById(R.id.secondstep).getVisibility());

        // the learning API answers with an HTTP error status (no body): resend and verify give a message
        Field field = ApiClient.class.getDeclaredField("retrofit");
        field.setAccessible(true);
        Retrofit device = (Retrofit) field.get(null);
        // Replaces ApiClient's static Retrofit with a copy whose client answers every call with
        // 503 and an HTML body, without any network.
        field.set(null, device.newBuilder().client(new OkHttpClient.Builder().addInterceptor(chain -> new Response.Builder()
                .request(chain.request()).protocol(Protocol.HTTP_1_1).code(503).message("Service Unavailable")
                .body(ResponseBody.create(MediaType.parse("text/html"), "<h1>503</h1>")).build()).build()).build());
        try {
            String error = login.getString(R.string.error_ServerError);
            for (int button : new int[]{R.id.tvReSendOtp, R.id.btnVerifyOtp}) {
                // The wait requires a newer dialog than this one, so the error dialog from the
                // previous button does not count.
                Dialog before = ShadowDialog.getLatestDialog();
                ((EditText) login.findViewById(R.id.pinView)).setText(otp);
                // The real OTP is typed first so verify reaches the server instead of failing the
                // local length check.
                login.findViewById(button).performClick();
                assertTrue(Host.until(() -> ShadowDialog.getLatestDialog() != before && Host.dialogTexts().contains(error), 10000));
            }
        } finally {
            // Restored in finally so later tests get the working client even when an assertion
            // fails.
            field.set(null, device);
        }
        assertFalse(new PreferenceHelper(Host.app()).getBoolean("login_status", false));
    }

    @Test
    public void newUserSignsUpThroughTheFormAndReachesTheShelf() throws Exception {
        Host.start();
        Host.open(SplashScreen.class);
        Login login = Host.open(Host.awaitStart(Login.class, 60000));
        login.findViewById(R.id.signup).performClick();
        RegistrationActivity form = Host.open(Host.awaitStart(RegistrationActivity.class, 5000));
        DataBaseHelper db = new DataBaseHelper(Host.app());
        // The form loads states and classes into the database; picking before they arrive would
        // find no rows.
        assertTrue("state and class lists not loaded",
                Host.until(() -> !db.getStateList().isEmpty() && !db.getClassList().isEmpty(), 30000));

        ((EditText) form.findViewById(R.id.etRegName)).setText("Mira Sample");
        ((EditText) form.findViewById(R.id.etRegMobile)).setText("9876511111");
        ((EditText) form.findViewById(R.id.etRegEmail)).setText("mira@example.com");
        pick(form, R.id.etRegState, "Karnataka");
        // Cities are loaded only after a state is chosen, and schools only after a city, so each
        // pick waits for the next list.
        assertTrue(Host.until(() -> !db.getCityList().isEmpty(), 30000));
        pick(form, R.id.etRegCity, "Bengaluru");
        assertTrue(Host.until(() -> !db.getSchoolList().isEmpty(), 30000));
        Host.run(500);
        pick(form, R.id.etRegSchool, "Test Model School");
        pick(form, R.id.etRegClass, Books.CLASS);

        form.findViewById(R.id.btnRegister).performClick();
        Intent next = Host.awaitStart(BookSelectionActivity.class, 40000);
        assertNotNull("sign-up did not open the shelf", next);
        PreferenceHelper prefs = new PreferenceHelper(Host.app());
        // Sign-up must store registration status 1 and a non-empty registration id.
        assertEquals(1, prefs.getInt(ResponseString.REGISTRATION_STATUS, 0));
        assertNotEquals("", prefs.getString(ResponseString.REGISTRATION_ID, ""));
        BookSelectionActivity shelf = Host.open(next);
        Host.run(300);
        assertEquals(Books.CLASS, ((TextView) shelf.findViewById(R.id.mTextViewSelectedClass)).getText().toString());
        // The new user sees the three books of Books.CLASS, at least one offered with BUY.
        assertEquals(3, ((RecyclerView) shelf.findViewById(R.id.mRecyclerView)).getAdapter().getItemCount());
        assertTrue(Host.texts(shelf).toString(), Host.texts(shelf).contains("BUY"));
    }

    @Test
    public void registeredClassSwitcherShowsTheChosenClassOnTheShelf() throws Exception {
        Host.start();
        // signed in (billing list seeded) with "Class 2" on the shelf
        PreferenceHelper prefs = new PreferenceHelper(Host.app());
        prefs.setBoolean("login_status", true);
        PreferenceHelper.setbookbillinglistBlank();
        new BookBilling().setBookBillingArrayList();
        // Class 2 is the current class on both keys, so the switcher lists only the other
        // registration.
        prefs.setString("sclass", "Class 2");
        prefs.setString(ResponseString.REGISTERED_CLASS, "Class 2");
        JSONArray data = new JSONArray()
                .put(registration("Class 2", "Test Model School"))
                .put(registration(Books.CLASS, "Sample Public School"));
        RegisteredClassActivity switcher = Host.open(new Intent(Host.app(), RegisteredClassActivity.class)
                .putExtra(ResponseString.DATA, data.toString()));
        Host.run(300);
        RecyclerView rows = switcher.findViewById(R.id.data_list);
        // One row only: the registration for Class 2, the current class, is left out, and the
        // remaining row is the Books.CLASS one.
        assertEquals("the current class is listed", 1, rows.getAdapter().getItemCount());
        assertTrue(Host.texts(rows).contains("Sample Public School"));
        // Choosing that row must switch the shelf to Books.CLASS and its three books.
        rows.getChildAt(0).findViewById(R.id.textSubmit).performClick();

        BookSelectionActivity shelf = Host.open(Host.awaitStart(BookSelectionActivity.class, 30000));
        Host.run(300);
        assertEquals(Books.CLASS, ((TextView) shelf.findViewById(R.id.mTextViewSelectedClass)).getText().toString());
        assertEquals(3, ((RecyclerView) shelf.findViewById(R.id.mRecyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void shelfHelpSwitchLogoutAndExit() throws Exception {
        BookSelectionActivity shelf = Books.shelf();
        // exit dialog: rate us, share, Yes leaves
        Host.pressBack(shelf);
        ShadowDialog.getLatestDialog().findViewById(R.id.mImageViewRateUs).performClick();
        assertEquals(MARKET, String.valueOf(Host.nextStarted().getData()));
        Host.pressBack(shelf);
        ShadowDialog.getLatestDialog().findViewById(R.id.mImageViewShare).performClick();
        Intent chooser = Host.nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share text travels inside the chooser's EXTRA_INTENT, not on the chooser itself.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(shelf.getString(R.string.share_app_link), share.getStringExtra(Intent.EXTRA_TEXT));
        assertFalse(shelf.isFinishing());
        Host.pressBack(shelf);
        ShadowDialog.getLatestDialog().findViewById(R.id.mImageViewYes).performClick();
        assertTrue(shelf.isFinishing());

        // help: the server's help page in HelpContents
        shelf = Host.open(BookSelectionActivity.class);
        shelf.findViewById(R.id.mTextHelp).performClick();
        HelpContents help = Host.open(Host.awaitStart(HelpContents.class, 30000));
        assertEquals("https://userdetails.example/help/index.html",
                shadowOf((WebView) help.findViewById(R.id.mWebView)).getLastLoadedUrl());
        // Opening help a second time must reuse the existing Volley queue, so the count of Volley
        // threads stays the same.
        long volleyThreads = volleyThreads();
        Host.open(BookSelectionActivity.class).findViewById(R.id.mTextHelp).performClick();
        assertNotNull(Host.awaitStart(HelpContents.class, 30000));
        assertEquals("a request started its own Volley threads", volleyThreads, volleyThreads());

        // switch class: confirm → SelectClass
        shelf = Host.open(BookSelectionActivity.class);
        shelf.findViewById(R.id.mTextSwitch).performClick();
        assertTrue(Host.dialogTexts().contains(shelf.getString(R.string.switch_to_another_class)));
        // Only after the confirm dialog's Yes is SelectClass started.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDialogYes).performClick();
        assertNotNull(Host.awaitStart(SelectClass.class, 5000));

        // logout → Login, signed out
        shelf = Host.open(BookSelectionActivity.class);
        shelf.findViewById(R.id.tvLogOut).performClick();
        assertNotNull(Host.awaitStart(Login.class, 5000));
        // Logout must clear login_status; the default true makes a missing key fail this check.
        assertFalse(new PreferenceHelper(Host.app()).getBoolean("login_status", true));
    }

    // ------------------------------------------------------------------ user actions

    /** The back key pressed and released. */
    /** Types the number, taps "Let's go" and waits for the OTP step. */
    private static void requestOtp(Login login, String mobile) throws Exception {
        ((EditText) login.findViewById(R.id.userPhone)).setText(mobile);
        // The OTP step becomes visible only after the server has answered, so the wait allows up
        // to 20 seconds.
        login.findViewById(R.id.btnLetsGo).performClick();
        assertTrue("no OTP step for " + mobile,
                Host.until(() -> login.findViewById(R.id.secondstep).getVisibility() == View.VISIBLE, 20000));
    }

    /** Types the OTP, taps verify; the intent of the screen of that class the app then opens, or null. */
    private static Intent verify(Login login, String otp, Class<? extends Activity> next) throws Exception {
        ((EditText) login.findViewById(R.id.pinView)).setText(otp);
        login.findViewById(R.id.btnVerifyOtp).performClick();
        // Returns null when no screen of that class starts within 8 seconds, which the callers
        // assert against.
        return Host.awaitStart(next, 8000);
    }

    /** Taps a picker field and the named row of the list dialog it opens. */
    private static void pick(Activity form, int field, String row) throws Exception {
        form.findViewById(field).performClick();
        Dialog list = ShadowDialog.getLatestDialog();
        // Lets the list dialog fill its rows before the tap looks for the row text.
        Host.run(300);
        Host.tap(list.getWindow().getDecorView(), row);
        Host.run(300);
        // The field must then show exactly the chosen row.
        assertEquals(row, ((EditText) form.findViewById(field)).getText().toString());
    }

    private static long volleyThreads() {
        // Counts live threads whose class is in the com.android.volley package, such as the
        // queue's dispatchers.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getClass().getName().startsWith("com.android.volley.")).count();
    }

    /**
     * Builds one row of the DATA extra read by RegisteredClassActivity, with a fixed user name and
     * the two-class number.
     */
    private static JSONObject registration(String className, String school) throws Exception {
        return new JSONObject().put(ResponseString.USER_CLASS_NAME, className).put(ResponseString.USER_SCHOOL_NAME, school)
                .put(ResponseString.USER_NAME, "Ravi Sample").put(ResponseString.USER_MOBILE, TWO_CLASSES)
                .put(ResponseString.APP_TYPE, ResponseString.APP_CODE);
    }
}
