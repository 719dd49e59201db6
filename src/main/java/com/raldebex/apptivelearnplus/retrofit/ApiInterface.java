package com.raldebex.apptivelearnplus.retrofit;

import com.raldebex.apptivelearnplus.bean.OtpResponseData;
import com.raldebex.apptivelearnplus.bean.ResponseData;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * Sign-in calls of the learning API (base URL in ApiClient). Both send the map as a JSON body.
 */
public interface ApiInterface {

    /** Sends an OTP to the mobile number in the map. */
    @POST("login")
    Call<ResponseData> login(@Header("Authorization") String authorization, @Body HashMap<String, String> jsonParams);

    /** Checks the OTP and returns the user's registrations. */
    @POST("verify_otp")
    Call<OtpResponseData> verifyOtp(@Header("Authorization") String authorization, @Body HashMap<String, String> jsonParams);
}
