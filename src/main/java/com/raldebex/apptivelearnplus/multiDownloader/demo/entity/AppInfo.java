package com.raldebex.apptivelearnplus.multiDownloader.demo.entity;

/**
 * One downloadable video row. Status: 0 none, 3 downloading, 4 paused, 6 done, 7 file present.
 * The id and image arguments are not kept: no screen reads them.
 */
public class AppInfo {

    protected String name;
    protected String url;
    protected String itemName;
    private int status;
    private int progress;
    private String downloadPerSize;

    public AppInfo(String id, String name, String image, String url, String itemName) {
        this.name = name;
        this.url = url;
        this.itemName = itemName;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getItemName() {
        return itemName;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public String getDownloadPerSize() {
        return downloadPerSize;
    }

    public void setDownloadPerSize(String downloadPerSize) {
        this.downloadPerSize = downloadPerSize;
    }
}
