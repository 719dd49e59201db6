/*
 * Turns server responses and locally stored chapter JSON files into database rows and preference
 * values, then reports back to the current screen. Network results arrive through
 * onResponseSuccess or onResponseError. A successful response is stored by a background task
 * chosen by its request code, and the outcome goes to the weak-referenced target, which is cast to
 * DataParseListener. Chapter content goes through mDataComputation or mWheelDataComputation: each
 * clears old tables on the calling thread, then a background task reads the chapter file, stores
 * its items by dashboard type, builds dashboard tiles from the stored rows, opens the next
 * activity and finishes the current one. The static lists, the static maps and the EX_FLAG field
 * carry state between calls.
 */
package com.raldebex.apptivelearnplus.parse;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.raldebex.apptivelearnplus.R;
import com.raldebex.apptivelearnplus.bean.OptionSelectBean;
import com.raldebex.apptivelearnplus.bean.QuestionBean;
import com.raldebex.apptivelearnplus.bean.SpeakBean;
import com.raldebex.apptivelearnplus.bean.SpellOFunQuestionBean;
import com.raldebex.apptivelearnplus.customView.CustomToast;
import com.raldebex.apptivelearnplus.helper.DataBaseHelper;
import com.raldebex.apptivelearnplus.helper.PreferenceHelper;
import com.raldebex.apptivelearnplus.interfaces.DataParseListener;
import com.raldebex.apptivelearnplus.manager.AppWeakReferenceManager;
import com.raldebex.apptivelearnplus.model.ResponseCode;
import com.raldebex.apptivelearnplus.model.ResponseString;
import com.raldebex.apptivelearnplus.ui.DashBoardActivity;
import com.raldebex.apptivelearnplus.ui.audioPlayer.AudioPlayer;
import com.raldebex.apptivelearnplus.ui.wheelView.WheelViewActivity;
import com.raldebex.apptivelearnplus.util.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance is bound to the activity passed to its constructor. That activity is used for
 * resources, dialogs and navigation, while callbacks and toasts go through the weak reference
 * manager. Instance state (EX_FLAG) lives as long as the object, so reusing one instance across
 * several chapter loads carries that state over.
 */
public class ParseContent {

    public static List<QuestionBean> EXERCISE_LIST = new ArrayList<>();
    public static Map<Integer, OptionSelectBean> optionSelectBeanMap = new HashMap<>();
    public static Map<Integer, OptionSelectBean> optionCorrectBeanMap = new HashMap<>();
    /**
     * Rebuilt as a new list for every spell-o-fun dashboard item and then written to preferences
     * as JSON. It is typed as List<Object>, so Gson serializes each element by its runtime class,
     * SpellOFunQuestionBean.
     */
    static List<Object> QUESTION_BEAN_LIST;
    /**
     * Letter labels put in front of answer choices, so choice index 0 gets "a.", index 1 gets
     * "b.", and so on. There are 26 entries, which means choice indices 0 to 25 are the only ones
     * that can be labelled.
     */
    public static String[] CHARACTER_ARRAY = {"a.", "b.", "c.", "d.", "e.", "f.", "g.", "h.", "i.", "j.", "k.", "l.",
            "m.", "n.", "o.", "p.", "q.", "r.", "s.", "t.", "u.", "v.", "w.", "x.", "y.", "z."};
    private Activity mActivity;
    private AppWeakReferenceManager mAppWeakReferenceManager;
    private PreferenceHelper pHelper;
    private DataBaseHelper dbHelper;
    /**
     * Set to true once the shared exercise tile has been inserted. Nothing here sets it back to
     * false, so one ParseContent instance adds at most one exercise tile over all its
     * mDashboardData calls.
     */
    private boolean EX_FLAG = false;

    /**
     * All helpers are built from the same activity. The manager's mWeakReference is the object
     * that later receives toasts and listener callbacks, so that object must implement
     * DataParseListener for the casts below to succeed.
     */
    public ParseContent(Activity activity) {
        mActivity = activity;
        pHelper = new PreferenceHelper(mActivity);
        dbHelper = new DataBaseHelper(mActivity);
        mAppWeakReferenceManager = new AppWeakReferenceManager(mActivity);
    }

    /**
     * Parses the raw body and picks the success or error path from its boolean flag. Storing runs
     * later on a background thread, but the progress dialog is closed straight away, so the dialog
     * can disappear before the data is in the database. A body that is not JSON, or lacks the
     * flag, throws JSONException and is treated like a network failure.
     */
    public void onResponseSuccess(String mResultJson, int mResultCode, ProgressDialog pDialog) {
        try {
            JSONObject object = new JSONObject(mResultJson);
            // getBoolean throws when the ERROR key is missing or cannot be read as a boolean. The
            // value is compared with the success constant instead of being used directly, so
            // whatever that constant holds defines which flag value means success.
            if (object.getBoolean(ResponseString.ERROR) == ResponseCode.API_RESPONSE_SUCCESSES) {
                // The task stores data in doInBackground and reports through onPostExecute on the
                // main thread. The listener therefore learns of success only after storage has
                // finished, not when this call returns.
                new ResponseSuccessExecute(object, mResultCode).execute();
            } else {
                CustomToast mCustomToast = new CustomToast();
                // The server's own message text is shown. If ERROR_MESSAGE is missing, getString
                // throws before the error task starts, and control moves to the catch below
                // instead.
                mCustomToast.Show_Toast(mAppWeakReferenceManager.mWeakReference.get(), object.getString(ResponseString.ERROR_MESSAGE));
                // This task does nothing in the background. Its only effect is to deliver
                // onParseError from onPostExecute, after the toast has been shown.
                new ResponseErrorExecute(object, mResultCode).execute();
            }
            // Reached on both branches without waiting for either task to finish.
            mDismissProgress(pDialog);
        } catch (JSONException e) {
            e.printStackTrace();
            // Reported as a failed request: the dialog is closed and the listener told.
            onResponseError(new ParseError(e), mResultCode, pDialog);
        }
    }

    /**
     * Maps the Volley error class to a toast message and then notifies the listener with the same
     * request code. The dialog is closed on every path, including when the request code or a
     * missing reference skips the rest.
     */
    public void onResponseError(VolleyError mVolleyError, int mResultCode, ProgressDialog pDialog) {
        // A failed API list request, or one whose activity is gone, shows no toast and sends no
        // listener callback; only the dialog is closed.
        if (mResultCode != ResponseCode.API_LIST && mAppWeakReferenceManager.mWeakReference.get() != null) {
            // The order of these checks matters. In Volley, NoConnectionError is a subclass of
            // NetworkError, so it must be tested before the NetworkError branch. Otherwise a
            // missing connection would get the generic internet message instead of its own.
            if (mVolleyError instanceof TimeoutError) {
                CustomToast mCustomToast = new CustomToast();
                mCustomToast.Show_Toast(mAppWeakReferenceManager.mWeakReference.get(), mAppWeakReferenceManager.mWeakReference.get().getString(R.string.error_timeOut));
            } else if (mVolleyError instanceof NoConnectionError) {
                CustomToast mCustomToast = new CustomToast();
                mCustomToast.Show_Toast(mAppWeakReferenceManager.mWeakReference.get(), mAppWeakReferenceManager.mWeakReference.get().getString(R.string.error_NoConnectionError));
            } else if (mVolleyError instanceof AuthFailureError) {
                CustomToast mCustomToast = new CustomToast();
                mCustomToast.Show_Toast(mAppWeakReferenceManager.mWeakReference.get(), mAppWeakReferenceManager.mWeakReference.get().getString(R.string.error_AuthFailureError));
            } else if (mVolleyError instanceof ServerError) {
                CustomToast mCustomToast = new CustomToast();
                mCustomToast.Show_Toast(mAppWeakReferenceManager.mWeakReference.get(), mAppWeakReferenceManager.mWeakReference.get().getString(R.string.error_ServerError));
            } else if (mVolleyError instanceof NetworkError) {
                CustomToast mCustomToast = new CustomToast();
                mCustomToast.Show_Toast(mAppWeakReferenceManager.mWeakReference.get(), mAppWeakReferenceManager.mWeakReference.get().getString(R.string.error_internet));
            }
            ((DataParseListener) mAppWeakReferenceManager.mWeakReference.get()).onParseError(mResultCode);
        }
        mDismissProgress(pDialog);
    }

    /**
     * A null dialog is accepted and ignored.
     */
    public void mDismissProgress(ProgressDialog pDialog) {
        if (pDialog != null) {
            pDialog.dismiss();
        }
    }

    //****************************************************JSON data Storing ***********************************************************************
    private class ResponseSuccessExecute extends AsyncTask<String, Void, String> {
        private JSONObject mResultJson;
        private int mResultCode;

        public ResponseSuccessExecute(JSONObject mResultJson, int mResultCode) {
            this.mResultJson = mResultJson;
            this.mResultCode = mResultCode;
        }

        protected String doInBackground(String... args) {
            // API_DETAILS holds JSON encoded as a string, so it is read with optString and parsed
            // a second time. The base_url found there is stored with every API entry.
            if (mResultCode == ResponseCode.API_LIST) {
                try {
                    String mApiDetails = mResultJson.getJSONObject(ResponseString.DATA).optString(ResponseString.API_DETAILS);
                    JSONObject mObject = new JSONObject(mApiDetails);
                    String mBaseUrl = mObject.optString("base_url");
                    JSONObject mJsonObject = mObject.getJSONObject(ResponseString.DATA);
                    // Each key of the inner DATA object maps to one API description. The entry is
                    // inserted when notApiAvailable reports the name as absent and updated
                    // otherwise, so the name acts as the row key.
                    Iterator<String> iter = mJsonObject.keys();
                    while (iter.hasNext()) {
                        String key = iter.next();
                        JSONObject mJSONObject = mJsonObject.getJSONObject(key);
                        String mApiName = mJSONObject.optString("api_name");
                        // getInt throws when api_code is missing or not numeric, which ends the
                        // loop. Entries handled before it stay stored.
                        int mApiCode = mJSONObject.getInt("api_code");
                        String mApiUrl = mJSONObject.optString("api_url");
                        if (dbHelper.notApiAvailable(mApiName)) {
                            dbHelper.insertApiListData(mBaseUrl, mApiName, mApiCode, mApiUrl);
                        } else {
                            dbHelper.updateApiListData(mBaseUrl, mApiName, mApiCode, mApiUrl);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (mResultCode == ResponseCode.STATE_LIST) {
                try {
                    // The table is cleared before parsing. A malformed DATA value therefore leaves
                    // it empty, and a failure partway through leaves only the rows inserted so
                    // far.
                    dbHelper.deleteAllState();
                    // optString returns the JSON text of an array value as well as a plain string.
                    // Re-parsing that text works whether DATA holds an array or a string
                    // containing an array.
                    JSONArray mDataArray = new JSONArray(mResultJson.optString(ResponseString.DATA));
                    for (int i = 0; i < mDataArray.length(); i++) {
                        JSONObject mObject = mDataArray.getJSONObject(i);
                        String mCode = mObject.optString("code");
                        String mStateName = mObject.optString("state_name");
                        // A state row is inserted only when mStateExist returns true for its code.
                        // The city and school branches below use the same pattern, keyed on city
                        // name and school number.
                        if (dbHelper.mStateExist(mCode)) {
                            dbHelper.insertStateListData(mCode, mStateName);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (mResultCode == ResponseCode.CITY_LIST) {
                try {
                    // Same clear-then-fill sequence as the state list, using state_code and city
                    // from each entry.
                    dbHelper.deleteAllCity();
                    JSONArray mDataArray = new JSONArray(mResultJson.optString(ResponseString.DATA));
                    for (int i = 0; i < mDataArray.length(); i++) {
                        JSONObject mObject = mDataArray.getJSONObject(i);
                        String mStateCode = mObject.optString("state_code");
                        String mCityName = mObject.optString("city");
                        if (dbHelper.mCityExist(mCityName)) {
                            dbHelper.insertCityListData(mStateCode, mCityName);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (mResultCode == ResponseCode.MCM_LIST) {
                try {
                    // Same clear-then-fill sequence for schools. Five fields are read from each
                    // entry, and any missing field becomes an empty string through optString.
                    dbHelper.deleteAllSchool();
                    JSONArray mDataArray = new JSONArray(mResultJson.optString(ResponseString.DATA));
                    for (int i = 0; i < mDataArray.length(); i++) {
                        JSONObject mObject = mDataArray.getJSONObject(i);
                        String mSchoolNo = mObject.optString("mcm_no");
                        String mSchoolName = mObject.optString("name");
                        String mCityName = mObject.optString("city");
                        String mStateCode = mObject.optString("state_code");
                        String mAddress = mObject.optString("address");
                        if (dbHelper.mSchoolExist(mSchoolNo)) {
                            dbHelper.insertSchoolListData(mSchoolNo, mSchoolName, mCityName, mStateCode, mAddress);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (mResultCode == ResponseCode.CLASS_LIST) {
                try {
                    // Every class entry is inserted with no existence check. Repeated class names
                    // in the response therefore produce repeated rows.
                    dbHelper.deleteAllClass();
                    JSONArray mDataArray = new JSONArray(mResultJson.optString(ResponseString.DATA));
                    for (int i = 0; i < mDataArray.length(); i++) {
                        JSONObject mObject = mDataArray.getJSONObject(i);
                        String mClassName = mObject.optString("sclass");
                        dbHelper.insertClassListData(mClassName);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (mResultCode == ResponseCode.REGISTRATION) {
                try {
                    JSONObject mObject = new JSONObject(mResultJson.optString(ResponseString.DATA));
                    // The registration id is kept in preferences, not in the database. A missing
                    // id is stored as an empty string.
                    String mRegistrationId = mObject.optString(ResponseString.REGISTRATION_ID);
                    pHelper.setString(ResponseString.REGISTRATION_ID, mRegistrationId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (mResultCode == ResponseCode.BOOKS_LIST) {
                // Books are upserted by book_id. Only the insert call receives mIsPurchased, so
                // existing rows keep whatever purchase state they already have, and new rows start
                // at ZERO.
                try {
                    JSONArray mDataArray = new JSONArray(mResultJson.optString(ResponseString.DATA));
                    for (int i = 0; i < mDataArray.length(); i++) {
                        // optJSONArray-style access: a non-object element yields null, and the
                        // field reads that follow then throw NullPointerException, which the broad
                        // catch below handles.
                        JSONObject mObject = mDataArray.optJSONObject(i);
                        String mBookId = mObject.optString("book_id");
                        String mClass = mObject.optString("book_class");
                        String mBookTitle = mObject.optString("book_title");
                        String mBookCode = mObject.optString("book_code");
                        String mBookType = mObject.optString("book_type");
                        String mBookCoverImage = mObject.optString("book_cover_image");
                        String mBookAssetsPath = mObject.optString("book_assets_path");
                        String mBookAssetsFile = mObject.optString("book_assets_file");
                        int mBookAssetsSize = mObject.optInt("book_assets_size");
                        int mBookAssetsUpdatedSize = mObject.optInt("book_assets_updated_size");
                        // is_valid is read as text and converted with parseInt. A missing or
                        // non-numeric value throws NumberFormatException, which the Exception
                        // catch handles by stopping the loop for the remaining books.
                        int mIsValid = Integer.parseInt(mObject.optString("is_valid"));
                        String mUpdatedDate = mObject.optString("updated_date");
                        String mLastUpdatedDate = mObject.optString("last_updated_date");
                        String mWebLinks = mObject.optString("web_links");
                        String mAppDescription = mObject.optString("app_description");
                        int mIsPurchased = ResponseCode.ZERO;
                        if (dbHelper.existBookSelectionId(mBookId)) {
                            dbHelper.updateBookSelectionData(mBookId, mClass, mBookTitle, mBookCode, mBookType, mBookCoverImage, mBookAssetsPath, mBookAssetsFile, mBookAssetsSize, mBookAssetsUpdatedSize, mUpdatedDate, mLastUpdatedDate, mIsValid, mWebLinks, mAppDescription);
                        } else {
                            dbHelper.InsertBookSelectionData(mBookId, mClass, mBookTitle, mBookCode, mBookType, mBookCoverImage, mBookAssetsPath, mBookAssetsFile, mBookAssetsSize, mBookAssetsUpdatedSize, mUpdatedDate, mLastUpdatedDate, mIsPurchased, mIsValid, mWebLinks, mAppDescription);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (mResultCode == ResponseCode.INSTALL_BOOK_STATUS) {
                // the install status response carries nothing to store
            } else if (mResultCode == ResponseCode.REGISTRATION_LIST) {
                // The whole response object, including its flags, is kept as one JSON string. It
                // is not split into rows.
                pHelper.setString(ResponseString.REGISTERED_CLASS_LIST, mResultJson.toString());
            } else if (mResultCode == ResponseCode.HELP_CONTENTS) {
                try {
                    // getString converts a non-string DATA value to its JSON text, and throws only
                    // when DATA is absent.
                    pHelper.setString("url_info", mResultJson.getString(ResponseString.DATA));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // The return value is unused. onPostExecute decides what to report from mResultCode
            // alone.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // Each branch passes its own code back to the listener. A code not listed here gets no
            // callback at all. The null checks skip the call once the weak referent has been
            // cleared.
            if (mResultCode == ResponseCode.API_LIST) {
                if (mAppWeakReferenceManager.mWeakReference.get() != null)
                    ((DataParseListener) mAppWeakReferenceManager.mWeakReference.get()).onParseSuccess(ResponseCode.API_LIST);
            } else if (mResultCode == ResponseCode.STATE_LIST) {
                if (mAppWeakReferenceManager.mWeakReference.get() != null)
                    ((DataParseListener) mAppWeakReferenceManager.mWeakReference.get()).onParseSuccess(ResponseCode.STATE_LIST);
            } else if (mResultCode == ResponseCode.CITY_LIST) {
                if (mAppWeakReferenceManager.mWeakReference.get() != null)
                    ((DataParseListener) mAppWeakReferenceManager.mWeakReference.get()).onParseSuccess(ResponseCode.CITY_LIST);
            } else if (mResultCode == ResponseCode.MCM_LIST) {
                if (mAppWeakReferenceManager.mWeakReference.get() != null)
                    ((DataParseListener) mAppWeakReferenceManager.mWeakReference.get()).onParseSuccess(ResponseCode.MCM_LIST);
            } else if (mResultCode == ResponseCode.CLASS_LIST) {
                if (mAppWeakReferenceManager.mWeakReference.get() != null)
                    ((DataParseListener) mAppWeakReferenceManager.mWeakReference.get()).onParseSuccess(ResponseCode.CLASS_LIST);
            } else if (mResultCode == ResponseCode.REGISTRATION) {
                if (mAppWeakReferenceManager.mWeakReference.get() != null)
                    ((DataParseListener) mAppWeakReferenceManager.mWeakReference.get()).onParseSuccess(ResponseCode.REGISTRATION);
            } else if (mResultCode == ResponseCode.BOOKS_LIST) {
                if (mAppWeakReferenceManager.mWeakReference.get() != null)
                    ((DataParseListener) mAppWeakReferenceManager.mWeakReference.get()).onParseSuccess(ResponseCode.BOOKS_LIST);
            } else if (mResultCode == ResponseCode.INSTALL_BOOK_STATUS) {
                if (mAppWeakReferenceManager.mWeakReference.get() != null)
                    ((DataParseListener) mAppWeakReferenceManager.mWeakReference.get()).onParseSuccess(ResponseCode.INSTALL_BOOK_STATUS);
            } else if (mResultCode == ResponseCode.REGISTRATION_LIST) {
                if (mAppWeakReferenceManager.mWeakReference.get() != null)
                    ((DataParseListener) mAppWeakReferenceManager.mWeakReference.get()).onParseSuccess(ResponseCode.REGISTRATION_LIST);
            } else if (mResultCode == ResponseCode.HELP_CONTENTS) {
                if (mAppWeakReferenceManager.mWeakReference.get() != null)
                    ((DataParseListener) mAppWeakReferenceManager.mWeakReference.get()).onParseSuccess(ResponseCode.HELP_CONTENTS);
            }
        }
    }

    /**
     * Carries the request code of a response whose flag reported failure. Its only work is the
     * main-thread onParseError callback.
     */
    private class ResponseErrorExecute extends AsyncTask<String, Void, String> {
        private JSONObject mResultJson;
        private int mResultCode;

        public ResponseErrorExecute(JSONObject mResultJson, int mResultCode) {
            this.mResultJson = mResultJson;
            this.mResultCode = mResultCode;
        }

        /**
         * There is nothing to store for a failed response.
         */
        protected String doInBackground(String... args) {
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // Same code list as the success task. A code outside this list produces no error
            // callback.
            if (mResultCode == ResponseCode.API_LIST) {
                if (mAppWeakReferenceManager.mWeakReference.get() != null)
                    ((DataParseListener) mAppWeakReferenceManager.mWeakReference.get()).onParseError(ResponseCode.API_LIST);
            } else if (mResultCode == ResponseCode.STATE_LIST) {
                if (mAppWeakReferenceManager.mWeakReference.get() != null)
                    ((DataParseListener) mAppWeakReferenceManager.mWeakReference.get()).onParseError(ResponseCode.STATE_LIST);
            } else if (mResultCode == ResponseCode.CITY_LIST) {
                if (mAppWeakReferenceManager.mWeakReference.get() != null)
                    ((DataParseListener) mAppWeakReferenceManager.mWeakReference.get()).onParseError(ResponseCode.CITY_LIST);
            } else if (mResultCode == ResponseCode.MCM_LIST) {
                if (mAppWeakReferenceManager.mWeakReference.get() != null)
                    ((DataParseListener) mAppWeakReferenceManager.mWeakReference.get()).onParseError(ResponseCode.MCM_LIST);
            } else if (mResultCode == ResponseCode.CLASS_LIST) {
                if (mAppWeakReferenceManager.mWeakReference.get() != null)
                    ((DataParseListener) mAppWeakReferenceManager.mWeakReference.get()).onParseError(ResponseCode.CLASS_LIST);
            } else if (mResultCode == ResponseCode.REGISTRATION) {
                if (mAppWeakReferenceManager.mWeakReference.get() != null)
                    ((DataParseListener) mAppWeakReferenceManager.mWeakReference.get()).onParseError(ResponseCode.REGISTRATION);
            } else if (mResultCode == ResponseCode.BOOKS_LIST) {
                if (mAppWeakReferenceManager.mWeakReference.get() != null)
                    ((DataParseListener) mAppWeakReferenceManager.mWeakReference.get()).onParseError(ResponseCode.BOOKS_LIST);
            } else if (mResultCode == ResponseCode.INSTALL_BOOK_STATUS) {
                if (mAppWeakReferenceManager.mWeakReference.get() != null)
                    ((DataParseListener) mAppWeakReferenceManager.mWeakReference.get()).onParseError(ResponseCode.INSTALL_BOOK_STATUS);
            } else if (mResultCode == ResponseCode.REGISTRATION_LIST) {
                if (mAppWeakReferenceManager.mWeakReference.get() != null)
                    ((DataParseListener) mAppWeakReferenceManager.mWeakReference.get()).onParseError(ResponseCode.REGISTRATION_LIST);
            } else if (mResultCode == ResponseCode.HELP_CONTENTS) {
                if (mAppWeakReferenceManager.mWeakReference.get() != null)
                    ((DataParseListener) mAppWeakReferenceManager.mWeakReference.get()).onParseError(ResponseCode.HELP_CONTENTS);
            }
        }
    }

    //****************************************************Chapterwise data Storing ***********************************************************************

    public void mDataComputation() {
        // Old book data is deleted on the calling thread before the background task starts. The
        // new chapter is therefore written into emptied tables, and the dashboard counts taken
        // later reflect only this chapter.
        dbHelper.deletePreviousBookData();
        new DataComputationExecute().execute();
    }

    /**
     * Clears all wheel tables first, then parses the wheel file in the background and opens the
     * wheel screen when done.
     */
    public void mWheelDataComputation() {
        dbHelper.deleteAllWheelData();
        new WheelDataComputationExecute().execute();
    }

    /**
     * Parses the wheel JSON file behind a full-screen progress dialog, stores its themes through
     * mDashboardDataWheel, then replaces the current activity with WheelViewActivity, passing it
     * the subject and chapter names.
     */
    private class WheelDataComputationExecute extends AsyncTask<String, Void, String> {
        ProgressDialog dialog;
        private String fileFolderName;
        private String mResultJson;
        private String mResultSubject;
        private String mChapterName;
        private Intent mIntent;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // An anonymous ProgressDialog subclass swaps in a custom layout in onCreate and
            // stretches its window to match the parent in both directions. onCreate runs the first
            // time the dialog is shown.
            dialog = new ProgressDialog(mActivity, R.style.full_screen_dialog) {
                @Override
                protected void onCreate(Bundle savedInstanceState) {
                    super.onCreate(savedInstanceState);
                    setContentView(R.layout.dialog_full_screen_progress);
                    getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                }
            };
            // Not cancelable, so the user cannot dismiss the dialog while the tables are being
            // filled.
            dialog.setCancelable(false);
            dialog.show();
        }

        protected String doInBackground(String... args) {
            // The path is the chapters folder constant followed by the WHEEL_JSON file name.
            mResultJson = Utils.loadJSONFromStorage(ResponseString.FILE_ANDROID_ASSETS_FOLDER_CHAPTERS + ResponseString.WHEEL_JSON, mActivity);
            try {
                JSONObject object = new JSONObject(mResultJson);
                // The text is parsed twice: once for the subject and chapter name, and again for
                // the themes. The themes array is required (getJSONArray throws), while subject
                // and chapter fall back to empty strings.
                JSONArray THEMES_ARRAY = new JSONObject(mResultJson).getJSONArray(ResponseString.WHEEL_THEMES_ARRAY);
                mResultSubject = object.optString(ResponseString.SUBJECT);
                mChapterName = object.optString(ResponseString.CHAPTER_NAME);
                // Any failure is only printed. onPostExecute still opens the wheel screen with
                // whatever rows were stored before the failure.
                mDashboardDataWheel(THEMES_ARRAY);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // The dialog is closed before navigation. finish() removes the current activity, so
            // this task is expected to end the screen that started it.
            if (dialog != null) {
                dialog.dismiss();
            }
            mIntent = new Intent(mActivity, WheelViewActivity.class);
            // The extras are null if parsing failed before these fields were set, and empty
            // strings if the keys were simply missing.
            mIntent.putExtra(ResponseString.WHEEL_SUBJECT, mResultSubject);
            mIntent.putExtra(ResponseString.WHEEL_CHAPTER, mChapterName);
            mActivity.startActivity(mIntent);
            mActivity.finish();
        }
    }

    /**
     * Parses the selected chapter file, stores its items according to the static book type,
     * derives the dashboard tiles, then opens either the dashboard or the audio player and
     * finishes the current activity.
     */
    private class DataComputationExecute extends AsyncTask<String, Void, String> {
        ProgressDialog dialog;
        private String fileFolderName;
        private String mResultJson;
        private String mResultSubject;
        private String mBookName;
        private String mChapterName;
        private Intent mIntent;
        private JSONObject mJSONObject;
        private JSONArray jsonArray;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(mActivity, R.style.full_screen_dialog) {
                @Override
                protected void onCreate(Bundle savedInstanceState) {
                    super.onCreate(savedInstanceState);
                    setContentView(R.layout.dialog_full_screen_progress);
                    getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                }
            };
            dialog.setCancelable(false);
            dialog.show();
        }

        protected String doInBackground(String... args) {
            // The chapter file name comes from the USER_DATA preference and is also copied to
            // PH_FILE_FOLDER_NAME. For a stored value "ch1", the path is the chapters folder
            // constant followed by "ch1.json". An absent preference uses BLANK as the name.
            fileFolderName = pHelper.getString(ResponseString.USER_DATA, ResponseString.BLANK);
            pHelper.setString(ResponseString.PH_FILE_FOLDER_NAME, fileFolderName);
            mResultJson = Utils.loadJSONFromStorage(ResponseString.FILE_ANDROID_ASSETS_FOLDER_CHAPTERS + fileFolderName + ".json", mActivity);
            try {
                JSONObject object = new JSONObject(mResultJson);
                mResultSubject = object.optString(ResponseString.SUBJECT);
                mBookName = object.optString(ResponseString.BOOK_NAME);
                mChapterName = object.optString(ResponseString.CHAPTER_NAME);
                // Book, subject and chapter names are saved before any item is parsed, so they
                // stay saved even if item parsing fails later.
                pHelper.setString(ResponseString.BOOK_NAME, mBookName);
                pHelper.setString(ResponseString.SUBJECT, mResultSubject);
                pHelper.setString(ResponseString.CHAPTER_NAME, mChapterName);

                // Two file layouts are accepted. With a themes array, only its first theme is
                // read. Without one, the root object itself holds the dashboard items.
                if (object.has(ResponseString.THEMES_ARRAY)) {
                    mJSONObject = object.getJSONArray(ResponseString.THEMES_ARRAY).getJSONObject(0);
                    jsonArray = mJSONObject.getJSONArray(ResponseString.DASHBOARD_ITEMS);
                } else {
                    mJSONObject = new JSONObject(mResultJson);
                    jsonArray = mJSONObject.getJSONArray(ResponseString.DASHBOARD_ITEMS);
                }

                // SELECTED_BOOK_TYPE is a static value set outside this class. Types 1 and 3 share
                // the item parser, and type 3 also records the HAVE_FUN flag in HAVE_PICTURE_FUN.
                // For other types that static value keeps whatever an earlier load left in it, and
                // mDashboardData still reads it.
                if (ResponseString.SELECTED_BOOK_TYPE.equals(ResponseString.SELECTED_BOOK_TYPE1) || ResponseString.SELECTED_BOOK_TYPE.equals(ResponseString.SELECTED_BOOK_TYPE3)) {
                    if (ResponseString.SELECTED_BOOK_TYPE.equals(ResponseString.SELECTED_BOOK_TYPE3)) {
                        ResponseString.HAVE_PICTURE_FUN = ResponseString.BLANK;
                        ResponseString.HAVE_PICTURE_FUN = object.optString(ResponseString.HAVE_FUN);
                    }
                    DataComputationType1(mJSONObject);
                }
                // Type 2 books hold audio tracks, which are stored by the separate audio parser.
                if (ResponseString.SELECTED_BOOK_TYPE.equals(ResponseString.SELECTED_BOOK_TYPE2)) {
                    DataComputationType2(mJSONObject);
                }

                // Tiles are built after the items are stored, because most tile decisions count
                // rows that the parsers above just inserted.
                mDashboardData(jsonArray);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // Type 1 and 3 books go to the dashboard, and type 2 goes to the audio player. Any
            // other type opens nothing, and only the dialog is closed.
            if (ResponseString.SELECTED_BOOK_TYPE.equals(ResponseString.SELECTED_BOOK_TYPE1) || ResponseString.SELECTED_BOOK_TYPE.equals(ResponseString.SELECTED_BOOK_TYPE3)) {
                mIntent = new Intent(mActivity, DashBoardActivity.class);
                mActivity.startActivity(mIntent);
                mActivity.finish();
            }
            if (ResponseString.SELECTED_BOOK_TYPE.equals(ResponseString.SELECTED_BOOK_TYPE2)) {
                mIntent = new Intent(mActivity, AudioPlayer.class);
                mActivity.startActivity(mIntent);
                mActivity.finish();
            }
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }

    /**
     * Stores every dashboard item of a type 1 or 3 chapter. DASHBOARD_ITEM can be a single object
     * or an array, and isJsonObject picks the branch. Inside each branch the dashboard type
     * decides which table receives the content.
     */
    private void DataComputationType1(JSONObject mJSONObject) {
        try {
            // The chapter name from the theme object overwrites the one saved by the caller. When
            // absent, it becomes an empty string.
            String THEME_NAME = mJSONObject.optString(ResponseString.CHAPTER_NAME);
            pHelper.setString(ResponseString.CHAPTER_NAME, THEME_NAME);
            // optJSONArray returns null when the key is missing or not an array. length() then
            // throws NullPointerException, which this method's JSONException catch does not
            // handle, so it reaches the caller's broad catch.
            JSONArray jsonArrayThemes = mJSONObject.optJSONArray(ResponseString.DASHBOARD_ITEMS);
            for (int mItemIndex = 0; mItemIndex < jsonArrayThemes.length(); mItemIndex++) {
                JSONObject jsonObjectItems = jsonArrayThemes.getJSONObject(mItemIndex);
                String DASHBOARD_TYPE = jsonObjectItems.optString(ResponseString.DASHBOARD_TYPE);
                if (isJsonObject(jsonObjectItems)) {
                    JSONObject jsonObjectItem = jsonObjectItems.getJSONObject(ResponseString.DASHBOARD_ITEM);

                    // Video-like types store one animation row from the single item.
                    if (DASHBOARD_TYPE.equals(ResponseString.DASHBOARD_ANIMATION) ||
                            DASHBOARD_TYPE.equals(ResponseString.DASHBOARD_EXPLAINER_VIDEO) ||
                            DASHBOARD_TYPE.equals(ResponseString.EXPLAINER_VIDEO) ||
                            DASHBOARD_TYPE.equals(ResponseString.DASHBOARD_EXPERIMENT) ||
                            DASHBOARD_TYPE.equals(ResponseString.DASHBOARD_AROUND_THE_WORLD) ||
                            DASHBOARD_TYPE.equals(ResponseString.WE_SAY) ||
                            DASHBOARD_TYPE.equals(ResponseString.DASHBOARD_QUICK_MATHS)) {
                        // For explainer videos, underscores in the stored type are replaced with
                        // spaces. mDashboardData applies the same replacement before it counts
                        // rows, so both sides use the same type string.
                        if (DASHBOARD_TYPE.equals(ResponseString.EXPLAINER_VIDEO)) {
                            DASHBOARD_TYPE = DASHBOARD_TYPE.replace("_", " ");
                        }
                        if (DASHBOARD_TYPE.equals(ResponseString.EXPERIMENT)) {
                            DASHBOARD_TYPE = ResponseString.DASHBOARD_EXPERIMENT;
                        }
                        String ITEM_NAME = jsonObjectItem.optString(ResponseString.ITEM_NAME);
                        String VIDEO_LINK = jsonObjectItem.optString(ResponseString.VIDEO_LINK);
                        // The file name is the text after the last slash. For example,
                        // "media/intro.mp4" gives "intro.mp4". A link without a slash is its own
                        // file name, and an empty link gives an empty name, because splitting ""
                        // yields one empty element.
                        String[] fileNames = VIDEO_LINK.split("\\/");
                        String FILE_NAME = fileNames[fileNames.length - 1];
                        dbHelper.insertAnimationData(DASHBOARD_TYPE, ITEM_NAME, VIDEO_LINK, FILE_NAME);
                    }

                    // Each of the five question arrays present is stored separately, under its
                    // array key and the item name, so one item can produce up to five exercise
                    // records.
                    if (DASHBOARD_TYPE.equals(ResponseString.DASHBOARD_EXERCISE) || DASHBOARD_TYPE.equals(ResponseString.DASHBOARD_COMPREHENSION) || DASHBOARD_TYPE.equals(ResponseString.DASHBOARD_GRAMMAR) || DASHBOARD_TYPE.equals(ResponseString.DASHBOARD_VOCABULARY)) {
                        String ITEM_NAME = jsonObjectItem.optString(ResponseString.ITEM_NAME);
                        if (jsonObjectItem.has(ResponseString.QUESTIONS_ARRAY)) {
                            JSONArray jsonArrayQuestionItems = jsonObjectItem.getJSONArray(ResponseString.QUESTIONS_ARRAY);
                            mStoreExerciseData(ITEM_NAME, ResponseString.QUESTIONS_ARRAY, jsonArrayQuestionItems);
                        }
                        if (jsonObjectItem.has(ResponseString.MCQ_QUESTIONS_ARRAY)) {
                            JSONArray jsonArrayMCQQuestionItems = jsonObjectItem.getJSONArray(ResponseString.MCQ_QUESTIONS_ARRAY);
                            mStoreExerciseData(ITEM_NAME, ResponseString.MCQ_QUESTIONS_ARRAY, jsonArrayMCQQuestionItems);
                        }
                        if (jsonObjectItem.has(ResponseString.TYPING_QUESTIONS_ARRAY)) {
                            JSONArray jsonArrayTypingQuestionItems = jsonObjectItem.getJSONArray(ResponseString.TYPING_QUESTIONS_ARRAY);
                            mStoreExerciseData(ITEM_NAME, ResponseString.TYPING_QUESTIONS_ARRAY, jsonArrayTypingQuestionItems);
                        }
                        if (jsonObjectItem.has(ResponseString.MCQ_QUESTIONS_ARRAY_PAID)) {
                            JSONArray jsonArrayMCQQuestionItems = jsonObjectItem.getJSONArray(ResponseString.MCQ_QUESTIONS_ARRAY_PAID);
                            mStoreExerciseData(ITEM_NAME, ResponseString.MCQ_QUESTIONS_ARRAY_PAID, jsonArrayMCQQuestionItems);
                        }
                        if (jsonObjectItem.has(ResponseString.TYPING_QUESTIONS_ARRAY_PAID)) {
                            JSONArray jsonArrayTypingQuestionItems = jsonObjectItem.getJSONArray(ResponseString.TYPING_QUESTIONS_ARRAY_PAID);
                            mStoreExerciseData(ITEM_NAME, ResponseString.TYPING_QUESTIONS_ARRAY_PAID, jsonArrayTypingQuestionItems);
                        }
                    }

                    // Image links are staged one at a time in a scratch table, read back as a
                    // list, and stored as one JSON array under the type and item name. The scratch
                    // table is then cleared. Without that last step, the next item's list would
                    // also contain these links.
                    if (DASHBOARD_TYPE.equals(ResponseString.DASHBOARD_SLIDE_SHOW) ||
                            DASHBOARD_TYPE.equals(ResponseString.DASHBOARD_DIAGRAM) ||
                            DASHBOARD_TYPE.equals(ResponseString.DASHBOARD_GIF) ||
                            DASHBOARD_TYPE.equals(ResponseString.DASHBOARD_INFOGRAPHIC) ||
                            DASHBOARD_TYPE.equals(ResponseString.DASHBOARD_LUCKY_WHEEL) ||
                            DASHBOARD_TYPE.equals(ResponseString.DASHBOARD_BIO_SCOPE)) {
                        String ITEM_NAME = jsonObjectItem.optString(ResponseString.ITEM_NAME);
                        JSONArray jsonArrayReplicasItems = jsonObjectItem.getJSONArray(ResponseString.IMAGE_LINKS_ARRAY);
                        for (int k = 0; k < jsonArrayReplicasItems.length(); k++) {
                            String IMAGE_LINK = jsonArrayReplicasItems.optString(k);
                            dbHelper.insertReplicaData(ITEM_NAME, IMAGE_LINK);
                        }

                        List<String> imageLinksList = dbHelper.getReplicaList();
                        dbHelper.insertReplicasData(DASHBOARD_TYPE, ITEM_NAME, new Gson().toJson(imageLinksList));
                        dbHelper.deleteReplicaData();
                    }

                    // Pronunciation failures are caught here, so a bad pronunciation block does
                    // not stop the remaining dashboard items.
                    if (DASHBOARD_TYPE.equals(ResponseString.DASHBOARD_PRONUNCIATION)) {
                        try {
                            JSONArray jsonArrayPronunciations = jsonObjectItem.getJSONArray(ResponseString.QUESTIONS_ARRAY);
                            for (int j = 0; j < jsonArrayPronunciations.length(); j++) {
                                JSONObject jsonObjectPronunciation = jsonArrayPronunciations.getJSONObject(j);
                                String PRONUNCIATION_TEXT = jsonObjectPronunciation.optString(ResponseString.PRONUNCIATION_TEXT);
                                String AUDIO_LINK = jsonObjectPronunciation.optString(ResponseString.AUDIO_LINK);
                                dbHelper.insertPronunciationData(PRONUNCIATION_TEXT, AUDIO_LINK);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // Builds one question bean per word, each with two masked copies of the
                    // answer. Level 1 blanks about a third of the non-space entries and level 2
                    // about two thirds.
                    if (DASHBOARD_TYPE.equals(ResponseString.DASHBOARD_SPELL_O_FUN)) {
                        try {
                            JSONArray jsonArraySpellOFun = jsonObjectItem.getJSONArray(ResponseString.QUESTIONS_ARRAY);
                            QUESTION_BEAN_LIST = new ArrayList<>();
                            for (int m = 0; m < jsonArraySpellOFun.length(); m++) {
                                SpellOFunQuestionBean mSpellOFunQuestionBean = new SpellOFunQuestionBean();
                                JSONObject jsonObjectSpellOFun = jsonArraySpellOFun.getJSONObject(m);
                                String WORD = jsonObjectSpellOFun.optString(ResponseString.SPELL_TEXT);
                                String QUESTION_IMAGE_LINK = jsonObjectSpellOFun.optString(ResponseString.IMAGE_LINK);
                                String WORD_AUDIO_LINK = jsonObjectSpellOFun.optString(ResponseString.AUDIO_LINK);
                                // The correct answer is an array of pieces in which spaces appear
                                // as " " entries. Those entries are kept in the answer but are
                                // never blanked.
                                JSONArray jsonArrayCorrectAnswer = jsonObjectSpellOFun.getJSONArray(ResponseString.CORRECT_ANSWER);
                                List<String> rightAnswerList = new LinkedList<>();
                                for (int l = 0; l < jsonArrayCorrectAnswer.length(); l++) {
                                    rightAnswerList.add(jsonArrayCorrectAnswer.optString(l));
                                }
                                List<Integer> shuffledList1 = new ArrayList<>();
                                List<Integer> shuffledList2 = new ArrayList<>();
                                List<String> digitList = new LinkedList<>();
                                digitList.addAll(rightAnswerList);
                                // to remove all repeatative occurrence of a space
                                digitList.removeAll(Collections.singleton(" "));
                                // Integer arithmetic truncates. With 7 non-space letters, 33*7/100
                                // gives 2 and 66*7/100 gives 4. With 2 letters, the results are 0
                                // and 1, which the checks below raise to 1 and 2. With 1 letter,
                                // they become 1 and 0.
                                int percentage1 = (33 * digitList.size()) / 100;
                                int percentage2 = (66 * digitList.size()) / 100;
                                percentage1 = Math.round(percentage1);
                                percentage2 = Math.round(percentage2);
                                if (percentage1 == 0) {
                                    percentage1 = 1;
                                }
                                if (percentage2 == 1) {
                                    percentage2 = 2;
                                }
                                // readList starts with every index and then loses the indices of
                                // space entries. spaceList.get returns an Integer, so remove
                                // matches by value rather than by position.
                                List<Integer> readList = new ArrayList<Integer>();
                                for (int counter = 0; counter < rightAnswerList.size(); counter++) {
                                    readList.add(counter);
                                }
                                List<Integer> spaceList = new ArrayList<Integer>();
                                for (int counter = 0; counter < rightAnswerList.size(); counter++) {
                                    if (rightAnswerList.get(counter).equalsIgnoreCase(" ")) {
                                        spaceList.add(counter);
                                    }
                                }
                                for (int counter = 0; counter < spaceList.size(); counter++) {
                                    if (readList.contains(spaceList.get(counter))) {
                                        readList.remove(spaceList.get(counter));
                                    }
                                }
                                // Both levels take their blanks from the front of the same
                                // shuffled list, so every position blanked at level 1 is also
                                // blanked at level 2.
                                Collections.shuffle(readList);
                                for (int n = 0; n < percentage1; n++) {
                                    shuffledList1.add(readList.get(n));
                                }
                                for (int n = 0; n < percentage2; n++) {
                                    shuffledList2.add(readList.get(n));
                                }
                                // Sorting puts the chosen positions in ascending order before they
                                // are logged and applied. It does not change which positions are
                                // blanked.
                                Collections.sort(shuffledList1);
                                Collections.sort(shuffledList2);

                                for (int x = 0; x < shuffledList1.size(); x++) {
                                    System.out.println(" shuffledList value " + shuffledList1.get(x) + ", index:- " + x);
                                }
                                for (int y = 0; y < shuffledList2.size(); y++) {
                                    System.out.println(" shuffledList value for level2 " + shuffledList2.get(y) + ", index:- " + y);
                                }

                                // Each level is a copy of the answer with "_" at the chosen
                                // positions. For ["c","a","t"], the counts are 1 and 2; with a
                                // shuffle of [2,0,1], level 1 is c a _ and level 2 is _ a _.
                                List<String> fillWordsListForLevel1 = new ArrayList<>();
                                fillWordsListForLevel1.addAll(rightAnswerList);
                                for (int n = 0; n < percentage1; n++) {
                                    fillWordsListForLevel1.set(shuffledList1.get(n), "_");
                                }
                                List<String> fillWordsListForLevel2 = new ArrayList<>();
                                fillWordsListForLevel2.addAll(rightAnswerList);
                                for (int n = 0; n < percentage2; n++) {
                                    fillWordsListForLevel2.set(shuffledList2.get(n), "_");
                                }
                                // These prints write the pieces to standard output with no
                                // separators or newline.
                                for (int p = 0; p < rightAnswerList.size(); p++) {
                                    System.out.print(rightAnswerList.get(p));
                                }
                                for (int q = 0; q < fillWordsListForLevel1.size(); q++) {
                                    System.out.print(fillWordsListForLevel1.get(q));
                                }
                                for (int q = 0; q < fillWordsListForLevel2.size(); q++) {
                                    System.out.print(fillWordsListForLevel2.get(q));
                                }
                                mSpellOFunQuestionBean.setQuestionText(WORD);
                                mSpellOFunQuestionBean.setQuestionImageLink(QUESTION_IMAGE_LINK);
                                mSpellOFunQuestionBean.setWordAudioLink(WORD_AUDIO_LINK);
                                mSpellOFunQuestionBean.setRightAnswer(rightAnswerList);
                                mSpellOFunQuestionBean.setFillWordsListForLevel1(fillWordsListForLevel1);
                                mSpellOFunQuestionBean.setFillWordsListForLevel2(fillWordsListForLevel2);
                                QUESTION_BEAN_LIST.add(mSpellOFunQuestionBean);
                            }

                            // The whole list is stored under one preference key. Each spell-o-fun
                            // item starts a new list, so with several such items only the last
                            // one's questions remain stored.
                            Gson gson = new Gson();
                            pHelper.setString(ResponseString.PH_SPELL_O_FUN_KEY, gson.toJson(QUESTION_BEAN_LIST));

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                } else {
                    // In array form, each element of DASHBOARD_ITEM is a separate entry of the
                    // same dashboard type.
                    JSONArray jsonArray = jsonObjectItems.getJSONArray(ResponseString.DASHBOARD_ITEM);
                    // One animation row is stored for each element, using the same normalization
                    // and file-name rule as the single-object branch.
                    if (DASHBOARD_TYPE.equals(ResponseString.DASHBOARD_ANIMATION) || DASHBOARD_TYPE.equals(ResponseString.DASHBOARD_EXPLAINER_VIDEO) || DASHBOARD_TYPE.equals(ResponseString.EXPLAINER_VIDEO) || DASHBOARD_TYPE.equals(ResponseString.DASHBOARD_EXPERIMENT) || DASHBOARD_TYPE.equals(ResponseString.DASHBOARD_AROUND_THE_WORLD) || DASHBOARD_TYPE.equals(ResponseString.WE_SAY) || DASHBOARD_TYPE.equals(ResponseString.DASHBOARD_QUICK_MATHS)) {
                        if (DASHBOARD_TYPE.equals(ResponseString.EXPLAINER_VIDEO)) {
                            DASHBOARD_TYPE = DASHBOARD_TYPE.replace("_", " ");
                        }
                        if (DASHBOARD_TYPE.equals(ResponseString.EXPERIMENT)) {
                            DASHBOARD_TYPE = ResponseString.DASHBOARD_EXPERIMENT;
                        }
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            String ITEM_NAME = jsonObject.optString(ResponseString.ITEM_NAME);
                            String VIDEO_LINK = jsonObject.optString(ResponseString.VIDEO_LINK);
                            String[] fileNames = VIDEO_LINK.split("\\/");
                            String FILE_NAME = fileNames[fileNames.length - 1];
                            dbHelper.insertAnimationData(DASHBOARD_TYPE, ITEM_NAME, VIDEO_LINK, FILE_NAME);
                        }
                    } else if (DASHBOARD_TYPE.equals(ResponseString.DASHBOARD_EXERCISE)) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            try {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                String ITEM_NAME = jsonObject.optString(ResponseString.ITEM_NAME);
                                if (jsonObject.has(ResponseString.QUESTIONS_ARRAY)) {
                                    JSONArray jsonArrayQuestions = jsonObject.getJSONArray(ResponseString.QUESTIONS_ARRAY);
                                    mStoreExerciseData(ITEM_NAME, ResponseString.QUESTIONS_ARRAY, jsonArrayQuestions);
                                }
                                if (jsonObject.has(ResponseString.MCQ_QUESTIONS_ARRAY)) {
                                    JSONArray jsonArrayMCQQuestionsItems = jsonObject.getJSONArray(ResponseString.MCQ_QUESTIONS_ARRAY);
                                    mStoreExerciseData(ITEM_NAME, ResponseString.MCQ_QUESTIONS_ARRAY, jsonArrayMCQQuestionsItems);
                                }
                                if (jsonObject.has(ResponseString.TYPING_QUESTIONS_ARRAY)) {
                                    JSONArray jsonArrayTypingQuestionItems = jsonObject.getJSONArray(ResponseString.TYPING_QUESTIONS_ARRAY);
                                    mStoreExerciseData(ITEM_NAME, ResponseString.TYPING_QUESTIONS_ARRAY, jsonArrayTypingQuestionItems);
                                }
                                if (jsonObject.has(ResponseString.MCQ_QUESTIONS_ARRAY_PAID)) {
                                    JSONArray jsonArrayMCQQuestionsItems = jsonObject.getJSONArray(ResponseString.MCQ_QUESTIONS_ARRAY_PAID);
                                    mStoreExerciseData(ITEM_NAME, ResponseString.MCQ_QUESTIONS_ARRAY_PAID, jsonArrayMCQQuestionsItems);
                                }
                                if (jsonObject.has(ResponseString.TYPING_QUESTIONS_ARRAY_PAID)) {
                                    JSONArray jsonArrayTypingQuestionItems = jsonObject.getJSONArray(ResponseString.TYPING_QUESTIONS_ARRAY_PAID);
                                    mStoreExerciseData(ITEM_NAME, ResponseString.TYPING_QUESTIONS_ARRAY_PAID, jsonArrayTypingQuestionItems);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                    } else if (DASHBOARD_TYPE.equals(ResponseString.DASHBOARD_SLIDE_SHOW) || DASHBOARD_TYPE.equals(ResponseString.DASHBOARD_DIAGRAM) || DASHBOARD_TYPE.equals(ResponseString.DASHBOARD_GIF) || DASHBOARD_TYPE.equals(ResponseString.DASHBOARD_INFOGRAPHIC) || DASHBOARD_TYPE.equals(ResponseString.DASHBOARD_LUCKY_WHEEL) || DASHBOARD_TYPE.equals(ResponseString.DASHBOARD_BIO_SCOPE)) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            String ITEM_NAME = jsonObject.optString(ResponseString.ITEM_NAME);
                            JSONArray jsonArrayReplicas = jsonObject.getJSONArray(ResponseString.IMAGE_LINKS_ARRAY);
                            for (int k = 0; k < jsonArrayReplicas.length(); k++) {
                                String IMAGE_LINK = jsonArrayReplicas.optString(k);
                                dbHelper.insertReplicaData(ITEM_NAME, IMAGE_LINK);
                            }
                            List<String> imageLinksList = dbHelper.getReplicaList();
                            dbHelper.insertReplicasData(DASHBOARD_TYPE, ITEM_NAME, new Gson().toJson(imageLinksList));
                            dbHelper.deleteReplicaData();
                        }

                    } else if (DASHBOARD_TYPE.equals(ResponseString.DASHBOARD_PDF)) {
                        JSONArray jsonArray1 = jsonObjectItems.getJSONArray(ResponseString.DASHBOARD_ITEM);
                        for (int i = 0; i < jsonArray1.length(); i++) {
                            String PDF_NAME = jsonArray1.getJSONObject(i).getString(ResponseString.ITEM_NAME);
                            String PDF_LINK = jsonArray1.getJSONObject(i).getString(ResponseString.PDF_LINK);
                            Log.i("PDFCOUNT", PDF_NAME + "");
                            Log.i("PDFCOUNT", PDF_LINK + "");
                            dbHelper.insertPDFData(DASHBOARD_TYPE, PDF_NAME, PDF_LINK);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores type 2 (audio) chapters. Every dashboard item is read as an array of tracks whatever
     * its type, and each track becomes one row with name, link and duration.
     */
    private void DataComputationType2(JSONObject mJSONObject) {
        try {
            String THEME_NAME = mJSONObject.optString(ResponseString.CHAPTER_NAME);
            pHelper.setString(ResponseString.CHAPTER_NAME, THEME_NAME);
            JSONArray jsonArrayThemes = mJSONObject.getJSONArray(ResponseString.DASHBOARD_ITEMS);
            for (int mItemIndex = 0; mItemIndex < jsonArrayThemes.length(); mItemIndex++) {
                JSONObject jsonObjectItems = jsonArrayThemes.getJSONObject(mItemIndex);
                String DASHBOARD_TYPE = jsonObjectItems.optString(ResponseString.DASHBOARD_TYPE);
                // getJSONArray throws when DASHBOARD_ITEM is missing or not an array, which ends
                // the method and skips the remaining dashboard items.
                JSONArray jsonArrayItems = jsonObjectItems.getJSONArray(ResponseString.DASHBOARD_ITEM);
                for (int k = 0; k < jsonArrayItems.length(); k++) {
                    JSONObject jsonObjectAudioItem = jsonArrayItems.getJSONObject(k);
                    String ITEM_NAME = jsonObjectAudioItem.optString(ResponseString.ITEM_NAME);
                    String AUDIO_LINK = jsonObjectAudioItem.optString(ResponseString.AUDIO_LINK);
                    String AUDIO_DURATION = jsonObjectAudioItem.optString(ResponseString.AUDIO_DURATION);
                    dbHelper.insertAudioData(ITEM_NAME, AUDIO_LINK, AUDIO_DURATION);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when DASHBOARD_ITEM exists and is a JSON object. A missing key is printed
     * and gives false, so the caller takes the array branch, where getJSONArray throws on the same
     * missing key.
     */
    private boolean isJsonObject(JSONObject jsonObject) {
        boolean mCheckObject = false;
        try {
            Object object = jsonObject.get(ResponseString.DASHBOARD_ITEM);
            if (object instanceof JSONObject) {
                mCheckObject = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mCheckObject;
    }

    /**
     * Stores one question array. Each question goes into a scratch table, the scratch rows are
     * read back as QuestionBean objects, and that list is saved as JSON under the array title and
     * item name. The scratch table is then cleared so the next array starts empty.
     */
    private void mStoreExerciseData(String itemName, String arrayTitle, JSONArray jsonArray) {
        try {
            // the index is advanced inside the body so it doubles as the 1-based question number
            for (int mItemIndex = 0; mItemIndex < jsonArray.length(); ) {
                JSONObject jsonObjectQuestions = jsonArray.getJSONObject(mItemIndex);
                String HEAD = jsonObjectQuestions.optString(ResponseString.HEAD);
                mItemIndex++;
                String QUESTION_NUMBER = mItemIndex + "";
                String QUESTION_IMAGE_LINK = jsonObjectQuestions.optString(ResponseString.IMAGE_LINK);
                String QUESTION = jsonObjectQuestions.optString(ResponseString.QUESTION);
                String CORRECT_ANSWER = jsonObjectQuestions.optString(ResponseString.CORRECT_ANSWER);
                // Typing arrays carry no answer choices, and Gson serializes the null list as the
                // text "null".
                List<String> answerChoices = null;
                if (!arrayTitle.equals(ResponseString.TYPING_QUESTIONS_ARRAY) && !arrayTitle.equals(ResponseString.TYPING_QUESTIONS_ARRAY_PAID)) {
                    answerChoices = new ArrayList<>();
                    // Every non-typing question must have a choices array. getJSONArray throws
                    // otherwise, and the outer catch then skips storing this whole array.
                    JSONArray jsonArrayAnswers = jsonObjectQuestions.getJSONArray(ResponseString.ANSWER_CHOICES);
                    for (int j = 0; j < jsonArrayAnswers.length(); j++) {
                        // A choice "Paris" at index 1 is stored as "b. Paris". When the raw text
                        // equals the correct answer, the answer is rewritten to the same labelled
                        // form so it matches the stored choice. If several choices match, the last
                        // one wins. If none match, the answer stays unlabelled.
                        answerChoices.add(CHARACTER_ARRAY[j] + " " + jsonArrayAnswers.optString(j));
                        if (jsonArrayAnswers.optString(j).equals(CORRECT_ANSWER))
                            CORRECT_ANSWER = CHARACTER_ARRAY[j] + " " + jsonArrayAnswers.optString(j);
                    }
                }
                dbHelper.insertExerciseData(HEAD, QUESTION_NUMBER, QUESTION, new Gson().toJson(answerChoices), CORRECT_ANSWER, QUESTION_IMAGE_LINK);
            }

            // Read, store, then clear, in that order. The stored JSON covers exactly the rows
            // inserted by this call, as long as the scratch table was empty when the call began.
            List<QuestionBean> exerciseList = dbHelper.getExerciseList();
            dbHelper.insertExercisesData(arrayTitle, itemName, new Gson().toJson(exerciseList));
            dbHelper.deleteExerciseData();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds dashboard tiles for the chapter. For each dashboard item, the tile appears only if the
     * matching stored rows exist. Singular or plural labels and images are chosen from the row
     * count, and each type brings its own colours and dialog background.
     */
    public void mDashboardData(JSONArray jsonArrayThemes) {
        try {
            for (int mItemIndex = 0; mItemIndex < jsonArrayThemes.length(); mItemIndex++) {
                // get throws when DASHBOARD_TYPE is missing, which ends the loop for the remaining
                // items. equals compares the stored Object with each String constant.
                JSONObject jsonObjectItem = (JSONObject) jsonArrayThemes.get(mItemIndex);

                if (jsonObjectItem.get(ResponseString.DASHBOARD_TYPE).equals(ResponseString.DASHBOARD_ANIMATION)) {
                    // Counts the animation rows stored for this type. With 0 rows there is no
                    // tile, with 1 the singular label and play button, and with 2 or more the
                    // plural label and list icon.
                    int mSize = dbHelper.getAnimationList(jsonObjectItem.get(ResponseString.DASHBOARD_TYPE).toString()).size();
                    if (mSize > 0) {
                        String itemName;
                        int image;
                        if (mSize > 1) {
                            itemName = mActivity.getResources().getString(R.string.animations);
                            image = R.mipmap.ic_gk_download_c;
                        } else {
                            itemName = mActivity.getResources().getString(R.string.animation);
                            image = R.drawable.play_button_animation;
                        }
                        dbHelper.insertDashBoardData(itemName, image, R.color.colorAnimation, R.drawable.rounded_animation_dialog, R.color.colorAnimationShadow);
                    }
                }


                // All four exercise-like types share one tile. The first of them met adds it, and
                // EX_FLAG blocks the rest. The plural label is used when getExerciseDataList
                // returns more than one record.
                if (jsonObjectItem.get(ResponseString.DASHBOARD_TYPE).equals(ResponseString.DASHBOARD_COMPREHENSION) || jsonObjectItem.get(ResponseString.DASHBOARD_TYPE).equals(ResponseString.DASHBOARD_GRAMMAR) || jsonObjectItem.get(ResponseString.DASHBOARD_TYPE).equals(ResponseString.DASHBOARD_VOCABULARY) || jsonObjectItem.get(ResponseString.DASHBOARD_TYPE).equals(ResponseString.DASHBOARD_EXERCISE)) {
                    if (!EX_FLAG) {
                        String itemName;
                        int image;
                        List exerciseList = dbHelper.getExerciseDataList();
                        if (exerciseList.size() > 1) {
                            itemName = mActivity.getResources().getString(R.string.exercises);
                        } else {
                            itemName = mActivity.getResources().getString(R.string.exercise);
                        }
                        image = R.mipmap.ic_dashboard_exercise;
                        dbHelper.insertDashBoardData(itemName, image, R.color.colorExercise, R.drawable.rounded_exercise_dialog, R.color.colorExerciseShadow);
                        EX_FLAG = true;
                    }
                }

                if (jsonObjectItem.get(ResponseString.DASHBOARD_TYPE).equals(ResponseString.DASHBOARD_EXPERIMENT)) {
                    int mSize = dbHelper.getAnimationList(jsonObjectItem.get(ResponseString.DASHBOARD_TYPE).toString()).size();
                    if (mSize > 0) {
                        String itemName;
                        int image;
                        if (mSize > 1) {
                            itemName = mActivity.getResources().getString(R.string.experiments);
                            image = R.mipmap.ic_gk_download_c;
                        } else {
                            itemName = mActivity.getResources().getString(R.string.experiment);
                            image = R.drawable.play_button_experiment;
                        }
                        dbHelper.insertDashBoardData(itemName, image, R.color.colorExperiment, R.drawable.rounded_experiment_dialog, R.color.colorExperimentShadow);
                    }
                }

                // Added whenever the type appears, without checking for stored pronunciation rows.
                if (jsonObjectItem.get(ResponseString.DASHBOARD_TYPE).equals(ResponseString.DASHBOARD_PRONUNCIATION)) {
                    dbHelper.insertDashBoardData(mActivity.getResources().getString(R.string.pronunciation), R.mipmap.ic_dashboard_pronunciation, R.color.colorPronunciation, R.drawable.rounded_pronunciation_dialog, R.color.colorPronunciationShadow);
                }

                // Image-set tiles appear only when at least one set is stored under that exact
                // type.
                if (jsonObjectItem.get(ResponseString.DASHBOARD_TYPE).equals(ResponseString.DASHBOARD_SLIDE_SHOW)) {
                    int mSize = dbHelper.getReplicasDataList(ResponseString.DASHBOARD_SLIDE_SHOW).size();
                    if (mSize > 0) {
                        dbHelper.insertDashBoardData(mActivity.getResources().getString(R.string.slide_show), R.mipmap.ic_dashboard_slide_show, R.color.colorSlideShow, R.drawable.rounded_slide_show_dialog, R.color.colorSlideShowShadow);
                    }
                }

                // GIF sets use the picture-fun label with the diagram styling.
                if (jsonObjectItem.get(ResponseString.DASHBOARD_TYPE).equals(ResponseString.DASHBOARD_GIF)) {
                    int mSize = dbHelper.getReplicasDataList(ResponseString.DASHBOARD_GIF).size();
                    if (mSize > 0) {
                        dbHelper.insertDashBoardData(mActivity.getResources().getString(R.string.picture_fun), R.mipmap.digram, R.color.colorDiagram, R.drawable.rounded_diagram_dialog, R.color.colorDiagramShadow);
                    }
                }

                if (jsonObjectItem.get(ResponseString.DASHBOARD_TYPE).equals(ResponseString.DASHBOARD_BIO_SCOPE)) {
                    int mSize = dbHelper.getReplicasDataList(ResponseString.DASHBOARD_BIO_SCOPE).size();
                    if (mSize > 0) {
                        dbHelper.insertDashBoardData(mActivity.getResources().getString(R.string.bio_scope), R.mipmap.ic_dashboard_slide_show, R.color.colorSlideShow, R.drawable.rounded_slide_show_dialog, R.color.colorSlideShowShadow);
                    }
                }

                if (jsonObjectItem.get(ResponseString.DASHBOARD_TYPE).equals(ResponseString.DASHBOARD_DIAGRAM)) {
                    int mSize = dbHelper.getReplicasDataList(ResponseString.DASHBOARD_DIAGRAM).size();
                    if (mSize > 0) {
                        dbHelper.insertDashBoardData(mActivity.getResources().getString(R.string.diagram), R.mipmap.digram, R.color.colorDiagram, R.drawable.rounded_diagram_dialog, R.color.colorDiagramShadow);
                    }
                }

                // Added whenever the type appears, without checking the stored spell-o-fun
                // questions.
                if (jsonObjectItem.get(ResponseString.DASHBOARD_TYPE).equals(ResponseString.DASHBOARD_SPELL_O_FUN)) {
                    dbHelper.insertDashBoardData(mActivity.getResources().getString(R.string.spellOFun), R.mipmap.ic_dashboard_spell_o_fun, R.color.colorSpellOFun, R.drawable.rounded_spellofun_dialog, R.color.colorSpellOFunShadow);
                }

                if (jsonObjectItem.get(ResponseString.DASHBOARD_TYPE).equals(ResponseString.DASHBOARD_INFOGRAPHIC)) {
                    int mSize = dbHelper.getReplicasDataList(ResponseString.DASHBOARD_INFOGRAPHIC).size();
                    if (mSize > 0) {
                        dbHelper.insertDashBoardData(mActivity.getResources().getString(R.string.infographic), R.mipmap.infographics_c, R.color.colorInfoGraphic, R.drawable.rounded_infographic_dialog, R.color.colorInfoGraphicShadow);
                    }
                }

                if (jsonObjectItem.get(ResponseString.DASHBOARD_TYPE).equals(ResponseString.DASHBOARD_AROUND_THE_WORLD)) {
                    int mSize = dbHelper.getAnimationList(jsonObjectItem.get(ResponseString.DASHBOARD_TYPE).toString()).size();
                    if (mSize > 0) {
                        String itemName;
                        int image;
                        if (mSize > 1) {
                            itemName = mActivity.getResources().getString(R.string.aroundTheWorlds);
                            image = R.mipmap.around;
                        } else {
                            itemName = mActivity.getResources().getString(R.string.aroundTheWorld);
                            image = R.drawable.play_button_around;
                        }
                        dbHelper.insertDashBoardData(itemName, image, R.color.colorAroundWorld, R.drawable.rounded_around_world_dialog, R.color.colorAroundWorldShadow);
                    }
                }

                // The type is normalized the same way as during storage, so the row count looks up
                // the same type string under which the videos were saved.
                if (jsonObjectItem.get(ResponseString.DASHBOARD_TYPE).equals(ResponseString.DASHBOARD_EXPLAINER_VIDEO) || jsonObjectItem.get(ResponseString.DASHBOARD_TYPE).equals(ResponseString.EXPLAINER_VIDEO)) {
                    String animationType = jsonObjectItem.get(ResponseString.DASHBOARD_TYPE).toString();
                    if (animationType.equals(ResponseString.EXPLAINER_VIDEO)) {
                        animationType = animationType.replace("_", " ");
                    }
                    if (animationType.equals(ResponseString.EXPERIMENT)) {
                        animationType = ResponseString.DASHBOARD_EXPERIMENT;
                    }
                    int mSize = dbHelper.getAnimationList(animationType).size();
                    if (mSize > 0) {
                        String itemName;
                        int image;
                        if (mSize > 1) {
                            itemName = mActivity.getResources().getString(R.string.explainer_videos);
                            image = R.mipmap.explainer;
                        } else {
                            itemName = mActivity.getResources().getString(R.string.explainer_video);
                            image = R.drawable.play_button_explainer;
                        }
                        dbHelper.insertDashBoardData(itemName, image, R.color.colorExplainer, R.drawable.rounded_explainer_dialog, R.color.colorExplainerShadow);
                    }
                }

                // The same label is used for one or many rows. Only the image differs between the
                // two cases.
                if (jsonObjectItem.get(ResponseString.DASHBOARD_TYPE).equals(ResponseString.WE_SAY)) {
                    String animationType = jsonObjectItem.get(ResponseString.DASHBOARD_TYPE).toString();
                    int mSize = dbHelper.getAnimationList(animationType).size();
                    if (mSize > 0) {
                        String itemName;
                        int image;
                        if (mSize > 1) {
                            itemName = mActivity.getResources().getString(R.string.we_say_videos);
                            image = R.mipmap.explainer;
                        } else {
                            itemName = mActivity.getResources().getString(R.string.we_say_videos);
                            image = R.drawable.play_button_explainer;
                        }
                        dbHelper.insertDashBoardData(itemName, image, R.color.colorExplainer, R.drawable.rounded_explainer_dialog, R.color.colorExplainerShadow);
                    }
                }
                // As with WE_SAY, the label is the same for any count, and only the image changes.
                if (jsonObjectItem.get(ResponseString.DASHBOARD_TYPE).equals(ResponseString.DASHBOARD_QUICK_MATHS)) {
                    int mSize = dbHelper.getAnimationList(jsonObjectItem.get(ResponseString.DASHBOARD_TYPE).toString()).size();
                    if (mSize > 0) {
                        String itemName;
                        int image;
                        if (mSize > 1) {
                            itemName = mActivity.getResources().getString(R.string.quick_maths);
                            image = R.mipmap.ic_gk_download_c;
                        } else {
                            itemName = mActivity.getResources().getString(R.string.quick_maths);
                            image = R.drawable.play_button_animation;
                        }
                        dbHelper.insertDashBoardData(itemName, image, R.color.colorAnimation, R.drawable.rounded_animation_dialog, R.color.colorAnimationShadow);
                    }
                }
                // PDF rows are counted by type. Both branches produce the same label and image, so
                // the tile looks the same for one or many PDFs.
                if (jsonObjectItem.get(ResponseString.DASHBOARD_TYPE).equals(ResponseString.DASHBOARD_PDF)) {
                    int mSize = dbHelper.getPDFList(jsonObjectItem.get(ResponseString.DASHBOARD_TYPE).toString()).size();
                    Log.i("PDFCOUNT", mSize + "");
                    if (mSize > 0) {
                        String itemName;
                        int image;
                        if (mSize > 1) {
                            itemName = mActivity.getResources().getString(R.string.pdf);
                            image = R.drawable.exercise_pdf;
                        } else {
                            itemName = mActivity.getResources().getString(R.string.pdf);
                            image = R.drawable.exercise_pdf;
                        }
                        dbHelper.insertDashBoardData(itemName, image, R.color.colorExercise, R.drawable.rounded_exercise_dialog, R.color.colorExerciseShadow);
                    }
                }
            }
            // Runs once after the loop. The colouring tile is added when the static
            // HAVE_PICTURE_FUN flag equals "Y" in any letter case, and that flag may have been set
            // by an earlier type 3 load.
            if (ResponseString.HAVE_PICTURE_FUN.equalsIgnoreCase("Y")) {
                dbHelper.insertDashBoardData(mActivity.getResources().getString(R.string.let_us_colour), R.mipmap.coloring, R.color.colorSlideShow, R.drawable.rounded_slide_show_dialog, R.color.colorSlideShowShadow);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //****************************************************Conversation ***********************************************************************
    public List<QuestionBean> jsonConversation(Activity activityObj, int questSet) {
        // Builds the questions of one conversation set straight into beans, without using the
        // database. questSet is a zero-based index into the sets array. An index out of range
        // throws inside the try, and the method then returns the questions collected so far, which
        // is none.
        List<QuestionBean> mQuestionList = new ArrayList<>();
        mQuestionList.clear();

        String MCQ_JSON_FORMAT = Utils.loadJSONFromStorage(ResponseString.FILE_ANDROID_ASSETS_FOLDER_CHAPTERS + "conversation.json", activityObj);
        try {
            JSONObject jsonRootObject = new JSONObject(MCQ_JSON_FORMAT);
            JSONArray conversationSets = jsonRootObject.getJSONArray(ResponseString.CONVERSATION_SETS);
            JSONObject questionSetobj = conversationSets.getJSONObject(questSet);
            JSONObject dashboardObj = questionSetobj.getJSONObject(ResponseString.CONVERSATION_PRACTICE);
            JSONObject dashboardItems = dashboardObj.getJSONObject(ResponseString.DASHBOARD_ITEM);
            JSONArray questionsArray = dashboardItems.getJSONArray(ResponseString.QUESTIONS_ARRAY);
            for (int j = 0; j < questionsArray.length(); j++) {
                JSONObject jsonObjectDefaultQuestions = questionsArray.getJSONObject(j);
                String HEAD_TITLE = jsonObjectDefaultQuestions.optString(ResponseString.HEAD);
                // Question numbers are 1-based, so the element at index 0 is numbered "1".
                String QUESTION_NUMBER_title = (j + 1) + "";
                String QUESTION_IMAGE_LINK = jsonObjectDefaultQuestions.optString(ResponseString.IMAGE_LINK);
                String QUESTION_title = jsonObjectDefaultQuestions.optString(ResponseString.QUESTION);
                String CORRECT_ANSWER = jsonObjectDefaultQuestions.optString(ResponseString.CORRECT_ANSWER);

                List<String> answerChoices = new ArrayList<>();
                JSONArray jsonArrayAnswers = jsonObjectDefaultQuestions.getJSONArray(ResponseString.ANSWER_CHOICES);
                for (int k = 0; k < jsonArrayAnswers.length(); k++) {
                    // Choices are labelled and the correct answer is matched exactly as in
                    // mStoreExerciseData, so conversation answers compare the same way as stored
                    // exercises.
                    answerChoices.add(CHARACTER_ARRAY[k] + " " + jsonArrayAnswers.optString(k));
                    if (jsonArrayAnswers.optString(k).equals(CORRECT_ANSWER))
                        CORRECT_ANSWER = CHARACTER_ARRAY[k] + " " + jsonArrayAnswers.optString(k);
                }
                // Beans are added one at a time, so a failure on a later question still returns
                // the earlier ones.
                mQuestionList.add(new QuestionBean(HEAD_TITLE, QUESTION_NUMBER_title, QUESTION_title, answerChoices, CORRECT_ANSWER, QUESTION_IMAGE_LINK));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mQuestionList;
    }

    public List<SpeakBean> jsonConversationSpeak(Activity activityObj, int questSet) {
        // Returns at most one SpeakBean, read from the chosen set's speakConversation object. Any
        // failure, such as a missing Situation array, gives an empty list.
        List<SpeakBean> mSpeakingList = new ArrayList<>();
        mSpeakingList.clear();

        String MCQ_JSON_FORMAT = Utils.loadJSONFromStorage(ResponseString.FILE_ANDROID_ASSETS_FOLDER_CHAPTERS + "conversation.json", activityObj);
        try {
            JSONObject jsonRootObject = new JSONObject(MCQ_JSON_FORMAT);
            JSONArray conversationSets = jsonRootObject.getJSONArray("conversationSets");
            JSONObject questionSetobj = conversationSets.getJSONObject(questSet);
            JSONObject dashboardObj = questionSetobj.getJSONObject("speakConversation");
            SpeakBean mSpeakBean = new SpeakBean();
            List<String> situationList = new ArrayList<>();
            JSONArray situation = dashboardObj.getJSONArray("Situation");
            for (int i = 0; i < situation.length(); i++) {
                situationList.add(situation.optString(i));
            }
            mSpeakBean.setSituationList(situationList);
            // speakText is optional and becomes an empty string when absent.
            mSpeakBean.setSpeakText(dashboardObj.optString("speakText"));
            mSpeakingList.add(mSpeakBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mSpeakingList;
    }

    //****************************************************Parent's Corner ***********************************************************************

    public void parentCornerDataParsing(String result) {
        // The parent animation table is cleared first, so malformed input leaves it empty or
        // partly filled.
        dbHelper.deleteParentAnimationData();
        try {
            JSONArray mDataArray = new JSONObject(result).getJSONArray(ResponseString.DASHBOARD_ITEMS);
            for (int i = 0; i < mDataArray.length(); i++) {
                JSONObject mObject = mDataArray.getJSONObject(i);
                // DASHBOARD_ITEM is read as an array before the type is checked. An item of any
                // type whose DASHBOARD_ITEM is not an array therefore throws and stops the loop.
                JSONArray jsonArrayItem = mObject.getJSONArray(ResponseString.DASHBOARD_ITEM);
                if (mObject.optString(ResponseString.DASHBOARD_TYPE).equals(ResponseString.DASHBOARD_ANIMATION)) {
                    for (int j = 0; j < jsonArrayItem.length(); j++) {
                        JSONObject jsonObjectItem = jsonArrayItem.getJSONObject(j);
                        String ITEM_NAME = jsonObjectItem.optString(ResponseString.ITEM_NAME);
                        String VIDEO_LINK = jsonObjectItem.optString(ResponseString.VIDEO_LINK);
                        String[] fileNames = VIDEO_LINK.split("\\/");
                        String FILE_NAME = fileNames[fileNames.length - 1];
                        // Only animation items are stored. The file name is the last path segment,
                        // as in the chapter parser.
                        dbHelper.insertParentAnimationData(ITEM_NAME, VIDEO_LINK, FILE_NAME);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the wheel file theme by theme. Every stored item also gets a wheel row carrying its
     * theme name, type, item name and a colour chosen by the theme's position.
     */
    private void mDashboardDataWheel(JSONArray jsonArrayThemes) {
        Resources resources = mActivity.getResources();
        // Five colours, indexed by theme position. Theme 0 uses the first colour and theme 4 the
        // last, so positions 0 to 4 are the range the array covers.
        int[] mWheelSpin = {resources.getColor(R.color.wheelitemone), resources.getColor(R.color.wheelitemtwo), resources.getColor(R.color.wheelitemthree), resources.getColor(R.color.wheelitemfour), resources.getColor(R.color.wheelitemfive)};
        try {
            for (int mItemIndex = 0; mItemIndex < jsonArrayThemes.length(); mItemIndex++) {
                JSONObject jsonObjectItem = jsonArrayThemes.getJSONObject(mItemIndex);
                String mThemeName = jsonObjectItem.optString(ResponseString.WHEEL_THEME_NAME);
                JSONArray jsonArrayWheelDashboard = jsonObjectItem.getJSONArray(ResponseString.DASHBOARD_ITEMS);
                for (int j = 0; j < jsonArrayWheelDashboard.length(); j++) {
                    JSONObject jsonObjectDashboardItem = jsonArrayWheelDashboard.getJSONObject(j);
                    String DASHBOARD_TYPE = jsonObjectDashboardItem.optString(ResponseString.DASHBOARD_TYPE);
                    JSONArray dashboardArray = jsonObjectDashboardItem.getJSONArray(ResponseString.DASHBOARD_ITEM);
                    if (DASHBOARD_TYPE.equals(ResponseString.DASHBOARD_ANIMATION) || DASHBOARD_TYPE.equals(ResponseString.DASHBOARD_EXPLAINER_VIDEO) || DASHBOARD_TYPE.equals(ResponseString.EXPLAINER_VIDEO) || DASHBOARD_TYPE.equals(ResponseString.DASHBOARD_EXPERIMENT) || DASHBOARD_TYPE.equals(ResponseString.DASHBOARD_AROUND_THE_WORLD) || DASHBOARD_TYPE.equals(ResponseString.WE_SAY) || DASHBOARD_TYPE.equals(ResponseString.DASHBOARD_QUICK_MATHS)) {
                        if (DASHBOARD_TYPE.equals(ResponseString.EXPLAINER_VIDEO)) {
                            DASHBOARD_TYPE = DASHBOARD_TYPE.replace("_", " ");
                        }
                        if (DASHBOARD_TYPE.equals(ResponseString.EXPERIMENT)) {
                            DASHBOARD_TYPE = ResponseString.DASHBOARD_EXPERIMENT;
                        }
                        for (int i = 0; i < dashboardArray.length(); i++) {
                            JSONObject jsonObject = dashboardArray.getJSONObject(i);
                            String ITEM_NAME = jsonObject.optString(ResponseString.ITEM_NAME);
                            String VIDEO_LINK = jsonObject.optString(ResponseString.VIDEO_LINK);
                            String[] fileNames = VIDEO_LINK.split("\\/");
                            String FILE_NAME = fileNames[fileNames.length - 1];
                            dbHelper.insertWheelAnimationData(DASHBOARD_TYPE, ITEM_NAME, VIDEO_LINK, FILE_NAME);
                            // Each video item is stored twice: once as a wheel animation row and
                            // once as a wheel entry tied to its theme and colour.
                            dbHelper.insertWheelData(mThemeName, DASHBOARD_TYPE, ITEM_NAME, mWheelSpin[mItemIndex]);
                        }
                    } else if (DASHBOARD_TYPE.equals(ResponseString.DASHBOARD_EXERCISE)) {
                        for (int i = 0; i < dashboardArray.length(); i++) {
                            try {
                                JSONObject jsonObject = dashboardArray.getJSONObject(i);
                                String ITEM_NAME = jsonObject.optString(ResponseString.ITEM_NAME);
                                if (jsonObject.has(ResponseString.QUESTIONS_ARRAY)) {
                                    JSONArray jsonArrayQuestions = jsonObject.getJSONArray(ResponseString.QUESTIONS_ARRAY);
                                    mStoreWheelExerciseData(ITEM_NAME, ResponseString.QUESTIONS_ARRAY, jsonArrayQuestions);
                                }
                                if (jsonObject.has(ResponseString.MCQ_QUESTIONS_ARRAY)) {
                                    JSONArray jsonArrayMCQQuestionsItems = jsonObject.getJSONArray(ResponseString.MCQ_QUESTIONS_ARRAY);
                                    mStoreWheelExerciseData(ITEM_NAME, ResponseString.MCQ_QUESTIONS_ARRAY, jsonArrayMCQQuestionsItems);
                                }
                                if (jsonObject.has(ResponseString.TYPING_QUESTIONS_ARRAY)) {
                                    JSONArray jsonArrayTypingQuestionItems = jsonObject.getJSONArray(ResponseString.TYPING_QUESTIONS_ARRAY);
                                    mStoreWheelExerciseData(ITEM_NAME, ResponseString.TYPING_QUESTIONS_ARRAY, jsonArrayTypingQuestionItems);
                                }
                                dbHelper.insertWheelData(mThemeName, DASHBOARD_TYPE, ITEM_NAME, mWheelSpin[mItemIndex]);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } else if (DASHBOARD_TYPE.equals(ResponseString.DASHBOARD_SLIDE_SHOW) || DASHBOARD_TYPE.equals(ResponseString.DASHBOARD_DIAGRAM) || DASHBOARD_TYPE.equals(ResponseString.DASHBOARD_INFOGRAPHIC) || DASHBOARD_TYPE.equals(ResponseString.DASHBOARD_LUCKY_WHEEL) || DASHBOARD_TYPE.equals(ResponseString.DASHBOARD_BIO_SCOPE)) {
                        for (int i = 0; i < dashboardArray.length(); i++) {
                            JSONObject jsonObject = dashboardArray.getJSONObject(i);
                            String ITEM_NAME = jsonObject.optString(ResponseString.ITEM_NAME);
                            JSONArray jsonArrayReplicas = jsonObject.getJSONArray(ResponseString.IMAGE_LINKS_ARRAY);
                            for (int k = 0; k < jsonArrayReplicas.length(); k++) {
                                String IMAGE_LINK = jsonArrayReplicas.optString(k);
                                dbHelper.insertWheelReplicaData(ITEM_NAME, IMAGE_LINK);
                            }
                            // Read back, store, then clear the scratch table, so the next
                            // element's list contains only its own links.
                            List<String> imageLinksList = dbHelper.getWheelReplicaList();
                            dbHelper.insertWheelReplicasData(DASHBOARD_TYPE, ITEM_NAME, new Gson().toJson(imageLinksList));
                            dbHelper.deleteWheelReplicaData();
                            dbHelper.insertWheelData(mThemeName, DASHBOARD_TYPE, ITEM_NAME, mWheelSpin[mItemIndex]);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same staging sequence as mStoreExerciseData, but it writes to the wheel tables. Only the
     * unpaid typing array skips answer choices here.
     */
    private void mStoreWheelExerciseData(String itemName, String arrayTitle, JSONArray jsonArray) {
        try {
            // the index is advanced inside the body so it doubles as the 1-based question number
            for (int mItemIndex = 0; mItemIndex < jsonArray.length(); ) {
                JSONObject jsonObjectQuestions = jsonArray.getJSONObject(mItemIndex);
                String HEAD = jsonObjectQuestions.optString(ResponseString.HEAD);
                mItemIndex++;
                String QUESTION_NUMBER = mItemIndex + "";
                String QUESTION_IMAGE_LINK = jsonObjectQuestions.optString(ResponseString.IMAGE_LINK);
                String QUESTION = jsonObjectQuestions.optString(ResponseString.QUESTION);
                String CORRECT_ANSWER = jsonObjectQuestions.optString(ResponseString.CORRECT_ANSWER);
                List<String> answerChoices = null;
                if (!arrayTitle.equals(ResponseString.TYPING_QUESTIONS_ARRAY)) {
                    answerChoices = new ArrayList<>();
                    JSONArray jsonArrayAnswers = jsonObjectQuestions.getJSONArray(ResponseString.ANSWER_CHOICES);
                    for (int j = 0; j < jsonArrayAnswers.length(); j++) {
                        answerChoices.add(CHARACTER_ARRAY[j] + " " + jsonArrayAnswers.optString(j));
                        if (jsonArrayAnswers.optString(j).equals(CORRECT_ANSWER))
                            CORRECT_ANSWER = CHARACTER_ARRAY[j] + " " + jsonArrayAnswers.optString(j);
                    }
                }
                dbHelper.insertWheelExerciseData(HEAD, QUESTION_NUMBER, QUESTION, new Gson().toJson(answerChoices), CORRECT_ANSWER, QUESTION_IMAGE_LINK);
            }
            // The scratch rows become one JSON list stored under the array title and item name.
            // The scratch table is then cleared so the next array starts empty.
            List<QuestionBean> mWheelExerciseList = dbHelper.getWheelExerciseList();
            dbHelper.insertWheelExercisesData(arrayTitle, itemName, new Gson().toJson(mWheelExerciseList));
            dbHelper.deleteWheelExerciseData();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
