/*
 * Collects a new user's details and registers them in two server round trips. onCreate asks for
 * the state list, and once onParseSuccess reports it, the class list. Picking a state in
 * onSectionChanged clears everything below it and asks for that state's cities. Picking a city
 * loads the matching schools and sends the MCM request. mStateCode, mSchoolList and
 * mSelectedSchool carry the choices from the pickers to the validation and the final post. A valid
 * Register tap sends the REGISTRATION request, and its success leads to mPostRegistration, which
 * saves the class and mobile and hands the whole form to RegistrationTaskHelper.
 */
package com.raldebex.apptivelearnplus.ui;

import android.os.Bundle;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.raldebex.apptivelearnplus.BaseActivity;
import com.raldebex.apptivelearnplus.R;
import com.raldebex.apptivelearnplus.bean.CityDetails;
import com.raldebex.apptivelearnplus.bean.SchoolDetails;
import com.raldebex.apptivelearnplus.bean.StateDetails;
import com.raldebex.apptivelearnplus.customView.CustomLoadingButton;
import com.raldebex.apptivelearnplus.dialog.ShowDialog;
import com.raldebex.apptivelearnplus.helper.PreferenceHelper;
import com.raldebex.apptivelearnplus.helper.RegistrationTaskHelper;
import com.raldebex.apptivelearnplus.inAppBilling.BookBilling;
import com.raldebex.apptivelearnplus.interfaces.SpinnerSelectionListener;
import com.raldebex.apptivelearnplus.model.ResponseCode;
import com.raldebex.apptivelearnplus.model.ResponseString;
import com.raldebex.apptivelearnplus.services.VolleyService;
import com.raldebex.apptivelearnplus.util.CommonUtils;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Sign-up form: name, mobile, email, then state → city → school and class picked from searchable
 * lists. The lists are fetched from the server (ParseContent stores them in the database) and read
 * back from DataBaseHelper. Register first asks the server for a registration id (REGISTRATION),
 * then RegistrationTaskHelper posts the form and opens the book shelf.
 */
public class RegistrationActivity extends BaseActivity implements SpinnerSelectionListener {

    /**
     * Each kind of request has its own endpoint, and mRequest posts every one of them as a JSON
     * object.
     */
    private static final String URL_STATE = "https://userdetails.example/apptive_api/state/index.php";
    private static final String URL_CITY = "https://userdetails.example/apptive_api/city/index.php";
    private static final String URL_MCM = "https://userdetails.example/apptive_api/mcm/index.php";
    private static final String URL_CLASS = "https://userdetails.example/apptive_api/class/index.php";
    private static final String URL_REGISTRATION = "https://userdetails.example/apptive_api/registration/index.php";
    /**
     * Request key that ties the city and MCM requests to the chosen state.
     */
    private static final String KEY_STATE_CODE = "state_code";

    private EditText mEditTextName, mEditTextMobile, mEditTextEmail, mEditTextState, mEditTextCity, mEditTextSchool, mEditTextClass;
    private CustomLoadingButton mButtonRegister;
    /**
     * Code of the chosen state, empty until a state is picked. The city picker will not open while
     * it is empty, and both city and school filtering compare against it.
     */
    private String mStateCode = ResponseString.BLANK;
    /**
     * Schools of the chosen state and city, rebuilt by mLoadSchools. It is final, so it is cleared
     * and refilled rather than replaced.
     */
    private final List<SchoolDetails> mSchoolList = new ArrayList<>();
    /**
     * Set only when a picked name matches an entry of mSchoolList. Null blocks Register, and
     * mPostRegistration reads its code, name and address.
     */
    private SchoolDetails mSelectedSchool;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps the form's personal data out of screenshots and the recent-apps
        // preview.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_registration);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getString(R.string.registration_title));
        }

        mEditTextName = findViewById(R.id.etRegName);
        mEditTextMobile = findViewById(R.id.etRegMobile);
        mEditTextEmail = findViewById(R.id.etRegEmail);
        mEditTextState = findViewById(R.id.etRegState);
        mEditTextCity = findViewById(R.id.etRegCity);
        mEditTextSchool = findViewById(R.id.etRegSchool);
        mEditTextClass = findViewById(R.id.etRegClass);
        mButtonRegister = findViewById(R.id.btnRegister);

        // One listener serves all four picker fields, and mOpenPicker tells them apart by
        // comparing the view itself.
        View.OnClickListener pickerClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOpenPicker((EditText) v);
            }
        };
        mEditTextState.setOnClickListener(pickerClick);
        mEditTextCity.setOnClickListener(pickerClick);
        mEditTextSchool.setOnClickListener(pickerClick);
        mEditTextClass.setOnClickListener(pickerClick);
        mButtonRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRegister();
            }
        });

        try {
            // Only the state list is requested here. The class list follows from onParseSuccess,
            // so the two requests run one after the other, not together. If building the params
            // throws, neither list is fetched.
            mRequest(URL_STATE, ResponseCode.STATE_LIST, mBaseParams());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** Device/app keys sent with every list request, as SplashScreen does. */
    private JSONObject mBaseParams() throws JSONException {
        JSONObject params = new JSONObject();
        params.put(ResponseString.ANDROID_API, pHelper.getString(ResponseString.ANDROID_API, ResponseString.BLANK));
        params.put(ResponseString.ANDROID_API_NAME, pHelper.getString(ResponseString.ANDROID_API_NAME, ResponseString.BLANK));
        params.put(ResponseString.APP_VERSION, CommonUtils.VersionName);
        params.put(ResponseString.APP_TYPE, ResponseString.APP_CODE);
        return params;
    }

    /**
     * When offline, this shows the alert, sends nothing and returns false. mRegister uses the
     * result to start the button's spinner only for a request that really went out.
     */
    private boolean mRequest(String url, int code, JSONObject params) {
        if (!mAppConnectivityManager.isConnected()) {
            ShowDialog.showInternetAlert(this, getString(R.string.error_internet));
            return false;
        }
        // The code passed here is the one that onParseSuccess and onParseError switch on.
        new VolleyService(this, url, code, VolleyService.HITMODE.POST, "", params, null, true,
                VolleyService.REQUEST.JSONOBJECT, VolleyService.RESPONSE.JSONOBJECT, 1);
        return true;
    }

    /** Opens the searchable list for a picker field, filtered by the choices made above it. */
    private void mOpenPicker(EditText field) {
        ArrayList<String> names = new ArrayList<>();
        String header;
        if (field == mEditTextState) {
            header = getString(R.string.reg_state);
            for (StateDetails state : dbHelper.getStateList()) {
                names.add(state.getName());
            }
        } else if (field == mEditTextCity) {
            header = getString(R.string.reg_city);
            // The city picker needs a state code and the school picker needs a city text. The
            // class picker has no precondition.
            if (mStateCode.isEmpty()) {
                mFail(mEditTextState, getString(R.string.select) + getString(R.string.reg_state));
                return;
            }
            for (CityDetails city : dbHelper.getCityList()) {
                // A state may have several rows with the same city name, so each name is added
                // once. For example, two rows named X with the chosen code give one entry.
                if (mStateCode.equals(city.getStateCode()) && !names.contains(city.getName())) {
                    names.add(city.getName());
                }
            }
        } else if (field == mEditTextSchool) {
            header = getString(R.string.reg_school);
            if (mEditTextCity.getText().toString().isEmpty()) {
                mFail(mEditTextCity, getString(R.string.select) + getString(R.string.reg_city));
                return;
            }
            // Schools come from mSchoolList, not straight from the database, so only schools of
            // the chosen city and state appear. The list stays empty until mLoadSchools has run.
            for (SchoolDetails school : mSchoolList) {
                names.add(school.getName());
            }
        } else {
            header = getString(R.string.reg_class);
            names.addAll(dbHelper.getClassList());
        }
        // Clears any error left on this field by a failed Register or picker check.
        field.setError(null);
        // The value the user picks comes back through onSectionChanged.
        mShowDialog.mFillSimpleSpinner(this, field, names, header);
    }

    @Override
    public void onSectionChanged(EditText editText, String values, int position) {
        try {
            if (editText == mEditTextState) {
                // A new state makes the city and school invalid. Their text, the school selection
                // and the school list are cleared before cities for the new code are requested.
                // The class field is kept.
                mStateCode = dbHelper.getStateCode(values);
                mEditTextCity.setText(ResponseString.BLANK);
                mEditTextSchool.setText(ResponseString.BLANK);
                mSelectedSchool = null;
                mSchoolList.clear();
                JSONObject params = mBaseParams();
                params.put(KEY_STATE_CODE, mStateCode);
                mRequest(URL_CITY, ResponseCode.CITY_LIST, params);
            } else if (editText == mEditTextCity) {
                mEditTextSchool.setText(ResponseString.BLANK);
                mSelectedSchool = null;
                // Schools already stored show at once. onParseSuccess reloads them with the same
                // filter after the MCM response.
                mLoadSchools();
                JSONObject params = mBaseParams();
                params.put(KEY_STATE_CODE, mStateCode);
                params.put(ResponseString.USER_CITY, values);
                mRequest(URL_MCM, ResponseCode.MCM_LIST, params);
            } else if (editText == mEditTextSchool) {
                // Reset first, so a name that is not found in mSchoolList leaves no old selection
                // behind.
                mSelectedSchool = null;
                for (SchoolDetails school : mSchoolList) {
                    if (school.getName().equals(values)) {
                        mSelectedSchool = school;
                        break;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSectionChanged(EditText editText, StringBuilder values, int position) {
        // Same handling as the String overload.
        onSectionChanged(editText, values.toString(), position);
    }

    /** Schools of the chosen city and state, kept so the chosen one's code and address are known. */
    private void mLoadSchools() {
        mSchoolList.clear();
        String city = mEditTextCity.getText().toString();
        for (SchoolDetails school : dbHelper.getSchoolList()) {
            // The city is compared ignoring case, so "ABC" matches "abc". The state code must
            // match exactly.
            if (city.equalsIgnoreCase(school.getCity()) && mStateCode.equals(school.getStateCode())) {
                mSchoolList.add(school);
            }
        }
    }

    @Override
    public void onParseSuccess(int requestCode) {
        // Only the state list leads to another request. For other list codes, nothing follows
        // here, because the pickers read the database each time they open.
        if (requestCode == ResponseCode.STATE_LIST) {
            try {
                mRequest(URL_CLASS, ResponseCode.CLASS_LIST, mBaseParams());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (requestCode == ResponseCode.MCM_LIST) {
            mLoadSchools();
        } else if (requestCode == ResponseCode.REGISTRATION) {
            mPostRegistration();
        }
    }

    @Override
    public void onParseError(int resultCode) {
        // Only a failed registration touches the button, taking it out of the loading state that
        // mRegister started. Failed list requests leave the form as it is.
        if (resultCode == ResponseCode.REGISTRATION) {
            mButtonRegister.loadingFailed();
            mButtonRegister.reset();
        }
    }

    private void mFail(EditText field, String message) {
        field.setError(message);
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    private String mText(EditText field) {
        return field.getText().toString().trim();
    }

    /** Checks the form, then asks the server for a registration id for this device. */
    private void mRegister() {
        // Fields are checked top to bottom. The first failure marks that field and stops, so the
        // user sees one error at a time.
        if (mText(mEditTextName).isEmpty()) {
            mFail(mEditTextName, getString(R.string.reg_error_name));
        } else if (!mText(mEditTextMobile).matches("[0-9]{10}")) {
            mFail(mEditTextMobile, getString(R.string.reg_error_mobile));
        } else if (!mText(mEditTextEmail).isEmpty() && !Patterns.EMAIL_ADDRESS.matcher(mText(mEditTextEmail)).matches()) {
            mFail(mEditTextEmail, getString(R.string.reg_error_email));
        } else if (mText(mEditTextState).isEmpty()) {
            mFail(mEditTextState, getString(R.string.select) + getString(R.string.reg_state));
        } else if (mText(mEditTextCity).isEmpty()) {
            mFail(mEditTextCity, getString(R.string.select) + getString(R.string.reg_city));
        } else if (mSelectedSchool == null) {
            mFail(mEditTextSchool, getString(R.string.select) + getString(R.string.reg_school));
        } else if (mText(mEditTextClass).isEmpty()) {
            mFail(mEditTextClass, getString(R.string.select) + getString(R.string.reg_class));
        } else {
            try {
                JSONObject params = mBaseParams();
                // This first request carries only device and app details plus the mobile. Name,
                // school and class are sent later in mPostRegistration.
                params.put(ResponseString.DEVICE_ID, pHelper.getString(ResponseString.DEVICE_ID, ResponseString.BLANK));
                params.put(ResponseString.USER_APP_FCM_TOKEN, pHelper.getString("fcm_token", ResponseString.BLANK));
                params.put(ResponseString.USER_DEVICE_NAME, mCommonUtils.getDeviceName());
                params.put(ResponseString.USER_DEVICE_TYPE, "android");
                params.put(ResponseString.USER_PACKAGE_NAME, getPackageName());
                params.put(ResponseString.USER_MOBILE, mText(mEditTextMobile));
                // The spinner starts only when mRequest actually sent the request.
                if (mRequest(URL_REGISTRATION, ResponseCode.REGISTRATION, params)) {
                    mButtonRegister.startLoading();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Posts the form with the registration id just stored. The chosen class and mobile become the
     * shelf's class and user, so the shelf lists this class's books (all unpaid).
     */
    private void mPostRegistration() {
        String className = mText(mEditTextClass);
        String mobile = mText(mEditTextMobile);
        // These are saved before the post starts, whatever its outcome.
        pHelper.setString("sclass", className);
        pHelper.setString(ResponseString.USER_MOBILE, mobile);
        pHelper.setInt(ResponseString.REGISTRATION_WITH, ResponseCode.ONE);
        // the shelf reads every book's paid flag from this list: all unpaid, as after a sign-in
        PreferenceHelper.setbookbillinglistBlank();
        new BookBilling().setBookBillingArrayList();

        // Email goes in even when blank, as an empty value.
        List<NameValuePair> params = new LinkedList<>();
        params.add(new BasicNameValuePair(ResponseString.REGISTRATION_ID, pHelper.getString(ResponseString.REGISTRATION_ID, ResponseString.BLANK)));
        params.add(new BasicNameValuePair(ResponseString.USER_NAME, mText(mEditTextName)));
        params.add(new BasicNameValuePair(ResponseString.USER_MOBILE, mobile));
        params.add(new BasicNameValuePair(ResponseString.USER_EMAIL, mText(mEditTextEmail)));
        params.add(new BasicNameValuePair(ResponseString.USER_STATE, mText(mEditTextState)));
        params.add(new BasicNameValuePair(ResponseString.USER_CITY, mText(mEditTextCity)));
        // mSelectedSchool was non-null when mRegister sent the REGISTRATION request that led here.
        params.add(new BasicNameValuePair(ResponseString.USER_SCHOOL_CODE, mSelectedSchool.getCode()));
        params.add(new BasicNameValuePair(ResponseString.USER_SCHOOL_NAME, mSelectedSchool.getName()));
        params.add(new BasicNameValuePair(ResponseString.USER_SCHOOL_ADDRESS, mSelectedSchool.getAddress()));
        params.add(new BasicNameValuePair(ResponseString.USER_CLASS_NAME, className));
        params.add(new BasicNameValuePair(ResponseString.USER_DEVICE_ID, pHelper.getString(ResponseString.DEVICE_ID, ResponseString.BLANK)));
        params.add(new BasicNameValuePair(ResponseString.APP_TYPE, ResponseString.APP_CODE));
        params.add(new BasicNameValuePair(ResponseString.APP_VERSION, CommonUtils.VersionName));
        // RegistrationTaskHelper gets the button so it can update it when the post finishes.
        new RegistrationTaskHelper(this, this, params, mButtonRegister).execute();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes this screen and consumes the event.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
