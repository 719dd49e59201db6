package com.raldebex.apptivelearnplus.util;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * Countdown for one timed question: each tick shows the whole seconds left in the timer view, and
 * the end reports the question's position to the listener.
 */
public class CounterClass extends CountDownTimer {

    private final int mPosition;
    private final TimeUpCheckListener mTimeUpCheckListener;
    private final TextView mTextViewTimer;

    public CounterClass(int position, TimeUpCheckListener timeUpCheckListener, long millisInFuture, long countDownInterval, TextView textViewTimer) {
        super(millisInFuture, countDownInterval);
        mPosition = position;
        mTimeUpCheckListener = timeUpCheckListener;
        mTextViewTimer = textViewTimer;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        mTextViewTimer.setText(String.valueOf(millisUntilFinished / 1000));
    }

    @Override
    public void onFinish() {
        mTextViewTimer.setText("0");
        mTimeUpCheckListener.onCheckListener(mPosition);
    }

    public interface TimeUpCheckListener {
        void onCheckListener(int position);

        void onCheckListener();
    }
}
