/*
 * Runs the launch screen: it checks the store for a newer version, then after two splash delays
 * checks Google Play services, asks for runtime permissions and fetches the books list before
 * sending the user to the class-selection or login screen. onResume starts the chain, either
 * through the GetLatestVersion background task when online or straight through mResumeWork when
 * offline. Network calls go through VolleyService with this activity as the listener, and
 * responses are handed to ParseContent. The onParseSuccess and onParseError callbacks, keyed by
 * request code, decide when MoveNext leaves the screen. One Handler carries every delayed step,
 * and device details, app type and device id are written to PreferenceHelper for the request
 * bodies.
 */
package com.raldebex.apptivelearnplus.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.android.volley.VolleyError;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.raldebex.apptivelearnplus.R;
import com.raldebex.apptivelearnplus.customView.CustomLoadingButton;
import com.raldebex.apptivelearnplus.dialog.ShowDialog;
import com.raldebex.apptivelearnplus.helper.DataBaseHelper;
import com.raldebex.apptivelearnplus.helper.PermissionHelper;
import com.raldebex.apptivelearnplus.helper.PreferenceHelper;
import com.raldebex.apptivelearnplus.interfaces.DataParseListener;
import com.raldebex.apptivelearnplus.interfaces.NetworkStateReceiverListener;
import com.raldebex.apptivelearnplus.interfaces.OnServiceResponseListener;
import com.raldebex.apptivelearnplus.manager.AppConnectivityManager;
import com.raldebex.apptivelearnplus.manager.AppVisibilityManager;
import com.raldebex.apptivelearnplus.manager.AppWeakReferenceManager;
import com.raldebex.apptivelearnplus.model.AppLogger;
import com.raldebex.apptivelearnplus.model.ResponseCode;
import com.raldebex.apptivelearnplus.model.ResponseString;
import com.raldebex.apptivelearnplus.parse.ParseContent;
import com.raldebex.apptivelearnplus.services.VolleyService;
import com.raldebex.apptivelearnplus.util.CommonUtils;
import com.raldebex.apptivelearnplus.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

import java.math.BigInteger;

import static com.raldebex.apptivelearnplus.model.ResponseCode.BOOKS_LIST;
import static com.raldebex.apptivelearnplus.model.ResponseCode.INTERVAL;
import static com.raldebex.apptivelearnplus.model.ResponseCode.LIVE_OR_TESTING;
import static com.raldebex.apptivelearnplus.model.ResponseCode.PERMISSION_REQUEST_CODE;
import static com.raldebex.apptivelearnplus.model.ResponseCode.PLAY_SERVICES_RESOLUTION_REQUEST;
import static com.raldebex.apptivelearnplus.model.ResponseCode.SPLASH_MILLIS;
import static com.raldebex.apptivelearnplus.model.ResponseCode.STATE_LIST;
import static com.raldebex.apptivelearnplus.model.ResponseString.ANDROID_API;
import static com.raldebex.apptivelearnplus.model.ResponseString.ANDROID_API_NAME;
import static com.raldebex.apptivelearnplus.model.ResponseString.APP_CODE;
import static com.raldebex.apptivelearnplus.model.ResponseString.APP_TYPE;
import static com.raldebex.apptivelearnplus.model.ResponseString.APP_VERSION;
import static com.raldebex.apptivelearnplus.model.ResponseString.BLANK;
import static com.raldebex.apptivelearnplus.model.ResponseString.DEVICE_ID;
import static com.raldebex.apptivelearnplus.model.ResponseString.IS_LIVE;
import static com.raldebex.apptivelearnplus.model.ResponseString.REGISTER;
import static com.raldebex.apptivelearnplus.model.ResponseString.SELECTED_CLASS;

/**
 * Acts as the listener for service responses from VolleyService, for parse results and for network
 * state changes, so the whole launch sequence runs through callbacks on this one activity.
 */
public class SplashScreen extends Activity implements OnServiceResponseListener, DataParseListener, NetworkStateReceiverListener {

    private PreferenceHelper pHelper;
    private ParseContent pContent;
    private DataBaseHelper dbHelper;
    private ShowDialog mShowDialog;
    private CustomLoadingButton mLoadingButton;
    private FirebaseAnalytics mFirebaseAnalytics;

    private AppVisibilityManager mAppVisibilityManager;
    private AppWeakReferenceManager mAppWeakReferenceManager;
    private AppConnectivityManager mAppConnectivityManager;

    private CommonUtils mCommonUtils;

    /**
     * Holds the update dialog from showUpdateDialog, which cannot be cancelled, so back does not
     * close it.
     */
    private Dialog dialog;
    private PermissionHelper permissionHelper;
    /**
     * Read from preferences once in onCreate; mSelectedClass goes into the books request, and
     * isRegistered decides what follows a failed state-list parse.
     */
    private String mSelectedClass;
    private boolean isRegistered;
    private String AndroidVersion, AndroidVersionName;

    /**
     * Static, but rebuilt in every onCreate; the same array is given to PermissionHelper and to
     * its rationale check.
     */
    private static String[] RequiredPermission;
    /**
     * Main-thread Handler used for every delayed step, the two splash waits and the moves after a
     * parse, so they can all be cancelled together.
     */
    private Handler mNextScreenHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Lets the layout reach under the status bar; it is set before super.onCreate and only
        // from Lollipop on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps this screen out of screenshots and shows it blank in the recent-apps
        // view.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        // Violations such as disk or network access on the main thread are only written to the
        // log; nothing is thrown.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                .detectAll()
                .penaltyLog()
                .build());
        // Firebase is initialized here, before FirebaseInstanceId is used below to fetch the
        // token.
        FirebaseApp.initializeApp(this);
        // keep the screen on
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // All four permissions are requested together by mCheckPermission on Android 6 and above.
        RequiredPermission = new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_FINE_LOCATION};

        // Obtain the FirebaseAnalytics instance.
        FirebaseAnalytics.getInstance(this);

        setContentView(R.layout.activity_splash_screen);

        pContent = new ParseContent(this);
        mShowDialog = new ShowDialog(this);
        dbHelper = new DataBaseHelper(this);
        pHelper = new PreferenceHelper(this);

        mNextScreenHandler = new Handler();
        mCommonUtils = new CommonUtils(this);
        mAppVisibilityManager = new AppVisibilityManager();
        mAppWeakReferenceManager = new AppWeakReferenceManager(this);
        mAppConnectivityManager = AppConnectivityManager.getInstance(this);
        mLoadingButton = findViewById(R.id.mLoadingButton);

        // retrieving device information
        AndroidVersion = mCommonUtils.getAndroidApiVersion();
        AndroidVersionName = mCommonUtils.getDeviceName();
        // Read only here, so preference changes made later are not seen by this instance.
        isRegistered = pHelper.getBoolean(REGISTER, false);
        mSelectedClass = pHelper.getString(SELECTED_CLASS, BLANK);

        // setting up android API versiona and device information
        pHelper.setString(ANDROID_API, AndroidVersion);
        // Stored so mGetBooksLIst and mGetStateList can read them back into their request bodies.
        pHelper.setString(ANDROID_API_NAME, AndroidVersionName);

        // The token is fetched only while none is stored; once saved, the same value is kept on
        // later launches.
        if (pHelper.getString("fcm_token", BLANK).equals(BLANK)) {
            String fcmToken_id = FirebaseInstanceId.getInstance().getToken();
            AppLogger.i("fcm token id  " + fcmToken_id);
            pHelper.setString("fcm_token", fcmToken_id);
        }

        // Fills currentVersion before onResume, because GetLatestVersion compares the scraped
        // store version against it.
        getCurrentVersion();
    }

    /**
     * currentVersion is the installed versionName; latestVersion is set by GetLatestVersion, stays
     * null until a scrape succeeds, and keeps its last value across later resumes of this
     * instance.
     */
    private String currentVersion, latestVersion;

    // get the app current version
    private void getCurrentVersion() {
        PackageManager pm = this.getPackageManager();
        PackageInfo pInfo = null;
        try {
            // Flag 0 asks for the basic package info, which is enough to read versionName.
            pInfo = pm.getPackageInfo(this.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }
        currentVersion = pInfo.versionName;

    }

    @Override
    protected void onResume() {
        super.onResume();

        // check if network is connected then check for app update else start work
        if (mAppConnectivityManager.isConnected()) {
            // Runs on every resume, so coming back to this screen, for example from the store page
            // opened by the update dialog, repeats the check; onPostExecute then shows the dialog
            // or calls mResumeWork.
            new GetLatestVersion().execute();
        } else
            mResumeWork();
    }

    /**
     * Continues the launch after the update check. Below KitKat it only shows the version alert
     * and stops. Otherwise it stores app type and device id and, if Play services can be used,
     * goes on to the permission or books-list step.
     */
    private void mResumeWork() {

        // check if os version is above android 4.4
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            mShowDialog.showAlert(this, getResources().getString(R.string.check_app_version_message), true);
        } else {
            // otherwise set app type and get device id to send to server, check if play services is available
            pHelper.setString(APP_TYPE, APP_CODE);
            // Written on each launch, before any request this screen sends.
            pHelper.setString(DEVICE_ID, CommonUtils.getDeviceUUID(SplashScreen.this));

            // When checkPlayServices returns false, nothing is posted and the chain ends here.
            if (checkPlayServices()) {
                // Two nested posts each wait SPLASH_MILLIS, so the permission or books-list step
                // starts about twice SPLASH_MILLIS after this point.
                mNextScreenHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mNextScreenHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // check or request permissions for above os version 6
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    mCheckPermission();
                                } else {
                                    // for below marshmallow os version, show an error when offline, otherwise get books list
                                    if (!mAppConnectivityManager.isConnected()) {
                                        mShowDialog.showAlert(SplashScreen.this, getResources().getString(R.string.error_internet), true);
                                    } else {
                                        mGetBooksLIst();
                                    }
                                }
                            }
                        }, SPLASH_MILLIS);
                    }
                }, SPLASH_MILLIS);
            }
        }
    }

    /**
     * Builds a PermissionHelper for the four permissions and requests them. Only
     * onPermissionGranted continues the flow; both denial callbacks pass the rationale flag to
     * ShowDialog.PermissionDenied and the chain stops there.
     */
    private void mCheckPermission() {
        permissionHelper = new PermissionHelper(SplashScreen.this, RequiredPermission, PERMISSION_REQUEST_CODE);

        permissionHelper.request(new PermissionHelper.PermissionCallback() {
            // Being offline is an error only when no state list is stored locally; otherwise
            // mGetBooksLIst runs, and offline that method goes straight to MoveNext.
            @Override
            public void onPermissionGranted() {
                // if state list empty and offline, show an error, otherwise get books list
                if (dbHelper.isStateListDataEmpty() &&
                        !mAppConnectivityManager.isConnected()) {
                    mShowDialog.showAlert(SplashScreen.this, getResources().getString(R.string.error_internet), true);
                } else {
                    mGetBooksLIst();
                }
            }

            @Override
            public void onPermissionDenied() {
                // shouldShowRational decides how ShowDialog presents the denial; neither denial
                // path posts a next step.
                mShowDialog.PermissionDenied(permissionHelper.shouldShowRational(RequiredPermission));
            }

            @Override
            public void onPermissionDeniedBySystem() {
                mShowDialog.PermissionDenied(permissionHelper.shouldShowRational(RequiredPermission));
            }
        });
    }

    // method to access google play services on the device
    private boolean checkPlayServices() {
        // Any result other than SUCCESS returns false and halts mResumeWork. A problem the user
        // can fix shows the Play services error dialog; any other problem shows a toast and closes
        // the screen.
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, this,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Toast.makeText(getApplicationContext(),
                        "This device is not supported.", Toast.LENGTH_LONG)
                        .show();
                finish();
            }
            return false;
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        // Steps still waiting when the screen closes are dropped.
        mNextScreenHandler.removeCallbacksAndMessages(null);
        Utils.freeMemory();
        super.onDestroy();
    }

    @Override
    public void onParseSuccess(int requestCode) {
        // Only a successful books-list parse leaves the screen; success for other request codes is
        // ignored. After INTERVAL the loader is reset and hidden, then MoveNext routes on.
        if (requestCode == BOOKS_LIST) {
            mNextScreenHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mLoadingButton.reset();
                    mLoadingButton.setVisibility(View.INVISIBLE);
                    MoveNext();
                }
            }, INTERVAL);
        }
    }

    @Override
    public void onParseError(int requestCode) {
        // A failed state list leads to the books list for registered users and to MoveNext for
        // everyone else. Any other failed request, the books list included, still goes to MoveNext
        // after INTERVAL, so a parse error does not hold the flow on this screen.
        if (requestCode == STATE_LIST) {
            mNextScreenHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mLoadingButton.reset();
                    mLoadingButton.setVisibility(View.INVISIBLE);
                    if (isRegistered) {
                        mGetBooksLIst();
                    } else {
                        MoveNext();
                    }
                }
            }, INTERVAL);
        } else {
            mNextScreenHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mLoadingButton.reset();
                    mLoadingButton.setVisibility(View.INVISIBLE);
                    MoveNext();
                }
            }, INTERVAL);
        }
    }


    //method to get list of e books
    private void mGetBooksLIst() {

        // Offline skips the request and goes to MoveNext. When online but the weak reference is
        // cleared or the app is in the background, nothing is sent and nothing moves on until a
        // later onResume starts the chain again.
        if (mAppConnectivityManager.isConnected()) {
            // check if app is in foreground
            if (mAppWeakReferenceManager.mWeakReference.get() != null &&
                    !mAppVisibilityManager.isAppIsInBackground(mAppWeakReferenceManager.mWeakReference.get())) {

                // start loader and get jsonObject of data
                mLoadingButton.startLoading();
                mLoadingButton.setVisibility(View.VISIBLE);
                try {
                    // The body carries the device API level and name from preferences, the app
                    // version, the app code, the selected class and the live-or-testing flag. The
                    // reply comes back through onServiceResponse with request code BOOKS_LIST,
                    // posted as a JSON object with a JSON object expected in return.
                    JSONObject jsonParams = new JSONObject();
                    jsonParams.put(ANDROID_API, pHelper.getString(ANDROID_API, BLANK));
                    jsonParams.put(ANDROID_API_NAME, pHelper.getString(ANDROID_API_NAME, BLANK));
                    jsonParams.put(APP_VERSION, mCommonUtils.VersionName);
                    jsonParams.put(APP_TYPE, APP_CODE);
                    jsonParams.put(SELECTED_CLASS, mSelectedClass);
                    jsonParams.put(IS_LIVE, LIVE_OR_TESTING);
                    new VolleyService(SplashScreen.this, "https://userdetails.example/apptive_api/applist/index.php", BOOKS_LIST, VolleyService.HITMODE.POST, "", jsonParams, null, false, VolleyService.REQUEST.JSONOBJECT, VolleyService.RESPONSE.JSONOBJECT, 1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }  else {
            MoveNext();
        }

    }

    /**
     * Uses the same gating as mGetBooksLIst, but the body has no class or live flag and takes
     * APP_TYPE from preferences. Its reply carries request code STATE_LIST, which onParseError
     * handles on failure.
     */
    private void mGetStateList() {

        // fallow the same logic as get books list
        if (mAppConnectivityManager.isConnected()) {
            if (mAppWeakReferenceManager.mWeakReference.get() != null &&
                    !mAppVisibilityManager.isAppIsInBackground(mAppWeakReferenceManager.mWeakReference.get())) {

                mLoadingButton.startLoading();
                mLoadingButton.setVisibility(View.VISIBLE);
                try {
                    JSONObject jsonParams = new JSONObject();
                    jsonParams.put(ANDROID_API, pHelper.getString(ANDROID_API, BLANK));
                    jsonParams.put(ANDROID_API_NAME, pHelper.getString(ANDROID_API_NAME, BLANK));
                    jsonParams.put(APP_VERSION, mCommonUtils.VersionName);
                    jsonParams.put(APP_TYPE, pHelper.getString(APP_TYPE, BLANK));
                    new VolleyService(SplashScreen.this, "https://userdetails.example/apptive_api/state/index.php", STATE_LIST, VolleyService.HITMODE.POST, "", jsonParams, null, false, VolleyService.REQUEST.JSONOBJECT, VolleyService.RESPONSE.JSONOBJECT, 1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            MoveNext();
        }

    }

    /**
     * Logged-in users go to SelectClass only when online; offline they get the internet alert and
     * stay on this screen. Users who are not logged in go to Login whatever the network state.
     * Each move finishes this activity, so back does not return to the splash.
     */
    public void MoveNext() {
        // check if user is already login, move to select class screen otherwise move to login screen
        if (pHelper.getBoolean("login_status", false)) {
            if (!mAppConnectivityManager.isConnected()) {
                mShowDialog.showAlert(SplashScreen.this, getResources().getString(R.string.error_internet), true);
            } else {
                startActivity(new Intent(SplashScreen.this, SelectClass.class));
                overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
                finish();
            }
        } else {
            startActivity(new Intent(SplashScreen.this, Login.class));
            finish();
        }
    }


    @Override
    public void onServiceError(VolleyError error, int requestCode, ProgressDialog pDialog) {
        // All three service callbacks hand their result, request code and progress dialog to
        // ParseContent, which was built with this activity in onCreate.
        pContent.onResponseError(error, requestCode, pDialog);
    }


    @Override
    public void onServiceError(ProgressDialog pDialog) {
        pContent.mDismissProgress(pDialog);
    }

    @Override
    public void onServiceResponse(String response, int requestCode, ProgressDialog pDialog) {
        pContent.onResponseSuccess(response, requestCode, pDialog);
    }

    @Override
    public void onNetworkAvailable() {

    }

    @Override
    public void onNetworkUnavailable() {
    }


    /**
     * Reads the store listing page off the main thread to find the latest published version name.
     * The result travels through the latestVersion field, not through the empty JSONObject that is
     * returned.
     */
    private class GetLatestVersion extends AsyncTask<String, String, JSONObject> {

        @Override
        protected JSONObject doInBackground(String... params) {
            try {
                // The store link gets an English language parameter, and the request waits at most
                // 30000 ms, that is 30 seconds.
                Document document = Jsoup.connect(getString(R.string.check_update_link) + "&hl=en")
                        .timeout(30000)
                        .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                        .referrer("http://www.google.com")
                        .get();
                // Takes the text of the seventh element carrying that class name. A failed fetch,
                // a timeout or too few elements throws, the exception is caught below, and
                // latestVersion is left unchanged.
                latestVersion = document.getElementsByClass("htlgb").get(6).text();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return new JSONObject();
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            // Equal strings, ignoring case, skip the comparison. Otherwise the versions are
            // compared part by part (compareVersions): store "2.4" against installed "2.3", or
            // "2.10" against "2.9", shows the dialog, and an older store version continues normally.
            if ((latestVersion != null)) {
                if (!currentVersion.equalsIgnoreCase(latestVersion)) {
                    // If the activity is already finishing, neither the dialog nor mResumeWork
                    // runs.
                    if (!isFinishing()) {
                        if (compareVersions(latestVersion, currentVersion) > 0) {
                            showUpdateDialog();
                        } else {
                            mResumeWork();
                        }
                    }
                } else {
                    mResumeWork();
                }
            } else {
                mResumeWork();
            }
            super.onPostExecute(jsonObject);
        }

    }

    /**
     * Orders two version names part by part (split at the dots), each part by the number it starts
     * with; a part without one, or a missing part, counts as 0. So "1.2.3" is above "1.2".
     */
    private static int compareVersions(String first, String second) {
        // Surrounding spaces are trimmed, then each name is split at literal dots.
        String[] firstParts = first.trim().split("\\."), secondParts = second.trim().split("\\.");
        for (int i = 0; i < Math.max(firstParts.length, secondParts.length); i++) {
            // The first part that differs decides the result: "1.0.5" against "1.1" stops at the
            // second part with 0 below 1, giving a negative result without looking at the third
            // part.
            int order = partNumber(firstParts, i).compareTo(partNumber(secondParts, i));
            if (order != 0) {
                return order;
            }
        }
        return 0;
    }

    private static BigInteger partNumber(String[] parts, int i) {
        // Keeps only the leading digits of a part: "3-beta" gives 3, while "rc1" matches no digits
        // and counts as 0. The (?s) flag lets the trailing match run across line breaks.
        String digits = i < parts.length ? parts[i].trim().replaceFirst("(?s)^(\\d*).*", "$1") : BLANK;
        // BigInteger keeps very long digit runs from overflowing an int or long.
        return digits.isEmpty() ? BigInteger.ZERO : new BigInteger(digits);
    }

    // method to show the alert dialog
    private void showUpdateDialog() {

        // The only button opens the market link and dismisses the dialog; the dialog cannot be
        // cancelled, so the splash flow goes on only when the screen resumes again.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(getString(R.string.title_message));
        builder.setMessage(getString(R.string.update_message));
        builder.setPositiveButton(getString(R.string.update), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.market_link))));
                dialog.dismiss();
            }
        });
        builder.setCancelable(false);
        dialog = builder.show();
    }
}
