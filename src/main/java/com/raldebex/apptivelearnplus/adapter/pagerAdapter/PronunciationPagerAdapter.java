/*
 * Builds one pager page per pronunciation exercise, showing the word with three audio controls:
 * listen to the exercise's bundled clip, record the user's own take, and play that take back. Each
 * control is a start and stop image pair swapped by visibility, and the other controls are greyed
 * out and disabled until the action ends. All pages share one MediaPlayer field, one MediaRecorder
 * field and the recording flag, so a click on any page replaces the player or recorder the others
 * used. The context is cast to PronunciationActivity, whose mStopAudio runs before each play or
 * stop, whose player receives each new player, and whose isUserAudioRecorded answer on the
 * recording path enables play-back.
 */
package com.raldebex.apptivelearnplus.adapter.pagerAdapter;

import android.content.Context;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.raldebex.apptivelearnplus.R;
import com.raldebex.apptivelearnplus.bean.PronunciationExerciseBean;
import com.raldebex.apptivelearnplus.model.ResponseString;
import com.raldebex.apptivelearnplus.ui.pronunciation.PronunciationActivity;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * Each page's key object is the inflated view itself, which isViewFromObject and destroyItem rely
 * on.
 */
public class PronunciationPagerAdapter extends PagerAdapter {
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private List<PronunciationExerciseBean> mPronunciationBeanList;
    /**
     * True only between a successful start of mRecorder and the next stop click. The stop handler
     * reads it before calling stop(), because the start handler shows the stop button even when
     * the recorder failed to start.
     */
    private boolean recording;
    /**
     * Null until the first take and again after each stop click. Before a new recorder is made,
     * the held one is released, so the field holds at most one across all pages.
     */
    private MediaRecorder mRecorder;
    /**
     * Replaced, not reused, on each play click: the old one is released and a new one is made. The
     * constructor's instance is only stopped and released by the first play click.
     */
    private MediaPlayer mPlayer;

    /**
     * The context serves asset, file and resource lookups and is cast to PronunciationActivity in
     * each handler. The list is kept by reference.
     */
    public PronunciationPagerAdapter(Context mContext, List<PronunciationExerciseBean> pronunciationBeanList) {
        this.mContext = mContext;
        this.mLayoutInflater = LayoutInflater.from(this.mContext);
        this.mPronunciationBeanList = pronunciationBeanList;
        this.mPlayer = new MediaPlayer();
    }

    @Override
    public int getCount() {
        // One page per bean in the list.
        return mPronunciationBeanList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view as its key, so a page matches its key only by
        // identity.
        return view == object;
    }

    @Override
    public View instantiateItem(ViewGroup container, final int position) {
        // Inflated with attachToRoot false. The view is added to the container at the end of
        // setup, with explicit MATCH_PARENT sizes.
        View view = mLayoutInflater.inflate(R.layout.pronunciation_pager_item, container, false);
        view.setTag(position);
        // Any exception in setup is printed, including one from a context that is not a
        // PronunciationActivity. The view is still returned but is never added to the container.
        try {
            // The font is loaded from assets each time a page is built and applied to the four
            // labels.
            Typeface mTypeface = Typeface.createFromAsset(mContext.getAssets(), ResponseString.FONT_TYPE);
            final TextView mTextViewPronunciationWords = (TextView) view.findViewById(R.id.mTextViewPronunciationWords);
            final TextView mTextViewListen = (TextView) view.findViewById(R.id.mTextViewListen);
            final TextView mTextViewRecord = (TextView) view.findViewById(R.id.mTextViewRecord);
            final TextView mTextViewPlayRecordedAudio = (TextView) view.findViewById(R.id.mTextViewPlayRecordedAudio);
            final ImageView mImageViewPlayPreRecording = (ImageView) view.findViewById(R.id.mImageViewPlayPreRecording);
            final ImageView mImageViewStopPreRecording = (ImageView) view.findViewById(R.id.mImageViewStopPreRecording);
            final ImageView mImageViewStartRecordingUserAudio = (ImageView) view.findViewById(R.id.mImageViewStartRecordingUserAudio);
            final ImageView mImageViewStopUserRecording = (ImageView) view.findViewById(R.id.mImageViewStopUserRecording);
            final ImageView mImageViewPlayUserAudio = (ImageView) view.findViewById(R.id.mImageViewPlayUserAudio);
            final ImageView mImageViewStopUserAudio = (ImageView) view.findViewById(R.id.mImageViewStopUserAudio);
            mTextViewPronunciationWords.setTypeface(mTypeface);
            mTextViewListen.setTypeface(mTypeface);
            mTextViewRecord.setTypeface(mTypeface);
            mTextViewPlayRecordedAudio.setTypeface(mTypeface);
            mTextViewPronunciationWords.setText(mPronunciationBeanList.get(position).getWord());
            // A relative name, joined to the files directory and the
            // ResponseString.FILE_ANDROID_ASSETS_FOLDER constant when listen is clicked.
            final String audioLink = mPronunciationBeanList.get(position).getPreRecordedAudioLink();
            // The user's own recording for this word is kept in the app's files directory
            final String RecordedAudioPath = mContext.getFilesDir() + File.separator + "content" + position + mPronunciationBeanList.get(position).getWord() + ".3gpp";
            // The path joins position and word with no separator: page 2 with the word apple gives
            // content2apple.3gpp under the files directory. Whether that file exists decides if
            // play-back starts enabled.
            boolean isUserRecording = ((PronunciationActivity) mContext).isUserAudioRecorded(RecordedAudioPath);
            if (isUserRecording) {
                mImageViewPlayUserAudio.setEnabled(true);
                mImageViewPlayUserAudio.setImageResource(R.mipmap.play);
            } else {
                mImageViewPlayUserAudio.setEnabled(false);
                mImageViewPlayUserAudio.setImageResource(R.mipmap.play_disable);
            }
            // Plays the user's take. It stops the shared player through the activity, then builds
            // a fresh player on RecordedAudioPath and hands it to the activity.
            mImageViewPlayUserAudio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((PronunciationActivity) mContext).mStopAudio(mPlayer);
                    try {
                        // A clip that finished playing is released before the next one.
                        mPlayer.release();
                        mPlayer = new MediaPlayer();
                        ((PronunciationActivity) mContext).player(mPlayer);
                        // If setting the source throws, the outer catch skips every button change
                        // below, leaving this page's controls as they were.
                        mPlayer.setDataSource(RecordedAudioPath);
                        // prepare and start have separate catches, so a failure in either is
                        // printed and the buttons still switch to their playing state.
                        try {
                            mPlayer.prepare();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            mPlayer.start();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        mImageViewPlayUserAudio.setVisibility(View.INVISIBLE);
                        mImageViewStopUserAudio.setVisibility(View.VISIBLE);
                        mImageViewPlayPreRecording.setImageResource(R.mipmap.listen_disable);
                        mImageViewStartRecordingUserAudio.setImageResource(R.mipmap.record_disable);
                        // Registered after start. On completion it shows play again, restores the
                        // listen and record icons, resets the label and re-enables both, the same
                        // as the stop button.
                        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mediaPlayer) {
                                ((PronunciationActivity) mContext).mStopAudio(mPlayer);
                                mImageViewPlayUserAudio.setVisibility(View.VISIBLE);
                                mImageViewStopUserAudio.setVisibility(View.INVISIBLE);
                                mImageViewPlayPreRecording.setImageResource(R.mipmap.ic_audio_listen);
                                mImageViewStartRecordingUserAudio.setImageResource(R.mipmap.ic_record_audio);
                                mTextViewPlayRecordedAudio.setText(mContext.getResources().getString(R.string.play));
                                mImageViewStartRecordingUserAudio.setEnabled(true);
                                mImageViewPlayPreRecording.setEnabled(true);
                            }
                        });
                        // Puts the record pair back to its idle face, then disables record and
                        // listen while the take plays.
                        mImageViewStartRecordingUserAudio.setVisibility(View.VISIBLE);
                        mImageViewStopUserRecording.setVisibility(View.INVISIBLE);
                        mImageViewStartRecordingUserAudio.setEnabled(false);
                        mImageViewPlayPreRecording.setEnabled(false);
                        mImageViewStopUserAudio.setEnabled(true);
                        mTextViewListen.setText(mContext.getResources().getString(R.string.listen));
                        mTextViewRecord.setText(mContext.getResources().getString(R.string.record));
                        mTextViewPlayRecordedAudio.setText(mContext.getResources().getString(R.string.stop));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Stops playback through the activity and restores the same idle state the completion
            // listener sets.
            mImageViewStopUserAudio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((PronunciationActivity) mContext).mStopAudio(mPlayer);
                    mImageViewPlayUserAudio.setVisibility(View.VISIBLE);
                    mImageViewStopUserAudio.setVisibility(View.INVISIBLE);
                    mImageViewPlayPreRecording.setImageResource(R.mipmap.ic_audio_listen);
                    mImageViewStartRecordingUserAudio.setImageResource(R.mipmap.ic_record_audio);
                    mTextViewPlayRecordedAudio.setText(mContext.getResources().getString(R.string.play));
                    mImageViewStartRecordingUserAudio.setEnabled(true);
                    mImageViewPlayPreRecording.setEnabled(true);
                }
            });
            // Starts a take. An earlier file at RecordedAudioPath is deleted first, so a take that
            // fails to start leaves no old recording behind.
            mImageViewStartRecordingUserAudio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Checked at click time, since a take may have been made after the page
                        // was built.
                        boolean isUserRecording = ((PronunciationActivity) mContext).isUserAudioRecorded(RecordedAudioPath);
                        if (isUserRecording) {
                            final File fdelete = new File(RecordedAudioPath);
                            fdelete.delete();
                        }
                        // A new recorder is made for every take. One left from a take that failed
                        // or was never stopped is released first; the field keeps only the latest
                        // one, and that is the one the stop handler acts on.
                        if (mRecorder != null) {
                            mRecorder.release();
                        }
                        mRecorder = new MediaRecorder();
                        // MediaRecorder requires this order: source, then output format, then
                        // encoder and output file, then prepare, then start. Calls out of order
                        // throw IllegalStateException.
                        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
                        // AAC audio in a 3GPP container, matching the .3gpp file name.
                        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                        mRecorder.setOutputFile(RecordedAudioPath);
                        mRecorder.prepare();
                        mRecorder.start();
                        // Reached only when start returned.
                        recording = true;
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                        recording = false;
                    } catch (IOException e) {
                        e.printStackTrace();
                        recording = false;
                    }
                    try {
                        // Pauses the calling UI thread for 400 ms.
                        Thread.sleep(400);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // These run whether the take started or not, so the stop button appears even
                    // after a failure, and the stop handler handles that case through the
                    // recording flag. Listen and play-back are disabled while recording.
                    mImageViewStartRecordingUserAudio.setVisibility(View.INVISIBLE);
                    mImageViewStopUserRecording.setVisibility(View.VISIBLE);
                    mTextViewRecord.setText(mContext.getResources().getString(R.string.stop));
                    mImageViewPlayPreRecording.setEnabled(false);
                    mImageViewPlayPreRecording.setImageResource(R.mipmap.listen_disable);
                    mImageViewPlayUserAudio.setEnabled(false);
                    mImageViewPlayUserAudio.setImageResource(R.mipmap.play_disable);
                }
            });
            // Ends a take. stop and reset run only when recording is true. The recorder is then
            // released in either case and the field cleared, so the next start builds a new one.
            mImageViewStopUserRecording.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (mRecorder != null) {
                            if (recording) {
                                mRecorder.stop();
                                mRecorder.reset();
                                mImageViewPlayUserAudio.setEnabled(true);
                                recording = false;
                            }
                            // The take is over, started or not: the recorder is released.
                            mRecorder.release();
                            mRecorder = null;
                        }
                        try {
                            Thread.sleep(400);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Shows the idle record pair again and re-enables listen.
                        mImageViewStartRecordingUserAudio.setVisibility(View.VISIBLE);
                        mImageViewStopUserRecording.setVisibility(View.INVISIBLE);
                        mImageViewPlayPreRecording.setEnabled(true);
                        mImageViewPlayPreRecording.setImageResource(R.mipmap.ic_audio_listen);
                        // The file check decides the play-back button and overrides the
                        // setEnabled(true) above, so a take that never started leaves play-back
                        // disabled when no file exists.
                        boolean isUserRecording = ((PronunciationActivity) mContext).isUserAudioRecorded(RecordedAudioPath);
                        if (isUserRecording) {
                            mImageViewPlayUserAudio.setEnabled(true);
                            mImageViewPlayUserAudio.setImageResource(R.mipmap.play);
                        } else {
                            mImageViewPlayUserAudio.setEnabled(false);
                            mImageViewPlayUserAudio.setImageResource(R.mipmap.play_disable);
                        }
                        mTextViewRecord.setText(mContext.getResources().getString(R.string.record));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Plays the exercise's clip through a freshly made shared player, and disables record
            // and play-back until it ends or is stopped.
            mImageViewPlayPreRecording.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((PronunciationActivity) mContext).mStopAudio(mPlayer);
                    try {
                        // A clip that finished playing is released before the next one.
                        mPlayer.release();
                        mPlayer = new MediaPlayer();
                        ((PronunciationActivity) mContext).player(mPlayer);
                        String audioPath = mContext.getFilesDir() + File.separator + ResponseString.FILE_ANDROID_ASSETS_FOLDER + audioLink;
                        mPlayer.setDataSource(audioPath);
                        mImageViewStartRecordingUserAudio.setImageResource(R.mipmap.record_disable);
                        mImageViewPlayUserAudio.setImageResource(R.mipmap.play_disable);
                        mImageViewPlayPreRecording.setVisibility(View.INVISIBLE);
                        mImageViewStopPreRecording.setVisibility(View.VISIBLE);
                        // Set before prepare here, unlike the play-back handler, which sets its
                        // listener after start.
                        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mediaPlayer) {
                                // On completion: listen comes back, record is re-enabled, and the
                                // file check again decides the play-back button.
                                mImageViewPlayPreRecording.setVisibility(View.VISIBLE);
                                mImageViewStopPreRecording.setVisibility(View.INVISIBLE);
                                mImageViewStartRecordingUserAudio.setImageResource(R.mipmap.ic_record_audio);
                                ((PronunciationActivity) mContext).mStopAudio(mPlayer);
                                mTextViewListen.setText(mContext.getResources().getString(R.string.listen));
                                mImageViewStartRecordingUserAudio.setEnabled(true);
                                boolean isUserRecording = ((PronunciationActivity) mContext).isUserAudioRecorded(RecordedAudioPath);
                                if (isUserRecording) {
                                    mImageViewPlayUserAudio.setEnabled(true);
                                    mImageViewPlayUserAudio.setImageResource(R.mipmap.play);
                                } else {
                                    mImageViewPlayUserAudio.setEnabled(false);
                                    mImageViewPlayUserAudio.setImageResource(R.mipmap.play_disable);
                                }
                            }
                        });
                        mPlayer.prepare();
                        mPlayer.start();
                        // Runs only if start returned. Resets the record and play-back pairs and
                        // their labels to idle, then disables both while the clip plays.
                        mImageViewStartRecordingUserAudio.setVisibility(View.VISIBLE);
                        mImageViewStopUserRecording.setVisibility(View.INVISIBLE);
                        mImageViewPlayUserAudio.setVisibility(View.VISIBLE);
                        mImageViewStopUserAudio.setVisibility(View.INVISIBLE);
                        mImageViewStartRecordingUserAudio.setEnabled(false);
                        mImageViewPlayUserAudio.setEnabled(false);
                        mTextViewListen.setText(mContext.getResources().getString(R.string.stop));
                        mTextViewRecord.setText(mContext.getResources().getString(R.string.record));
                        mTextViewPlayRecordedAudio.setText(mContext.getResources().getString(R.string.play));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });

            // Stops the clip early and restores the state its completion listener would set:
            // record enabled, play-back from the file check, and the listen button shown again.
            mImageViewStopPreRecording.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((PronunciationActivity) mContext).mStopAudio(mPlayer);
                    mImageViewStartRecordingUserAudio.setImageResource(R.mipmap.ic_record_audio);
                    mImageViewStartRecordingUserAudio.setEnabled(true);
                    boolean isUserRecording = ((PronunciationActivity) mContext).isUserAudioRecorded(RecordedAudioPath);
                    if (isUserRecording) {
                        mImageViewPlayUserAudio.setEnabled(true);
                        mImageViewPlayUserAudio.setImageResource(R.mipmap.play);
                    } else {
                        mImageViewPlayUserAudio.setEnabled(false);
                        mImageViewPlayUserAudio.setImageResource(R.mipmap.play_disable);
                    }
                    mTextViewListen.setText(mContext.getResources().getString(R.string.listen));
                    mImageViewPlayPreRecording.setVisibility(View.VISIBLE);
                    mImageViewStopPreRecording.setVisibility(View.INVISIBLE);
                }
            });
            // Added last, so the page joins the container only if no step above threw.
            container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returned as the page key even when setup failed.
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The key is the page view, so removing it undoes the addView from instantiateItem.
        container.removeView((View) object);
    }

}
