/*
 * Runs per-position file downloads as AsyncTasks on the shared thread pool, started and toggled
 * through onStartCommand intents. Each task streams into a temp file, resuming with an HTTP Range
 * header when a partial file exists. It publishes whole-percent progress to a tagged notification
 * and a local broadcast. On reaching the full length it renames the temp file to the target name
 * and records an ItemBean in DataBaseHelper. All tasks share the static notification builder, the
 * per-filename byte table and TAG_NAME.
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
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Hashtable;

public class AnimationService extends Service
{
    /**
     * Shared by every running task, so each progress update overwrites its text and progress just
     * before calling notify.
     */
    public static NotificationCompat.Builder nbuilder;
    public static NotificationManager notificationManager;
    String TAG_NAME;
    /**
     * Maps an intent's position to its task. Entries are replaced on resume but never removed.
     */
    Hashtable<Integer,DownloadingTask> downloadingTaskHashtable;
    /**
     * Maps a target file name to the bytes written so far, counted from byte 0 of the file.
     */
    Hashtable<String, Integer> filenamewithdownload;
    DataBaseHelper mySQLiteHelper;
    /**
     * Position from the most recent progress update of any task.
     */
    long positionoff;

    @Override
    public void onCreate()
    {
        mySQLiteHelper = new DataBaseHelper(this);

        if (filenamewithdownload == null)
        {
            filenamewithdownload = new Hashtable<>();
        }
        downloadingTaskHashtable = new Hashtable<>();
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        nbuilder = new NotificationCompat.Builder(this);
        // Ongoing stops the user from swiping the progress notification away while a download
        // runs.
        nbuilder.setSmallIcon(R.mipmap.ic_notification).setOngoing(true);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        if(intent!=null)
        {
            String downloadUrl = intent.getStringExtra("url");
            // Falls back to -1 when the intent has no position extra.
            int position = intent.getIntExtra("position",-1);
            String videoName = intent.getStringExtra("videoname");

            // A second request for the same position toggles between pause and resume
            if(downloadingTaskHashtable.containsKey(position))
            {
                DownloadingTask downloadingTask = downloadingTaskHashtable.get(position);

                // An AsyncTask can execute only once, so resuming a paused (cancelled) download
                // needs a fresh task stored under the same position.
                if(downloadingTask.isCancelled())
                {
                    DownloadingTask resumedTask = new DownloadingTask();
                    downloadingTaskHashtable.put(position,resumedTask);

                    // Parameter order is url, position, video name, item name, which is the order
                    // doInBackground reads from params[0] to params[3].
                    String[] s = {downloadUrl,String.valueOf(position),videoName,intent.getStringExtra("itemName")};

                    resumedTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,s);
                    Log.d("Resume for", "" + position);
                }
                else
                {
                    // Tag and id match the notify call in onProgressUpdate, so only this
                    // download's notification is removed.
                    notificationManager.cancel(intent.getStringExtra("itemName"),position);
                    // The copy loop checks isCancelled and stops. The temp file stays on disk, so
                    // the next start for this position resumes from it.
                    downloadingTask.cancel(true);
                    Log.d("Paused for",""+position);
                }
            }
            else
            {
                String[] s = {downloadUrl,String.valueOf(position),videoName,intent.getStringExtra("itemName")};
                DownloadingTask downloadingTask = new DownloadingTask();
                downloadingTaskHashtable.put(position,downloadingTask);
                downloadingTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,s);

                Log.d("started for", "" + position);
            }
        }
        // START_STICKY makes the system recreate the service after it is killed, possibly with a
        // null intent, which the check above ignores.
        return Service.START_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent)
    {
        super.onTaskRemoved(rootIntent);

        // When the app is swiped from recents, clears every notification and broadcasts
        // "com.android.ServiceStopped".
        nbuilder.setOngoing(false);
        notificationManager.cancelAll();
        Intent serviceStopped = new Intent("com.android.ServiceStopped");
        sendBroadcast(serviceStopped);

    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    private String TAG = AnimationService.class.getSimpleName();

    /**
     * Resolves name inside dir and rejects any name whose canonical path leaves it. For example,
     * "../x" resolves beside dir, not under it, and throws an IOException, which doInBackground
     * reports as an interrupted download. Appending the separator to base also rejects a sibling
     * directory whose name merely starts with dir's name.
     */
    private static File fileInDownloadDir(File dir, String name) throws IOException
    {
        File file = new File(dir, name);
        String base = dir.getCanonicalPath() + File.separator;
        if (!file.getCanonicalPath().startsWith(base))
        {
            throw new IOException("Invalid file name: " + name);
        }
        return file;
    }

    /**
     * Progress values and the result share one list layout: percentage, position, downloaded
     * bytes, total bytes, file name, item name.
     */
    public class DownloadingTask extends AsyncTask<String, ArrayList, ArrayList>
    {
        /**
         * Last percentage computed. The catch block and onPostExecute use it to tell a finished
         * download from an interrupted one.
         */
        long checkforDownload = 0;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ArrayList doInBackground(String... params)
        {
            Log.d(TAG, "doInBackground: " + params[0]);

            ArrayList downloadBreakup = null;
            String downloadUrl = params[0];
            int fileposition = Integer.valueOf(params[1]);
            String filename = params[2];

            // The field is shared by all tasks, so it keeps whichever task wrote last.
            TAG_NAME = params[3];

            try
            {
                String fullPath = getApplicationContext().getFilesDir() + File.separator + ResponseString.DOWNLOAD_DIR;
                File downloadDir = new File(fullPath);
                if (!downloadDir.exists())
                {
                    downloadDir.mkdir();
                }

                System.out.println("Downloading: " + downloadUrl);

                URL url = new URL(downloadUrl);
                // ucon carries no Range header, so its content length is the full file size. The
                // resume math needs that size because downloaded counts from byte 0.
                URLConnection ucon = url.openConnection();

                HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
                // A timeout of 0 means the connect and the reads wait without limit.
                httpURLConnection.setConnectTimeout(0);
                httpURLConnection.setReadTimeout(0);

                int lengthOfFile = ucon.getContentLength();
                int totaldowloadfrom0start = 0;
                // The temp name embeds the target name and the position. For example, "a.mp4" at
                // position 3 becomes "tempa.mp43.mp4".
                File currfile = fileInDownloadDir(downloadDir, "temp" + filename + fileposition + ".mp4");
                File targetfile = fileInDownloadDir(downloadDir, filename);
                // Continue a partial download from where the temp file ends
                if (currfile.exists())
                {
                    // With a 4000-byte temp file the request asks for "bytes=4000-", so the server
                    // sends only the remaining bytes.
                    totaldowloadfrom0start = (int) currfile.length();
                    httpURLConnection.setRequestProperty("Range", "bytes=" + currfile.length() + "-");
                }
                else
                {
                    httpURLConnection.setRequestProperty("Range", "bytes=" + totaldowloadfrom0start + "-");
                }

                // Seeded with the partial file's length, also when a new service instance resumes it
                filenamewithdownload.put(filename, (int) currfile.length());

                httpURLConnection.connect();

                InputStream inputstream = new BufferedInputStream(httpURLConnection.getInputStream(), 65536);


                // A fresh download truncates the temp file, and a resumed one appends to it.
                OutputStream output = (totaldowloadfrom0start == 0) ? new FileOutputStream(currfile) : new FileOutputStream(currfile, true);
                byte data[] = new byte[1024];

                long total = 0;
                long lastPublishedPercentage = 0;
                int count;

                // The chunk is read before isCancelled is checked. A chunk read after a pause is
                // dropped unwritten, so the temp file ends exactly where the next Range request
                // starts.
                while ((count = inputstream.read(data)) != -1 && !isCancelled()) {

                    total += count;
                    output.write(data, 0, count);

                    long downloaded;
                    long percentage;
                    // After a resume, the stored count is nonzero, so the prefix is added. For
                    // example, 4000 + 1024 = 5024 bytes of 10000 gives 5024 * 100 / 10000 = 50
                    // percent. A fresh download takes the else branch on its first chunk and this
                    // branch later with a prefix of 0, which gives the same figures.
                    if (filenamewithdownload.get(filename) != 0)
                    {
                        Log.d("totaldownload", "" + totaldowloadfrom0start);
                        downloaded = totaldowloadfrom0start + total;
                        filenamewithdownload.put(filename, (int) downloaded);
                        percentage = downloaded * 100 / lengthOfFile;
                    }
                    else
                    {
                        percentage = total * 100 / lengthOfFile;
                        filenamewithdownload.put(filename, (int) total);
                        downloaded = total;
                    }

                    // Completion is detected when the counted bytes equal the full length reported
                    // by ucon.
                    if (filenamewithdownload.get(filename) == lengthOfFile)
                    {
                        currfile.renameTo(targetfile);

                        try
                        {
                            if (mySQLiteHelper.tableExists(mySQLiteHelper.getReadableDatabase(),"tableVideos"))
                            {
                                Log.d("table_msg", "Video table exists");

                                // Deleting any existing record for this file before adding one
                                // keeps a single row per file name.
                                mySQLiteHelper.deleteVideo(filename);

                                Log.d("table_msg", "Video deleted: " + filename);
                            }
                            else
                            {
                                Log.d("table_msg", "Video table not exists");
                            }
                        }
                        catch (Exception e)
                        {
                            // Database errors here are ignored, and addVideos below still runs.
                            e.getMessage();
                        }

                        ItemBean itemBean = new ItemBean();
                        itemBean.setItemName(params[3]);
                        itemBean.setFileName(filename);

                        mySQLiteHelper.addVideos(itemBean);
                    }

                    checkforDownload = percentage;

                    Log.d("downloadperce", "position " + fileposition + "downloaded " + percentage);
                    // Publishing only when the whole percentage changes caps updates at about 100
                    // per download, instead of one per 1 KB chunk.
                    if (percentage <= 100 && percentage > 0 && lastPublishedPercentage != percentage) {
                        downloadBreakup = new ArrayList();
                        downloadBreakup.add(percentage);
                        downloadBreakup.add((long) fileposition);
                        downloadBreakup.add(downloaded);
                        downloadBreakup.add((long) lengthOfFile);
                        downloadBreakup.add(filename);
                        downloadBreakup.add(params[3]);

                        publishProgress(downloadBreakup);
                        lastPublishedPercentage = percentage;
                    }

                }

                // Reached after the stream ends or after a pause stops the loop.
                output.close();
                inputstream.close();
            }
            catch (Exception e)
            {
                Log.e("Error: ", "" + e.getMessage());

                // Any failure before reaching 100 percent sends an ifInterrupted broadcast
                // carrying this position.
                if(checkforDownload < 100)
                {
                    Intent downloadintent = new Intent("com.raldebex.rsapptivelearn.multiDownloader.demo"
                            + ":" + "action_download_broad_cast");
                    downloadintent.putExtra("ifInterrupted", true);
                    downloadintent.putExtra("position",fileposition);
                    LocalBroadcastManager.getInstance(AnimationService.this).sendBroadcast(downloadintent);
                }
            }
            // The result is the last progress list published, or null if none was.
            return downloadBreakup;
        }

        @Override
        protected void onProgressUpdate(ArrayList... values)
        {
            super.onProgressUpdate(values);
            long percentage = (long) values[0].get(0);
            long position = (long) values[0].get(1);

            // Runs on the main thread, so this field and the shared builder are updated there.
            positionoff = (long) values[0].get(1);

            nbuilder.setContentText("Download in progress...");
            nbuilder.setProgress(100, (int) percentage, false);
            nbuilder.setContentTitle((String) values[0].get(5));
            // Tagging by item name with the position as id gives each parallel download its own
            // notification, even though they share one builder.
            notificationManager.notify((String) values[0].get(5), (int) position, nbuilder.build());

            // Every extra is a long: percentage, position, downloaded bytes and total bytes.
            Intent downloadintent = new Intent("com.raldebex.rsapptivelearn.multiDownloader.demo" + ":" + "action_download_broad_cast");
            downloadintent.putExtra("percentage", (long) (values[0].get(0)));
            downloadintent.putExtra("position", (long) (values[0].get(1)));
            downloadintent.putExtra("progressivedownload", (long) (values[0].get(2)));
            downloadintent.putExtra("totaldownload", (long) (values[0].get(3)));
            LocalBroadcastManager.getInstance(AnimationService.this).sendBroadcast(downloadintent);
        }

        @Override
        protected void onCancelled(ArrayList animationList)
        {
            // AsyncTask skips onPostExecute for a cancelled task, so a paused download neither
            // stops the service nor changes its notification here.
            super.onCancelled(animationList);
        }

        @Override
        protected void onPostExecute(ArrayList animationList)
        {
            Log.d(TAG, "onPostExecute");

            // Stops only when no other download runs, so a later pause still finds the others
            boolean othersRunning = false;
            for (DownloadingTask task : downloadingTaskHashtable.values())
            {
                othersRunning |= task != this && !task.isCancelled() && task.getStatus() == AsyncTask.Status.RUNNING;
            }
            if (!othersRunning)
            {
                // stopSelf with no start id stops the service whatever start requests are still
                // pending.
                stopSelf();
            }
            // No progress was ever published, so there is no notification to update
            if (animationList == null)
            {
                return;
            }
            long position = (long) animationList.get(1);
            // The progress notification is replaced by a final one under the same tag and id.
            notificationManager.cancel((String) animationList.get(5), (int) position);
            nbuilder.setProgress(0, 0, false);
            // Not ongoing, so the user can dismiss the final notification.
            nbuilder.setOngoing(false);

            // Reads "Complete" only if the last chunk computed 100 percent. Any earlier stop reads
            // "Interrupted".
            if(checkforDownload >= 100)
            {
                nbuilder.setContentText("Download Complete");
            }
            else
            {
                nbuilder.setContentText("Download Interrupted");
            }

            notificationManager.notify((String) animationList.get(5), (int) position, nbuilder.build());
        }
    }
}
