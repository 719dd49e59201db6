/*
 * Reports a selection change for an EditText with its position, giving the values as either a
 * String or a StringBuilder.
 */
package com.raldebex.apptivelearnplus.interfaces;

import android.widget.EditText;

public interface SpinnerSelectionListener {

    void onSectionChanged(EditText editText, String values, int position);

    void onSectionChanged(EditText editText, StringBuilder values, int position);
}
