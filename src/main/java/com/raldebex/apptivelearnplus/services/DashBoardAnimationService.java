/*
 * Downloads videos in the background, with one AsyncTask per dashboard position, and resumes from
 * a partial temp file by sending an HTTP Range request. onStartCommand works as a toggle for each
 * position: a position with no task starts one, an active task is cancelled (paused), and a
 * cancelled task is replaced by a fresh one that resumes. Each running task reports progress
 * through a notification (tagged by item name, id set to the position) and a local broadcast. When
 * the byte count reaches the full size, it renames the temp file and records the video in the
 * database. The static running instance, notification manager and builder let intentCancelAll
 * reach the current downloads, and every task shares the same builder.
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
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Hashtable;

public class DashBoardAnimationService extends Service {

    private String TAG = DashBoardAnimationService.class.getSimpleName();
    /**
     * Each task's doInBackground overwrites this with its item name, so it holds the name of
     * whichever task wrote last.
     */
    String TAG_NAME;

    /**
     * One builder serves all tasks; each notify sets its own title and progress just before
     * building.
     */
    public static NotificationManager notificationManager;
    public static NotificationCompat.Builder nbuilder;
    /**
     * Bytes downloaded so far, keyed by video file name. A value of 0 makes the loop treat the
     * download as fresh, and any other value makes it add the count to the resumed length.
     */
    Hashtable<String, Integer> filenamewithdownload;
    DataBaseHelper mySQLiteHelper;
    /**
     * Task per dashboard position. Entries are only ever replaced, never removed, so a finished or
     * cancelled task's state still decides what the next intent for that position does.
     */
    Hashtable<Integer, DownloadingTask> downloadingTaskHashtable;

    /** The instance created last; intentCancelAll works on its downloads. */
    private static DashBoardAnimationService running;

    /**
     * Cancels every running download (its temp file stays, as with a pause) and clears the
     * progress notifications. Each cancelled position gets an unstarted task in its place, so the
     * pause request that DashBoardAdapter.showEndDialog sends next for the same position leaves it
     * stopped instead of resuming it; a later start resumes from the temp file.
     */
    public static void intentCancelAll(Context context) {
        if (running == null) return;
        // Iterates over a copy of the keys because the loop puts replacement tasks into the same
        // table.
        for (Integer position : new ArrayList<>(running.downloadingTaskHashtable.keySet())) {
            DownloadingTask task = running.downloadingTaskHashtable.get(position);
            if (task.getStatus() == AsyncTask.Status.RUNNING && !task.isCancelled()) {
                task.cancel(true);
                running.downloadingTaskHashtable.put(position, running.new DownloadingTask());
            }
        }
        // NotificationManager.cancelAll removes every notification this app has posted, not only
        // the download ones.
        notificationManager.cancelAll();
    }

    @Override
    public void onCreate() {
        running = this;
        mySQLiteHelper = new DataBaseHelper(this);
        if (filenamewithdownload == null) {
            filenamewithdownload = new Hashtable<>();
        }
        // A new service instance starts with an empty table, so every position it sees first goes
        // to the start branch.
        downloadingTaskHashtable = new Hashtable<>();
        notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        nbuilder = new NotificationCompat.Builder(this);
        // Ongoing keeps the progress notifications from being swiped away while a download runs.
        nbuilder.setSmallIcon(R.mipmap.ic_notification)
                .setOngoing(true);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A START_STICKY service restarted by the system receives a null intent, and then nothing
        // is started.
        if (intent != null) {
            String url = intent.getStringExtra("url");
            String videoName = "";
            int dashBoardItemIndex, dashboardPosition;
            videoName = intent.getStringExtra("DashBoardVideoName");
            // Missing extras default to -1, which is then used as a table key like any other
            // position.
            dashboardPosition = intent.getIntExtra("DashBoardPosition", -1);
            dashBoardItemIndex = intent.getIntExtra("DashBoardItemPosition", -1);

            // Example for one position: the first intent starts a task, the second cancels it
            // (pause), the third sees isCancelled and starts a new task that appends to the temp
            // file.
            if (downloadingTaskHashtable.containsKey(dashboardPosition)) {
                DownloadingTask downloadingTask = downloadingTaskHashtable.get(dashboardPosition);
                if (downloadingTask.isCancelled()) {
                    DownloadingTask task = new DownloadingTask();
                    downloadingTaskHashtable.put(dashboardPosition, task);
                    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url, String.valueOf(dashboardPosition), videoName, intent.getStringExtra("DashBoardItemName"), String.valueOf(dashBoardItemIndex));
                    Log.d("Resume for", "" + dashboardPosition);
                } else {
                    // Same tag (item name) and id (position) that onProgressUpdate posts with, so
                    // this removes that download's notification.
                    notificationManager.cancel(intent.getStringExtra("DashBoardItemName"), dashboardPosition);
                    downloadingTask.cancel(true);
                    Log.d("Paused for", "" + dashboardPosition);
                }
            } else {
                DownloadingTask task = new DownloadingTask();
                downloadingTaskHashtable.put(dashboardPosition, task);
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url, String.valueOf(dashboardPosition), videoName, intent.getStringExtra("DashBoardItemName"), String.valueOf(dashBoardItemIndex));
                Log.d("started for", "" + dashboardPosition);
            }
        }
        return START_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        // The shared builder is left non-ongoing for any later notification; the ServiceStopped
        // intent goes out as a global broadcast, not a local one.
        nbuilder.setOngoing(false);
        notificationManager.cancelAll();
        Intent intent = new Intent("com.android.ServiceStopped");
        sendBroadcast(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Position from the most recent progress update of any task.
     */
    long positionoff;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Takes params in this order: URL, position, video file name, item name, item index. It
     * publishes a 7-element list: percent, position, bytes so far, total size, file name, item
     * name, item index.
     */
    public class DownloadingTask extends AsyncTask<String, ArrayList, ArrayList> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Last percentage computed. It decides "Complete" or "Interrupted" in onPostExecute and
         * whether the interrupted broadcast is sent.
         */
        long checkforDownload = 0;

        @Override
        protected ArrayList doInBackground(String... params) {

            ArrayList videoResults = null;
            Log.d(TAG, "doInBackground: " + params[0]);
            String downloadurl = params[0];

            int dashboardPosition = Integer.valueOf(params[1]);
            String downloadFileName = params[2];
            TAG_NAME = params[3];
            int itemPosition = Integer.valueOf(params[4]);
            long increaseDownloadedVideo, downloadvideo;
            try {
                String baseDownloadPath = getApplicationContext().getFilesDir() + File.separator + ResponseString.DOWNLOAD_DIR;
                File downloadDir = new File(baseDownloadPath);
                if (!downloadDir.exists()) {
                    // mkdir creates only the last directory level, under the app's files
                    // directory.
                    downloadDir.mkdir();
                }

                int count;

                System.out.println("Downloading: " + downloadurl);

                // this is the downloader method

                URL url = new URL(downloadurl);
                URLConnection conection = url.openConnection();
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                // A timeout of 0 means no timeout for connecting or reading.
                urlConnection.setConnectTimeout(0);
                urlConnection.setReadTimeout(0);
                // The size comes from the first connection, which has no Range header, so it is
                // the full length, not the remaining part (URLConnection gives -1 when the server
                // sends no length).
                int total_size = conection.getContentLength();
                int last_video_download = 0;

                File myDir = new File(baseDownloadPath);
                File fileToResume;
                // Example: video "a.mp4" at position 3 gives "tempa.mp43.mp4"; the same position
                // and name always map to the same temp file.
                fileToResume = new File(myDir, "temp" + downloadFileName + dashboardPosition + ".mp4");

                if (fileToResume.exists()) {
                    last_video_download = (int) fileToResume.length();
                    // Asks only for the remaining bytes, e.g. a 4000-byte temp file sends
                    // "bytes=4000-".
                    urlConnection.setRequestProperty("Range", "bytes=" + (fileToResume.length()) + "-");

                } else {

                    // last_video_download is still 0 here, so this requests "bytes=0-", the whole
                    // file.
                    urlConnection.setRequestProperty("Range", "bytes=" + last_video_download + "-");
                }

                // Seeded with the partial file's length (0 selects the fresh-download branch in the
                // loop), also when a new service instance resumes it.
                filenamewithdownload.put(downloadFileName, (int) fileToResume.length());

                urlConnection.connect();
                // A 64 KiB buffer is placed in front of the 1024-byte reads below.
                InputStream input = new BufferedInputStream(urlConnection.getInputStream(), 65536);

                OutputStream output = null;
                // A fresh download truncates the temp file; a resumed one opens it in append mode
                // so the new bytes follow the existing part.
                if (last_video_download == 0)
                    output = new FileOutputStream(new File(myDir, "temp" + downloadFileName + dashboardPosition + ".mp4"));
                else
                    output = new FileOutputStream(new File(myDir, "temp" + downloadFileName + dashboardPosition + ".mp4"), true);

                byte data[] = new byte[1024];
                long total = 0;
                long percentageDownload = 0;
                long lastPercent = 0;

                while ((count = input.read(data)) != -1) {

                    // Checked before each chunk is written. The temp file is closed and kept, so a
                    // later start resumes from its length.
                    if (isCancelled()) {
                        output.close();
                        input.close();
                        return videoResults;
                    }
                    total += count;
                    output.write(data, 0, count);
                    // Resumed example: 4000 of 10000 bytes on disk, first 1024-byte chunk gives
                    // 5024 and 50%. Fresh example: 1024 of 10000 gives 10%, since integer division
                    // truncates.
                    if (filenamewithdownload.get(downloadFileName) != 0) {
                        Log.d("totaldownload", "" + last_video_download);
                        increaseDownloadedVideo = last_video_download + total;
                        // add the file size with the file name in hashtable
                        filenamewithdownload.put(downloadFileName, (int) increaseDownloadedVideo);
                        percentageDownload = increaseDownloadedVideo * 100 / total_size;
                        downloadvideo = increaseDownloadedVideo;
                    } else {
                        percentageDownload = (total * 100) / total_size;
                        downloadvideo = total;
                        // add the file size with the file name in hashtable
                        filenamewithdownload.put(downloadFileName, (int) total);
                    }

                    // Complete when the counted bytes equal the full length. The rename drops the
                    // "temp" prefix and position suffix, leaving the plain video name.
                    if (filenamewithdownload.get(downloadFileName) == total_size) {
                        fileToResume.renameTo(new File(myDir, downloadFileName));
                        try {
                            //Table name check
                            if (mySQLiteHelper.tableExists(mySQLiteHelper.getReadableDatabase(), "tableVideos")) {
                                Log.d("table_msg", "Video table exists");
                                mySQLiteHelper.deleteVideo(downloadFileName);
                                Log.d("table_msg", "Video deleted: " + downloadFileName);
                            } else {
                                Log.d("table_msg", "Video table not exists");
                            }
                        } catch (Exception e) {
                            e.getMessage();
                        }
                        ItemBean bookItem = new ItemBean();
                        bookItem.setItemName(params[3]);
                        bookItem.setFileName(downloadFileName);
                        mySQLiteHelper.addVideos(bookItem);
                    }
                    checkforDownload = percentageDownload;
                    Log.d("downloadperce", "position " + dashboardPosition + "downloaded " + percentageDownload);
                    // Publishes only when the whole percent changes and lies in 1..100, so a
                    // download sends at most 100 updates.
                    if ((percentageDownload <= 100) && (percentageDownload > 0 && lastPercent != percentageDownload)) {
                        // A new list each time, because publishProgress hands it to the main
                        // thread while the loop goes on.
                        videoResults = new ArrayList();
                        videoResults.add(percentageDownload);
                        // Position and sizes are boxed as Long because onProgressUpdate casts them
                        // to long; the item index stays an Integer.
                        videoResults.add((long) dashboardPosition);
                        videoResults.add(downloadvideo);
                        videoResults.add((long) total_size);
                        videoResults.add(downloadFileName);
                        videoResults.add(params[3]);
                        videoResults.add(itemPosition);

                        publishProgress(videoResults);
                        lastPercent = percentageDownload;

                    }
                }
                output.close();
                input.close();
                // A normal end returns the last published list, or null if nothing was published,
                // and skips the interrupted broadcast.
                return videoResults;
            } catch (Exception e) {
                // Network and file errors land here and fall through to the interrupted broadcast
                // below.
                Log.e("Error: ", "" + e.getMessage());
            }

            if (checkforDownload < 100) {
                Intent intent = new Intent("com.raldebex.rsapptivelearn.multiDownloader.demo:action_download_broad_cast");
                intent.putExtra("ifDashBoardInterrupted", true);
                // Here the position is an int extra, while the progress broadcast sends it as a
                // long.
                intent.putExtra("DashBoardPosition", dashboardPosition);
                intent.putExtra("DashBoardItemPosition", itemPosition);
                LocalBroadcastManager.getInstance(DashBoardAnimationService.this).sendBroadcast(intent);
            }
            return videoResults;
        }

        @Override
        protected void onProgressUpdate(ArrayList... values) {
            super.onProgressUpdate(values);
            // Reads back the list by index in the order doInBackground filled it.
            long percentageProgress = (long) values[0].get(0);
            long dashboardPosition = (long) values[0].get(1);
            positionoff = (long) values[0].get(1);
            int position = (int) values[0].get(6);
            // Generate notification of download
            nbuilder.setContentText("Download in progress...");
            nbuilder.setProgress(100, (int) percentageProgress, false);
            nbuilder.setContentTitle((String) values[0].get(5));
            // Tag and id together keep a separate notification for each download, even though they
            // all share one builder.
            notificationManager.notify((String) values[0].get(5), (int) dashboardPosition, nbuilder.build());
            // Send broadcast with title
            Intent intent = new Intent("com.raldebex.rsapptivelearn.multiDownloader.demo:action_download_broad_cast");
            intent.putExtra("DashBoardPercentage", (long) values[0].get(0));
            intent.putExtra("DashBoardPosition", (long) values[0].get(1));
            intent.putExtra("DashBoardProgressiVedownload", (long) values[0].get(2));
            intent.putExtra("DashBoardTotalDownload", (long) values[0].get(3));
            intent.putExtra("DashBoardItemPosition", position);
            LocalBroadcastManager.getInstance(DashBoardAnimationService.this).sendBroadcast(intent);

        }

        @Override
        protected void onCancelled(ArrayList videoResults) {
            super.onCancelled(videoResults);

        }

        @Override
        protected void onPostExecute(ArrayList videoResults) {
            Log.d(TAG, "onPostExecute");

            // Cancelled tasks get onCancelled instead, so a pause does not reach here. The service
            // stops only when no other download runs, so a later pause still finds the others.
            boolean othersRunning = false;
            for (DownloadingTask task : downloadingTaskHashtable.values()) {
                // Counts only other tasks that are running and not cancelled, so this task and
                // finished or paused ones never keep the service alive.
                othersRunning |= task != this && !task.isCancelled() && task.getStatus() == AsyncTask.Status.RUNNING;
            }
            if (!othersRunning) {
                stopSelf();
            }
            // no progress was published, so there is no notification to update
            if (videoResults == null) {
                return;
            }
            long dashboardPosition = (long) videoResults.get(1);
            notificationManager.cancel((String) videoResults.get(5), (int) dashboardPosition);
            // Zero max and progress removes the bar, and non-ongoing lets the user dismiss the
            // final notice.
            nbuilder.setProgress(0, 0, false);
            nbuilder.setOngoing(false);

            if (checkforDownload >= 100) {
                nbuilder.setContentText("Download Complete");
            } else {
                nbuilder.setContentText("Download Interrupted");
            }
            notificationManager.notify((String) videoResults.get(5), (int) dashboardPosition, nbuilder.build());

        }

    }

}
