/*
 * Shows a lucky wheel filled with the database's wheel items; a tap on the start circle spins it
 * to a random item, and the screen for that item's theme opens afterwards. The click handler
 * stores the chosen 1-based slot in RANDOME_NUMBER. When the wheel reports it has stopped,
 * changeIntent turns that slot into a list index, builds an intent by theme group and posts its
 * launch after a delay. mSpinItemClick gates the button: a spin turns it off, and onResume turns
 * it back on when the user returns.
 */
package com.raldebex.apptivelearnplus.ui.wheelView;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.raldebex.apptivelearnplus.BaseActivity;
import com.raldebex.apptivelearnplus.R;
import com.raldebex.apptivelearnplus.helper.PreferenceHelper;
import com.raldebex.apptivelearnplus.model.ResponseCode;
import com.raldebex.apptivelearnplus.model.ResponseString;
import com.raldebex.apptivelearnplus.ui.ChapterListActivity;
import com.raldebex.apptivelearnplus.ui.DashBoardActivity;
import com.raldebex.apptivelearnplus.ui.animation.AnimationListActivity;
import com.raldebex.apptivelearnplus.ui.exercises.ExerciseMultipleTypeActivity;
import com.raldebex.apptivelearnplus.ui.replica.ReplicaActivity;
import com.raldebex.apptivelearnplus.wheelview.LuckyWheel;
import com.raldebex.apptivelearnplus.wheelview.MyStartcircleview;
import com.raldebex.apptivelearnplus.wheelview.OnLuckyWheelReachTheTarget;
import com.raldebex.apptivelearnplus.wheelview.WheelItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class WheelViewActivity extends BaseActivity {
    /**
     * Holds the wheel's items in wheel order; the same list gives the random range and, by index,
     * the item the wheel reached.
     */
    private List<WheelItem> THEMES_LIST;
    private boolean mSpinItemClick;
    private Handler mHandler;
    public String CHAPTER_NAME;
    public String SUBJECT;
    Intent mIntent;
    public PreferenceHelper pHelper;
    private Bundle mBundle;
    /**
     * Slot picked by the last spin, from 1 to the item count; it is read again when the wheel
     * stops.
     */
    int RANDOME_NUMBER;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always goes to the dashboard and closes this screen, and the event is still passed
        // on to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            startActivity(new Intent(WheelViewActivity.this, DashBoardActivity.class));
            finish();
        }
        return super.onKeyDown(keyCode, event);

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        THEMES_LIST = new ArrayList<>();
        THEMES_LIST.clear();
        // The empty list made above is replaced by the database's list, so the wheel and
        // changeIntent share that one list.
        THEMES_LIST = dbHelper.getWheelList();

        SUBJECT = getIntent().getExtras().getString(ResponseString.WHEEL_SUBJECT);
        CHAPTER_NAME = getIntent().getExtras().getString(ResponseString.WHEEL_CHAPTER);
        setContentView(R.layout.activity_wheel_view);

        this.setActionBar(WheelViewActivity.this, CHAPTER_NAME);

        this.setFragment(ResponseString.BLANK);

        final LuckyWheel mLuckyWheel = this.findViewById(R.id.mLuckyWheel);
        MyStartcircleview startcircleview = this.findViewById(R.id.mStartCircleView);


        mLuckyWheel.addWheelItems(THEMES_LIST);
        mLuckyWheel.setLuckyWheelReachTheTarget(new OnLuckyWheelReachTheTarget() {
            @Override
            public void onReachTarget() {
                // Converts the slot to an index: with 5 items, a slot of 3 picks
                // THEMES_LIST.get(2).
                changeIntent(RANDOME_NUMBER - 1);

            }
        });

        startcircleview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores taps while a spin or its pending launch is under way; the list must not
                // be empty, since nextInt needs a positive bound.
                if (mSpinItemClick) {
                    Random mRand = new Random();
                    // a 1-based slot among the wheel's items
                    RANDOME_NUMBER = mRand.nextInt(THEMES_LIST.size()) + 1;
                    mLuckyWheel.rotateWheelTo(RANDOME_NUMBER);
                    // Stays off until onResume, so one spin leads to one launch.
                    setSpinEnabled(false);
                }
            }
        });
    }


    /**
     * Picks the target screen from the theme name of the item at position; each of the three
     * groups below replaces mIntent, and a theme outside all of them leaves mIntent as it was.
     */
    private void changeIntent(final int position) {
        String SELECT_THEMES = THEMES_LIST.get(position).getItem();
        if (SELECT_THEMES.equals(ResponseString.DASHBOARD_ANIMATION) ||
                SELECT_THEMES.equals(ResponseString.DASHBOARD_EXPLAINER_VIDEO)
                || SELECT_THEMES.equals(ResponseString.EXPLAINER_VIDEO) || SELECT_THEMES.equals(ResponseString.DASHBOARD_EXPERIMENT)
                || SELECT_THEMES.equals(ResponseString.DASHBOARD_AROUND_THE_WORLD) || SELECT_THEMES.equals(ResponseString.WE_SAY)
                || SELECT_THEMES.equals(ResponseString.DASHBOARD_QUICK_MATHS)
                ) {

            if (SELECT_THEMES.equals(ResponseString.EXPLAINER_VIDEO)) {
                SELECT_THEMES = SELECT_THEMES.replace("_", " ");
            }

            if (SELECT_THEMES.equals(ResponseString.EXPERIMENT)) {
                SELECT_THEMES = ResponseString.DASHBOARD_EXPERIMENT;
            }
            final String ANIMATION_MNEMONIC = THEMES_LIST.get(position).getItemName();
            // Looks up the item name in the database's list for this theme; indexOf gives -1 when
            // the name is absent.
            int ANIMATION_POSITION = dbHelper.getWheelList(SELECT_THEMES).indexOf(ANIMATION_MNEMONIC);
            mIntent = new Intent(mContext, AnimationListActivity.class);
            // Any index other than ResponseCode.ZERO sends VIDEO as the ANIMATION extra; only that
            // index sends the theme name itself.
            if (ANIMATION_POSITION != ResponseCode.ZERO) {
                mIntent.putExtra(ResponseString.ANIMATION, ResponseString.VIDEO);
            } else {
                mIntent.putExtra(ResponseString.ANIMATION, SELECT_THEMES);
            }
            mIntent.putExtra(ResponseString.VIDEO_NAME, ANIMATION_MNEMONIC);
            mIntent.putExtra(ResponseString.COLOR, mContext.getResources().getColor(R.color.colorAnimation));
        }
        if (SELECT_THEMES.equals(ResponseString.DASHBOARD_EXERCISE) || SELECT_THEMES.equals(ResponseString.DASHBOARD_COMPREHENSION)
                || SELECT_THEMES.equals(ResponseString.DASHBOARD_GRAMMAR) || SELECT_THEMES.equals(ResponseString.DASHBOARD_VOCABULARY)) {
            mIntent = new Intent(this, ExerciseMultipleTypeActivity.class);
            mIntent.putExtra(ResponseString.COLOR, mContext.getResources().getColor(R.color.colorExercise));
        }
        // Replica themes pass the theme name through, and bio scope and the remaining themes share
        // the slide-show color.
        if (SELECT_THEMES.equals(ResponseString.DASHBOARD_SLIDE_SHOW) || SELECT_THEMES.equals(ResponseString.DASHBOARD_DIAGRAM)
                || SELECT_THEMES.equals(ResponseString.DASHBOARD_INFOGRAPHIC) || SELECT_THEMES.equals(ResponseString.DASHBOARD_LUCKY_WHEEL)
                || SELECT_THEMES.equals(ResponseString.DASHBOARD_BIO_SCOPE)) {
            mIntent = new Intent(mContext, ReplicaActivity.class);
            mIntent.putExtra(ResponseString.REPLICA, SELECT_THEMES);
            if (SELECT_THEMES.equals(ResponseString.DASHBOARD_DIAGRAM)) {
                mIntent.putExtra(ResponseString.COLOR, mContext.getResources().getColor(R.color.colorDiagram));
            } else if (SELECT_THEMES.equals(ResponseString.DASHBOARD_INFOGRAPHIC)) {
                mIntent.putExtra(ResponseString.COLOR, mContext.getResources().getColor(R.color.colorInfoGraphic));
            } else if (SELECT_THEMES.equals(ResponseString.DASHBOARD_BIO_SCOPE)) {
                mIntent.putExtra(ResponseString.COLOR, mContext.getResources().getColor(R.color.colorSlideShow));
            } else {
                mIntent.putExtra(ResponseString.COLOR, mContext.getResources().getColor(R.color.colorSlideShow));
            }
        }

        // The Runnable reads mIntent when it runs, after SPLASH_MILLIS; the handler is kept in a
        // field so onDestroy can drop the pending launch.
        mIntent.putExtra(ResponseString.FROM_ACTIVITY, ResponseString.WHEEL_ACTIVITY);
        mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mContext.startActivity(mIntent);
            }
        }, ResponseCode.SPLASH_MILLIS);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Turns spinning back on each time the screen comes to the front, including the first time
        // after onCreate.
        setSpinEnabled(true);
    }


    @Override
    protected void onDestroy() {
        // A launch still waiting when the screen closes is dropped.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    private void setSpinEnabled(boolean value) {
        mSpinItemClick = value;
    }

    /**
     * Opens the chapter list and closes this screen.
     */
    public void mExercisetStop() {
        startActivity(new Intent(WheelViewActivity.this, ChapterListActivity.class));
        finish();
    }


}
