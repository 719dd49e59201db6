/*
 * A separate AppInfo type for animation rows that adds no fields or behaviour.
 */
package com.raldebex.apptivelearnplus.multiDownloader.demo.entity;

public class AnimationAppInfo extends AppInfo {

    public AnimationAppInfo(String id, String name, String image, String url, String itemName) {
        super(id, name, image, url, itemName);
    }
}
