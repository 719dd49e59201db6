package com.raldebex.apptivelearnplus.colorBook;

/**
 * Holds the callback through which a colour choice reaches the colouring screen.
 */
public final class ColorPickerDialog {

    private ColorPickerDialog() {
    }

    public interface OnColorChangedListener {
        void colorChanged(int color);
    }
}
