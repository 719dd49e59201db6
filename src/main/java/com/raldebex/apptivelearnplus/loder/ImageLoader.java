/*
 * Shows a remote image in an ImageView. DisplayImage records which key the view now wants, then
 * either serves the bitmap from the shared memory cache or sets the placeholder and queues a load
 * on the worker pool. load takes the file from cacheDir/covers, or downloads it first, and decode
 * subsamples it. The worker caches the result and posts it to the main thread, where it is applied
 * only if the view's recorded key still matches. The cache, pool and view map are static, while
 * size, placeholder and folder belong to each instance.
 */
package com.raldebex.apptivelearnplus.loder;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.raldebex.apptivelearnplus.model.AppLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads book covers: placeholder first, then the picture from memory, from the file cache
 * (cacheDir/covers) or from the network on a worker thread, scaled down to about the requested
 * size. A view gets the picture only if it still wants that URL (rows are recycled). Caches and
 * threads are shared by all instances, since the shelf makes one loader per row.
 */
public class ImageLoader {

    /**
     * The budget is an eighth of the heap limit, measured in bytes because sizeOf returns each
     * bitmap's byte count. A 256 MB limit, for example, holds 32 MB of bitmaps before the least
     * recently used ones are evicted.
     */
    private static final LruCache<String, Bitmap> mMemoryCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
        @Override
        protected int sizeOf(String key, Bitmap bitmap) {
            return bitmap.getByteCount();
        }
    };
    /**
     * At most three downloads or decodes run at once; further requests wait in the pool's queue.
     */
    private static final ExecutorService mExecutor = Executors.newFixedThreadPool(3);
    /**
     * Holds the last key requested for each view; weak keys let discarded views drop out without
     * explicit removal.
     */
    private static final Map<ImageView, String> mImageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final File mCacheDir;
    private final int mRequiredWidth, mRequiredHeight, mPlaceholder;

    /** flag is unused (callers always pass false). */
    public ImageLoader(Activity activity, int requiredWidth, int requiredHeight, boolean flag, int placeholder) {
        mCacheDir = new File(activity.getCacheDir(), "covers");
        mRequiredWidth = requiredWidth;
        mRequiredHeight = requiredHeight;
        mPlaceholder = placeholder;
    }

    public void DisplayImage(final String url, final ImageView imageView) {
        // Size is part of the key, so "u#100x150" and "u#200x300" are cached separately. The key
        // is recorded even for a null URL, so a load still pending for the view's previous URL is
        // discarded when it finishes.
        final String key = url + "#" + mRequiredWidth + "x" + mRequiredHeight;
        mImageViews.put(imageView, key);
        Bitmap cached = url == null ? null : mMemoryCache.get(key);
        if (cached != null) {
            imageView.setImageBitmap(cached);
            return;
        }
        imageView.setImageResource(mPlaceholder);
        if (url == null || url.isEmpty()) {
            return;
        }
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = load(url);
                if (bitmap == null) {
                    return;
                }
                // Cached even when the view has moved on, so the next request for this key is a
                // memory hit.
                mMemoryCache.put(key, bitmap);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (key.equals(mImageViews.get(imageView))) {
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    private Bitmap load(String url) {
        File file = new File(mCacheDir, Integer.toHexString(url.hashCode()) + "_" + url.length());
        if (!file.isFile() || file.length() == 0) {
            // Writing under a temp name and renaming afterwards means a partial download never
            // sits under the final name.
            File temp = new File(mCacheDir, file.getName() + ".tmp");
            try {
                mCacheDir.mkdirs();
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(30000);
                connection.setReadTimeout(30000);
                try (InputStream input = connection.getInputStream(); OutputStream output = new FileOutputStream(temp)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = input.read(buffer)) > 0) {
                        output.write(buffer, 0, n);
                    }
                } finally {
                    connection.disconnect();
                }
                if (!temp.renameTo(file)) {
                    return null;
                }
            } catch (Exception e) {
                AppLogger.i("ImageLoader: " + url + " " + e.getMessage());
                temp.delete();
                return null;
            }
        }
        return decode(file);
    }

    /** Halves the size while both sides stay at or above the requested ones. */
    private Bitmap decode(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        // For example, a 1200x1600 file requested at 300x400: the halvings 600x800 and 300x400
        // pass, 150x200 fails, so scale is 4 and the bitmap comes out 300x400. A zero requested
        // size keeps scale at 1.
        int scale = 1;
        while (mRequiredWidth > 0 && mRequiredHeight > 0
                && options.outWidth / (scale * 2) >= mRequiredWidth && options.outHeight / (scale * 2) >= mRequiredHeight) {
            scale *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = scale;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        // An undecodable file is removed, so the next request downloads it again.
        if (bitmap == null) {
            file.delete();
        }
        return bitmap;
    }
}
