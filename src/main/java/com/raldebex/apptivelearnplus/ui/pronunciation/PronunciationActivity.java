/*
 * Runs a pronunciation exercise as a pager of words that the user moves through with left and
 * right arrow views. Each page offers a reference recording to listen to, a recording of the
 * user's own voice and playback of it. The user's take for a page is a .3gpp file in app storage
 * whose name combines the page index and the word. On each page change the listener resets that
 * page's controls, enables playback only when the file exists, stops any recording in progress,
 * stops the shared player and updates which arrows are visible.
 */
package com.raldebex.apptivelearnplus.ui.pronunciation;

import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.raldebex.apptivelearnplus.BaseActivity;
import com.raldebex.apptivelearnplus.R;
import com.raldebex.apptivelearnplus.adapter.pagerAdapter.PronunciationPagerAdapter;
import com.raldebex.apptivelearnplus.bean.PronunciationExerciseBean;
import com.raldebex.apptivelearnplus.customView.LockableViewPager;
import com.raldebex.apptivelearnplus.interfaces.CallBack;
import com.raldebex.apptivelearnplus.ui.ChapterListActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PronunciationActivity extends BaseActivity implements CallBack {
    private LinearLayout mPagerLeftSwipe;
    private LinearLayout mPagerRightSwipe;
    private PronunciationPagerAdapter customPagerAdapter;
    private LockableViewPager mLockableViewPager;
    private List<PronunciationExerciseBean> PRONUNCIATION_EXERCISE_BEAN_LIST = new ArrayList<>();
    /**
     * The one player the activity tracks. It is set from outside through player() and cleared to
     * null once stopped and released.
     */
    private MediaPlayer mPlayer;
    /**
     * Works together with mRecorder: onPageSelected stops the recorder only when it is non-null
     * and this flag is true, then clears the flag.
     */
    private boolean recording;
    private MediaRecorder mRecorder;

    ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i1) {

        }

        @Override
        public void onPageSelected(int i) {
            // Any failure while resetting the page view, such as no page being found for the tag,
            // is printed and skipped. The audio stop and arrow updates below still run.
            try {
                System.out.println("Page selected:- " + i);
                // The lookup finds a page only if its view was tagged with the Integer index of
                // that page.
                View child = mLockableViewPager.findViewWithTag(i);

                ImageView mImageViewPlayPreRecording = child.findViewById(R.id.mImageViewPlayPreRecording);
                ImageView mImageViewStopPreRecording = child.findViewById(R.id.mImageViewStopPreRecording);

                TextView mTextViewListen = child.findViewById(R.id.mTextViewListen);
                TextView mTextViewRecord = child.findViewById(R.id.mTextViewRecord);
                TextView mTextViewPlayRecordedAudio = child.findViewById(R.id.mTextViewPlayRecordedAudio);

                ImageView mImageViewStartRecordingUserAudio = child.findViewById(R.id.mImageViewStartRecordingUserAudio);
                ImageView mImageViewStopUserRecording = child.findViewById(R.id.mImageViewStopUserRecording);
                ImageView mImageViewPlayUserAudio = child.findViewById(R.id.mImageViewPlayUserAudio);
                ImageView mImageViewStopUserAudio = child.findViewById(R.id.mImageViewStopUserAudio);

                // Returns the page to its idle state: each play or record button is shown with its
                // stop counterpart hidden, listen and record are enabled with their default icons,
                // and the labels are reset.
                mImageViewPlayPreRecording.setVisibility(View.VISIBLE);
                mImageViewStopPreRecording.setVisibility(View.INVISIBLE);

                mImageViewStartRecordingUserAudio.setVisibility(View.VISIBLE);
                mImageViewStopUserRecording.setVisibility(View.INVISIBLE);

                mImageViewPlayUserAudio.setVisibility(View.VISIBLE);
                mImageViewStopUserAudio.setVisibility(View.INVISIBLE);

                mImageViewPlayPreRecording.setEnabled(true);
                mImageViewStartRecordingUserAudio.setEnabled(true);

                mImageViewPlayPreRecording.setImageResource(R.mipmap.ic_audio_listen);
                mImageViewStartRecordingUserAudio.setImageResource(R.mipmap.ic_record_audio);

                mTextViewListen.setText("LISTEN");
                mTextViewRecord.setText("RECORD");
                mTextViewPlayRecordedAudio.setText("PLAY");

                // The word is read again from dbHelper by page index, so page order must match the
                // list order.
                PronunciationExerciseBean pronunciationExerciseBean = dbHelper.getPronunciationList().get(i);
                System.out.println("Word name is:- " + pronunciationExerciseBean.getWord());


                // Example: on page 2 with the word "cat" the path is the files directory followed
                // by "/content2cat.3gpp". A page counts as recorded only if a file exists at
                // exactly this path.
                String userAudioPath = getFilesDir() + File.separator + "content" + i + pronunciationExerciseBean.getWord() + ".3gpp";

                if (isUserAudioRecorded(userAudioPath)) {
                    mImageViewPlayUserAudio.setEnabled(true);
                    mImageViewPlayUserAudio.setImageResource(R.mipmap.play);
                } else {
                    mImageViewPlayUserAudio.setEnabled(false);
                    mImageViewPlayUserAudio.setImageResource(R.mipmap.play_disable);
                }

                // A recording still running when the page changes is stopped and reset rather than
                // released, so the same recorder object remains. Playback is then enabled on the
                // newly selected page.
                if (mRecorder != null) {
                    if (recording) {
                        mRecorder.stop();
                        mRecorder.reset();

                        mImageViewPlayUserAudio.setEnabled(true);
                        recording = false;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            System.out.println("current page index:- " + mLockableViewPager.getCurrentItem());

            System.out.println("On page scrolled method called");
            mStopAudio(mPlayer);

            // The left arrow hides on the first page and the right arrow on the last. With 5
            // words, page 0 shows only the right arrow and page 4 shows only the left.
            if (mLockableViewPager.getCurrentItem() == 0) {
                mPagerLeftSwipe.setVisibility(View.GONE);
            } else {
                mPagerLeftSwipe.setVisibility(View.VISIBLE);
            }
            if (mLockableViewPager.getCurrentItem() == dbHelper.getPronunciationList().size() - 1) {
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
        // Back only finishes this screen and starts no other; super.onKeyDown still runs.
        if (keyCode == KeyEvent.KEYCODE_BACK)
            finish();
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_pronunciation);
        // The title keeps the first character and lowercases the rest, so a string "PRONUNCIATION"
        // becomes "Pronunciation". The string needs at least one character for substring to
        // succeed.
        setActionBar(PronunciationActivity.this, getString(R.string.pronunciation).substring(0, 1) + getString(R.string.pronunciation).substring(1).toLowerCase());

        mPagerLeftSwipe = (LinearLayout) findViewById(R.id.mPagerLeftSwipe);
        mPagerRightSwipe = (LinearLayout) findViewById(R.id.mPagerRightSwipe);

        mLockableViewPager = (LockableViewPager) findViewById(R.id.mLockableViewPager);
        // Swiping is switched off through the custom pager's lock and a fake drag is begun. The
        // arrow handlers below move pages with setCurrentItem.
        mLockableViewPager.setSwipeLocked(true);
        mLockableViewPager.beginFakeDrag();

        PRONUNCIATION_EXERCISE_BEAN_LIST = dbHelper.getPronunciationList();
        customPagerAdapter = new PronunciationPagerAdapter(this, dbHelper.getPronunciationList());
        mLockableViewPager.setAdapter(customPagerAdapter);

        // ViewPager does not report the initial page 0 through onPageSelected, so the arrows for
        // the first page are set directly below.
        mLockableViewPager.setOnPageChangeListener(listener);

        if (mLockableViewPager.getCurrentItem() == 0) {
            mPagerLeftSwipe.setVisibility(View.GONE);
        } else {
            mPagerLeftSwipe.setVisibility(View.VISIBLE);
        }
        if (mLockableViewPager.getCurrentItem() == dbHelper.getPronunciationList().size() - 1) {
            mPagerRightSwipe.setVisibility(View.GONE);
        } else {
            mPagerRightSwipe.setVisibility(View.VISIBLE);
        }

    }


    /**
     * True exactly when a file exists at the path; its size and content are not checked.
     */
    public boolean isUserAudioRecorded(String userAudioPath) {
        File file = new File(userAudioPath);
        if (file.exists())
            return true;
        else
            return false;
    }

    /**
     * Stops playback and moves back one page; on page 0 nothing moves and the left arrow stays
     * hidden. setCurrentItem also fires onPageSelected, which sets both arrows again.
     */
    public void onLeftClick(View view) {
        try {
            mStopAudio(mPlayer);
            if (mLockableViewPager.getCurrentItem() > 0) {
                mLockableViewPager.setCurrentItem(mLockableViewPager.getCurrentItem() - 1, true);
            }
            if (mLockableViewPager.getCurrentItem() == 0) {
                mPagerLeftSwipe.setVisibility(View.GONE);
            } else {
                mPagerLeftSwipe.setVisibility(View.VISIBLE);
            }
            if (mLockableViewPager.getCurrentItem() < dbHelper.getPronunciationList().size() - 1) {
                mPagerRightSwipe.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Stops playback and moves forward one page unless already on the last. With 3 words, a press
     * on page 1 goes to page 2 and hides the right arrow.
     */
    public void onRightClick(View view) {
        try {
            mStopAudio(mPlayer);
            if (mLockableViewPager.getCurrentItem() < dbHelper.getPronunciationList().size() - 1) {
                mLockableViewPager.setCurrentItem(mLockableViewPager.getCurrentItem() + 1, true);
            }
            if (mLockableViewPager.getCurrentItem() == dbHelper.getPronunciationList().size() - 1) {
                mPagerRightSwipe.setVisibility(View.GONE);
            } else {
                mPagerRightSwipe.setVisibility(View.VISIBLE);
            }
            if (mLockableViewPager.getCurrentItem() > 0) {
                mPagerLeftSwipe.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    // Stops and releases the activity's current player; the argument is not used.
    public void mStopAudio(MediaPlayer mPlayer) {
        // Only a player that is currently playing is stopped, released and cleared. A paused or
        // finished one stays in the field.
        if (this.mPlayer != null && this.mPlayer.isPlaying()) {
            this.mPlayer.stop();
            this.mPlayer.release();
            this.mPlayer = null;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Same condition as mStopAudio, checked before super.onDestroy.
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }
        super.onDestroy();
    }

    @Override
    public void onExerciseItemClick(int id) {
        Toast.makeText(PronunciationActivity.this, "Item click " + id, Toast.LENGTH_SHORT).show();
    }

    /**
     * Lets other code register the player it started, so this activity can stop it on a page
     * change, an arrow press or destruction.
     */
    public void player(MediaPlayer player) {
        mPlayer = player;
    }

    /**
     * Opens the chapter list and closes this screen.
     */
    public void mExercisetStop() {
        startActivity(new Intent(PronunciationActivity.this, ChapterListActivity.class));
        finish();
    }
}
