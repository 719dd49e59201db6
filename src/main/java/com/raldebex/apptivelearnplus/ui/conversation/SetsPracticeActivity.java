/*
 * Runs the practice exercises of one conversation set in a pager put into its swipe-locked mode,
 * which changes page through goLeft and goRight from the arrow views. onCreate maps the fromTitle
 * extra to a set index, clears the answer maps held in pContent, loads that set's exercises and
 * hands them to ExerciseTypesPagerAdapter. The right arrow's visibility depends on how many
 * correct answers pContent has recorded compared with the current page. Back and fromDialogBack
 * both return to ConversationMenuActivity with the colour and set title, and onDestroy releases
 * the MediaPlayer.
 */
package com.raldebex.apptivelearnplus.ui.conversation;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.raldebex.apptivelearnplus.BaseActivity;
import com.raldebex.apptivelearnplus.R;
import com.raldebex.apptivelearnplus.adapter.pagerAdapter.ExerciseTypesPagerAdapter;
import com.raldebex.apptivelearnplus.customView.LockableViewPager;
import com.raldebex.apptivelearnplus.interfaces.CallBack;
import com.raldebex.apptivelearnplus.model.ResponseString;
import com.raldebex.apptivelearnplus.ui.ChapterListActivity;

import java.util.ArrayList;

public class SetsPracticeActivity extends BaseActivity implements CallBack {

    private LockableViewPager mLockableViewPager;
    private LinearLayout mPagerLeftSwipe, mPagerRightSwipe;
    /**
     * Set index passed to pContent.jsonConversation: 0, 1 or 2 for "Set 1" to "Set 3"; any other
     * title leaves the default 0.
     */
    int jsonGetIndex;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back opens the conversation menu for the same set, passing on the colour and using
        // fromTitle as that screen's title, then finishes; super.onKeyDown still runs afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(this, ConversationMenuActivity.class);
            intent.putExtra(ResponseString.COLOR, getIntent().getExtras().getInt(ResponseString.COLOR));
            intent.putExtra("title", getIntent().getExtras().getString("fromTitle"));
            startActivity(intent);
            finish();
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void fromDialogBack() {
        Intent intent = new Intent(this, ConversationMenuActivity.class);
        intent.putExtra(ResponseString.COLOR, getIntent().getExtras().getInt(ResponseString.COLOR));
        intent.putExtra("title", getIntent().getExtras().getString("fromTitle"));
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // FLAG_SECURE keeps this window's content out of screenshots and non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        OPEN_EXERCISE = getResources().getString(R.string.practise);

        setContentView(R.layout.activity_conversation_practice);


        // The comparison ignores case, so "set 2" also gives index 1. The fromTitle extra must be
        // present, because getString's result is dereferenced directly.
        if (getIntent().getExtras().getString("fromTitle").equalsIgnoreCase("Set 1")) {
            jsonGetIndex = 0;
        } else if (getIntent().getExtras().getString("fromTitle").equalsIgnoreCase("Set 2")) {
            jsonGetIndex = 1;

        } else if (getIntent().getExtras().getString("fromTitle").equalsIgnoreCase("Set 3")) {
            jsonGetIndex = 2;

        }

        mPlayer = new MediaPlayer();
        EXERCISE_LIST = new ArrayList<>();
        EXERCISE_LIST.clear();
        // The maps in pContent outlive this screen, so they are emptied before loading; otherwise
        // answers from an earlier set would count in the right-arrow checks, which compare
        // optionCorrectBeanMap.size() with page positions.
        pContent.optionSelectBeanMap.clear();
        pContent.optionCorrectBeanMap.clear();
        EXERCISE_LIST = pContent.jsonConversation(SetsPracticeActivity.this, jsonGetIndex);
        setActionBar(this, getIntent().getExtras().getString("title"));

        mPagerLeftSwipe = (LinearLayout) findViewById(R.id.mPagerLeftSwipe);
        mPagerRightSwipe = (LinearLayout) findViewById(R.id.mPagerRightSwipe);
        mLockableViewPager = (LockableViewPager) findViewById(R.id.mLockableViewPager);
        // With its touch listener removed, the pager's page changes come from the setCurrentItem
        // calls in goLeft and goRight.
        mLockableViewPager.setOnTouchListener(null);
        mLockableViewPager.setSwipeLocked(true);
        mLockableViewPager.beginFakeDrag();

        try {
            // The playStar flag in pHelper is reset to false before the adapter, which receives
            // pHelper, is built.
            pHelper.setBoolean("playStar", false);
            // The adapter gets the exercise list, the pager itself and the inherited right and
            // wrong sound file names.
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
            // Whatever the check above decided, the right arrow starts hidden; it reappears only
            // through onPageSelected, goLeft or goRight.
            mPagerRightSwipe.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on page changes, including those made by setCurrentItem in goLeft and goRight; it stops
     * audio from the previous page and recomputes both arrows.
     */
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
            // Right arrow only while not on the last page and not every question has been answered correctly
            if (mLockableViewPager.getCurrentItem() != EXERCISE_LIST.size() - 1 && pContent.optionCorrectBeanMap.size() != EXERCISE_LIST.size()) {
                mPagerRightSwipe.setVisibility(View.VISIBLE);
            } else {
                mPagerRightSwipe.setVisibility(View.GONE);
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
            // Moves back one page only when not already on the first.
            if (mLockableViewPager.getCurrentItem() > 0) {
                mLockableViewPager.setCurrentItem((mLockableViewPager.getCurrentItem() - 1), true);
            }
            if (mLockableViewPager.getCurrentItem() == 0) {
                mPagerLeftSwipe.setVisibility(View.GONE);
            } else {
                mPagerLeftSwipe.setVisibility(View.VISIBLE);
            }
            // Going back reveals the right arrow whenever the new page is not the last, without
            // consulting the correct-answer count; e.g. from page 3 of 5 to page 2, both arrows
            // show.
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
            // Advances only when below the last index; with 5 exercises, page 3 moves to 4.
            if (mLockableViewPager.getCurrentItem() < EXERCISE_LIST.size() - 1) {
                mLockableViewPager.setCurrentItem((mLockableViewPager.getCurrentItem() + 1), true);
            }

            // Provisional right-arrow state; the correct-answer check below sets the final one.
            if (mLockableViewPager.getCurrentItem() == EXERCISE_LIST.size() - 1) {
                mPagerRightSwipe.setVisibility(View.GONE);
            } else {
                mPagerRightSwipe.setVisibility(View.VISIBLE);
            }
            if (mLockableViewPager.getCurrentItem() > 0) {
                mPagerLeftSwipe.setVisibility(View.VISIBLE);
            }
            // This check runs last, so it decides the right arrow's final state. The arrow shows
            // only before the last page and while there are more correct answers than the current
            // index. For example, on page 2 it shows with 3 correct answers but not with 2.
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
        // The shared player is stopped if it is still playing when the screen is destroyed, then
        // released.
        if (mPlayer != null) {
            if (mPlayer.isPlaying()) {
                mPlayer.stop();
            }
            mPlayer.release();
            // Clearing the field lets later null checks see that no player remains.
            mPlayer = null;
        }
        super.onDestroy();
    }

    @Override
    public void onExerciseItemClick(int position) {
        // Shows the clicked position as a short toast; no navigation happens here.
        Toast.makeText(this, "Item click " + position, Toast.LENGTH_SHORT).show();
    }

    /*
   * Stop conversation activity
   */
    public void mStopConversationActivity() {
        // Calls stop directly, so it expects mPlayer to be non-null, which holds from onCreate
        // until onDestroy clears it.
        mPlayer.stop();

        // Opens the chapter list and finishes this screen.
        startActivity(new Intent(this, ChapterListActivity.class));
        finish();
    }

}
