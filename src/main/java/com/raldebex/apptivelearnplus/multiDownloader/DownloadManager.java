package com.raldebex.apptivelearnplus.multiDownloader;

/**
 * Lookup the video lists use to restore a row's progress by URL. The videos download in
 * services.AnimationService, DashBoardAnimationService and ParentAnimationService, which report
 * progress by local broadcast, and nothing downloads through this manager, so it knows no
 * download and every lookup returns null (the lists then keep their default progress).
 */
public class DownloadManager {

    private static final DownloadManager INSTANCE = new DownloadManager();

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    public DownloadInfo getDownloadProgress(String url) {
        return null;
    }
}
