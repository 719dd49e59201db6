package com.raldebex.apptivelearnplus.colorBook;

/**
 * Colouring state kept across a restart: the palette colour last chosen.
 */
public class ColorGfxData {

    public int selectedColor;
}
