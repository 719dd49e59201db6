/*
 * Gson model of the verify-OTP reply: an error flag, a numeric code, a message, a voucher flag and
 * the list of registrations.
 */
package com.raldebex.apptivelearnplus.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of the verify-OTP call: status, voucher flag and the user's registrations.
 */
public class OtpResponseData {

    /**
     * A missing key leaves the primitive flags false but the boxed code null, so unboxing a
     * missing code throws NullPointerException.
     */
    @SerializedName("error")
    @Expose
    private boolean error;
    @SerializedName("code")
    @Expose
    private Integer code;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("voucher")
    @Expose
    private boolean voucher;
    @SerializedName("data")
    @Expose
    private List<ClassListData> data;

    public boolean getError() {
        return error;
    }

    public Integer getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public boolean getVoucher() {
        return voucher;
    }

    public List<ClassListData> getData() {
        return data;
    }
}
