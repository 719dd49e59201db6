/*
 * Runs a two-step phone login. The first step sends the typed mobile number to the login endpoint
 * and, on success, swaps the layout to an OTP step. The second step posts the number, a four-digit
 * OTP and an optional voucher to the verify endpoint. Both requests carry the same stored device
 * fields, app version and app code, run asynchronously behind a progress dialog, and report
 * failures through ShowDialog alerts. A verified login saves the mobile number, the login and
 * voucher flags and the returned class list as JSON in preferences, then opens
 * BookSelectionActivity when exactly one class comes back or SelectClass otherwise.
 */
package com.raldebex.apptivelearnplus.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.chaos.view.PinView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.raldebex.apptivelearnplus.R;
import com.raldebex.apptivelearnplus.bean.ClassListData;
import com.raldebex.apptivelearnplus.bean.OtpResponseData;
import com.raldebex.apptivelearnplus.bean.ResponseData;
import com.raldebex.apptivelearnplus.dialog.ShowDialog;
import com.raldebex.apptivelearnplus.helper.PreferenceHelper;
import com.raldebex.apptivelearnplus.inAppBilling.BookBilling;
import com.raldebex.apptivelearnplus.manager.AppConnectivityManager;
import com.raldebex.apptivelearnplus.manager.AppWeakReferenceManager;
import com.raldebex.apptivelearnplus.model.ResponseString;
import com.raldebex.apptivelearnplus.retrofit.ApiClient;
import com.raldebex.apptivelearnplus.retrofit.ApiInterface;
import com.raldebex.apptivelearnplus.util.CommonUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Login extends AppCompatActivity implements View.OnClickListener {


    LinearLayout firstStep;
    private ConstraintLayout secondStep;
    /**
     * Holds the class list from a verified OTP response; its size then decides which screen opens
     * next.
     */
    List<ClassListData> list_models;
    private EditText userPhone;
    private TextView topText;
    private PinView pinView;
    private View btnLetsGo;
    private RelativeLayout signup;
    private TextView textOtpNotice;
    private TextView purchase;
    private TextView tvReSendOtp;
    private View btnVerifyOtp;
    private EditText voucher;
    LinearLayout voucher_lay;
    /**
     * Empty until a successful login request fills it; the purchase button hands its current value
     * to WebViewActivity under the "link" extra.
     */
    String payment_url = "";
    /**
     * Set from the login response; the value "0" shows the voucher field and purchase button, and
     * any other value hides them.
     */
    String is_voucher;
    private PreferenceHelper pHelper;
    private CommonUtils mCommonUtils;
    private AppConnectivityManager mAppConnectivityManager;
    private AppWeakReferenceManager mAppWeakReferenceManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //secure, untitled, full screen activity
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_login);
        // On API 23 and above, asks the user to allow changes to system settings when that is not
        // yet granted; the login screen is set up the same way whatever the answer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.System.canWrite(this.getApplicationContext())) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + this.getPackageName()));
                startActivityForResult(intent, 200);
            }

        }

        list_models = new ArrayList<>();

        // Has to run after setContentView, since it looks up views in activity_login.
        init();
    }

    /**
     * Click Listener
     * */
    @Override
    public void onClick(View view) {
        // All five clickable views share this listener and are told apart by id; Lets Go and
        // Resend OTP both call callLogin, so a resend repeats the first request with whatever the
        // phone field holds now.
        if (view.getId() == R.id.btnLetsGo) {
            callLogin();
        } else if (view.getId() == R.id.btnVerifyOtp) {
            // The number comes from the phone field as it stands at this tap, not from the earlier
            // login request.
            final String user_mobile= userPhone.getText().toString();
            final String otp=pinView.getText().toString();
            final String voucher_s=voucher.getText().toString();
            // Only the length is checked here: any four characters go to the server, while a
            // shorter or longer entry marks the pin lines red, shows the error notice and sends
            // nothing.
            if (otp.length()==4){

                if(mAppConnectivityManager.isConnected()){
                    // When the static weak reference is empty, nothing is sent and no message
                    // appears.
                    if (AppWeakReferenceManager.mWeakReference.get()!=null){
                        try {

                            final ProgressDialog progressDialog = new ProgressDialog(Login.this);
                            progressDialog.setMessage("Loading...");
                            progressDialog.show();
                            // Same device fields as callLogin plus the OTP and voucher; the
                            // voucher is always sent, as an empty string when nothing was typed,
                            // even if its layout is hidden.
                            HashMap<String, String> jsonParams = new HashMap<>();
                            jsonParams.put(ResponseString.ANDROID_API, pHelper.getString(ResponseString.ANDROID_API, ResponseString.BLANK));
                            jsonParams.put(ResponseString.ANDROID_API_NAME, pHelper.getString(ResponseString.ANDROID_API_NAME, ResponseString.BLANK));
                            jsonParams.put(ResponseString.APP_VERSION, mCommonUtils.VersionName);
                            jsonParams.put(ResponseString.REG_MOBILE,user_mobile);
                            jsonParams.put(ResponseString.OTP,otp);
                            jsonParams.put(ResponseString.REG_VOUCHER,voucher_s);
                            jsonParams.put(ResponseString.APP_TYPE,ResponseString.APP_CODE);

                            ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
                            Call<OtpResponseData> call = apiService.verifyOtp(ResponseString.AUTHERIZATION, jsonParams);
                            call.enqueue(new Callback<OtpResponseData>() {
                                @Override
                                public void onResponse(Call<OtpResponseData> call, Response<OtpResponseData> response) {

                                    progressDialog.hide();


                                    // Success needs both a false error flag and a code of 200;
                                    // anything else stays on the OTP step and shows the server's
                                    // message, or the server-error text for an HTTP error status,
                                    // which has no body.
                                    if (response.body() == null) {
                                        ShowDialog.showInternetAlert(Login.this, getString(R.string.error_ServerError));
                                    } else if (response.body().getError() == false && response.body().getCode().equals(200)) {

                                        // Green pin lines mark success just before the screen is
                                        // replaced.
                                        pinView.setLineColor(Color.GREEN);
                                        // Stored from the typed value first; for a single-class
                                        // response it is overwritten below with the mobile the
                                        // server returns.
                                        pHelper.setString(ResponseString.USER_MOBILE, user_mobile);
                                        pHelper.setBoolean("login_status", true);
                                        pHelper.setBoolean("is_voucher",response.body().getVoucher());

                                        hideKeyboard(Login.this);
                                        // Clears the stored book billing list before the new
                                        // user's data is saved, then has a fresh BookBilling set
                                        // its list.
                                        PreferenceHelper.setbookbillinglistBlank();
                                        BookBilling bb = new BookBilling();
                                        bb.setBookBillingArrayList();
                                        list_models = response.body().getData();

                                        // The TypeToken keeps the generic element type, so Gson
                                        // writes the list in a form that can be read back as
                                        // ArrayList<ClassListData>.
                                        Type listType = new TypeToken<ArrayList<ClassListData>>() {
                                        }.getType();

                                        Gson gson = new Gson();
                                        String classListJson = gson.toJson(list_models, listType);
                                        // "classlist" gets the serialized list; a null data field
                                        // is saved as the JSON text null.
                                        pHelper.setString("classlist", classListJson);

                                        // With no data list, the login flags are already saved but
                                        // no next screen opens and Login stays shown.
                                        if (list_models != null) {
                                            // Exactly one class saves its name, mobile, user id
                                            // and mcm code and skips class choice; an empty list
                                            // or, for example, three classes go to SelectClass
                                            // instead.
                                            if (list_models.size() == 1) {
                                                pHelper.setString("sclass", response.body().getData().get(0).getClass_name());
                                                pHelper.setString(ResponseString.USER_MOBILE, response.body().getData().get(0).getMobile());
                                                pHelper.setString(ResponseString.USER_ID, String.valueOf(response.body().getData().get(0).getUser_id()));
                                                pHelper.setString(ResponseString.MCM_CODE, response.body().getData().get(0).getMcm_code());
                                                Intent i_main = new Intent(Login.this, BookSelectionActivity.class);
                                                startActivity(i_main);
                                                // Finishing Login takes it off the back stack, so
                                                // back from the next screen does not return to the
                                                // OTP step.
                                                finish();
                                            } else {
                                                Intent i_main = new Intent(Login.this, SelectClass.class);
                                                startActivity(i_main);
                                                finish();
                                            }
                                        }

                                    } else {
                                        ShowDialog.showInternetAlert(Login.this, response.body().getMessage());
                                    }
                                }

                                @Override
                                public void onFailure(Call<OtpResponseData> call, Throwable t) {
                                    // Network or conversion failures show the throwable's own text
                                    // as the alert message.
                                    progressDialog.hide();
                                    Log.i("tag", t.toString());
                                    ShowDialog.showInternetAlert(Login.this, t.toString());
                                }
                            });

                        } catch (Exception e) {

                        }
                    }
                }else{
                    ShowDialog.showInternetAlert(Login.this,this.getResources().getString(R.string.error_internet));
                }


            }else{
                pinView.setLineColor(Color.RED);
                textOtpNotice.setText("X Incorrect OTP");
                textOtpNotice.setTextColor(Color.RED);
            }

        }
        else if(view.getId() == R.id.signup){

            Intent i_main = new Intent(Login.this, RegistrationActivity.class);
            startActivity(i_main);

        }else if(view.getId() == R.id.purchase){
            // Opens the payment link kept from the login response in a web view screen.
            Intent i=new Intent(Login.this,WebViewActivity.class);
            i.putExtra("link",payment_url);
            startActivity(i);
        }else if(view.getId() == R.id.tvReSendOtp){
            callLogin();
        }

    }

    /**
     * Initialization of Views
     * */
    private void init(){
        // The helpers are created before any click can arrive, since both requests read pHelper,
        // mCommonUtils and the connectivity manager.
        pHelper=new PreferenceHelper(this);
        mCommonUtils=new CommonUtils(this);
        mAppConnectivityManager=AppConnectivityManager.getInstance(this);
        mAppWeakReferenceManager=new AppWeakReferenceManager(this);
        //Getting the views from layout
        topText = findViewById(R.id.topText);
        pinView = findViewById(R.id.pinView);
        btnLetsGo = findViewById(R.id.btnLetsGo);
        btnVerifyOtp = findViewById(R.id.btnVerifyOtp);
        signup = findViewById(R.id.signup);
        userPhone = findViewById(R.id.userPhone);
        voucher = findViewById(R.id.voucher);
        firstStep = findViewById(R.id.first_step);
        secondStep =  findViewById(R.id.secondstep);
        textOtpNotice = findViewById(R.id.textView_noti);
        // The phone step is forced visible at start; the OTP step's starting visibility comes from
        // the layout.
        firstStep.setVisibility(View.VISIBLE);
        voucher_lay=findViewById(R.id.voucher_lay);
        purchase=findViewById(R.id.purchase);
        tvReSendOtp=findViewById(R.id.tvReSendOtp);
        //Click Listeners
        btnLetsGo.setOnClickListener(this);
        btnVerifyOtp.setOnClickListener(this);
        signup.setOnClickListener(this);
        purchase.setOnClickListener(this);
        tvReSendOtp.setOnClickListener(this);
    }

    /**
     * calling of ApiClient
     * */
    private void callLogin(){
        final String mobile_no=userPhone.getText().toString();
        // An empty field only shows a toast; no format or length check is made on the number
        // before sending.
        if (!TextUtils.isEmpty(mobile_no)) {
            if(mAppConnectivityManager.isConnected()){
                if (AppWeakReferenceManager.mWeakReference.get()!=null){
                    try {

                        final ProgressDialog progressDialog = new ProgressDialog(Login.this);
                        progressDialog.setMessage("Loading...");
                        progressDialog.show();
                        // Body for the first step: device fields, app version, the mobile number
                        // and the app code, without OTP or voucher.
                        HashMap<String, String> jsonParams = new HashMap<>();
                        jsonParams.put(ResponseString.ANDROID_API, pHelper.getString(ResponseString.ANDROID_API, ResponseString.BLANK));
                        jsonParams.put(ResponseString.ANDROID_API_NAME, pHelper.getString(ResponseString.ANDROID_API_NAME, ResponseString.BLANK));
                        jsonParams.put(ResponseString.APP_VERSION, mCommonUtils.VersionName);
                        jsonParams.put(ResponseString.REG_MOBILE,mobile_no);
                        jsonParams.put(ResponseString.APP_TYPE,ResponseString.APP_CODE);

                        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
                        Call<ResponseData> call = apiService.login(ResponseString.AUTHERIZATION, jsonParams);
                        call.enqueue(new Callback<ResponseData>() {
                            @Override
                            public void onResponse(Call<ResponseData> call, Response<ResponseData> response) {

                                progressDialog.hide();


                                // An HTTP error status has no body: the server-error text is
                                // shown and the screen stays as it is.
                                if (response.body() == null) {
                                    ShowDialog.showInternetAlert(Login.this, getString(R.string.error_ServerError));
                                } else if (response.body().getError() == false && response.body().getCode().equals(200)) {
                                    // Success swaps steps: the phone step and Lets Go button are
                                    // hidden, and the OTP step and Verify button are shown under a
                                    // new header.
                                    firstStep.setVisibility(View.GONE);
                                    secondStep.setVisibility(View.VISIBLE);
                                    // setWidth takes pixels, so the header is fixed at 200 pixels
                                    // wide whatever the screen density.
                                    topText.setWidth(200);
                                    topText.setText("Verify your OTP");
                                    btnLetsGo.setVisibility(View.GONE);
                                    btnVerifyOtp.setVisibility(View.VISIBLE);
                                    hideKeyboard(Login.this);
                                    payment_url=response.body().getPayment_url();
                                    is_voucher=response.body().getIs_voucher();
                                    // Compared with the string "0", so a value such as "1" or ""
                                    // hides the voucher field and purchase button.
                                    if (is_voucher.equals("0")){
                                        purchase.setText(response.body().getPayment_text());
                                        voucher_lay.setVisibility(View.VISIBLE);
                                        purchase.setVisibility(View.VISIBLE);
                                    }else{
                                        voucher_lay.setVisibility(View.GONE);
                                        purchase.setVisibility(View.GONE);
                                    }

                                } else {
                                    ShowDialog.showInternetAlert(Login.this, response.body().getMessage());
                                }
                            }

                            @Override
                            public void onFailure(Call<ResponseData> call, Throwable t) {
                                progressDialog.hide();
                                Log.i("tag", t.toString());
                                ShowDialog.showInternetAlert(Login.this, t.toString());
                            }
                        });

                    } catch (Exception e) {

                    }
                }
            }else{
                ShowDialog.showInternetAlert(Login.this,this.getResources().getString(R.string.error_internet));
            }

        } else {
            Toast.makeText(this, "Please enter the details", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Hides the soft keyboard for the given activity.
     */
    public static void hideKeyboard(Activity activity) {
        // Any exception is printed and swallowed, so a failed hide never reaches the caller; the
        // keyboard is closed through the content view's window token with no flags.
        try {
            final View content = activity.findViewById(android.R.id.content);
            if (content != null) {
                InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(content.getWindowToken(), 0); // hide keyboard
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
