/*
 * Static facade that moves each DownloadRequest through its Status on a cached thread pool.
 * download builds a request, start calls enqueue, and pause, resume and cancel change the shared
 * status that run's read loop checks, so they take effect at the next buffer. submit chains jobs
 * per id, so a resume or cancel runs only after the previous job for that id has finished.
 * Callbacks are posted to the main Handler, and the start and progress callbacks recheck the
 * status, so none fire after a pause.
 */
package com.raldebex.apptivelearnplus.downloader;

import android.os.Handler;
import android.os.Looper;

import com.raldebex.apptivelearnplus.downloader.httpclient.DefaultHttpClient;
import com.raldebex.apptivelearnplus.downloader.httpclient.HttpClient;
import com.raldebex.apptivelearnplus.downloader.request.DownloadRequest;
import com.raldebex.apptivelearnplus.downloader.request.DownloadRequestBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Resumable file downloader. Bytes go to {@code <dir>/<file>.temp}; a resume asks for the rest with
 * a Range header, and the finished temp file is renamed to {@code <dir>/<file>}. Listeners are
 * called on the main thread. Ids stay tracked (getStatus) from start until completion, cancel or
 * error; a paused download keeps its temp file and its id.
 */
public final class PRDownloader {

    /**
     * An unbounded pool gives each concurrent download its own thread and reuses idle threads.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    /**
     * Listeners are posted here so UI code can run inside them directly.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * Used only as a prototype; each run takes its own clone because a client holds one
     * connection.
     */
    private static final HttpClient HTTP_CLIENT = new DefaultHttpClient();
    /**
     * Live requests by id, read by getStatus and the controls. Entries leave on completion, error
     * or cancel, or are overwritten by a new request under the same id.
     */
    private static final Map<Integer, DownloadRequest> REQUESTS = new ConcurrentHashMap<>();
    /** Last job per id. Each new job for an id waits for it, so two jobs never share a temp file. */
    private static final Map<Integer, Future<?>> LAST_JOBS = new HashMap<>();

    private PRDownloader() {
    }

    public static DownloadRequestBuilder download(String url, String dirPath, String fileName) {
        return new DownloadRequestBuilder(url, dirPath, fileName);
    }

    public static Status getStatus(int downloadId) {
        DownloadRequest request = REQUESTS.get(downloadId);
        return request == null ? Status.UNKNOWN : request.getStatus();
    }

    public static void pause(int downloadId) {
        final DownloadRequest request = REQUESTS.get(downloadId);
        // Each transition succeeds at most once, so repeated pauses post onPause once. The worker
        // sees PAUSED at its next loop check and exits, leaving the temp file in place.
        if (request != null && (request.changeStatus(Status.RUNNING, Status.PAUSED)
                || request.changeStatus(Status.QUEUED, Status.PAUSED))) {
            MAIN.post(() -> {
                if (request.getOnPauseListener() != null) request.getOnPauseListener().onPause();
            });
        }
    }

    public static void resume(int downloadId) {
        DownloadRequest request = REQUESTS.get(downloadId);
        // Moves back to QUEUED with a fresh run job, and run continues from the temp file's
        // length.
        if (request != null && request.changeStatus(Status.PAUSED, Status.QUEUED)) {
            submit(request, () -> run(request));
        }
    }

    /** Stops the download, deletes its temp file and then calls onCancel. */
    public static void cancel(int downloadId) {
        // The request is removed first, so getStatus reports UNKNOWN at once and a later pause or
        // resume finds nothing.
        final DownloadRequest request = REQUESTS.remove(downloadId);
        if (request == null) return;
        // Setting CANCELLED unconditionally makes a running loop stop at its next check. It also
        // makes run's final changeStatus fail, so nothing is renamed or reported.
        request.setStatus(Status.CANCELLED);
        // Chained behind the running job, the delete waits until that job has closed the temp
        // file.
        submit(request, () -> {
            request.getTempFile().delete();
            MAIN.post(() -> {
                if (request.getOnCancelListener() != null) request.getOnCancelListener().onCancel();
            });
        });
    }

    /** Called by DownloadRequest.start: a request already under the same id stops silently. */
    public static int enqueue(DownloadRequest request) {
        // put returns any request already under this id, which is marked CANCELLED so its worker
        // stops quietly. Its job stays in the chain, so this request starts only after that job
        // has closed the file.
        DownloadRequest previous = REQUESTS.put(request.getDownloadId(), request);
        if (previous != null && previous != request) previous.setStatus(Status.CANCELLED);
        request.setStatus(Status.QUEUED);
        submit(request, () -> run(request));
        return request.getDownloadId();
    }

    private static void submit(DownloadRequest request, final Runnable job) {
        // The lock makes reading the previous future and storing the new one a single step, so two
        // submits for one id cannot both chain off the same predecessor.
        synchronized (LAST_JOBS) {
            final Future<?> before = LAST_JOBS.get(request.getDownloadId());
            LAST_JOBS.put(request.getDownloadId(), EXECUTOR.submit(() -> {
                if (before != null) {
                    try {
                        // Waits for the predecessor to finish; its failure or interruption is
                        // ignored because only the ordering matters.
                        before.get();
                    } catch (Exception ignored) {
                    }
                }
                job.run();
            }));
        }
    }

    private static void run(final DownloadRequest request) {
        // A request paused or cancelled while still queued never starts.
        if (!request.changeStatus(Status.QUEUED, Status.RUNNING)) return;
        MAIN.post(() -> {
            if (request.getStatus() == Status.RUNNING && request.getOnStartOrResumeListener() != null) {
                request.getOnStartOrResumeListener().onStartOrResume();
            }
        });
        HttpClient client = HTTP_CLIENT.clone();
        final File temp = request.getTempFile();
        try {
            temp.getParentFile().mkdirs();
            // The resume point is the temp file's size. It is 0 when the file is absent, so the
            // client sends no Range header.
            request.setDownloadedBytes(temp.length());
            client.connect(request);
            int code = client.getResponseCode();
            // A 416 answers a Range that starts at or past the end of the resource.
            if (code == 416) {
                // The temp file is not shorter than the file on the server: start over.
                client.close();
                temp.delete();
                request.setDownloadedBytes(0);
                // Reconnects with downloadedBytes at 0, so this request carries no Range header.
                client.connect(request);
                code = client.getResponseCode();
            }
            if (code >= 400) throw new IOException("HTTP " + code);
            // Anything but 206 is the whole file, which replaces the temp file.
            boolean append = code == 206;
            // A 200 to a ranged request means the server ignored the range, so the count resets
            // and the temp file is truncated instead of appended to.
            if (!append) request.setDownloadedBytes(0);
            long length = client.getContentLength();
            // The total covers the whole file: with 3000 bytes on disk and a 206 whose
            // Content-Length is 7000, the total is 10000. An unknown length gives 0, which turns
            // off progress reports and the length check.
            request.setTotalBytes(length > 0 ? request.getDownloadedBytes() + length : 0);
            InputStream in = client.getInputStream();
            OutputStream out = new FileOutputStream(temp, append);
            try {
                byte[] buffer = new byte[16384];
                long lastProgress = 0;
                int count;
                // The status is tested before each read, so a pause, cancel or replacement stops
                // the loop after at most one more 16 KB buffer.
                while (request.getStatus() == Status.RUNNING && (count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                    request.setDownloadedBytes(request.getDownloadedBytes() + count);
                    long now = System.currentTimeMillis();
                    // Progress is posted at most once every 200 ms.
                    if (request.getTotalBytes() > 0 && now - lastProgress >= 200) {
                        lastProgress = now;
                        // The counts are copied on the worker, so the posted callback reports them
                        // as they were at this moment.
                        final Progress progress = new Progress(request.getDownloadedBytes(), request.getTotalBytes());
                        MAIN.post(() -> {
                            if (request.getStatus() == Status.RUNNING && request.getOnProgressListener() != null) {
                                request.getOnProgressListener().onProgress(progress);
                            }
                        });
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            // A stream that ends early while the download is still RUNNING is an error; the
            // partial temp file stays for a later resume.
            if (request.getStatus() == Status.RUNNING && request.getTotalBytes() > 0
                    && request.getDownloadedBytes() != request.getTotalBytes()) {
                throw new IOException("got " + request.getDownloadedBytes() + " of " + request.getTotalBytes() + " bytes");
            }
            // Paused, cancelled or replaced: the temp file stays for whoever continues.
            if (!request.changeStatus(Status.RUNNING, Status.COMPLETED)) return;
            // The two-argument remove leaves any newer request under the same id untouched.
            REQUESTS.remove(request.getDownloadId(), request);
            File file = request.getFile();
            // An existing target file is deleted first so that the rename can take its place.
            file.delete();
            final boolean renamed = temp.renameTo(file);
            MAIN.post(() -> {
                OnDownloadListener listener = request.getOnDownloadListener();
                if (listener == null) return;
                if (renamed) listener.onDownloadComplete();
                else listener.onError(new Error("cannot rename " + temp));
            });
        } catch (Exception e) {
            // Errors of a download no longer running (paused, cancelled, replaced) are not reported.
            if (request.changeStatus(Status.RUNNING, Status.UNKNOWN)) {
                REQUESTS.remove(request.getDownloadId(), request);
                final Error error = new Error(e.toString());
                MAIN.post(() -> {
                    if (request.getOnDownloadListener() != null) request.getOnDownloadListener().onError(error);
                });
            }
        } finally {
            // Runs on every exit, including the early return after the status has changed.
            client.close();
        }
    }
}
