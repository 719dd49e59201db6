package com.raldebex.apptivelearnplus.bean;

/**
 * Gathers one user registration: user id, name, class, school name, address and code, city, state,
 * email and mobile. It also holds app type, version, package name and AppUniqueId, plus device id,
 * type and name and an app_fcm_token. All eighteen fields are public strings, set by the
 * constructor and read through getters. There are no setters, so any change after construction
 * goes through the public fields directly.
 */
public class RegisteredClassBeen {
    public String userId;
    public String app_type;
    public String app_version;
    public String userName;
    public String user_class;
    public String schoolName;
    public String school_address;
    public String school_code;
    public String city;
    public String state;
    public String emailId;
    public String deviceId;
    public String device_type;
    /**
     * The token is stored exactly as given; nothing in this class checks or refreshes it.
     */
    public String app_fcm_token;
    public String app_package_name;
    public String deviceName;
    public String AppUniqueId;
    public String mobile;

    /**
     * All eighteen parameters are String, so the compiler cannot catch two swapped arguments. The
     * order must match this signature, which follows field order, with appUniqueId written into
     * the field AppUniqueId.
     */
    public RegisteredClassBeen(String userId, String app_type, String app_version, String userName, String user_class, String schoolName, String school_address, String school_code, String city, String state, String emailId, String deviceId, String device_type, String app_fcm_token, String app_package_name, String deviceName, String appUniqueId,String mobile) {
        this.userId = userId;
        this.app_type = app_type;
        this.app_version = app_version;
        this.userName = userName;
        this.user_class = user_class;
        this.schoolName = schoolName;
        this.school_address = school_address;
        this.school_code = school_code;
        this.city = city;
        this.state = state;
        this.emailId = emailId;
        this.deviceId = deviceId;
        this.device_type = device_type;
        this.app_fcm_token = app_fcm_token;
        this.app_package_name = app_package_name;
        this.deviceName = deviceName;
        this.AppUniqueId = appUniqueId;
        this.mobile = mobile;

    }

    public String getUserId() {
        return userId;
    }

    public String getApp_type() {
        return app_type;
    }

    public String getApp_version() {
        return app_version;
    }

    public String getUserName() {
        return userName;
    }

    public String getUser_class() {
        return user_class;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public String getSchool_address() {
        return school_address;
    }

    public String getSchool_code() {
        return school_code;
    }

    public String getCity() {
        return city;
    }

    public String getState() {
        return state;
    }

    public String getEmailId() {
        return emailId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDevice_type() {
        return device_type;
    }

    public String getApp_fcm_token() {
        return app_fcm_token;
    }

    public String getApp_package_name() {
        return app_package_name;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getAppUniqueId() {
        return AppUniqueId;
    }

    public String getMobile() {
        return mobile;
    }
}
