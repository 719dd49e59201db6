/*
 * Callback for a tap on an exercise item, given its position.
 */
package com.raldebex.apptivelearnplus.interfaces;

public interface CallBack {
    void onExerciseItemClick(int position);
}
