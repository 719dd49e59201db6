/*
 * setGifPath clears both display paths, then decodes with the decoder suited to the Android
 * version: an ImageDecoder drawable set to loop forever, or a Movie that onDraw renders. If
 * neither leaves a Movie or a drawable, BitmapFactory supplies a still first frame; a null bitmap
 * leaves the view empty. onDraw picks the frame from elapsed uptime modulo the duration, scales it
 * to fit, centres it and asks for the next frame on every pass.
 */
package com.raldebex.apptivelearnplus.customView;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ImageDecoder;
import android.graphics.Movie;
import android.graphics.drawable.AnimatedImageDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.raldebex.apptivelearnplus.model.AppLogger;

import java.io.File;
import java.io.IOException;

/**
 * Plays an animated GIF file, fitted and centred: through ImageDecoder on API 28+, through
 * android.graphics.Movie below; failing both, its first frame as a still image. A file that
 * cannot be decoded at all leaves the view empty.
 */
public class CustomGifView extends ImageView {

    private Movie mMovie;
    private long mMovieStart;

    public CustomGifView(Context context) {
        this(context, null);
    }

    public CustomGifView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
    }

    @SuppressWarnings("deprecation")
    public void setGifPath(String path) {
        // Clearing first keeps an earlier GIF from staying on screen when the new file fails to
        // decode.
        mMovie = null;
        setImageDrawable(null);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                Drawable drawable = ImageDecoder.decodeDrawable(ImageDecoder.createSource(new File(path)));
                setImageDrawable(drawable);
                if (drawable instanceof AnimatedImageDrawable) {
                    ((AnimatedImageDrawable) drawable).setRepeatCount(AnimatedImageDrawable.REPEAT_INFINITE);
                    ((AnimatedImageDrawable) drawable).start();
                }
            } else {
                Movie movie = Movie.decodeFile(path);
                if (movie != null && movie.width() > 0 && movie.height() > 0) {
                    // Movie.draw is not supported on hardware-accelerated canvases, so the view is
                    // switched to a software layer.
                    setLayerType(LAYER_TYPE_SOFTWARE, null);
                    mMovie = movie;
                    // 0 means the movie has not started; the first onDraw records the start time.
                    mMovieStart = 0;
                }
            }
        } catch (IOException | RuntimeException e) {
            AppLogger.e("GIF not decoded: " + path, e);
        }
        // If path is null, new File(null) has already thrown and been caught above, so the
        // still-frame fallback is skipped.
        if (mMovie == null && getDrawable() == null && path != null) {
            setImageBitmap(BitmapFactory.decodeFile(path));
        }
        invalidate();
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onDraw(Canvas canvas) {
        if (mMovie == null) {
            super.onDraw(canvas);
            return;
        }
        long now = SystemClock.uptimeMillis();
        if (mMovieStart == 0) mMovieStart = now;
        // A GIF that reports duration 0 would make the modulo divide by zero, so one second is
        // used instead.
        int duration = mMovie.duration() > 0 ? mMovie.duration() : 1000;
        mMovie.setTime((int) ((now - mMovieStart) % duration));
        // Fit scale: a 200x100 GIF in a 400x400 view scales by min(2, 4) = 2. It is drawn at
        // 400x200 and shifted (400 - 200) / 2 = 100 px down.
        float scale = Math.min(getWidth() / (float) mMovie.width(), getHeight() / (float) mMovie.height());
        canvas.save();
        canvas.translate((getWidth() - mMovie.width() * scale) / 2f, (getHeight() - mMovie.height() * scale) / 2f);
        canvas.scale(scale, scale);
        mMovie.draw(canvas, 0, 0);
        canvas.restore();
        postInvalidateOnAnimation();
    }
}
