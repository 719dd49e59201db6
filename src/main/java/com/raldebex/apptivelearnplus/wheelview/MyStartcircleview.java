/*
 * Round start button: a white ring around a red disc with the label string centred on it. The ring
 * turns light grey while the view is pressed. Being clickable and focusable, it takes touches and
 * keyboard focus, and it carries the label as its accessibility description.
 */
package com.raldebex.apptivelearnplus.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.raldebex.apptivelearnplus.R;

/**
 * Round, clickable start button drawn at the centre of the wheel.
 */
public class MyStartcircleview extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final String mLabel;

    public MyStartcircleview(Context context) {
        this(context, null);
    }

    public MyStartcircleview(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Read once at construction; the text does not change afterwards.
        mLabel = context.getString(R.string.mystartcircleview_label);
        setContentDescription(mLabel);
        setClickable(true);
        setFocusable(true);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTypeface(Typeface.DEFAULT_BOLD);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = Math.min(cx, cy);
        // The outer ring is the 15 percent of the radius left visible around the red disc drawn
        // next.
        mPaint.setColor(isPressed() ? Color.LTGRAY : Color.WHITE);
        canvas.drawCircle(cx, cy, r, mPaint);
        mPaint.setColor(0xFFD32F2F);
        canvas.drawCircle(cx, cy, r * 0.85f, mPaint);
        mPaint.setColor(Color.WHITE);
        mPaint.setTextSize(r * 0.45f);
        // Subtracting half of descent plus ascent centres the text vertically on cy.
        canvas.drawText(mLabel, cx, cy - (mPaint.descent() + mPaint.ascent()) / 2, mPaint);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // The pressed state changes the ring colour in onDraw, so the view has to repaint whenever
        // its drawable state changes.
        invalidate();
    }
}
