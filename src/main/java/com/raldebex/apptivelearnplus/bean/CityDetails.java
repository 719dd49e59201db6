package com.raldebex.apptivelearnplus.bean;

/**
 * A city and the code of the state it belongs to.
 */
public class CityDetails {
    private String stateCode;
    private String name;

    public CityDetails(String stateCode, String name) {
        this.stateCode = stateCode;
        this.name = name;
    }

    public String getStateCode() {
        return stateCode;
    }

    public String getName() {
        return name;
    }
}
