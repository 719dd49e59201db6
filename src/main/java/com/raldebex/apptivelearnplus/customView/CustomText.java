package com.raldebex.apptivelearnplus.customView;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.raldebex.apptivelearnplus.model.AppLogger;
import com.raldebex.apptivelearnplus.model.ResponseString;

/**
 * TextView drawn in the app font (assets/ResponseString.FONT_TYPE). A missing font leaves the
 * default typeface.
 */
public class CustomText extends AppCompatTextView {

    private static Typeface mAppFont;

    public CustomText(Context context) {
        this(context, null);
    }

    public CustomText(Context context, AttributeSet attrs) {
        super(context, attrs);
        Typeface font = appFont(context);
        if (font != null) setTypeface(font, getTypeface() != null ? getTypeface().getStyle() : Typeface.NORMAL);
    }

    /** The app font, loaded once; null when the asset cannot be read. */
    static Typeface appFont(Context context) {
        if (mAppFont == null) {
            try {
                mAppFont = Typeface.createFromAsset(context.getApplicationContext().getAssets(), ResponseString.FONT_TYPE);
            } catch (RuntimeException e) {
                AppLogger.e("App font not loaded: " + ResponseString.FONT_TYPE, e);
            }
        }
        return mAppFont;
    }
}
