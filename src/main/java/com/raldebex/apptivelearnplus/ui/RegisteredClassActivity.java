/*
 * Lists the user's other registered classes and starts a registration for a new one. init parses
 * the JSON array passed in the DATA extra, drops any entry whose class name matches the stored
 * registered class, and gives the rest to a RegisteredClassAdapter; the New Registration button
 * opens a ShowDialog flow. mGetBooksLIst records the chosen class name and posts a books-list
 * request through VolleyService. The BaseActivity callbacks then either save that class as
 * registered and open BookSelectionActivity, or reset the loading button. The back key always
 * leads to BookSelectionActivity.
 */
package com.raldebex.apptivelearnplus.ui;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.raldebex.apptivelearnplus.BaseActivity;
import com.raldebex.apptivelearnplus.R;
import com.raldebex.apptivelearnplus.adapter.RegisteredClassAdapter;
import com.raldebex.apptivelearnplus.bean.RegisteredClassBeen;
import com.raldebex.apptivelearnplus.customView.CustomLoadingButton;
import com.raldebex.apptivelearnplus.dialog.ShowDialog;
import com.raldebex.apptivelearnplus.manager.AppWeakReferenceManager;
import com.raldebex.apptivelearnplus.model.ResponseCode;
import com.raldebex.apptivelearnplus.model.ResponseString;
import com.raldebex.apptivelearnplus.services.VolleyService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisteredClassActivity extends BaseActivity {

    /**
     * Static so the adapter can be reached without an activity reference; each run of init
     * replaces it.
     */
    public static RegisteredClassAdapter mRegisteredClassAdapter;
    private List<RegisteredClassBeen> mRegisteredClassDetails = new ArrayList<>();
    private TextView textTitle;
    private CustomLoadingButton btnNewRegistration;
    private TextView noRecordTextView;
    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * Holds the stored registered class after init, then the class passed to the latest
     * mGetBooksLIst call.
     */
    private String ClassName;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens BookSelectionActivity and finishes this screen; returning false without
        // calling super skips the default back handling, while other keys fall through to it.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            final Intent intent = new Intent(RegisteredClassActivity.this, BookSelectionActivity.class);
            startActivity(intent);
            finish();
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_registered_class_screen);

        init();
    }

    @Override
    public void onParseSuccess(final int serviceCode) {

        // Only the books-list response is acted on. ClassName here is the value set by
        // mGetBooksLIst just before the request, so the saved registered class, and the class the
        // shelf shows, is the one just requested.
        if (serviceCode == ResponseCode.BOOKS_LIST) {
            btnNewRegistration.loadingSuccessful();
            // The REGISTER flag is set, and REGISTERED_CLASS and "sclass" both get the same class
            // name.
            pHelper.setBoolean(ResponseString.REGISTER, true);
            pHelper.setString(ResponseString.REGISTERED_CLASS, ClassName);
            pHelper.setString("sclass", ClassName);
            Intent intent = new Intent(RegisteredClassActivity.this, BookSelectionActivity.class);
            startActivity(intent);
            // The transition override has to follow startActivity to apply to this switch.
            overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
            finish();
        }


    }

    @Override
    public void onParseError(int serviceCode) {
        btnNewRegistration.loadingFailed();
        btnNewRegistration.reset();
        btnNewRegistration.setText("New Registration");
    }

    /**
     * @method Initialize all the views on the layout
     */
    private void init() {

        // One font from assets is applied to the title, the no-record notice and the button.
        Typeface mFontPoppinsMedium = Typeface.createFromAsset(mContext.getAssets(), ResponseString.FONT_TYPE);

        textTitle = findViewById(R.id.textTitle);
        btnNewRegistration = findViewById(R.id.btnNewRegistration);
        noRecordTextView = findViewById(R.id.txtNoRecord);

        mRecyclerView = findViewById(R.id.data_list);
        textTitle.setTypeface(mFontPoppinsMedium);
        noRecordTextView.setTypeface(mFontPoppinsMedium);
        btnNewRegistration.setTypeface(mFontPoppinsMedium);

        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);

        // Cleared before parsing so a repeated init does not add the same entries twice.
        mRegisteredClassDetails.clear();
        try {
            // An entry is dropped when its class name equals this stored class, so the current
            // registration is not listed among the others.
            ClassName = pHelper.getString(ResponseString.REGISTERED_CLASS, ResponseString.BLANK);
            String stringArray = getIntent().getStringExtra(ResponseString.DATA);
            // Text that is not a JSON array throws JSONException, which skips the list and adapter
            // set-up but still reaches the button listener below.
            JSONArray jsonArray = new JSONArray(stringArray);
            RegisteredClassBeen mRegisteredClassBeen;
            for (int i = 0; i < jsonArray.length(); i++) {

                // Fields are read with optString, so a missing key yields an empty string instead
                // of an exception.
                JSONObject registration = jsonArray.optJSONObject(i);
                // Example: with stored class "5" and entries for "5" and "6", only the "6" entry
                // is listed.
                if (!ClassName.equals(registration.optString(ResponseString.USER_CLASS_NAME))) {
                    String userId = registration.optString(ResponseString.USER_ID);
                    String apptType = registration.optString(ResponseString.APP_TYPE);
                    String appVersion = registration.optString(ResponseString.APP_VERSION);
                    String userName = registration.optString(ResponseString.USER_NAME);
                    String className = registration.optString(ResponseString.USER_CLASS_NAME);
                    String schoolName = registration.optString(ResponseString.USER_SCHOOL_NAME);
                    String schoolAddress = registration.optString(ResponseString.USER_SCHOOL_ADDRESS);
                    String schoolCode = registration.optString(ResponseString.USER_SCHOOL_CODE);
                    String city = registration.optString(ResponseString.USER_CITY);
                    String state = registration.optString(ResponseString.USER_STATE);
                    String email = registration.optString(ResponseString.USER_EMAIL);
                    String deviceId = registration.optString(ResponseString.USER_DEVICE_ID);
                    String deviceType = registration.optString(ResponseString.USER_DEVICE_TYPE);
                    String appFcmToken = registration.optString(ResponseString.USER_APP_FCM_TOKEN);
                    String packageName = registration.optString(ResponseString.USER_PACKAGE_NAME);
                    String deviceName = registration.optString(ResponseString.USER_DEVICE_NAME);
                    String appId = registration.optString(ResponseString.USER_APP_ID);
                    String mobileNumber = registration.optString(ResponseString.USER_MOBILE);

                    //Initializing the pojo class
                    mRegisteredClassBeen = new RegisteredClassBeen(userId, apptType, appVersion, userName, className,
                            schoolName, schoolAddress, schoolCode, city, state, email,
                            deviceId, deviceType, appFcmToken, packageName, deviceName, appId, mobileNumber);


                    mRegisteredClassDetails.add(mRegisteredClassBeen);
                }

            }

            // The no-record notice is hidden only when at least one entry remains; with none, the
            // layout's own visibility stays.
            if (mRegisteredClassDetails.size() > 0) {
                try {
                    noRecordTextView.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            mRegisteredClassAdapter = new RegisteredClassAdapter(this, mRegisteredClassDetails);
            mRecyclerView.setAdapter(mRegisteredClassAdapter);
            mRegisteredClassAdapter.notifyDataSetChanged();
            mRegisteredClassAdapter.setOnItemClickListener(new RegisteredClassAdapter.OnRecyclerViewItemClickPosition() {
                @Override
                public void onItemClickListener(View itemView, int postion) {
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }


        btnNewRegistration.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // ResponseCode.TWO is passed through to the dialog as given.
                mShowDialog.anotherRegistration(RegisteredClassActivity.this, ResponseCode.TWO);
            }
        });


    }

    /*
     * Method to call Volley Service Will Get List of Books
     * */
    public void mGetBooksLIst(String className) {
        // Three gates: a connection, a live weak reference and the app in the foreground; only the
        // offline case shows an alert, while the other two return with nothing sent and the button
        // not loading.
        if (mAppConnectivityManager.isConnected()) {
            if (AppWeakReferenceManager.mWeakReference.get() != null) {
                if (!mAppVisibilityManager.isAppIsInBackground(AppWeakReferenceManager.mWeakReference.get())) {
                    try {
                        // Set before sending so a later success saves this class rather than the
                        // one read in init.
                        ClassName = className;
                        btnNewRegistration.startLoading();
                        JSONObject jsonParams = new JSONObject();
                        jsonParams.put(ResponseString.ANDROID_API, pHelper.getString(ResponseString.ANDROID_API, ResponseString.BLANK));
                        jsonParams.put(ResponseString.ANDROID_API_NAME, pHelper.getString(ResponseString.ANDROID_API_NAME, ResponseString.BLANK));
                        jsonParams.put(ResponseString.APP_VERSION, mCommonUtils.VersionName);
                        jsonParams.put(ResponseString.APP_TYPE, ResponseString.APP_CODE);
                        // SELECTED_CLASS carries the chosen class, and IS_LIVE takes
                        // ResponseCode.LIVE_OR_TESTING as the mode flag.
                        jsonParams.put(ResponseString.SELECTED_CLASS, className);
                        jsonParams.put(ResponseString.IS_LIVE, ResponseCode.LIVE_OR_TESTING);
                        // The request is tagged with ResponseCode.BOOKS_LIST, the code
                        // onParseSuccess checks for before saving the class.
                        new VolleyService(this, "https://userdetails.publisher.example/apptive_api/applist/index.php", ResponseCode.BOOKS_LIST, VolleyService.HITMODE.POST, "", jsonParams, null, false, VolleyService.REQUEST.JSONOBJECT, VolleyService.RESPONSE.JSONOBJECT, 1);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            ShowDialog.showInternetAlert(this, getResources().getString(R.string.error_internet));
        }
    }

}
