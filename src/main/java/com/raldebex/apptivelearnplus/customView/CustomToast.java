/*
 * Shows a long-duration toast whose view is a CustomText drawn over a GradientDrawable panel,
 * sized in dp through the display density.
 */
package com.raldebex.apptivelearnplus.customView;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.Toast;

/**
 * A toast with the message in white app-font text on a rounded dark panel near the bottom.
 */
public class CustomToast {

    public void Show_Toast(Context context, String message) {
        // A null context or message shows nothing and throws nothing.
        if (context == null || message == null) return;
        // Density converts dp to pixels. At a density of 2 the corner radius is 48 px, the padding
        // is 28 px vertically and 42 px horizontally, and the toast sits 128 px above the bottom.
        float density = context.getResources().getDisplayMetrics().density;
        GradientDrawable panel = new GradientDrawable();
        panel.setColor(0xE0333333);
        panel.setCornerRadius(24 * density);
        CustomText text = new CustomText(context);
        text.setText(message);
        text.setTextColor(Color.WHITE);
        text.setTextSize(15);
        text.setGravity(Gravity.CENTER);
        text.setBackground(panel);
        int pad = (int) (14 * density);
        text.setPadding(pad + pad / 2, pad, pad + pad / 2, pad);
        Toast toast = new Toast(context.getApplicationContext());
        toast.setView(text);
        toast.setDuration(Toast.LENGTH_LONG);
        // The toast is anchored at the bottom centre and lifted 64 dp above the bottom edge.
        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, (int) (64 * density));
        toast.show();
    }
}
