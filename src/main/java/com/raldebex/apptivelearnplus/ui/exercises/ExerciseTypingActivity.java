/*
 * Runs a typing-exercise screen. onCreate loads exercise records from dbHelper, choosing the query
 * by the FROM_ACTIVITY extra and the stored book name, and gives the first record's question list
 * to an ExerciseTypingAdapter inside a swipe-locked pager. Navigation goes through goLeft and
 * goRight, which stop audio, move the pager one page and set the arrow views' visibility; the
 * page-change listener repeats the arrow checks on each selection. The counter field tracks right
 * taps. When it reaches the question count, goRight opens the finish dialog with
 * pContent.optionCorrectBeanMap, a map keyed by page index. Back presses and fromDialogBack return
 * to ExerciseMultipleTypeActivity.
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

import androidx.viewpager.widget.ViewPager;

import com.raldebex.apptivelearnplus.BaseActivity;
import com.raldebex.apptivelearnplus.R;
import com.raldebex.apptivelearnplus.adapter.exercise.ExerciseTypingAdapter;
import com.raldebex.apptivelearnplus.bean.ExercisesDataBean;
import com.raldebex.apptivelearnplus.bean.QuestionBean;
import com.raldebex.apptivelearnplus.customView.LockableViewPager;
import com.raldebex.apptivelearnplus.interfaces.CallBack;
import com.raldebex.apptivelearnplus.model.ResponseCode;
import com.raldebex.apptivelearnplus.model.ResponseString;
import com.raldebex.apptivelearnplus.ui.ChapterListActivity;

import java.util.ArrayList;
import java.util.List;

public class ExerciseTypingActivity extends BaseActivity implements CallBack {
    private List<QuestionBean> TYPING_EXERCISE_LIST;
    private ExerciseTypingAdapter mExerciseTypingAdapter;
    private LockableViewPager pager;
    private LinearLayout mPagerLeftSwipe, mPagerRightSwipe;
    private Intent intent;
    private String chapterName;
    /**
     * Follows the page index while the arrows move the pager, so the tap past the last page makes
     * it equal EXERCISE_LIST.size(). goRight uses that moment to open the finish dialog.
     */
    private int counter;
    private int pagerCurrentPosition = -1;
    private List<ExercisesDataBean> EXERCISE_BEAN_LIST;

    /**
     * Keeps the arrows in step with the selected page and stops any playing audio first: left is
     * hidden on page 0, right on the last page. It reads pager.getCurrentItem() instead of the
     * index argument.
     */
    ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i1) {
        }

        @Override
        public void onPageSelected(int i) {
            System.out.println("On page scrolled method called");
            mStopAudio();
            if (pager.getCurrentItem() == 0) {
                mPagerLeftSwipe.setVisibility(View.GONE);
            } else {
                mPagerLeftSwipe.setVisibility(View.VISIBLE);
            }

            // With 4 questions the last index is 3, so selecting page 3 hides the right arrow.
            if (pager.getCurrentItem() == EXERCISE_LIST.size() - 1) {
                mPagerRightSwipe.setVisibility(View.GONE);
            } else {
                mPagerRightSwipe.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back runs fromDialogBack, which may start ExerciseMultipleTypeActivity and finish this
        // screen; the key event is still passed to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            fromDialogBack();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onExerciseItemClick(int position) {

    }

    @Override
    public void fromDialogBack() {
        // There are three cases. An extra equal to WHEEL_ACTIVITY returns with the wheel flag
        // forwarded. An absent extra returns with only color and subject. An extra with any other
        // value does nothing, and this activity stays open.
        if (getIntent().getExtras().getString(ResponseString.FROM_ACTIVITY) != null) {
            if (getIntent().getStringExtra(ResponseString.FROM_ACTIVITY).equals(ResponseString.WHEEL_ACTIVITY)) {
                intent = new Intent(this, ExerciseMultipleTypeActivity.class);
                intent.putExtra(ResponseString.COLOR, getIntent().getExtras().getInt(ResponseString.COLOR));
                intent.putExtra(ResponseString.SUBJECT, getIntent().getExtras().getString(ResponseString.SUBJECT));
                intent.putExtra(ResponseString.FROM_ACTIVITY, ResponseString.WHEEL_ACTIVITY);
                startActivity(intent);
                finish();

            }
        } else {
            intent = new Intent(this, ExerciseMultipleTypeActivity.class);
            intent.putExtra(ResponseString.COLOR, getIntent().getExtras().getInt(ResponseString.COLOR));
            intent.putExtra(ResponseString.SUBJECT, getIntent().getExtras().getString(ResponseString.SUBJECT));
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps this window out of screenshots and off non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        OPEN_EXERCISE = getResources().getString(R.string.exercise_typing);
        setContentView(R.layout.activity_exercise_mcq);
        mPlayer = new MediaPlayer();
        mPagerLeftSwipe = (LinearLayout) findViewById(R.id.mPagerLeftSwipe);
        mPagerRightSwipe = (LinearLayout) findViewById(R.id.mPagerRightSwipe);
        pager = (LockableViewPager) findViewById(R.id.pager);
        // Starts a fake drag and drops the touch listener before the swipe lock below; in this
        // class, page changes come only from setCurrentItem calls.
        pager.beginFakeDrag();
        pager.setOnTouchListener(null);
        EXERCISE_BEAN_LIST = new ArrayList<>();
        EXERCISE_LIST = new ArrayList<>();
        TYPING_EXERCISE_LIST = new ArrayList<>();

        EXERCISE_BEAN_LIST.clear();
        TYPING_EXERCISE_LIST.clear();
        EXERCISE_LIST.clear();
        counter = 0;
        // Empties the page-keyed map shared through pContent, so entries from an earlier exercise
        // cannot show the right arrow or reach the finish dialog.
        pContent.optionCorrectBeanMap.clear();
        pager.setSwipeLocked(true);
        /**Calling database class for database operation*/
        try {
            // With the WHEEL_ACTIVITY extra, the wheel list is loaded. With no extra, the list is
            // loaded by selected item name when the stored book name equals
            // ResponseCode.BOOK_NAME, and the general list is loaded otherwise. Any other extra
            // value leaves EXERCISE_BEAN_LIST empty, so the get below throws and the catch leaves
            // the pager without an adapter.
            if (getIntent().getExtras().getString(ResponseString.FROM_ACTIVITY) != null) {
                if (getIntent().getStringExtra(ResponseString.FROM_ACTIVITY).equals(ResponseString.WHEEL_ACTIVITY)) {
                    EXERCISE_BEAN_LIST = dbHelper.getWheelExerciseDataList(ResponseString.TYPING_QUESTIONS_ARRAY);
                }
            } else {
                if (pHelper.getString(ResponseString.BOOK_NAME, ResponseString.BLANK).equals(ResponseCode.BOOK_NAME)) {
                    EXERCISE_BEAN_LIST = dbHelper.getExerciseDataListWithName(ResponseString.TYPING_QUESTIONS_ARRAY, pHelper.getString(ResponseString.SELECTED_LIST_ITEM, ResponseString.BLANK));
                } else {
                    EXERCISE_BEAN_LIST = dbHelper.getExerciseDataList(ResponseString.TYPING_QUESTIONS_ARRAY);
                }
            }

            /**Typing Questions are to be extracted*/
            EXERCISE_LIST = EXERCISE_BEAN_LIST.get(ResponseCode.ZERO).getExerciseList();
            // Only the record at index ResponseCode.ZERO is used; its item name becomes the
            // action-bar title.
            chapterName = EXERCISE_BEAN_LIST.get(ResponseCode.ZERO).getItemName();
            setActionBar(this, chapterName);
            pHelper.setBoolean("playStar", false);
            /**Showing the Appropriate Type of Questions*/
            mExerciseTypingAdapter = new ExerciseTypingAdapter(this, EXERCISE_LIST, pHelper);
            pager.setAdapter(mExerciseTypingAdapter);
            pager.setOnPageChangeListener(listener);
            if (pager.getCurrentItem() == 0) {
                mPagerLeftSwipe.setVisibility(View.GONE);
            } else {
                mPagerLeftSwipe.setVisibility(View.VISIBLE);
            }

            if (pager.getCurrentItem() == EXERCISE_LIST.size() - 1) {
                mPagerRightSwipe.setVisibility(View.GONE);
            } else {
                mPagerRightSwipe.setVisibility(View.VISIBLE);
            }
            // Overrides the check above, so the right arrow starts hidden even when there are
            // several questions. In this class, only the page listener or goRight after a move
            // shows it again.
            mPagerRightSwipe.setVisibility(View.GONE);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Decrements counter before moving back to keep it in step with the page index; goLeft itself
     * never changes counter.
     */
    public void onLeftClick(View view) {
        counter--;
        goLeft();
    }

    public void onRightClick(View view) {
        goRight();
    }

    @Override
    public void goLeft() {
        try {
            mStopAudio();
            // Moves back only from pages above 0. The arrow check runs after the move so that it
            // sees the new index.
            if (pager.getCurrentItem() > 0) {
                pager.setCurrentItem(pager.getCurrentItem() - 1, true);
            }
            if (pager.getCurrentItem() == 0) {
                mPagerLeftSwipe.setVisibility(View.GONE);
            } else {
                mPagerLeftSwipe.setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void goRight() {
        try {

            // Incremented before the check. With 3 questions, taps on pages 0 and 1 bring counter
            // to 2 and the pager to page 2. The next tap makes counter 3, equal to the size, so
            // the dialog opens while the pager stays on page 2.
            counter++;
            if (counter == EXERCISE_LIST.size()) {
                pagerCurrentPosition = counter + 1;
                // The dialog gets WHEEL_ACTIVITY as its origin when opened from the wheel, and an
                // empty string when no origin extra exists. Any other origin value opens no
                // dialog.
                if (getIntent().getExtras().getString(ResponseString.FROM_ACTIVITY) != null) {
                    if (getIntent().getStringExtra(ResponseString.FROM_ACTIVITY).equals(ResponseString.WHEEL_ACTIVITY)) {
                        mShowDialog.showDialogFinishTypingExercise((Activity) mContext, getResources().getString(R.string.on_exercise_completion),
                                true, mContext.getString(R.string.exercise), pContent.optionCorrectBeanMap, ResponseString.WHEEL_ACTIVITY);
                    }
                } else {
                    mShowDialog.showDialogFinishTypingExercise((Activity) mContext, getResources().getString(R.string.on_exercise_completion),
                            true, mContext.getString(R.string.exercise), pContent.optionCorrectBeanMap, "");
                }
            }
            mStopAudio();
            // Advances only while below the last index, so the tap that opens the dialog does not
            // move the pager.
            if (pager.getCurrentItem() < EXERCISE_LIST.size() - 1) {
                pager.setCurrentItem(pager.getCurrentItem() + 1, true);
            }
            if (pager.getCurrentItem() == EXERCISE_LIST.size() - 1) {
                mPagerRightSwipe.setVisibility(View.GONE);
            } else {
                mPagerRightSwipe.setVisibility(View.VISIBLE);
            }
            if (pager.getCurrentItem() > 0) {
                mPagerLeftSwipe.setVisibility(View.VISIBLE);
            }
            // Decides the right arrow last, after the move and after the listener it triggers. The
            // arrow is shown only when optionCorrectBeanMap holds the new page index as a key, so
            // it stays hidden on a page until that page has an entry, even if the page is not the
            // last.
            if (pContent.optionCorrectBeanMap.containsKey(pager.getCurrentItem())) {
                mPagerRightSwipe.setVisibility(View.VISIBLE);
            } else {
                mPagerRightSwipe.setVisibility(View.GONE);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Stops only if playback is running, then releases the player and sets it to null so later
        // null checks skip it.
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
     * Stops playback and goes to ChapterListActivity, finishing this screen; it needs mPlayer to
     * be non-null, so it must run before onDestroy.
     */
    public void mExercisetStop() {
        mPlayer.stop();
        Intent intent = new Intent(this, ChapterListActivity.class);
        startActivity(intent);
        finish();
    }

}
