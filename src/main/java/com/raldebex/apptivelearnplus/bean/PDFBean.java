package com.raldebex.apptivelearnplus.bean;

/**
 * Holds a PDF item's type, name and link as three strings set by the constructor. Getters and
 * setters read or replace each one without validation.
 */
public class PDFBean {
    private String ItemType;
    private String ItemName;
    private String pdfLink;

    /**
     * Arguments map to the fields in order: type, name, then PDF link.
     */
    public PDFBean(String ItemType, String ItemName, String pdfLink) {
        this.ItemType = ItemType;
        this.ItemName = ItemName;
        this.pdfLink = pdfLink;
    }

    public String getItemType() {
        return ItemType;
    }

    public void setItemType(String itemType) {
        ItemType = itemType;
    }

    public String getItemName() {
        return ItemName;
    }

    public void setItemName(String itemName) {
        ItemName = itemName;
    }

    public String getPdfLink() {
        return pdfLink;
    }

    public void setPdfLink(String pdfLink) {
        this.pdfLink = pdfLink;
    }
}
