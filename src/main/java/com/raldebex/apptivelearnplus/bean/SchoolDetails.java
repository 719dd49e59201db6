/*
 * Immutable value object for one school. The five strings are set once in the constructor and only
 * read afterwards. None of them is checked, so any of them may be null.
 */
package com.raldebex.apptivelearnplus.bean;

/**
 * A school (MCM entry): its code, name, city, state code and address.
 */
public class SchoolDetails {
    private String code;
    private String name;
    private String city;
    private String stateCode;
    private String address;

    public SchoolDetails(String code, String name, String city, String stateCode, String address) {
        this.code = code;
        this.name = name;
        this.city = city;
        this.stateCode = stateCode;
        this.address = address;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getCity() {
        return city;
    }

    public String getStateCode() {
        return stateCode;
    }

    public String getAddress() {
        return address;
    }
}
