/*
 * Both gesture detectors work on one shared Matrix. Pinches and double taps go through zoomBy, and
 * drags translate the matrix while zoomed. Every change passes through applyMatrix, which clamps
 * the image position before installing the matrix. zoomBy snapshots the fitted matrix and scale
 * type on first use, so a non-null mFitType marks an active zoom. Single taps go to the
 * overridable onImageTap and otherwise to performClick, and a size change drops any zoom.
 */
package com.raldebex.apptivelearnplus.customView;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView with pinch and double-tap zoom (up to 4x the fitted size) and panning while zoomed.
 * The caller's scale type is kept until the first zoom, then the view works on its own matrix;
 * zooming back out restores it. canScrollHorizontally reports whether the zoomed image can still
 * pan that way, so an enclosing ViewPager only swipes at the image edges.
 */
public class CustomTouchImageView extends ImageView {

    /**
     * This is an upper bound on scale relative to mFitScale, not to the image's pixel size.
     */
    private static final float MAX_ZOOM = 4f;
    private final Matrix mMatrix = new Matrix();
    /**
     * Scratch array reused by currentScale to read matrix entries without allocating.
     */
    private final float[] mValues = new float[9];
    /**
     * Scale type to restore on reset; null means no zoom is in progress.
     */
    private ScaleType mFitType;
    /**
     * MSCALE_X of the image matrix when zooming began, which zoomBy uses as its floor.
     */
    private float mFitScale = 1f;
    private final ScaleGestureDetector mScaleDetector;
    private final GestureDetector mGestureDetector;

    public CustomTouchImageView(Context context) {
        this(context, null);
    }

    public CustomTouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on down lets the detector go on to report scrolls and taps for
                // this gesture.
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (isZoomed()) {
                    resetZoom();
                } else {
                    zoomBy(2f, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // Drags are not used when the image is not zoomed or while a pinch runs, so a
                // pinch's focus movement does not also pan.
                if (!isZoomed() || mScaleDetector.isInProgress()) return false;
                // Scroll distances are the old position minus the new one, so they are negated to
                // move the image with the finger.
                mMatrix.postTranslate(-dx, -dy);
                applyMatrix();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Falls back to the view's click listener when onImageTap declines the tap.
                return onImageTap(e.getX(), e.getY()) || performClick();
            }
        });
    }

    /** A confirmed single tap at view coordinates (x, y); true when handled. */
    protected boolean onImageTap(float x, float y) {
        return false;
    }

    public boolean isZoomed() {
        // The 1% margin treats a scale that returned to the fitted one only within rounding as not
        // zoomed.
        return getScaleType() == ScaleType.MATRIX && mFitType != null && currentScale() > mFitScale * 1.01f;
    }

    /** Back to the scale type the image had before zooming. */
    public void resetZoom() {
        // Restoring the scale type makes ImageView compute its own matrix again. mMatrix is left
        // as is and is reloaded on the next zoom.
        if (mFitType != null) {
            setScaleType(mFitType);
            mFitType = null;
        }
    }

    private float currentScale() {
        mMatrix.getValues(mValues);
        // Reads only the X scale; zoomBy always scales both axes by the same factor.
        return mValues[Matrix.MSCALE_X];
    }

    private void zoomBy(float factor, float px, float py) {
        if (getDrawable() == null) return;
        // On entering zoom, this copies the matrix ImageView computed for the current scale type,
        // so the first zoom starts from the image as displayed.
        if (mFitType == null || getScaleType() != ScaleType.MATRIX) {
            // If the caller had already set MATRIX, a reset returns to FIT_CENTER.
            mFitType = getScaleType() == ScaleType.MATRIX ? ScaleType.FIT_CENTER : getScaleType();
            mMatrix.set(getImageMatrix());
            mFitScale = currentScale();
            setScaleType(ScaleType.MATRIX);
        }
        float scale = currentScale();
        // Clamps the factor so the scale stays within [mFitScale, 4 × mFitScale]. At scale 1.5
        // with a fit of 1, a request of 4 becomes 4/1.5 ≈ 2.67 and lands at 4. A request of 0.5
        // becomes 1/1.5 ≈ 0.67 and lands at 1.
        factor = Math.max(mFitScale / scale, Math.min(factor, mFitScale * MAX_ZOOM / scale));
        mMatrix.postScale(factor, factor, px, py);
        applyMatrix();
    }

    private RectF imageBounds() {
        Drawable d = getDrawable();
        // Requires a drawable. Its intrinsic rectangle, mapped through mMatrix, gives where the
        // image sits in view coordinates.
        RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        mMatrix.mapRect(r);
        return r;
    }

    /** Centres the image along an axis where it fits, otherwise keeps its edges outside the view. */
    private void applyMatrix() {
        RectF r = imageBounds();
        // The correction is applied after the gesture's own change, so every pan and zoom ends
        // clamped.
        mMatrix.postTranslate(offset(r.left, r.right, getWidth()), offset(r.top, r.bottom, getHeight()));
        setImageMatrix(mMatrix);
    }

    private static float offset(float start, float end, int size) {
        // On a 1000-px view, an image spanning 100..700 fits and shifts by 200 − 100 = 100 to sit
        // at 200..800. One spanning 50..1250 shifts by −50 so its left edge meets the view. One
        // spanning −400..800 shifts by 200 so its right edge meets it.
        if (end - start <= size) return (size - (end - start)) / 2f - start;
        if (start > 0) return -start;
        if (end < size) return size - end;
        return 0;
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        if (!isZoomed()) return false;
        RectF r = imageBounds();
        // A negative direction checks for image hidden past the left edge, a positive one past the
        // right edge. The 1-px slack absorbs rounding at an edge the image already touches.
        return direction < 0 ? r.left < -1 : r.right > getWidth() + 1;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The fitted matrix depends on the view size, so a zoom made at the old size is dropped.
        resetZoom();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With two or more fingers down, parents such as a ViewPager are told not to intercept, so
        // a pinch is not taken as a page swipe.
        if (event.getPointerCount() > 1 && getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        // Always consumes the event so the rest of the gesture keeps arriving here.
        return true;
    }
}
