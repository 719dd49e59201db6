/*
 * Plays one conversation set's audio while showing its matching HTML text, with play/pause,
 * 2-second skip buttons, a draggable seek bar and elapsed/total time labels. The "fromTitle" extra
 * picks the set, which selects both the web page and the audio file. A single MediaPlayer is
 * prepared in onCreate, released in onPause via mStopAudio and rebuilt in onResume once cleared.
 * While active, mUpdateTimeTask reposts itself on mHandler every 100 ms to refresh the labels and
 * seek bar. Completion, seek-bar touches and mStopAudio remove it.
 */
package com.raldebex.apptivelearnplus.ui.conversation;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.raldebex.apptivelearnplus.BaseActivity;
import com.raldebex.apptivelearnplus.R;
import com.raldebex.apptivelearnplus.model.ResponseString;
import com.raldebex.apptivelearnplus.ui.ChapterListActivity;

public class SetsListenActivity extends BaseActivity {

	private ImageView mImageViewAudioListenConversation, mImageViewBackward, mImageViewAudioPauseConversation, mImageViewForward, mImageViewMenu;
	private SeekBar mSeekBarListenConversation;
	private WebView mWebViewListenConversation;
	/**
	 * Set once playback completes. The update task was removed at that point, so the next play
	 * reposts it.
	 */
	private Boolean prepareAgain = false;
	/**
	 * Skip distances in milliseconds for the forward and backward buttons.
	 */
	private int seekBackwardTime = 2000, seekForwardTime = 2000;
	private Handler mHandler = new Handler();
	private String webText;
	String audioName;
	private TextView mTextViewCurrentTime, mTextViewTotalTime;
	private ImageView imgBack;

	MediaPlayer mp;

	/**
	 * Mirrors the player position to the UI. It reads mp directly, so it has to be removed before
	 * mp is released and cleared, which mStopAudio does.
	 */
	private Runnable mUpdateTimeTask = new Runnable() {
		public void run() {
			long totalDuration = mp.getDuration();
			long currentDuration = mp.getCurrentPosition();

			mTextViewTotalTime.setText(milliSecondsToTimer(totalDuration));
			mTextViewCurrentTime.setText(milliSecondsToTimer(currentDuration));

			int progress = getProgressPercentage(currentDuration, totalDuration);
			mSeekBarListenConversation.setProgress(progress);

			// Running this thread after 100 milliseconds
			mHandler.postDelayed(this, 100);
		}
	};

	/**
	 * On a natural end, restores the play icon, stops the update loop, shows 0:00 of the full
	 * length and flags prepareAgain.
	 */
	MediaPlayer.OnCompletionListener onCompletionListener = new MediaPlayer.OnCompletionListener() {

		@Override
		public void onCompletion(MediaPlayer player) {
			mImageViewAudioListenConversation.setImageResource(R.mipmap.listen_conversation);
			mHandler.removeCallbacks(mUpdateTimeTask);
			mSeekBarListenConversation.setProgress(0);

			long totalDuration = mp.getDuration();

			mTextViewTotalTime.setText(milliSecondsToTimer(totalDuration));
			mTextViewCurrentTime.setText(milliSecondsToTimer(0L));

			prepareAgain = true;

		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back returns to ConversationMenuActivity, passing the colour through and the set name as
		// its title so the menu shows the same set.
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
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
		try {
			setContentView(R.layout.activity_conversation_practice_listen);
		} catch (Exception e) {
			e.printStackTrace();
		}

		setActionBar(this, getIntent().getExtras().getString("title"));

		setFragment(ResponseString.BLANK);

		mImageViewAudioListenConversation = (ImageView) findViewById(R.id.mImageViewAudioListenConversation);
		mSeekBarListenConversation = (SeekBar) findViewById(R.id.mSeekBarListenConversation);
		mWebViewListenConversation = (WebView) findViewById(R.id.mWebViewListenConversation);

		mImageViewBackward = (ImageView) findViewById(R.id.mImageViewBackward);
		mImageViewAudioPauseConversation = (ImageView) findViewById(R.id.mImageViewAudioPauseConversation);
		mImageViewForward = (ImageView) findViewById(R.id.mImageViewForward);

		mTextViewCurrentTime = (TextView) findViewById(R.id.mTextViewCurrentTime);
		mTextViewTotalTime = (TextView) findViewById(R.id.mTextViewTotalTime);

		// Case-insensitive match on the set name. A title other than Set 1 to Set 3 leaves webText
		// and audioName unassigned.
		if (getIntent().getExtras().getString("fromTitle").equalsIgnoreCase("Set 1")) {
			webText = "set1_listen.html";
			audioName = "audioListen1.mp3";
		} else if (getIntent().getExtras().getString("fromTitle").equalsIgnoreCase("Set 2")) {
			webText = "set2_listen.html";
			audioName = "audioListen2.mp3";
		} else if (getIntent().getExtras().getString("fromTitle").equalsIgnoreCase("Set 3")) { 
			webText = "set3_listen.html";
			audioName = "audioListen3.mp3";
		}

		mWebViewListenConversation.loadUrl(ResponseString.FILE_ANDROID_ASSETS_WEB + webText);
		// prepareAudio catches and logs its own errors, so a failed audio load still leaves the
		// page shown.
		initMediaPlayer();

		mSeekBarListenConversation.setOnSeekBarChangeListener(onSeekBarChangeListener);
		mImageViewAudioListenConversation.setOnClickListener(audioButtonListener);

		mImageViewForward.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// While playing, skip ahead 2 s only if that stays within the track; when paused,
				// the button jumps to the end. For example, at 59,000 of 60,000 ms nothing
				// happens.
				if (mp.isPlaying()) {
					// get current song position
					int currentPosition = mp.getCurrentPosition();
					// check if seekForward time is lesser than song duration
					if (currentPosition + seekForwardTime <= mp.getDuration()) {
						// forward song
						mp.seekTo(currentPosition + seekForwardTime);
					}
				} else {
					mp.seekTo(mp.getDuration());
				}
			}
		});

		mImageViewBackward.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Mirror of forward: while playing, step back 2 s only if the result stays above
				// 0, so at 1,500 ms nothing happens. When paused, it rewinds to the start.
				if (mp.isPlaying()) {
					int currentPosition = mp.getCurrentPosition();
					// check if seekBackward time is greater than 0 sec
					if (currentPosition - seekBackwardTime > 0) {
						mp.seekTo(currentPosition - seekBackwardTime);
					}
				} else {
					mp.seekTo(0);
				}
			}
		});
	}

	/**
	 * Both times are truncated to whole seconds before dividing: 45,900 of 90,500 ms becomes
	 * 45/90, giving 50.
	 */
	public int getProgressPercentage(long currentDuration, long totalDuration) {
		Double percentage = (double) 0;

		long currentSeconds = (int) (currentDuration / 1000);
		long totalSeconds = (int) (totalDuration / 1000);

		percentage = (((double) currentSeconds / totalSeconds) * 100);

		return percentage.intValue();
	}

	/**
	 * Formats as [h:]m:ss, padding only the seconds: 65,000 ms gives "1:05" and 3,725,000 ms gives
	 * "1:2:05".
	 */
	public String milliSecondsToTimer(long milliseconds) {
		String finalTimerString = "";
		String secondsString = "";

		int hours = (int) (milliseconds / (1000 * 60 * 60));
		int minutes = (int) (milliseconds % (1000 * 60 * 60)) / (1000 * 60);
		int seconds = (int) ((milliseconds % (1000 * 60 * 60)) % (1000 * 60) / 1000);

		if (hours > 0) {
			finalTimerString = hours + ":";
		}

		if (seconds < 10) {
			secondsString = "0" + seconds;
		} else {
			secondsString = "" + seconds;
		}

		finalTimerString = finalTimerString + minutes + ":" + secondsString;
		return finalTimerString;
	}

	/**
	 * Called from onCreate while mp is still null and from onResume only when mp is null, so a new
	 * player is made only when none exists.
	 */
	void initMediaPlayer() {

		mImageViewAudioListenConversation.setImageResource(R.mipmap.listen_conversation);
		/* Initialise the instance of media player class */
		mp = new MediaPlayer();
		mp.setScreenOnWhilePlaying(true);
		mp.setOnCompletionListener(onCompletionListener);

		prepareAudio();
	}

	public void prepareAudio() {
		try {
			String audioFileName = ResponseString.FILE_ANDROID_ASSETS_CONVERSATION_FOLDER_RAW_DATA + audioName;
			// reset returns the player to idle so setDataSource is allowed. prepare is synchronous
			// and blocks until the file is ready.
			mp.reset();
			mp.setDataSource(audioFileName);
			/* mp.prepare() will do buffering and get ready for playback */
			mp.prepare();
			mSeekBarListenConversation.setProgress(0);
			mSeekBarListenConversation.setMax(100);
			// Starts the update loop before playback begins, so the labels show 0:00 and the total
			// length immediately.
			updateProgressBar();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onBackPressed() {
		mStopAudio();
		super.onBackPressed();
	}

	@Override
	public void mStopAudio() {
		// Stops the player if it is playing, then releases and clears it and its updates, so
		// onResume creates a new one.
		if (mp != null) {
			if (mHandler != null) {
				if (mp.isPlaying()) {
					mp.stop();
				}
				mHandler.removeCallbacks(mUpdateTimeTask);
				mp.release();
				mp = null;
			}
		}
	}

	SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			// remove message Handler from updating progress bar
			mHandler.removeCallbacks(mUpdateTimeTask);
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// Seeks to the dragged percentage (see progressToTimer), then restarts the update loop
			// that onStartTrackingTouch removed.
			mHandler.removeCallbacks(mUpdateTimeTask);
			int totalDuration = mp.getDuration();
			int currentPosition = progressToTimer(seekBar.getProgress(), totalDuration);

			// forward or backward to certain seconds
			mp.seekTo(currentPosition);

			// update timer progress again
			updateProgressBar();
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		}
	};

	/**
	 * Inverse of getProgressPercentage at whole-second precision: 50% of 90,500 ms uses 90 s,
	 * giving 45 s, returned as 45,000 ms.
	 */
	public int progressToTimer(int progress, int totalDuration) {
		int currentDuration = 0;
		totalDuration = totalDuration / 1000;
		currentDuration = (int) ((((double) progress) / 100) * totalDuration);
		return currentDuration * 1000;
	}

	@Override
	protected void onPause() {
		// Releasing here frees the player whenever the screen is left, and onResume then builds a
		// new one.
		mStopAudio();
		super.onPause();
	}

	@Override
	protected void onResume() {
		if (mp == null) {
			initMediaPlayer();
		}
		super.onResume();
	}

	/**
	 * Update timer on seekbar
	 * */
	public void updateProgressBar() {
		mHandler.postDelayed(mUpdateTimeTask, 100);
	}

	View.OnClickListener audioButtonListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (mp != null && mp.isPlaying()) {
				mp.pause();
				mImageViewAudioListenConversation.setImageResource(R.mipmap.listen_conversation);
			} else {
				// After completion the update loop was removed, so it is reposted before
				// restarting. A completed player starts again from the beginning.
				if (prepareAgain) {
					updateProgressBar();
				}
				mp.start();
				mImageViewAudioListenConversation.setImageResource(R.mipmap.listen_conversation_pause);
			}

		}
	};

	public void mStopConversationActivity() {
		// Stops the player without releasing it. The onPause that follows finish then releases it
		// through mStopAudio.
		mp.stop();
		Intent chapter = new Intent(this, ChapterListActivity.class);
		startActivity(chapter);
		finish();
	}
}
