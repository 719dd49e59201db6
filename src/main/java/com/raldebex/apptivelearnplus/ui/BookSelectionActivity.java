/*
 * Shows the books registered for the class stored under "sclass" in preferences as a two-column
 * grid, rebuilt from the database on every resume. The public methods mFirstScan and mMoveToScan
 * take a chosen book: mFirstScan records a download row and posts the install status, and
 * mMoveToScan writes the book's id, type, code and derived asset paths into static ResponseString
 * fields before starting HeaderFooterSelectionTask, so those statics are shared state that later
 * code reads. Network outcomes arrive through onParseSuccess and onParseError, keyed by result
 * code: the registration list routes to a registration screen, help contents opens HelpContents,
 * and any other code continues into mMoveToScan with the book remembered in mBookSelectionDetails.
 * A result of 1 from a launched activity marks the returned book ids as billed on a background
 * thread, then rebuilds the grid.
 */
package com.raldebex.apptivelearnplus.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.raldebex.apptivelearnplus.BaseActivity;
import com.raldebex.apptivelearnplus.R;
import com.raldebex.apptivelearnplus.adapter.BookSelectionAdapter;
import com.raldebex.apptivelearnplus.bean.BookSelectionDetails;
import com.raldebex.apptivelearnplus.dialog.ShowDialog;
import com.raldebex.apptivelearnplus.downloaderTask.HeaderFooterSelectionTask;
import com.raldebex.apptivelearnplus.inAppBilling.BookBilling;
import com.raldebex.apptivelearnplus.model.ResponseCode;
import com.raldebex.apptivelearnplus.model.ResponseString;
import com.raldebex.apptivelearnplus.services.VolleyService;
import com.raldebex.apptivelearnplus.util.Utils;

import java.io.File;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookSelectionActivity extends BaseActivity {

    private RecyclerView mRecyclerView;
    private TextView mTextViewSelectedClass;
    private TextView mTextSwitch;
    private TextView mTextHelp;
    private TextView mTextLogout;
    private BookSelectionAdapter mBookSelectionAdapter;
    private GridLayoutManager mGridLayoutManager;
    private List<BookSelectionDetails> mBookSelectionList;
    /**
     * Book last passed to mFirstScan or mMoveToScan; it is null until one of them runs, and the
     * default branches of onParseSuccess and onParseError hand it back to mMoveToScan.
     */
    private BookSelectionDetails mBookSelectionDetails;
    /**
     * Title row that is hidden together with the grid when the selected class has no books.
     */
    private LinearLayout mRelativeLayoutTitle;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here, so only the exit dialog decides whether to leave.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            mShowDialog.mExitApp(BookSelectionActivity.this);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE stops screenshots and screen recording of this screen and blanks it in the
        // recent-apps view.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        setContentView(R.layout.activity_book_selection);

        mRecyclerView = findViewById(R.id.mRecyclerView);
        mTextViewSelectedClass = findViewById(R.id.mTextViewSelectedClass);
        mTextSwitch = findViewById(R.id.mTextSwitch);
        mTextHelp = findViewById(R.id.mTextHelp);
        mTextLogout = findViewById(R.id.tvLogOut);
        mRelativeLayoutTitle = findViewById(R.id.mRelativeLayoutTitle);
        mRecyclerView.setHasFixedSize(true);
        // Two books per row.
        mGridLayoutManager = new GridLayoutManager(this, 2);
        mRecyclerView.setLayoutManager(mGridLayoutManager);

        mTextSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Switching class needs a connection; offline, only the internet alert is shown
                // and nothing else changes.
                if (mAppConnectivityManager.isConnected()) {
                    mShowDialog.anotherRegistration(BookSelectionActivity.this, ResponseCode.ONE);
                } else {
                    ShowDialog.showInternetAlert(BookSelectionActivity.this, getResources().getString(R.string.error_internet));
                }
            }
        });

        mTextLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // logout
                pHelper.setBoolean("login_status", false);
                Intent intent = new Intent(BookSelectionActivity.this, Login.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finishAffinity();
            }
        });

        mTextHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mAppConnectivityManager.isConnected()) {
                    try {
                        // Request body for the help call: Android API level and name cached in
                        // preferences (blank if absent), the app version and the fixed app type.
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put(ResponseString.ANDROID_API, pHelper.getString(ResponseString.ANDROID_API, ResponseString.BLANK));
                        jsonObject.put(ResponseString.ANDROID_API_NAME, pHelper.getString(ResponseString.ANDROID_API_NAME, ResponseString.BLANK));
                        jsonObject.put(ResponseString.APP_VERSION, mCommonUtils.VersionName);
                        jsonObject.put(ResponseString.APP_TYPE, ResponseString.APP_CODE);
                        // HELP_CONTENTS is the result code the callbacks below test for, so the
                        // response opens HelpContents on success and is ignored on error.
                        new VolleyService(BookSelectionActivity.this, "https://userdetails.example/apptive_api/helpcontents/index.php", ResponseCode.HELP_CONTENTS, VolleyService.HITMODE.POST, "", jsonObject, null, true, VolleyService.REQUEST.JSONOBJECT, VolleyService.RESPONSE.JSONOBJECT, 1);
                    } catch (JSONException jse) {
                        jse.printStackTrace();
                    }
                } else {
                    ShowDialog.showInternetAlert(BookSelectionActivity.this, getResources().getString(R.string.error_internet));
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on each resume lets the grid pick up changes made elsewhere, such as a class
        // switch or new billing status.
        callAdapter();
    }

    private void callAdapter() {
        String sclass = pHelper.getString("sclass", ResponseString.BLANK);
        mTextViewSelectedClass.setText(sclass);
        mBookSelectionList = dbHelper.getBookSelectionDetails(sclass);
        // A fresh adapter is built on every reload rather than updating the old one.
        if (mBookSelectionList.size() > 0) {
            mBookSelectionAdapter = new BookSelectionAdapter(BookSelectionActivity.this, mBookSelectionList, mShowDialog, dbHelper, pHelper);
            mRecyclerView.setAdapter(mBookSelectionAdapter);
            ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        } else {
            // With no books for the class, the title and grid are hidden and the book-not-found
            // dialog takes over.
            mRelativeLayoutTitle.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.GONE);
            mShowDialog.BookNotFound(this);
        }
    }

    public void mMoveToScan(BookSelectionDetails mBookSelectionDetails) {
        this.mBookSelectionDetails = mBookSelectionDetails;
        String book_id = this.mBookSelectionDetails.getBook_id();
        String book_title = this.mBookSelectionDetails.getBook_title();
        String book_code = this.mBookSelectionDetails.getBook_code();
        String book_type = this.mBookSelectionDetails.getBook_type();
        ResponseString.SELECTED_BOOK_ID = book_id;
        ResponseString.SELECTED_BOOK_TYPE = book_type;
        ResponseString.APP = book_code;
        ResponseString.FILE_ANDROID_ASSETS_FOLDER = ResponseString.APP + File.separator;
        ResponseString.FILE_ANDROID_ASSETS_FOLDER_CHAPTERS = ResponseString.APP + File.separator + "chapters" + File.separator;
        ResponseString.FILE_ANDROID_ASSETS_CONVERSATION_FOLDER_RAW_DATA = getFilesDir() + File.separator + ResponseString.APP + "/rawdata/conversation/";
        ResponseString.FILE_ANDROID_ASSETS_WEB = "file:///" + getFilesDir() + File.separator + ResponseString.APP + File.separator + "web" + File.separator;
        ResponseString.ASSETS_DATA_SET_STRING = ResponseString.APP + ".xml";
        // Started only after every path above is set, since it runs with the book chosen here.
        new HeaderFooterSelectionTask(BookSelectionActivity.this, ResponseCode.ZERO, pHelper).execute();
    }

    public void mFirstScan(BookSelectionDetails mBookSelectionDetails) {
        this.mBookSelectionDetails = mBookSelectionDetails;
        // The device's Android id and the stored registration id identify this install to the
        // server.
        String android_id = Utils.getAndroidId(getApplicationContext());
        String registration_id = pHelper.getString(ResponseString.REGISTRATION_ID, ResponseString.BLANK);
        String book_id = mBookSelectionDetails.getBook_id();
        String book_title = mBookSelectionDetails.getBook_title();
        String book_code = mBookSelectionDetails.getBook_code();

        // Existing rows are updated and new ones inserted, both with status ZERO, so a repeat call
        // for the same book does not go down the insert path twice.
        boolean isExistBook = dbHelper.existBookDownloadId(book_id);
        if (isExistBook) {
            dbHelper.updateBookDownloadData(book_id, ResponseCode.ZERO);
        } else {
            dbHelper.InsertBookDownloadData(book_id, book_title, book_code, ResponseCode.ZERO);
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(ResponseString.DEVICE_ID, android_id);
            jsonObject.put(ResponseString.REGISTRATION_ID, registration_id);
            jsonObject.put(ResponseString.REG_APP_ID, book_id);
            jsonObject.put(ResponseString.BOOK_CURRENT_STATUS, ResponseCode.ZERO);
            // INSTALL_BOOK_STATUS is neither of the codes the callbacks test for, so both success
            // and error fall into their default branch and the book opens through mMoveToScan
            // whatever the server answers.
            new VolleyService(BookSelectionActivity.this, "https://userdetails.example/apptive_api/appinfo/index.php", ResponseCode.INSTALL_BOOK_STATUS, VolleyService.HITMODE.POST, "", jsonObject, null, false, VolleyService.REQUEST.JSONOBJECT, VolleyService.RESPONSE.JSONOBJECT, 1);
        } catch (JSONException jse) {
            jse.printStackTrace();
        }

    }

    @Override
    public void onParseSuccess(int resultCode) {
        // The class list is read back from preferences, not from this callback's arguments, and
        // its DATA field is parsed as an array.
        if (resultCode == ResponseCode.REGISTRATION_LIST) {
            try {
                String data = pHelper.getString(ResponseString.REGISTERED_CLASS_LIST, ResponseString.BLANK);
                JSONObject jsonObject = new JSONObject(data);
                JSONArray jsonArray = new JSONArray(jsonObject.optString(ResponseString.DATA));
                // At most ResponseCode.ONE entries goes to RegistrationActivity, more go to
                // RegisteredClassActivity with the array as an extra; bad JSON is only logged and
                // the screen stays open.
                if (jsonArray.length() <= ResponseCode.ONE) {
                    startActivity(new Intent(BookSelectionActivity.this, RegistrationActivity.class));
                    finish();
                } else {
                    startActivity(new Intent(BookSelectionActivity.this, RegisteredClassActivity.class).putExtra(ResponseString.DATA, jsonArray.toString()));
                    finish();
                }
            } catch (JSONException jse) {
                jse.printStackTrace();
            }
        } else if (resultCode == ResponseCode.HELP_CONTENTS) {
            startActivity(new Intent(BookSelectionActivity.this, HelpContents.class));
            finish();
        } else {
            mMoveToScan(mBookSelectionDetails);
        }

    }

    @Override
    public void onParseError(int resultCode) {
        if (resultCode == ResponseCode.REGISTRATION_LIST) {
            // A failed registration-list call falls back to RegistrationActivity, the same path as
            // a short list.
            startActivity(new Intent(BookSelectionActivity.this, RegistrationActivity.class));
            finish();
        } else if (resultCode == ResponseCode.HELP_CONTENTS) {
            // nothing to do when help contents fail to load
        } else {
            mMoveToScan(mBookSelectionDetails);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the result code is checked, so any activity returning 1 triggers a billing update,
        // whatever the request code.
        if (resultCode == 1) {
            new BookBillingAsyntask(this, data).execute();
        }
    }

    /**
     * Shows a wait dialog on the UI thread, marks each returned book id as billed in the
     * background, then dismisses the dialog and rebuilds the grid.
     */
    class BookBillingAsyntask extends AsyncTask<Void, Void, Void> {

        Context context;
        AlertDialog alertDialogg;
        AlertDialog.Builder alertDialog;
        Intent data;

        public BookBillingAsyntask(Context context, Intent data) {
            this.context = context;
            this.data = data;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            alertDialog = new AlertDialog.Builder(context);
            alertDialog.setMessage(R.string.please_wait);
            alertDialogg = alertDialog.create();
            alertDialogg.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {

            // With no intent or no "booklist" extra nothing is marked, but the dialog still shows
            // and the grid is still reloaded.
            if (data != null && data.getStringArrayListExtra("booklist") != null) {
                for (String bookid : data.getStringArrayListExtra("booklist")) {
                    // Runs on the background thread, once for each id in the list.
                    BookBilling.setBookBillingstatus(true, bookid);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            alertDialogg.dismiss();

            // Rebuilt on the UI thread after billing is written, so the new adapter sees the
            // updated status.
            callAdapter();
        }
    }

}
