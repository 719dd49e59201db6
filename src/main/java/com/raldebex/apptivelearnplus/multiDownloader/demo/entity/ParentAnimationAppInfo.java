/*
 * An AppInfo type for parents'-corner video rows; it adds nothing to the base class.
 */
package com.raldebex.apptivelearnplus.multiDownloader.demo.entity;

public class ParentAnimationAppInfo extends AppInfo {

    public ParentAnimationAppInfo(String id, String name, String image, String url, String itemName) {
        super(id, name, image, url, itemName);
    }
}
