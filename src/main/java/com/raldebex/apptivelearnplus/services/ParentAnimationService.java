/*
 * Each start intent carries a URL, a list position, a file name and an item name, and
 * onStartCommand toggles the task stored for that position. Each DownloadingTask streams bytes on
 * the AsyncTask pool, while onProgressUpdate and onPostExecute run on the main thread to update
 * the notification and broadcast progress. The static notification manager and the single builder
 * are shared by all tasks, so a title, progress or ongoing flag set by one task carries into the
 * next notify. onCreate must run before any start, since it creates the table, the database helper
 * and the builder.
 */
package com.raldebex.apptivelearnplus.services;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.raldebex.apptivelearnplus.R;
import com.raldebex.apptivelearnplus.bean.ItemBean;
import com.raldebex.apptivelearnplus.helper.DataBaseHelper;
import com.raldebex.apptivelearnplus.model.ResponseString;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Started service that downloads parents'-corner videos (ParentAnimationActivity), one task per
 * list position, like DashBoardAnimationService: a repeat start for the same position pauses
 * (cancels) that download, the next one resumes it from temp{name}{position}.mp4 in
 * filesDir/DOWNLOAD_DIR with a Range request; the finished file is renamed to {name} and gets a
 * tableVideos row. Progress goes out as local broadcasts with ParentAnimation* keys.
 */
public class ParentAnimationService extends Service {

    /**
     * Local broadcasts go out under this action, and receivers must register for the same string.
     */
    static final String ACTION = "com.raldebex.rsapptivelearn.multiDownloader.demo:action_download_broad_cast";

    public static NotificationManager notificationManager;
    public static NotificationCompat.Builder nbuilder;
    DataBaseHelper mySQLiteHelper;
    /** Cancelled tasks stay here, so the next start for their position resumes. */
    Hashtable<Integer, DownloadingTask> downloadingTaskHashtable;

    @Override
    public void onCreate() {
        mySQLiteHelper = new DataBaseHelper(this);
        downloadingTaskHashtable = new Hashtable<>();
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        nbuilder = new NotificationCompat.Builder(this);
        nbuilder.setSmallIcon(R.mipmap.ic_notification).setOngoing(true);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky restart delivers a null intent, which is ignored here.
        if (intent != null) {
            String url = intent.getStringExtra("url");
            String videoName = intent.getStringExtra("ParentAnimationVideoName");
            String itemName = intent.getStringExtra("ParentAnimationItemName");
            // A start without a position uses -1 as the table key.
            int position = intent.getIntExtra("ParentAnimationPosition", -1);

            DownloadingTask downloadingTask = downloadingTaskHashtable.get(position);
            // Only a live task is paused. A cancelled or finished entry leads to a new task: after
            // a pause it resumes from the temp file, and after completion the temp file has
            // already been renamed, so the new task downloads from byte 0.
            if (downloadingTask != null && !downloadingTask.isCancelled()
                    && downloadingTask.getStatus() != AsyncTask.Status.FINISHED) {
                // Tag and id are the same item name and position that onProgressUpdate uses with
                // notify.
                notificationManager.cancel(itemName, position);
                downloadingTask.cancel(true);
                Log.d("Paused for", "" + position);
            } else {
                DownloadingTask task = new DownloadingTask();
                downloadingTaskHashtable.put(position, task);
                // The thread pool lets several positions download at once instead of one after
                // another.
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url, String.valueOf(position), videoName, itemName);
                Log.d(downloadingTask == null ? "started for" : "Resume for", "" + position);
            }
        }
        return START_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        // Removing the app's task clears every notification and sends a global broadcast; tasks
        // still running are not cancelled here.
        nbuilder.setOngoing(false);
        notificationManager.cancelAll();
        sendBroadcast(new Intent("com.android.ServiceStopped"));
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Params: url, position, video file name, item name. The published list is [percent,
     * position, bytes so far, total bytes, file name, item name].
     */
    public class DownloadingTask extends AsyncTask<String, ArrayList, ArrayList> {

        /**
         * Latest whole percent, written on the worker thread and read in onPostExecute to choose
         * the final text.
         */
        long checkforDownload = 0;

        @Override
        protected ArrayList doInBackground(String... params) {
            ArrayList videoResults = null;
            int position = Integer.valueOf(params[1]);
            String fileName = params[2];
            try {
                File myDir = new File(getApplicationContext().getFilesDir(), ResponseString.DOWNLOAD_DIR);
                if (!myDir.exists()) {
                    myDir.mkdir();
                }
                // For example, file name lesson.mp4 at position 3 gives templesson.mp43.mp4.
                // length() is 0 when that file does not exist, so the Range then starts at byte 0.
                File fileToResume = new File(myDir, "temp" + fileName + position + ".mp4");
                long lastDownload = fileToResume.length();

                HttpURLConnection urlConnection = (HttpURLConnection) new URL(params[0]).openConnection();
                // Zero timeouts make the connect and each read wait without limit.
                urlConnection.setConnectTimeout(0);
                urlConnection.setReadTimeout(0);
                urlConnection.setRequestProperty("Range", "bytes=" + lastDownload + "-");
                urlConnection.connect();
                // 206 carries the rest of the file; any other answer is the whole file, which
                // replaces the temp file.
                if (urlConnection.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
                    lastDownload = 0;
                }
                // For example, 4000000 bytes on disk and a 206 with Content-Length 6000000 give a
                // total of 10000000; on a 200 the total is just the content length.
                long totalSize = lastDownload + urlConnection.getContentLength();
                // A missing length (-1) or an empty body throws, which leads to the interrupted
                // broadcast below.
                if (urlConnection.getContentLength() <= 0) {
                    throw new IOException("no Content-Length from " + params[0]);
                }
                InputStream input = new BufferedInputStream(urlConnection.getInputStream(), 65536);
                // Appends when resuming, and otherwise overwrites any old temp file.
                OutputStream output = new FileOutputStream(fileToResume, lastDownload > 0);

                byte[] data = new byte[1024];
                int count;
                long downloaded = lastDownload;
                long lastPercent = 0;
                while ((count = input.read(data)) != -1) {
                    // The temp file is kept so a later start resumes from it.
                    if (isCancelled()) {
                        output.close();
                        input.close();
                        return videoResults;
                    }
                    output.write(data, 0, count);
                    downloaded += count;
                    // Completion requires exact equality with the total; the temp file then
                    // becomes fileName and the video row is replaced.
                    if (downloaded == totalSize) {
                        output.close();
                        fileToResume.renameTo(new File(myDir, fileName));
                        try {
                            // Errors while deleting the old row are swallowed, so the new row is
                            // still added.
                            if (mySQLiteHelper.tableExists(mySQLiteHelper.getReadableDatabase(), "tableVideos")) {
                                mySQLiteHelper.deleteVideo(fileName);
                            }
                        } catch (Exception e) {
                            e.getMessage();
                        }
                        ItemBean bookItem = new ItemBean();
                        bookItem.setItemName(params[3]);
                        bookItem.setFileName(fileName);
                        mySQLiteHelper.addVideos(bookItem);
                    }
                    // Integer percent, for example 2500000 of 10000000 gives 25.
                    long percentageDownload = downloaded * 100 / totalSize;
                    checkforDownload = percentageDownload;
                    // Published only when the whole percent changes, so at most about 100 updates.
                    if (percentageDownload > 0 && percentageDownload <= 100 && lastPercent != percentageDownload) {
                        videoResults = new ArrayList();
                        videoResults.add(percentageDownload);
                        // Entries 0 to 3 must be Long and entries 4 and 5 String, because
                        // onProgressUpdate and onPostExecute cast them back and any other type
                        // throws ClassCastException.
                        videoResults.add((long) position);
                        videoResults.add(downloaded);
                        videoResults.add(totalSize);
                        videoResults.add(fileName);
                        videoResults.add(params[3]);
                        publishProgress(videoResults);
                        lastPercent = percentageDownload;
                    }
                }
                output.close();
                input.close();
                // Reaching 100 returns normally; a stream that ends early falls through to the
                // interrupted broadcast.
                if (checkforDownload >= 100) {
                    return videoResults;
                }
            } catch (Exception e) {
                Log.e("Error: ", "" + e.getMessage());
            }
            // Failed, or the stream ended early: the screen resets the row (int position here).
            if (isCancelled()) {
                return videoResults;
            }
            // A paused download returns before this point, so the screen is told nothing about a
            // pause; only failures and early ends reach it.
            Intent intent = new Intent(ACTION);
            intent.putExtra("ifParentAnimationInterrupted", true);
            intent.putExtra("ParentAnimationPosition", position);
            intent.putExtra("ParentAnimationPercentage", checkforDownload);
            LocalBroadcastManager.getInstance(ParentAnimationService.this).sendBroadcast(intent);
            return videoResults;
        }

        @Override
        protected void onProgressUpdate(ArrayList... values) {
            long percentageProgress = (long) values[0].get(0);
            long position = (long) values[0].get(1);
            nbuilder.setContentText("Download in progress...");
            nbuilder.setProgress(100, (int) percentageProgress, false);
            nbuilder.setContentTitle((String) values[0].get(5));
            // One notification per item name and position, updated in place at each new percent.
            notificationManager.notify((String) values[0].get(5), (int) position, nbuilder.build());
            Intent intent = new Intent(ACTION);
            intent.putExtra("ParentAnimationPercentage", percentageProgress);
            intent.putExtra("ParentAnimationPosition", position);
            // These key names must match the ones the receiving screen reads, so they cannot be
            // changed on one side only.
            intent.putExtra("ParentAnimationProgressiVedownload", (long) values[0].get(2));
            intent.putExtra("ParentAnimationTotalDownload", (long) values[0].get(3));
            LocalBroadcastManager.getInstance(ParentAnimationService.this).sendBroadcast(intent);
        }

        @Override
        protected void onPostExecute(ArrayList videoResults) {
            // As in DashBoardAnimationService, the service stops only when no other download
            // runs, so a later pause still finds the other tasks.
            boolean othersRunning = false;
            for (DownloadingTask task : downloadingTaskHashtable.values()) {
                othersRunning |= task != this && !task.isCancelled() && task.getStatus() != AsyncTask.Status.FINISHED;
            }
            if (!othersRunning) {
                stopSelf();
            }
            // Null when the task failed before its first whole percent, in which case no final
            // notification is posted.
            if (videoResults == null) {
                return;
            }
            // Position was stored as a Long and is narrowed back here to the int notification id.
            int position = (int) (long) videoResults.get(1);
            notificationManager.cancel((String) videoResults.get(5), position);
            nbuilder.setProgress(0, 0, false);
            nbuilder.setOngoing(false);
            // Interrupted when the task ended after at least one progress step but short of 100.
            nbuilder.setContentText(checkforDownload >= 100 ? "Download Complete" : "Download Interrupted");
            notificationManager.notify((String) videoResults.get(5), position, nbuilder.build());
        }
    }
}
