package com.raldebex.apptivelearnplus.wheelview;

/**
 * Called when LuckyWheel has stopped with the requested slice under its pointer.
 */
public interface OnLuckyWheelReachTheTarget {
    void onReachTarget();
}
