/*
 * Runs a timed multiple-choice exercise. onCreate loads the question list from dbHelper according
 * to the origin extra and the saved book name, hands it to an ExerciseTimePagerAdapter on a
 * swipe-locked pager, and starts a CounterClass countdown. Pages move only through goLeft and
 * goRight. Each time-up callback lands in onCheckListener(int), which calls goRight, and each page
 * change cancels the running countdown and starts a fresh one for that position. The counter field
 * counts forward moves, and when it reaches the question count goRight shows the result dialog
 * built from correctAnswerCount.
 */
package com.raldebex.apptivelearnplus.ui.exercises;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.raldebex.apptivelearnplus.BaseActivity;
import com.raldebex.apptivelearnplus.R;
import com.raldebex.apptivelearnplus.adapter.pagerAdapter.ExerciseTimePagerAdapter;
import com.raldebex.apptivelearnplus.bean.ExercisesDataBean;
import com.raldebex.apptivelearnplus.bean.QuestionBean;
import com.raldebex.apptivelearnplus.customView.LockableViewPager;
import com.raldebex.apptivelearnplus.interfaces.CallBack;
import com.raldebex.apptivelearnplus.model.ResponseCode;
import com.raldebex.apptivelearnplus.model.ResponseString;
import com.raldebex.apptivelearnplus.parse.ParseContent;
import com.raldebex.apptivelearnplus.ui.ChapterListActivity;
import com.raldebex.apptivelearnplus.util.CounterClass;

import java.util.ArrayList;
import java.util.List;

public class ExerciseMcqTimingActivity extends BaseActivity implements CallBack, CounterClass.TimeUpCheckListener {

    /**
     * Each new countdown cancels and replaces the previous one, so this field holds only the
     * latest; it is also cancelled on back, in goRight and in onDestroy.
     */
    public CounterClass counterClass;
    /**
     * Reset in onCreate and read only by goRight, for the result text of the finish dialog.
     */
    public int correctAnswerCount = 0;
    /**
     * 31 * 1000 = 31000, passed with an interval of 1000L to every CounterClass built here.
     */
    long totalTime = 31 * 1000;
    private LinearLayout mPagerLeftSwipe, mPagerRightSwipe;
    private LockableViewPager pager;
    private ExerciseTimePagerAdapter mExerciseTimePagerAdapter;
    private List<ExercisesDataBean> EXERCISE_BEAN_LIST;
    private List<QuestionBean> MCQ_EXERCISE_LIST;
    /**
     * Counts forward moves made through goRight, whether they come from a time-up or another
     * caller. goLeft leaves it as it is, and the finish dialog shows once it equals the question
     * count.
     */
    private int counter;
    private TextView mTextViewTimeUp;
    private String chapterName;
    private Intent intent;
    /**
     * Holds this activity so that the anonymous page listener can hand it to each new
     * CounterClass.
     */
    private CounterClass.TimeUpCheckListener mTimeUpCheckListener;
    private int pagerCurrentPosition = -1;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The countdown is cancelled first so that a time-up cannot call goRight while the screen
        // is leaving.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (counterClass != null) {
                counterClass.cancel();
            }
            fromDialogBack();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void fromDialogBack() {
        // Assumes the launching intent carried extras. The wheel origin reopens the type chooser
        // with the wheel marker and no origin reopens it without the marker, while any other
        // origin starts no screen.
        if (getIntent().getExtras().getString(ResponseString.FROM_ACTIVITY) != null) {
            if (getIntent().getStringExtra(ResponseString.FROM_ACTIVITY).equals(ResponseString.WHEEL_ACTIVITY)) {
                intent = new Intent(ExerciseMcqTimingActivity.this, ExerciseMultipleTypeActivity.class);
                intent.putExtra(ResponseString.COLOR, getIntent().getExtras().getInt(ResponseString.COLOR));
                intent.putExtra(ResponseString.SUBJECT, getIntent().getExtras().getString(ResponseString.SUBJECT));
                intent.putExtra(ResponseString.FROM_ACTIVITY, ResponseString.WHEEL_ACTIVITY);
                startActivity(intent);
                finish();
            }
        } else {
            intent = new Intent(ExerciseMcqTimingActivity.this, ExerciseMultipleTypeActivity.class);
            intent.putExtra(ResponseString.COLOR, getIntent().getExtras().getInt(ResponseString.COLOR));
            intent.putExtra(ResponseString.SUBJECT, getIntent().getExtras().getString(ResponseString.SUBJECT));
            startActivity(intent);
            finish();
        }
        // Runs on every path, including the one that starts no new screen.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps the window content out of screenshots and non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        OPEN_EXERCISE = getResources().getString(R.string.exercise_mcq);
        setContentView(R.layout.activity_exercise_mcq);
        mPlayer = new MediaPlayer();
        mTextViewTimeUp = (TextView) findViewById(R.id.mTextViewTimeUp);

        // Written by ExerciseMultipleTypeActivity as the clicked tile position, and only position
        // 0 shows the timer text. In that screen's both-type and MCQ-only layouts the MCQ tile
        // sits at 0.
        int exerciseTypeClicked = pHelper.getInt("exerciseTypeClicked", 0);
        if (exerciseTypeClicked == 0) {
            mTextViewTimeUp.setVisibility(View.VISIBLE);
        } else {
            mTextViewTimeUp.setVisibility(View.GONE);
        }

        mPagerLeftSwipe = (LinearLayout) findViewById(R.id.mPagerLeftSwipe);
        mPagerRightSwipe = (LinearLayout) findViewById(R.id.mPagerRightSwipe);
        pager = (LockableViewPager) findViewById(R.id.pager);
        // The fake drag plus the swipe lock keep the user from paging by touch, so only goLeft and
        // goRight change the page.
        pager.beginFakeDrag();
        pager.setSwipeLocked(true);
        pager.setOnTouchListener(null);

        correctAnswerCount = 0;
        counter = 0;
        EXERCISE_BEAN_LIST = new ArrayList<>();
        MCQ_EXERCISE_LIST = new ArrayList<>();
        EXERCISE_LIST = new ArrayList<>();
        EXERCISE_BEAN_LIST.clear();
        MCQ_EXERCISE_LIST.clear();
        EXERCISE_LIST.clear();
        // The shared static maps in ParseContent are emptied so nothing from an earlier run
        // carries into this one.
        ParseContent.optionSelectBeanMap.clear();
        ParseContent.optionCorrectBeanMap.clear();

        pager.setSwipeLocked(true);

        mTimeUpCheckListener = this;
        // The first countdown starts for position 0 before the questions are loaded;
        // onPageSelected replaces it only when the page changes.
        counterClass = new CounterClass(0, mTimeUpCheckListener, totalTime, 1000L, mTextViewTimeUp);
        counterClass.start();

        mPagerLeftSwipe.setVisibility(View.GONE);
        mPagerRightSwipe.setVisibility(View.GONE);

        // An empty list, as with an origin extra other than the wheel, makes the get below throw.
        // The catch then leaves the pager without an adapter while the first countdown keeps
        // running.
        try {
            if (getIntent().getExtras().getString(ResponseString.FROM_ACTIVITY) != null) {
                if (getIntent().getStringExtra(ResponseString.FROM_ACTIVITY).equals(ResponseString.WHEEL_ACTIVITY)) {
                    EXERCISE_BEAN_LIST = dbHelper.getWheelExerciseDataList(ResponseString.MCQ_QUESTIONS_ARRAY);
                }
            } else {
                if (pHelper.getString(ResponseString.BOOK_NAME, ResponseString.BLANK).equals(ResponseCode.BOOK_NAME)) {
                    EXERCISE_BEAN_LIST = dbHelper.getExerciseDataListWithName(ResponseString.MCQ_QUESTIONS_ARRAY, pHelper.getString(ResponseString.SELECTED_LIST_ITEM, ResponseString.BLANK));
                } else {
                    EXERCISE_BEAN_LIST = dbHelper.getExerciseDataList(ResponseString.MCQ_QUESTIONS_ARRAY);
                }
            }

            // Only the first entry's exercise list and item name are used.
            EXERCISE_LIST = EXERCISE_BEAN_LIST.get(ResponseCode.ZERO).getExerciseList();
            chapterName = EXERCISE_BEAN_LIST.get(ResponseCode.ZERO).getItemName();

            setActionBar(this, chapterName);
            pHelper.setBoolean("playStar", false);

            mExerciseTimePagerAdapter = new ExerciseTimePagerAdapter(ExerciseMcqTimingActivity.this, EXERCISE_LIST, pager, pHelper, mRightSoundsFileName, mWrongSoundsFileName, mTextViewTimeUp);
            mExerciseTimePagerAdapter.notifyDataSetChanged();
            pager.setAdapter(mExerciseTimePagerAdapter);
            pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Every newly selected page resets the timer text colour before its own
                    // countdown starts.
                    mTextViewTimeUp.setTextColor(getResources().getColor(R.color.colorTimer));
                    System.out.println("On page scrolled method called");
                    if (counterClass != null) {
                        counterClass.cancel();
                    }
                    // Restart the countdown for the newly shown question
                    counterClass = new CounterClass(position, mTimeUpCheckListener, totalTime, 1000L, mTextViewTimeUp);
                    counterClass.start();
                    mStopAudio();
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onLeftClick(View view) {

    }

    public void onRightClick(View view) {

    }


    @Override
    public void goLeft() {
        try {
            mPagerLeftSwipe.setVisibility(View.GONE);
            mStopAudio();
            // The first page makes no move. A move here leaves counter as it is, and the countdown
            // restarts through onPageSelected.
            if (pager.getCurrentItem() > 0) {
                pager.setCurrentItem(pager.getCurrentItem() - 1, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void goRight() {
        try {

            mPagerRightSwipe.setVisibility(View.GONE);

            // Example with 5 questions and 3 right answers: the fifth call makes counter 5 and the
            // dialog reads Result: 3/5. The pager, already on index 4, stays put because 4 is not
            // below 5 - 1.
            counter++;
            if (counter == EXERCISE_LIST.size()) {
                pagerCurrentPosition = counter + 1;

                // As in fromDialogBack, an origin extra other than the wheel shows no dialog.
                if (getIntent().getExtras().getString(ResponseString.FROM_ACTIVITY) != null) {
                    if (getIntent().getStringExtra(ResponseString.FROM_ACTIVITY).equals(ResponseString.WHEEL_ACTIVITY)) {
                        mShowDialog.showDialogFinishMCQExercise((Activity) mContext, getResources().getString(R.string.on_exercise_completion) + " \n Result: " + correctAnswerCount + "/" + EXERCISE_LIST.size(), true, mContext.getString(R.string.exercise), ResponseString.WHEEL_ACTIVITY);
                    }
                } else {
                    mShowDialog.showDialogFinishMCQExercise((Activity) mContext, getResources().getString(R.string.on_exercise_completion) + " \n Result: " + correctAnswerCount + "/" + EXERCISE_LIST.size(), true, mContext.getString(R.string.exercise), "");
                }
            }

            mStopAudio();

            // Cancelled before the move. On the last page no page change follows, so no new
            // countdown starts and none is left running.
            if (counterClass != null) {
                counterClass.cancel();
            }

            if (pager.getCurrentItem() < EXERCISE_LIST.size() - 1) {
                pager.setCurrentItem(pager.getCurrentItem() + 1, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onExerciseItemClick(int position) {

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // The countdown ends with the screen, so it cannot move a closed screen on. The player
        // is stopped if it is still playing, then released.
        if (counterClass != null) {
            counterClass.cancel();
        }
        if (mPlayer != null) {
            if (mPlayer.isPlaying()) {
                mPlayer.stop();
            }
            mPlayer.release();
            mPlayer = null;
        }

        super.onDestroy();
    }

    /**
     * Time-up callback from CounterClass. The position is ignored and the pager simply advances
     * through goRight.
     */
    @Override
    public void onCheckListener(int position) {
        goRight();
    }

    @Override
    public void onCheckListener() {

    }

    /**
     * Drops this exercise and opens ChapterListActivity in its place.
     */
    public void mExercisetStop() {
        startActivity(new Intent(ExerciseMcqTimingActivity.this, ChapterListActivity.class));
        finish();
    }

}
