package com.raldebex.apptivelearnplus.multiDownloader.demo.listener;

import android.view.View;

public interface OnItemClickListener<T> {

    void onItemClick(View v, int position, T t);

    /** Asks the screen's download service to start, pause or resume the video at position. */
    void downloadButtonClicked(int itemPosition, int position, String url, String fileName, String itemName);
}
