/*
 * Gson model of the send-OTP login reply: status fields plus the payment link, its text and a
 * voucher marker.
 */
package com.raldebex.apptivelearnplus.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of the login (send OTP) call.
 */
public class ResponseData {

    @SerializedName("error")
    @Expose
    private boolean error;
    @SerializedName("code")
    @Expose
    private Integer code;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("payment_url")
    @Expose
    private String payment_url;
    /**
     * This voucher marker is a string, whereas the verify-OTP reply carries voucher as a boolean,
     * so read it as text.
     */
    @SerializedName("is_voucher")
    @Expose
    private String is_voucher;
    @SerializedName("payment_text")
    @Expose
    private String payment_text;

    public boolean getError() {
        return error;
    }

    public Integer getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getPayment_url() {
        return payment_url;
    }

    public String getIs_voucher() {
        return is_voucher;
    }

    public String getPayment_text() {
        return payment_text;
    }
}
