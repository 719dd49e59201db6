/*
 * Gson model of one class registration of the signed-in user. Every field arrives as a string and
 * stays null when its key is missing from the JSON.
 */
package com.raldebex.apptivelearnplus.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One registration of the signed-in user (verify_otp reply "data" entry, also kept as pref "classlist").
 */
public class ClassListData {

    @SerializedName("class_name")
    @Expose
    private String class_name;
    @SerializedName("mobile")
    @Expose
    private String mobile;
    /**
     * The id is kept as text even when it is numeric, so compare it as a string.
     */
    @SerializedName("user_id")
    @Expose
    private String user_id;
    @SerializedName("mcm_code")
    @Expose
    private String mcm_code;

    public String getClass_name() {
        return class_name;
    }

    public String getMobile() {
        return mobile;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getMcm_code() {
        return mcm_code;
    }
}
