/*
 * Shows one level of spelling questions as pages, built from a JSON question list read from the
 * preference helper and given to the pager adapter with the level number. Each page change saves
 * the current page index to preferences, and onResume restores it, so the screen reopens on the
 * last page seen. Left and right tap areas move one page at a time and are hidden at the first and
 * last page. Page changes, pause, destroy and each new playback stop any sound already playing, so
 * at most one player exists at a time.
 */
package com.raldebex.apptivelearnplus.ui.spellofun;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.plattysoft.leonids.ParticleSystem;
import com.plattysoft.leonids.modifiers.ScaleModifier;
import com.raldebex.apptivelearnplus.BaseActivity;
import com.raldebex.apptivelearnplus.R;
import com.raldebex.apptivelearnplus.adapter.pagerAdapter.SpellOFunPagerAdapter;
import com.raldebex.apptivelearnplus.bean.SpellOFunQuestionBean;
import com.raldebex.apptivelearnplus.customView.LockableViewPager;
import com.raldebex.apptivelearnplus.model.ResponseCode;
import com.raldebex.apptivelearnplus.model.ResponseString;
import com.raldebex.apptivelearnplus.ui.ChapterListActivity;
import com.raldebex.apptivelearnplus.ui.DashBoardActivity;
import com.raldebex.apptivelearnplus.util.Utils;

import java.lang.reflect.Type;
import java.util.List;

public class SpellOFunLevelActivity extends BaseActivity {
    /**
     * Read from the "LEVEL" extra in onCreate and passed to the adapter; the host tabs set it to
     * 1, 2 or 3.
     */
    int level;
    Intent intent;
    SpellOFunPagerAdapter mSpellOFunPagerAdapter;
    private ImageView mImgClick;
    private LinearLayout mPagerRightSwipe, mPagerLeftSwipe;
    private LockableViewPager mLockableViewPager;
    /**
     * The only player this screen holds; it is null whenever nothing is playing, because
     * mStopAudio releases it and clears the field.
     */
    private MediaPlayer mPlayer = null;
    /**
     * Its size sets the last valid page index, size - 1, which every arrow check uses.
     */
    List<SpellOFunQuestionBean> spellOFunQuestionBeanList;

    // Back key returns to the dashboard
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)

    {
        // Stored user data is passed to the dashboard under Utils.FileFolderName before this
        // screen finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            intent = new Intent(this, DashBoardActivity.class);
            intent.putExtra(Utils.FileFolderName, pHelper.getString(ResponseString.USER_DATA, ""));
            startActivity(intent);
            finish();
        }

        // Reached for every key, including back after finish().
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //Prevent screenshot of the activity.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_spell_o_fun_levels);
        getSupportActionBar().hide();

        // getExtras() must be non-null and hold "LEVEL"; the intents built by the host tabs always
        // do.
        this.level = getIntent().getExtras().getInt("LEVEL");
        Type spellOFunType = new TypeToken<List<SpellOFunQuestionBean>>() {
        }.getType();
        // The question list must already be stored under this key, because init() reads its size
        // right away.
        spellOFunQuestionBeanList = new Gson().fromJson(pHelper.getString(ResponseString.PH_SPELL_O_FUN_KEY, null), spellOFunType);
        // Must run after level and the list are set, since the adapter is built from both.
        this.init();
    }

    public void init() {

        mPagerLeftSwipe = (LinearLayout) findViewById(R.id.mPagerLeftSwipe);
        mPagerRightSwipe = (LinearLayout) findViewById(R.id.mPagerRightSwipe);

        mLockableViewPager = findViewById(R.id.mLockableViewPager);
        mSpellOFunPagerAdapter = new SpellOFunPagerAdapter(SpellOFunLevelActivity.this, spellOFunQuestionBeanList, pHelper, mLockableViewPager, level);
        mLockableViewPager.setAdapter(mSpellOFunPagerAdapter);
        mLockableViewPager.setOnPageChangeListener(listener);
        // This sets the arrows for the page shown at creation; a later jump in onResume goes
        // through onPageSelected, which sets them again.
        if (mLockableViewPager.getCurrentItem() == 0) {
            mPagerLeftSwipe.setVisibility(View.GONE);
        } else {
            mPagerLeftSwipe.setVisibility(View.VISIBLE);
        }

        // With a single question, index 0 equals size - 1, so both arrows end up hidden.
        if (mLockableViewPager.getCurrentItem() == spellOFunQuestionBeanList.size() - 1) {
            mPagerRightSwipe.setVisibility(View.GONE);
        } else {
            mPagerRightSwipe.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mStopAudio();
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // The key is shared by every level tab, so the index restored is whichever tab saved
            // last; it defaults to ZERO.
            int index = pHelper.getInt(ResponseString.PH_SPELL_O_FUN_PAGER_INDEX, ResponseCode.ZERO);
            mLockableViewPager.setCurrentItem(index, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i1) {

        }

        @Override
        public void onPageSelected(int i) {
            // Stops the previous page's sound and closes the soft keyboard so neither carries over
            // to the new page.
            mStopAudio();
            hideKeyboard();
            if (mLockableViewPager.getCurrentItem() == 0) {

                mPagerLeftSwipe.setVisibility(View.GONE);
            } else {

                mPagerLeftSwipe.setVisibility(View.VISIBLE);
            }

            if (mLockableViewPager.getCurrentItem() == (spellOFunQuestionBeanList.size() - 1)) {

                mPagerRightSwipe.setVisibility(View.GONE);
            } else {
                mPagerRightSwipe.setVisibility(View.VISIBLE);
            }
            // Saved on each page change so onResume can return to this page.
            pHelper.setInt(ResponseString.PH_SPELL_O_FUN_PAGER_INDEX, mLockableViewPager.getCurrentItem());
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        mStopAudio();
    }

    //tap on left side
    public void onLeftClick(View view) {
        try {
            mStopAudio();

            // At page 0 there is nothing to the left, so the pager is not moved.
            if (mLockableViewPager.getCurrentItem() > 0) {
                mLockableViewPager.setCurrentItem(mLockableViewPager.getCurrentItem() - 1, true);
            }
            // For example, tapping left on page 1 moves to page 0 and hides the left arrow.
            if (mLockableViewPager.getCurrentItem() == 0) {

                mPagerLeftSwipe.setVisibility(View.GONE);
            } else {

                mPagerLeftSwipe.setVisibility(View.VISIBLE);
            }

            // Moving left always leaves the last page, so the right arrow only ever needs to be
            // shown here.
            if (mLockableViewPager.getCurrentItem() < (spellOFunQuestionBeanList.size() - 1)) {
                mPagerRightSwipe.setVisibility(View.VISIBLE);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    //tap on right side
    public void onRightClick(View view) {
        try {
            mStopAudio();

            // For example, with 5 questions, tapping right on page 3 moves to page 4 and the next
            // check hides the right arrow.
            if (mLockableViewPager.getCurrentItem() < spellOFunQuestionBeanList.size() - 1) {
                mLockableViewPager.setCurrentItem(mLockableViewPager.getCurrentItem() + 1, true);
            }

            if (mLockableViewPager.getCurrentItem() == (spellOFunQuestionBeanList.size() - 1)) {
                mPagerRightSwipe.setVisibility(View.GONE);
            } else {
                mPagerRightSwipe.setVisibility(View.VISIBLE);
            }

            if (mLockableViewPager.getCurrentItem() > 0) {
                mPagerLeftSwipe.setVisibility(View.VISIBLE);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Uses the decor view's window token, so the keyboard closes whichever view holds focus.
     */
    public void hideKeyboard() {
        InputMethodManager inputManager = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(this.getWindow().getDecorView().getWindowToken(), 0);
    }

    @Override
    public void mPlayAudio(Context ctx, String audioId) {
        try {
            // Releases any earlier player first, so only one sound plays at a time.
            mStopAudio();

            // audioId is looked up by name among the raw resources of the given context's package.
            int audioResourceID = ctx.getResources().getIdentifier(audioId, "raw", ctx.getPackageName());
            mPlayer = MediaPlayer.create(ctx, audioResourceID);
            // The player releases itself once the clip ends.
            mPlayer.setOnCompletionListener(onCompletionListener);
            mPlayer.start();

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Frees the player as soon as playback ends, instead of holding it until the next stop.
     */
    public MediaPlayer.OnCompletionListener onCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp)
        {
            mStopAudio();
        }
    };

    @Override
    public void mStarAnimation(View view) {
        // Emits ten star particles once from the given view; each lives 3000 ms, grows from scale
        // 0 to 1.5 over the first 1500 ms and fades out over 2000 ms.
        new ParticleSystem(this, 10, R.drawable.star, 3000)
                .setSpeedByComponentsRange(-0.1f, 0.1f, -0.1f, 0.02f)
                .setAcceleration(0.000003f, 90)
                .setInitialRotationRange(0, 360)
                .setRotationSpeed(120)
                .setFadeOut(2000)
                .addModifier(new ScaleModifier(0f, 1.5f, 0, 1500))
                .oneShot(view, 10);
    }

    @Override
    public void mStopAudio() {
        // The player is stopped while it is playing, then released and cleared.
        if (mPlayer != null) {
            if (mPlayer.isPlaying()) {
                mPlayer.stop();
            }
            mPlayer.release();
            mPlayer = null;
        }
    }

    /**
     * Opens the chapter list and finishes this level screen.
     */
    public void mStopSpellOFunActivity() {
        Intent intent = new Intent(this, ChapterListActivity.class);
        startActivity(intent);
        finish();
    }
}
