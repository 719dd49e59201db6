package com.raldebex.apptivelearnplus.wheelview;

/**
 * One wheel slice: the theme shown on it, the dashboard type it opens, the item to open and the
 * slice colour.
 */
public class WheelItem {

    final String themeName;
    final String themeType;
    final String itemName;
    final int color;

    public WheelItem(String themeName, String themeType, String itemName, int color) {
        this.themeName = themeName;
        this.themeType = themeType;
        this.itemName = itemName;
        this.color = color;
    }

    /** The theme's dashboard type (one of the ResponseString.DASHBOARD_* values). */
    public String getItem() {
        return themeType;
    }

    public String getItemName() {
        return itemName;
    }
}
