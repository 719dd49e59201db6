/*
 * Reserves the divider's intrinsic height below each row in getItemOffsets. onDrawOver then paints
 * the divider into that gap across the list's width inside its padding.
 */
package com.raldebex.apptivelearnplus.customView;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.raldebex.apptivelearnplus.R;

/**
 * Draws a 1-px line (drawable simple_divider_item_decoration_line) under each list row.
 */
public class SimpleDividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Drawable mDivider;

    public SimpleDividerItemDecoration(Resources resources) {
        // Passing a null theme resolves the drawable without theme attributes.
        mDivider = ResourcesCompat.getDrawable(resources, R.drawable.simple_divider_item_decoration_line, null);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only a bottom offset is set, so no line appears above the first row.
        outRect.set(0, 0, 0, mDivider.getIntrinsicHeight());
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // Adding the bottom margin and the translationY keeps the line under the row as laid
            // out and while the row animates.
            int top = child.getBottom() + ((RecyclerView.LayoutParams) child.getLayoutParams()).bottomMargin
                    + Math.round(child.getTranslationY());
            mDivider.setBounds(left, top, right, top + mDivider.getIntrinsicHeight());
            mDivider.draw(canvas);
        }
    }
}
