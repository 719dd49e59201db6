/*
 * Shows one group of exercises in a pager whose page changes come from goLeft and goRight.
 * onCreate reads the groups from dbHelper's QUESTIONS_ARRAY data, picks one by the CLICK_POSITION
 * extra (or group 0 when there is only one), clears the answer maps in pContent and hands the
 * group's exercises to ExerciseTypesPagerAdapter, titling the screen with the group's item name.
 * goRight shows the right arrow only when enough correct answers are recorded in pContent, while
 * onPageSelected shows it on any page but the last. Leaving returns to ExerciseListActivity when
 * there are several groups and otherwise just finishes.
 */
package com.raldebex.apptivelearnplus.ui.exercises;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.raldebex.apptivelearnplus.BaseActivity;
import com.raldebex.apptivelearnplus.R;
import com.raldebex.apptivelearnplus.adapter.pagerAdapter.ExerciseTypesPagerAdapter;
import com.raldebex.apptivelearnplus.bean.ExercisesDataBean;
import com.raldebex.apptivelearnplus.customView.LockableViewPager;
import com.raldebex.apptivelearnplus.interfaces.CallBack;
import com.raldebex.apptivelearnplus.model.ResponseCode;
import com.raldebex.apptivelearnplus.model.ResponseString;
import com.raldebex.apptivelearnplus.ui.ChapterListActivity;

import java.util.ArrayList;
import java.util.List;

public class ExerciseActivity extends BaseActivity implements CallBack {

    private LockableViewPager mLockableViewPager;
    private LinearLayout mPagerLeftSwipe, mPagerRightSwipe;
    /**
     * Index into EXERCISE_BEAN_LIST of the group shown.
     */
    private int ClickPosition;
    /**
     * All exercise groups from the database; its size also decides where back leads.
     */
    private List<ExercisesDataBean> EXERCISE_BEAN_LIST;

    private Intent intent;
    private String chapterName;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back goes through fromDialogBack, and super.onKeyDown still runs afterwards.
            fromDialogBack();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void fromDialogBack() {

        // With several groups the list screen is reopened with the colour and subject; with one,
        // or none if loading failed, the screen just finishes.
        if (EXERCISE_BEAN_LIST.size() > 1) {
            intent = new Intent(this, ExerciseListActivity.class);
            intent.putExtra(ResponseString.COLOR, getIntent().getExtras().getInt(ResponseString.COLOR));
            intent.putExtra(ResponseString.SUBJECT, getIntent().getExtras().getString(ResponseString.SUBJECT));
            startActivity(intent);
            finish();
        } else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        OPEN_EXERCISE = getResources().getString(R.string.exercise);
        setContentView(R.layout.activity_conversation_practice);

        mPlayer = new MediaPlayer();
        mPagerLeftSwipe = (LinearLayout) findViewById(R.id.mPagerLeftSwipe);
        mPagerRightSwipe = (LinearLayout) findViewById(R.id.mPagerRightSwipe);
        mLockableViewPager = (LockableViewPager) findViewById(R.id.mLockableViewPager);
        mLockableViewPager.setOnTouchListener(null);

        EXERCISE_LIST = new ArrayList<>();
        EXERCISE_BEAN_LIST = new ArrayList<ExercisesDataBean>();
        EXERCISE_BEAN_LIST.clear();
        EXERCISE_LIST.clear();
        // Shared answer maps are emptied so earlier answers do not affect this group's right-arrow
        // checks.
        pContent.optionSelectBeanMap.clear();
        pContent.optionCorrectBeanMap.clear();
        mLockableViewPager.setSwipeLocked(true);
        mLockableViewPager.beginFakeDrag();
        try {

            // Loading sits inside the try, so a failure is printed and leaves the pager without an
            // adapter.
            EXERCISE_BEAN_LIST = dbHelper.getExerciseDataList(ResponseString.QUESTIONS_ARRAY);

            // CLICK_POSITION is read only when there is more than one group; e.g. 3 groups and
            // position 2 show the third, while a single group always uses index 0.
            if (EXERCISE_BEAN_LIST.size() > 1) {
                ClickPosition = getIntent().getExtras().getInt(ResponseString.CLICK_POSITION);
            } else {
                ClickPosition = ResponseCode.ZERO;
            }

            // A position outside the list throws and is caught below, skipping the adapter setup.
            EXERCISE_LIST = EXERCISE_BEAN_LIST.get(ClickPosition).getExerciseList();
            chapterName = EXERCISE_BEAN_LIST.get(ClickPosition).getItemName();
            setActionBar(ExerciseActivity.this, chapterName);
            pHelper.setBoolean("playStar", false);
            mLockableViewPager.setAdapter(new ExerciseTypesPagerAdapter(this, EXERCISE_LIST, mLockableViewPager, pHelper, mRightSoundsFileName, mWrongSoundsFileName));
            mLockableViewPager.setOnPageChangeListener(listener);
            if (mLockableViewPager.getCurrentItem() == 0) {
                mPagerLeftSwipe.setVisibility(View.GONE);
            } else {
                mPagerLeftSwipe.setVisibility(View.VISIBLE);
            }

            if (mLockableViewPager.getCurrentItem() == EXERCISE_LIST.size() - 1) {
                mPagerRightSwipe.setVisibility(View.GONE);
            } else {
                mPagerRightSwipe.setVisibility(View.VISIBLE);
            }
            // The right arrow starts hidden regardless of the check above.
            mPagerRightSwipe.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            System.out.println("On page scrolled method called");
            mStopAudio();
            if (mLockableViewPager.getCurrentItem() == 0) {
                mPagerLeftSwipe.setVisibility(View.GONE);
            } else {
                mPagerLeftSwipe.setVisibility(View.VISIBLE);
            }
            // Unlike goRight, this shows the right arrow on every page but the last, without
            // looking at correct answers.
            if (mLockableViewPager.getCurrentItem() == EXERCISE_LIST.size() - 1) {
                mPagerRightSwipe.setVisibility(View.GONE);
            } else {
                mPagerRightSwipe.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    };


    public void onLeftClick(View view) {
        goLeft();
    }

    public void onRightClick(View view) {
        goRight();
    }

    @Override
    public void goLeft() {
        try {
            mStopAudio();
            // Steps back one page only when above page 0.
            if (mLockableViewPager.getCurrentItem() > 0) {
                mLockableViewPager.setCurrentItem((mLockableViewPager.getCurrentItem() - 1), true);
            }
            if (mLockableViewPager.getCurrentItem() == 0) {
                mPagerLeftSwipe.setVisibility(View.GONE);
            } else {
                mPagerLeftSwipe.setVisibility(View.VISIBLE);
            }
            // Reveals the right arrow whenever the new page is not the last, without checking
            // answers.
            if (mLockableViewPager.getCurrentItem() < EXERCISE_LIST.size() - 1) {
                mPagerRightSwipe.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void goRight() {
        try {
            mStopAudio();
            // Advances only when below the last index.
            if (mLockableViewPager.getCurrentItem() < EXERCISE_LIST.size() - 1) {
                mLockableViewPager.setCurrentItem((mLockableViewPager.getCurrentItem() + 1), true);
            }

            if (mLockableViewPager.getCurrentItem() == EXERCISE_LIST.size() - 1) {
                mPagerRightSwipe.setVisibility(View.GONE);
            } else {
                mPagerRightSwipe.setVisibility(View.VISIBLE);
            }
            if (mLockableViewPager.getCurrentItem() > 0) {
                mPagerLeftSwipe.setVisibility(View.VISIBLE);
            }
            // Never on the last page; for example, on page 1 the arrow needs at least 2 correct
            // answers recorded.
            if (pContent.optionCorrectBeanMap.size() > mLockableViewPager.getCurrentItem() && mLockableViewPager.getCurrentItem() < EXERCISE_LIST.size() - 1) {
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
        // The player is stopped if it is still playing, then released.
        if (mPlayer != null) {
            if (mPlayer.isPlaying()) {
                mPlayer.stop();
            }
            mPlayer.release();
            mPlayer = null;
        }
        super.onDestroy();
    }

    @Override
    public void onExerciseItemClick(int position) {
        // Toasts the clicked position; nothing else happens.
        Toast.makeText(this, "Item click " + position, Toast.LENGTH_SHORT).show();
    }

    /*
       * Exercise Stop
       */
    public void mExercisetStop() {
        // Assumes mPlayer is still set, as it is from onCreate until onDestroy, then opens the
        // chapter list and finishes.
        mPlayer.stop();
        startActivity(new Intent(this, ChapterListActivity.class));
        finish();
    }
}
