/*
 * Builds one palette's colour buttons as plain Views tagged with their colour and drawn as filled
 * circles, and keeps their selected look in step with the last colour tapped. Callers run
 * calculateButtonSize, then createButtons, then addToView with a LinearLayout. A tap calls
 * Dashboard.OnColorTap and then select on every palette in Dashboard.hmPalette, so only buttons of
 * that colour show the thick dark ring. Buttons follow the HashMap's iteration order, not the
 * order in which colours were added.
 */
package com.raldebex.apptivelearnplus.colorBook;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.raldebex.apptivelearnplus.ui.parentCorner.Dashboard;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One row of round colour buttons. A tap hands the colour to Dashboard.OnColorTap and marks that
 * button (and unmarks the others, across all of the screen's palettes).
 */
public class ColorPalette {

    private final Dashboard mDashboard;
    private final HashMap<String, Integer> mColors;
    private final List<View> mButtons = new ArrayList<>();
    /**
     * With no saved choice this is 0. That selects no button unless a palette colour is 0, which
     * is fully transparent black.
     */
    private int mSelectedColor;
    private int mButtonSize;

    public ColorPalette(Dashboard dashboard, HashMap<String, Integer> colors) {
        this(dashboard, colors, false, 0);
    }

    public ColorPalette(Dashboard dashboard, HashMap<String, Integer> colors, boolean saved, int selected) {
        mDashboard = dashboard;
        mColors = colors;
        mSelectedColor = saved ? selected : 0;
    }

    /** Button diameter in px so that the colours fit the screen width in the given number of rows. */
    public int calculateButtonSize(int rows) {
        // Ceiling division with rows clamped to at least 1: 10 colours in 3 rows gives (10 + 2) /
        // 3 = 4 buttons per row.
        int perRow = Math.max(1, (mColors.size() + Math.max(1, rows) - 1) / Math.max(1, rows));
        float density = mDashboard.getResources().getDisplayMetrics().density;
        int widthPx = mDashboard.getResources().getDisplayMetrics().widthPixels;
        // One extra button width is left over for margins, and the size is capped at 56 dp. On a
        // 1080 px wide screen at density 3 with 4 per row, this gives min(1080 / 5 = 216, 168) =
        // 168 px.
        mButtonSize = (int) Math.min(widthPx / (perRow + 1f), 56 * density);
        return mButtonSize;
    }

    public void createButtons() {
        // Without a prior size the buttons would be 0 px, so a single row is assumed.
        if (mButtonSize == 0) calculateButtonSize(1);
        mButtons.clear();
        for (Map.Entry<String, Integer> entry : mColors.entrySet()) {
            final int color = entry.getValue();
            View button = new View(mDashboard);
            button.setTag(color);
            button.setContentDescription(entry.getKey());
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDashboard.OnColorTap(color);
                    for (ColorPalette palette : mDashboard.hmPalette.values()) palette.select(color);
                }
            });
            mButtons.add(button);
        }
        select(mSelectedColor);
    }

    private void select(int color) {
        mSelectedColor = color;
        float density = mDashboard.getResources().getDisplayMetrics().density;
        for (View button : mButtons) {
            // The match is on the colour value, so two entries with the same colour both show as
            // selected.
            boolean selected = (Integer) button.getTag() == color;
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor((Integer) button.getTag());
            circle.setStroke((int) ((selected ? 4 : 1) * density), selected ? Color.DKGRAY : Color.LTGRAY);
            button.setBackground(circle);
            button.setSelected(selected);
        }
    }

    public void addToView(LinearLayout layout) {
        // A margin of one eighth of the diameter on every side: 168 px buttons get 21 px.
        int margin = mButtonSize / 8;
        for (View button : mButtons) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mButtonSize, mButtonSize);
            params.setMargins(margin, margin, margin, margin);
            params.gravity = Gravity.CENTER;
            layout.addView(button, params);
        }
    }
}
