/*
 * Flood-fills the tapped region of the shown bitmap. onImageTap maps the touch through the inverse
 * image matrix to bitmap pixels and builds or reuses mOutline, a pixel copy of the pristine
 * bitmap, or of the shown one when sizes differ. It then runs a scan-line fill that stops at dark,
 * opaque outline pixels. The fill tests borders on mOutline rather than on the current colours, so
 * painting with a dark colour does not create new borders.
 */
package com.raldebex.apptivelearnplus.colorBook;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.raldebex.apptivelearnplus.customView.CustomTouchImageView;

import java.util.Arrays;

/**
 * Colouring page: zoom and pan as CustomTouchImageView, and a single tap fills the touched region
 * of the displayed (mutable) bitmap with the paint's current colour. Regions are bounded by the
 * dark outlines of the pristine bitmap, so refilling a region replaces its earlier colour.
 */
public class TouchImageView extends CustomTouchImageView {

    private final Bitmap mPristine;
    /**
     * Cached outline pixels, rebuilt only when the bitmap's pixel count changes.
     */
    private int[] mOutline;
    private Paint mPaint;

    public TouchImageView(Context context, Bitmap pristine, Paint paint) {
        super(context);
        mPristine = pristine;
        mPaint = paint;
    }

    public void setPaintColor(Paint paint) {
        mPaint = paint;
    }

    @Override
    protected boolean onImageTap(float x, float y) {
        Drawable d = getDrawable();
        if (mPaint == null || !(d instanceof BitmapDrawable) || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) return false;
        Bitmap shown = ((BitmapDrawable) d).getBitmap();
        if (shown == null || !shown.isMutable()) return false;
        float[] p = {x, y};
        Matrix inverse = new Matrix();
        if (!getImageMatrix().invert(inverse)) return false;
        inverse.mapPoints(p);
        int w = shown.getWidth(), h = shown.getHeight();
        // Scales drawable coordinates to bitmap pixels, since the intrinsic size can differ from
        // the bitmap size. A tap at x = 50 on a 100 px wide drawable backed by a 200 px wide
        // bitmap gives bx = 100.
        int bx = (int) (p[0] * w / d.getIntrinsicWidth()), by = (int) (p[1] * h / d.getIntrinsicHeight());
        // Negative points are tested on the floats because a cast truncates -0.5 to 0, which would
        // pass the bx check.
        if (p[0] < 0 || p[1] < 0 || bx >= w || by >= h) return false;
        if (mOutline == null || mOutline.length != w * h) {
            Bitmap source = mPristine != null && mPristine.getWidth() == w && mPristine.getHeight() == h ? mPristine : shown;
            mOutline = new int[w * h];
            source.getPixels(mOutline, 0, w, 0, 0, w, h);
        }
        // Tapping an outline pixel itself fills nothing.
        if (isOutline(mOutline[by * w + bx])) return false;
        int[] pixels = new int[w * h];
        shown.getPixels(pixels, 0, w, 0, 0, w, h);
        // Alpha is forced to 255 so that a translucent paint colour still fully covers the earlier
        // fill.
        fill(pixels, mOutline, w, h, by * w + bx, mPaint.getColor() | 0xFF000000);
        shown.setPixels(pixels, 0, w, 0, 0, w, h);
        invalidate();
        return true;
    }

    private static boolean isOutline(int c) {
        // A pixel is dark when its channel sum is under 384 (an average below 128) and its alpha
        // is above 128. Black lines count as outline; mid grey 128,128,128 sums to exactly 384 and
        // does not.
        return Color.alpha(c) > 128 && Color.red(c) + Color.green(c) + Color.blue(c) < 384;
    }

    /** Scan-line fill of the region around seed that contains no outline pixel. */
    private static void fill(int[] out, int[] outline, int w, int h, int seed, int color) {
        boolean[] done = new boolean[w * h];
        int[] stack = new int[64];
        int n = 0;
        stack[n++] = seed;
        while (n > 0) {
            int i = stack[--n];
            // A pixel can be pushed more than once before its span is filled; done skips the
            // repeats.
            if (done[i]) continue;
            // row is the index of the row's first pixel, and l and r are columns. Both grow
            // outward until they reach an outline, an already filled pixel or the image edge.
            int row = i / w * w, l = i - row, r = l;
            while (l > 0 && !done[row + l - 1] && !isOutline(outline[row + l - 1])) l--;
            while (r < w - 1 && !done[row + r + 1] && !isOutline(outline[row + r + 1])) r++;
            for (int x = l; x <= r; x++) {
                done[row + x] = true;
                out[row + x] = color;
            }
            // Visits the row above, then the row below. next < 0 and next >= w * h skip rows that
            // fall off the image.
            for (int next = row - w; next <= row + w; next += 2 * w) {
                if (next < 0 || next >= w * h) continue;
                boolean previousOpen = false;
                for (int x = l; x <= r; x++) {
                    boolean open = !done[next + x] && !isOutline(outline[next + x]);
                    // Only the first open pixel of each run is pushed, which keeps the stack
                    // small; the rest of its span is found when it is popped.
                    if (open && !previousOpen) {
                        if (n == stack.length) stack = Arrays.copyOf(stack, n * 2);
                        stack[n++] = next + x;
                    }
                    previousOpen = open;
                }
            }
        }
    }
}
