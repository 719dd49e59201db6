/*
 * Four states live in mState. The public methods only set it and invalidate, and onDraw decides
 * what to paint. IDLE draws the normal button; LOADING draws a 270-degree arc that turns once per
 * second and redraws every frame; SUCCESS draws a tick and FAILED a cross. All of them use the
 * current text colour. Only reset() returns the button to IDLE.
 */
package com.raldebex.apptivelearnplus.customView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * Button that swaps its text for a spinning arc while loading, then for a tick (success) or a
 * cross (failure) until reset() brings the text back. Clicks are ignored while loading.
 */
public class CustomLoadingButton extends AppCompatButton {

    private static final int IDLE = 0, LOADING = 1, SUCCESS = 2, FAILED = 3;
    private int mState = IDLE;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mArc = new RectF();
    private final Path mPath = new Path();

    public CustomLoadingButton(Context context) {
        this(context, null);
    }

    public CustomLoadingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    public void startLoading() {
        setState(LOADING);
    }

    public void loadingSuccessful() {
        setState(SUCCESS);
    }

    public void loadingFailed() {
        setState(FAILED);
    }

    public void reset() {
        setState(IDLE);
    }

    private void setState(int state) {
        mState = state;
        invalidate();
    }

    @Override
    public boolean performClick() {
        // Short-circuits: while loading, this returns false and the click listener never runs.
        return mState != LOADING && super.performClick();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mState == IDLE) {
            super.onDraw(canvas);
            return;
        }
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        // The radius is 30% of the shorter side, so a 300x120 px button gets r = 36 px.
        float r = Math.min(getWidth(), getHeight()) * 0.3f;
        mPaint.setColor(getCurrentTextColor());
        if (mState == LOADING) {
            mArc.set(cx - r, cy - r, cx + r, cy + r);
            // The start angle advances 0.36 degrees per millisecond, a full turn every 1000 ms.
            canvas.drawArc(mArc, (SystemClock.uptimeMillis() % 1000) * 0.36f, 270, false, mPaint);
            // Only the loading state schedules another frame; the tick and the cross are drawn
            // once per invalidate.
            postInvalidateOnAnimation();
            return;
        }
        mPath.reset();
        if (mState == SUCCESS) {
            // Tick: from the left down to the lowest point, then up to the top right.
            mPath.moveTo(cx - r * 0.7f, cy);
            mPath.lineTo(cx - r * 0.2f, cy + r * 0.5f);
            mPath.lineTo(cx + r * 0.7f, cy - r * 0.5f);
        } else {
            mPath.moveTo(cx - r * 0.5f, cy - r * 0.5f);
            mPath.lineTo(cx + r * 0.5f, cy + r * 0.5f);
            mPath.moveTo(cx + r * 0.5f, cy - r * 0.5f);
            mPath.lineTo(cx - r * 0.5f, cy + r * 0.5f);
        }
        canvas.drawPath(mPath, mPaint);
    }
}
