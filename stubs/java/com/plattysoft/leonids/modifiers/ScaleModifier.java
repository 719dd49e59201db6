/*
 * Stand-in for Leonids' com.plattysoft.leonids.modifiers.ScaleModifier, because no registry serves
 * Leonids. Only the constructor the app calls, plus the scale lookup the stand-in ParticleSystem
 * uses.
 */
package com.plattysoft.leonids.modifiers;

public class ScaleModifier {

    private final float mInitialValue;
    private final float mFinalValue;
    private final long mStartTime;
    private final long mEndTime;

    public ScaleModifier(float initialValue, float finalValue, long startMillis, long endMillis) {
        mInitialValue = initialValue;
        mFinalValue = finalValue;
        mStartTime = startMillis;
        mEndTime = endMillis;
    }

    /** Scale at millis after the particle's birth: linear from start to end, constant outside. */
    public float getScale(long millis) {
        if (millis <= mStartTime) return mInitialValue;
        if (millis >= mEndTime) return mFinalValue;
        return mInitialValue + (mFinalValue - mInitialValue) * (millis - mStartTime) / (mEndTime - mStartTime);
    }
}
