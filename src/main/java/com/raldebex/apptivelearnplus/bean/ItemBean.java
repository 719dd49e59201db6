/*
 * Pairs an item name with a file name. There is no constructor, so both stay null until the
 * setters are called.
 */
package com.raldebex.apptivelearnplus.bean;

public class ItemBean {

    private String ItemName;
    private String FileName;

    public String getItemName() {
        return ItemName;
    }

    public void setItemName(String itemName) {
        ItemName = itemName;
    }

    public String getFileName() {
        return FileName;
    }

    public void setFileName(String fileName) {
        FileName = fileName;
    }
}
