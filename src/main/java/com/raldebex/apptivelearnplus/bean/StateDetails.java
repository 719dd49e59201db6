/*
 * Immutable pair of a state's code and display name, both set only by the constructor.
 */
package com.raldebex.apptivelearnplus.bean;

public class StateDetails {
    private String code;
    private String name;

    public StateDetails(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
