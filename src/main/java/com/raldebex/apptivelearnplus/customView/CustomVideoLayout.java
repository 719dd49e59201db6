package com.raldebex.apptivelearnplus.customView;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Black frame holding a centred VideoView (which keeps the video's aspect ratio) with a
 * MediaController for play/pause/seek. Playback starts once prepared when autoplay is set.
 */
public class CustomVideoLayout extends FrameLayout implements MediaPlayer.OnPreparedListener {

    private final VideoView mVideoView;
    private MediaController mController;
    private Activity mActivity;
    private boolean mShouldAutoplay;

    public CustomVideoLayout(Context context) {
        this(context, null);
    }

    public CustomVideoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        mVideoView = new VideoView(context);
        mVideoView.setOnPreparedListener(this);
        addView(mVideoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    /** The activity whose window hosts the playback controls. */
    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    public void setShouldAutoplay(boolean shouldAutoplay) {
        mShouldAutoplay = shouldAutoplay;
    }

    /** Plays a URI string (http(s), file or content). */
    public void setVideoURI(String uri) {
        attachController();
        mVideoView.setVideoURI(Uri.parse(uri));
    }

    /** Plays a local file; throws FileNotFoundException when it is missing. */
    public void setVideoPath(String path) throws FileNotFoundException {
        if (path == null || !new File(path).isFile()) throw new FileNotFoundException(String.valueOf(path));
        attachController();
        mVideoView.setVideoPath(path);
    }

    /** Re-fits the video after a size or orientation change. */
    public void resize() {
        if (mController != null) mController.hide();
        mVideoView.requestLayout();
        requestLayout();
    }

    private void attachController() {
        if (mController == null) {
            mController = new MediaController(mActivity != null ? mActivity : getContext());
            mVideoView.setMediaController(mController);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        if (mShouldAutoplay) mVideoView.start();
        if (mController != null && isAttachedToWindow()) mController.show();
    }
}
