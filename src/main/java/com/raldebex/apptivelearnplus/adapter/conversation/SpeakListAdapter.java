/*
 * Lists speaking situations, and each row lets the user record their voice for that situation into
 * a file and play it back. A row's file is named from the app name, jsonGetIndex and the row's
 * 1-based number, so the row knows whether it has a recording just by checking that the file
 * exists. Playback uses the static BaseActivity.mPlayer, which the constructor replaces with a new
 * MediaPlayer and which stopAudio releases and sets to null. Recording uses the mRecorder field.
 * The flags ListenStop, RecordStop and recording are shared across rows and, together with the
 * lock, decide whether a tap starts or stops an action.
 */
package com.raldebex.apptivelearnplus.adapter.conversation;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.raldebex.apptivelearnplus.BaseActivity;
import com.raldebex.apptivelearnplus.R;
import com.raldebex.apptivelearnplus.model.ResponseString;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Each row shows one speaking situation and can record the user's voice into a file for that
 * situation and play it back. lockCount and lockedPosition act as a lock shared by all rows.
 * While lockCount is nonzero, only the row at lockedPosition reacts to play or record taps.
 */
public class SpeakListAdapter extends RecyclerView.Adapter<SpeakListAdapter.ExerciseListViewHolder> {
    /**
     * Body text for each row; its size sets the row count.
     */
    private List<String> SPEAK_SITUATION_LIST = new ArrayList<>();
    private Activity mContext;
    private String SUBJECT;
    private int mColor;
    int lockCount, lockedPosition;
    private float mRadiusSize;
    private GradientDrawable shape;
    private MediaRecorder mRecorder;
    private int lastPosition = -1;
    /**
     * Used only to build recording file names, so each set keeps its own recordings.
     */
    private int jsonGetIndex;
    /**
     * Shared by all rows and rebuilt on every bind. Each tap therefore recomputes it from its own
     * position before use, rather than relying on whatever the last bind left in it.
     */
    private String RecordedAudioPath = null;
    /**
     * ListenStop is true while a playback started from a tap is active. RecordStop is true while a
     * record tap is in effect, and recording is true only once the recorder has actually started.
     */
    boolean ListenStop, RecordStop, recording;
    /**
     * Position of the most recently tapped row, read from the view's tag.
     */
    int ViewPosition;
    private Animation animation;

    public SpeakListAdapter(int pColor, List<String> mExerciseList, String subject, Activity mContext, int jsonGetIndex) {
        this.mContext = mContext;
        SUBJECT = subject;
        SPEAK_SITUATION_LIST = mExerciseList;
        mColor = pColor;
        this.jsonGetIndex = jsonGetIndex;

        shape = new GradientDrawable();
        mRadiusSize = mContext.getResources().getDimension(R.dimen.corner_radius);
        shape.setCornerRadius(mRadiusSize);
        shape.setColor(mColor);
        BaseActivity.mPlayer = new MediaPlayer();
    }

    @Override
    public int getItemCount() {
        return SPEAK_SITUATION_LIST.size();
    }

    @Override
    public void onBindViewHolder(final ExerciseListViewHolder contactViewHolder, final int position) {
        Typeface custom_font = Typeface.createFromAsset(mContext.getAssets(), ResponseString.FONT_TYPE);

        // With jsonGetIndex 2 and position 0, this gives files-dir/<app
        // name>_set21_speak_situation 1.3gpp. The literal 1 after the index and the space before
        // the number are part of the name.
        RecordedAudioPath = mContext.getFilesDir() + File.separator
                + mContext.getString(R.string.app_name) + "_set" + jsonGetIndex + "1_speak_situation " + (position + 1) + ".3gpp";

        contactViewHolder.mTextViewSpeakTitle.setTypeface(custom_font);
        contactViewHolder.mTextViewSpeakTitle.setText("Situation " + (position + 1));
        contactViewHolder.mTextViewSpeakTitle.setTextColor(Color.BLACK);

        contactViewHolder.mTextViewSpeakCase1Body.setTypeface(custom_font);
        contactViewHolder.mTextViewSpeakCase1Body.setText(SPEAK_SITUATION_LIST.get(position));
        contactViewHolder.mTextViewSpeakCase1Body.setTextColor(Color.BLACK);

        contactViewHolder.mImageViewPlayPreRecording.setTag(position);
        contactViewHolder.mImageViewStartRecordingUserAudio.setTag(position);

        // Icons are first reset to the idle, nothing-recorded state because a recycled holder may
        // still show another row's icons. The listen icon is enabled only when this row's file
        // exists.
        contactViewHolder.mImageViewStartRecordingUserAudio.setBackgroundResource(R.mipmap.ic_record_convesation);
        contactViewHolder.mImageViewPlayPreRecording.setBackgroundResource(R.mipmap.ic_listen_disable_pre_recorded_conversation);

        if (isUserAudioRecorded(RecordedAudioPath)) {
            contactViewHolder.mImageViewStartRecordingUserAudio.setBackgroundResource(R.mipmap.ic_record_convesation);
            contactViewHolder.mImageViewPlayPreRecording.setBackgroundResource(R.mipmap.ic_listen_pre_recorded_conversation);
        }

        contactViewHolder.mCardView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        contactViewHolder.mCardView.setTag(position);

        // animation
        setAnimation(contactViewHolder.mCardView, position);


        contactViewHolder.mImageViewPlayPreRecording.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The tag holds the position set during binding.
                ViewPosition = (int) v.getTag();

                // The first tap while nothing is active claims the lock for this row. It is
                // released by setting lockCount back to 0 when playback or recording ends.
                if (lockCount == 0) {
                    lockedPosition = ViewPosition;
                    lockCount++;
                }
                RecordedAudioPath = mContext.getFilesDir() + File.separator
                        + mContext.getString(R.string.app_name) + "_set" + jsonGetIndex + "1_speak_situation " + (position + 1) + ".3gpp";

                // A tap starts playback only when nothing is playing and this row holds the lock.
                // While playing, another tap on the same row reaches the stop branch below. Taps
                // on other rows while the lock is held match neither branch and are ignored.
                if (!ListenStop && (ViewPosition == lockedPosition)) {
                    ListenStop = true;
                    lockedPosition = ViewPosition;
                    if (isUserAudioRecorded(RecordedAudioPath)) {
                        if (BaseActivity.mPlayer != null) {
                            // stopAudio releases the player only if it is playing; a finished one
                            // is released here.
                            stopAudio();
                            if (BaseActivity.mPlayer != null) {
                                BaseActivity.mPlayer.release();
                            }
                        }

                        try {
                            BaseActivity.mPlayer = new MediaPlayer();
                            BaseActivity.mPlayer.setDataSource(RecordedAudioPath);

                            // Failures in prepare or start are only logged, and the icons below
                            // still switch to the playing state.
                            try {
                                BaseActivity.mPlayer.prepare();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            try {
                                BaseActivity.mPlayer.start();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // During playback the listen button shows stop, and recording is shown
                            // as disabled.
                            contactViewHolder.mImageViewPlayPreRecording.setBackgroundResource(R.mipmap.ic_stop_audio_conversation);
                            contactViewHolder.mImageViewStartRecordingUserAudio.setBackgroundResource(R.mipmap.record_disable_conversation);
                            // When playback finishes, the icons go back to idle and the lock is
                            // released so any row can act; the next listen tap plays again.
                            BaseActivity.mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    stopAudio();
                                    contactViewHolder.mImageViewPlayPreRecording.setBackgroundResource(R.mipmap.ic_listen_pre_recorded_conversation);
                                    contactViewHolder.mImageViewStartRecordingUserAudio.setBackgroundResource(R.mipmap.ic_record_convesation);
                                    ListenStop = false;
                                    lockCount = 0;
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();

                        }
                    } else {
                        // Nothing to play: the tap claims nothing, unless this row is recording.
                        ListenStop = false;
                        if (!RecordStop) {
                            lockCount = 0;
                        }
                    }
                } else if ((ViewPosition == lockedPosition)) {
                    ListenStop = false;

                    if (BaseActivity.mPlayer != null) {
                        stopAudio();
                        contactViewHolder.mImageViewPlayPreRecording.setBackgroundResource(R.mipmap.ic_listen_pre_recorded_conversation);
                        contactViewHolder.mImageViewStartRecordingUserAudio.setBackgroundResource(R.mipmap.ic_record_convesation);
                    } else {
                        contactViewHolder.mImageViewPlayPreRecording.setBackgroundResource(R.mipmap.ic_listen_disable_pre_recorded_conversation);
                        contactViewHolder.mImageViewStartRecordingUserAudio.setBackgroundResource(R.mipmap.ic_record_convesation);
                    }

                    lockCount = 0;
                }
            }
        });

        contactViewHolder.mImageViewStartRecordingUserAudio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {

                ViewPosition = (int) view.getTag();

                if (lockCount == 0) {
                    lockedPosition = ViewPosition;
                    lockCount++;
                }
                RecordedAudioPath = mContext.getFilesDir() + File.separator
                        + mContext.getString(R.string.app_name) + "_set" + jsonGetIndex + "1_speak_situation " + (position + 1) + ".3gpp";

                // While this row's recording plays, its record icon is disabled and the tap is
                // ignored.
                if (!RecordStop && !ListenStop && (ViewPosition == lockedPosition)) {
                    // Starting a recording replaces the row's previous one: its file is deleted
                    // before the recorder opens the same path.
                    RecordStop = true;
                    lockedPosition = ViewPosition;
                    try {

                        if (isUserAudioRecorded(RecordedAudioPath)) {
                            File file = new File(RecordedAudioPath);
                            file.delete();
                        }

                        contactViewHolder.mImageViewPlayPreRecording.setBackgroundResource(R.mipmap.ic_listen_disable_pre_recorded_conversation);
                        contactViewHolder.mImageViewStartRecordingUserAudio.setBackgroundResource(R.mipmap.recording_stop_conversation);
                        // MediaRecorder requires this order: audio source, output format, encoder,
                        // output file, then prepare before start. A call out of order throws
                        // IllegalStateException.
                        mRecorder = new MediaRecorder();
                        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
                        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                        mRecorder.setOutputFile(RecordedAudioPath);

                        mRecorder.prepare();
                        mRecorder.start();
                        // Set only after start succeeds, so a stop tap calls stop() only on a
                        // running recorder.
                        recording = true;

                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                        // On failure, recording stays false while RecordStop and the lock stay
                        // set. The next tap on this row therefore goes to the stop branch, which
                        // clears RecordStop.
                        recording = false;
                    } catch (IOException e) {
                        e.printStackTrace();
                        recording = false;
                    }

                    try {
                        // Blocks the calling thread, here the UI thread, for 400 ms before the tap
                        // handler returns.
                        Thread.sleep(400);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (ViewPosition == lockedPosition) {
                    try {
                        RecordStop = false;

                        if (mRecorder != null && recording) {
                            mRecorder.stop();
                            mRecorder.reset();

                            contactViewHolder.mImageViewPlayPreRecording.setBackgroundResource(R.mipmap.ic_listen_pre_recorded_conversation);
                            contactViewHolder.mImageViewStartRecordingUserAudio.setBackgroundResource(R.mipmap.ic_record_convesation);
                            recording = false;
                            lockCount = 0;
                        }

                        try {
                            Thread.sleep(400);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Checks existence only, so an empty file still counts as a recording.
     */
    private boolean isUserAudioRecorded(String fileName) {
        File file = new File(fileName);
        if (file.exists()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Does nothing unless the player is playing. After stopping, it releases the player and sets
     * the shared field to null, which is why callers check mPlayer for null afterwards.
     */
    private void stopAudio() {
        if (BaseActivity.mPlayer != null && BaseActivity.mPlayer.isPlaying()) {
            BaseActivity.mPlayer.stop();
            BaseActivity.mPlayer.release();
            BaseActivity.mPlayer = null;
        }
    }

    /**
     * Same slide-in rule as the sets list: a row animates only when its position exceeds the
     * highest position animated so far. Even rows use push_left_in and odd rows use push_right_in.
     */
    private void setAnimation(View viewToAnimate, int position) {
        if (position > lastPosition) {
            if ((position % 2) == 0) {
                animation = AnimationUtils.loadAnimation(mContext, R.anim.push_left_in);
            } else {
                animation = AnimationUtils.loadAnimation(mContext, R.anim.push_right_in);
            }
            viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }
    }

    @Override
    public ExerciseListViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.speak_list_item, viewGroup, false);
        return new ExerciseListViewHolder(itemView);
    }

    /**
     * Caches the row's two texts, two buttons and card, looked up once per inflated row.
     */
    public static class ExerciseListViewHolder extends RecyclerView.ViewHolder {
        protected TextView mTextViewSpeakTitle, mTextViewSpeakCase1Body;
        protected ImageView mImageViewPlayPreRecording, mImageViewStartRecordingUserAudio;
        protected CardView mCardView;

        public ExerciseListViewHolder(View view) {
            super(view);
            mTextViewSpeakTitle = view.findViewById(R.id.mTextViewSpeakTitle);
            mTextViewSpeakCase1Body = view.findViewById(R.id.mTextViewSpeakCase1Body);
            mImageViewPlayPreRecording = view.findViewById(R.id.mImageViewPlayPreRecording);
            mImageViewStartRecordingUserAudio = view.findViewById(R.id.mImageViewStartRecordingUserAudio);
            mCardView = view.findViewById(R.id.list_mCardView);
        }
    }
}
