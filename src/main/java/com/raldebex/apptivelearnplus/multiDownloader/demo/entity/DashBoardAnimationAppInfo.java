/*
 * An AppInfo for dashboard video rows. Unlike the other subclasses, it lets name, url and itemName
 * be changed after construction through the setters below.
 */
package com.raldebex.apptivelearnplus.multiDownloader.demo.entity;

public class DashBoardAnimationAppInfo extends AppInfo {

    public DashBoardAnimationAppInfo(String id, String name, String image, String url, String itemName) {
        super(id, name, image, url, itemName);
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setitemName(String itemName) {
        this.itemName = itemName;
    }
}
