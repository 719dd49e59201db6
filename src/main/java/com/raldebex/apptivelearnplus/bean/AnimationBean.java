/*
 * Holds one animation entry as four strings (item type, item name, item link and video name). The
 * constructor fills them, and plain getters and setters read or replace them. No value is checked,
 * so null or empty strings pass straight through.
 */
package com.raldebex.apptivelearnplus.bean;

public class AnimationBean {
    private String ItemType;
    private String ItemName;
    private String ItemLink;
    private String videoName;

    /**
     * Arguments are stored in the order given, with no trimming or validation.
     */
    public AnimationBean(String ItemType, String ItemName, String ItemLink, String videoName) {
        this.ItemType = ItemType;
        this.ItemName = ItemName;
        this.ItemLink = ItemLink;
        this.videoName = videoName;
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

    public String getItemLink() {
        return ItemLink;
    }

    public void setItemLink(String itemLink) {
        ItemLink = itemLink;
    }

    public String getVideoName() {
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }
}
