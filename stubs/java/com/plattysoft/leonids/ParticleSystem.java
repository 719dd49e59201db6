/*
 * Stand-in for Leonids' com.plattysoft.leonids.ParticleSystem, because no registry serves Leonids.
 * Only the members the app calls. oneShot shows a short burst of the drawable over the activity's
 * content (speeds in px/ms, acceleration in px/ms², rotation speed in degrees/s, as in Leonids);
 * it does nothing when the drawable is missing, has no intrinsic size or is larger than 256 px.
 */
package com.plattysoft.leonids;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.plattysoft.leonids.modifiers.ScaleModifier;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ParticleSystem {

    private static final int MAX_DRAWABLE_SIZE = 256;

    private final Activity mActivity;
    private final int mMaxParticles;
    private final int mDrawableRes;
    private final long mTimeToLive;
    private final Random mRandom = new Random();
    private final List<ScaleModifier> mModifiers = new ArrayList<>();
    private float mSpeedMinX, mSpeedMaxX, mSpeedMinY, mSpeedMaxY;
    private float mAccelerationX, mAccelerationY;
    private int mRotationMin, mRotationMax;
    private float mRotationSpeed;
    private long mFadeOut;

    public ParticleSystem(Activity activity, int maxParticles, int drawableResId, long timeToLive) {
        mActivity = activity;
        mMaxParticles = maxParticles;
        mDrawableRes = drawableResId;
        mTimeToLive = timeToLive;
    }

    public ParticleSystem setSpeedByComponentsRange(float speedMinX, float speedMaxX, float speedMinY, float speedMaxY) {
        mSpeedMinX = speedMinX;
        mSpeedMaxX = speedMaxX;
        mSpeedMinY = speedMinY;
        mSpeedMaxY = speedMaxY;
        return this;
    }

    public ParticleSystem setAcceleration(float acceleration, int angle) {
        mAccelerationX = (float) (acceleration * Math.cos(Math.toRadians(angle)));
        mAccelerationY = (float) (acceleration * Math.sin(Math.toRadians(angle)));
        return this;
    }

    public ParticleSystem setInitialRotationRange(int minAngle, int maxAngle) {
        mRotationMin = minAngle;
        mRotationMax = maxAngle;
        return this;
    }

    public ParticleSystem setRotationSpeed(float rotationSpeed) {
        mRotationSpeed = rotationSpeed;
        return this;
    }

    public ParticleSystem setFadeOut(long milliseconds) {
        mFadeOut = milliseconds;
        return this;
    }

    public ParticleSystem addModifier(ScaleModifier modifier) {
        mModifiers.add(modifier);
        return this;
    }

    /** Emits min(numParticles, maxParticles) particles at once from the centre of emitter. */
    public void oneShot(View emitter, int numParticles) {
        final ViewGroup root = mActivity.findViewById(android.R.id.content);
        Drawable drawable;
        try {
            drawable = mActivity.getResources().getDrawable(mDrawableRes);
        } catch (RuntimeException e) {
            return;
        }
        int width = drawable == null ? 0 : drawable.getIntrinsicWidth();
        int height = drawable == null ? 0 : drawable.getIntrinsicHeight();
        // Leonids has no such size cap and would still emit a drawable larger than
        // MAX_DRAWABLE_SIZE; this stub shows nothing for it.
        if (root == null || width <= 0 || height <= 0 || width > MAX_DRAWABLE_SIZE || height > MAX_DRAWABLE_SIZE) {
            return;
        }
        int[] emitterLocation = new int[2];
        int[] rootLocation = new int[2];
        emitter.getLocationInWindow(emitterLocation);
        root.getLocationInWindow(rootLocation);
        final float startX = emitterLocation[0] - rootLocation[0] + (emitter.getWidth() - width) / 2f;
        final float startY = emitterLocation[1] - rootLocation[1] + (emitter.getHeight() - height) / 2f;

        final int count = Math.max(0, Math.min(numParticles, mMaxParticles));
        final ImageView[] views = new ImageView[count];
        final float[] speedX = new float[count];
        final float[] speedY = new float[count];
        final float[] rotation = new float[count];
        for (int i = 0; i < count; i++) {
            speedX[i] = mSpeedMinX + mRandom.nextFloat() * (mSpeedMaxX - mSpeedMinX);
            speedY[i] = mSpeedMinY + mRandom.nextFloat() * (mSpeedMaxY - mSpeedMinY);
            rotation[i] = mRotationMin + mRandom.nextFloat() * (mRotationMax - mRotationMin);
            views[i] = new ImageView(mActivity);
            views[i].setImageDrawable(drawable.getConstantState() != null ? drawable.getConstantState().newDrawable() : drawable);
            root.addView(views[i], new ViewGroup.LayoutParams(width, height));
        }
        ValueAnimator animator = ValueAnimator.ofFloat(0f, mTimeToLive);
        animator.setDuration(mTimeToLive);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float t = (float) animation.getAnimatedValue();
                float scale = 1f;
                for (ScaleModifier modifier : mModifiers) {
                    scale = modifier.getScale((long) t);
                }
                float alpha = mFadeOut > 0 && t > mTimeToLive - mFadeOut ? (mTimeToLive - t) / mFadeOut : 1f;
                for (int i = 0; i < count; i++) {
                    views[i].setX(startX + speedX[i] * t + mAccelerationX * t * t / 2);
                    views[i].setY(startY + speedY[i] * t + mAccelerationY * t * t / 2);
                    views[i].setRotation(rotation[i] + mRotationSpeed * t / 1000);
                    views[i].setScaleX(scale);
                    views[i].setScaleY(scale);
                    views[i].setAlpha(alpha);
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                for (ImageView view : views) {
                    root.removeView(view);
                }
            }
        });
        animator.start();
    }
}
