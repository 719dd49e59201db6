package com.raldebex.apptivelearnplus.bean;

/**
 * Holds an explainer item's name, link and video name as three strings set by the constructor.
 * Getters and setters read or replace each one without validation.
 */
public class ExplainerBean {
    private String ItemName;
    private String ItemLink;
    private String videoName;

    /**
     * Arguments go to the fields in the same order: name, then link, then video name.
     */
    public ExplainerBean(String ItemName, String ItemLink, String videoName) {
        this.ItemName = ItemName;
        this.ItemLink = ItemLink;
        this.videoName = videoName;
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
