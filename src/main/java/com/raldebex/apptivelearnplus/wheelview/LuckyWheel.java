/*
 * Draws a wheel of equal slices, one per WheelItem, and spins it with a ValueAnimator. mRotation,
 * in degrees clockwise, is the state shared by rotateWheelTo and onDraw: the animator writes it on
 * every frame, and onDraw offsets every slice by it. rotateWheelTo computes the extra angle that
 * brings the chosen slice's centre to the top and adds five full turns. When the spin ends it
 * reduces the angle and calls the listener.
 */
package com.raldebex.apptivelearnplus.wheelview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of one coloured slice per item, labelled with its theme, and a fixed pointer at the
 * top. rotateWheelTo(n) spins it (several turns, slowing down) until slice n (1-based, clockwise
 * from the pointer at rest) is centred under the pointer, then calls onReachTarget().
 */
public class LuckyWheel extends View {

    private static final long SPIN_MILLIS = 4000;
    private final List<WheelItem> mItems = new ArrayList<>();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint mTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private final Path mPointer = new Path();
    /**
     * Clockwise offset of the whole wheel in degrees. It only grows during a spin and is reduced
     * to the range 0 to 360 when the spin ends.
     */
    private float mRotation;
    private ValueAnimator mAnimator;
    private OnLuckyWheelReachTheTarget mListener;

    public LuckyWheel(Context context) {
        this(context, null);
    }

    public LuckyWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setShadowLayer(2, 0, 0, 0x99000000);
    }

    public void addWheelItems(List<WheelItem> items) {
        // Replaces the slices rather than appending. A null list leaves the wheel empty, which
        // draws as a plain grey disc.
        mItems.clear();
        if (items != null) mItems.addAll(items);
        invalidate();
    }

    public void setLuckyWheelReachTheTarget(OnLuckyWheelReachTheTarget listener) {
        mListener = listener;
    }

    /** Spins to slice number (1-based); ignored while spinning or when there is no such slice. */
    public void rotateWheelTo(int number) {
        if (number < 1 || number > mItems.size() || (mAnimator != null && mAnimator.isRunning())) return;
        float sweep = 360f / mItems.size();
        // Slice n's centre sits at mRotation + (n - 0.5) * sweep - 90, so it is under the top
        // pointer when mRotation equals -(n - 0.5) * sweep modulo 360. Java's % can return a
        // negative value, so adding 360 and taking % again keeps delta in the range 0 to 360.
        // Example: 4 slices, n = 2, mRotation 0: -135 % 360 = -135, +360 = 225, % 360 = 225.
        float delta = ((-(number - 0.5f) * sweep - mRotation) % 360 + 360) % 360;
        // Five extra turns make every spin last at least 1800 degrees, always clockwise. In the
        // example the end value is 2025, which draws the same as 225.
        mAnimator = ValueAnimator.ofFloat(mRotation, mRotation + 5 * 360 + delta);
        mAnimator.setDuration(SPIN_MILLIS);
        mAnimator.setInterpolator(new DecelerateInterpolator(2f));
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mRotation = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // After any number of spins the value stays small without changing what is drawn,
                // because angles repeat every 360 degrees.
                mRotation %= 360;
                if (mListener != null) mListener.onReachTarget();
            }
        });
        mAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mAnimator != null) {
            // cancel() also calls onAnimationEnd. The listeners are removed first so a view that
            // has left the window does not report reaching the target.
            mAnimator.removeAllListeners();
            mAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The radius is 0.88 of half the smaller side, leaving room for the pointer above the rim.
        // The pointer reaches 0.072 r above the rim, about 0.94 of the half-side.
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = Math.min(cx, cy) * 0.88f;
        mOval.set(cx - r, cy - r, cx + r, cy + r);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.LTGRAY);
        if (mItems.isEmpty()) canvas.drawCircle(cx, cy, r, mPaint);
        // Math.max avoids dividing by zero when there are no items; the loop then draws nothing.
        float sweep = 360f / Math.max(1, mItems.size());
        mTextPaint.setTextSize(r / 9f);
        // Moves the baseline so the middle of the glyphs sits at the centre height; ascent is
        // negative, so this lowers the baseline.
        float textY = cy - (mTextPaint.ascent() + mTextPaint.descent()) / 2;
        for (int i = 0; i < mItems.size(); i++) {
            WheelItem item = mItems.get(i);
            float start = mRotation + i * sweep - 90;
            mPaint.setColor(item.color);
            canvas.drawArc(mOval, start, sweep, true, mPaint);
            // Falls back to the theme type when the theme name is empty. A slice whose chosen
            // label is null keeps its colour but gets no text.
            String label = TextUtils.isEmpty(item.themeName) ? item.themeType : item.themeName;
            if (label == null) continue;
            canvas.save();
            // Rotates the canvas to the slice's centre angle, so the horizontal text below runs
            // outward along that slice's radius.
            canvas.rotate(start + sweep / 2, cx, cy);
            // The label is cut with an ellipsis at 0.6 r wide and centred at 0.58 r from the
            // centre, so it spans 0.28 r to 0.88 r and stays inside the rim.
            canvas.drawText(TextUtils.ellipsize(label, mTextPaint, r * 0.6f, TextUtils.TruncateAt.END).toString(),
                    cx + r * 0.58f, textY, mTextPaint);
            canvas.restore();
        }
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(r * 0.03f);
        mPaint.setColor(Color.WHITE);
        canvas.drawCircle(cx, cy, r, mPaint);
        // Triangle pointing down across the top of the rim, drawn last so it stays fixed while the
        // slices rotate under it.
        float p = r * 0.12f;
        mPointer.reset();
        mPointer.moveTo(cx - p, cy - r - p * 0.6f);
        mPointer.lineTo(cx + p, cy - r - p * 0.6f);
        mPointer.lineTo(cx, cy - r + p * 1.4f);
        mPointer.close();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(0xFF333333);
        canvas.drawPath(mPointer, mPaint);
    }
}
