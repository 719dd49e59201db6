/*
 * Plays the chapter's audio tracks from the database playlist, read from the APP folder under the
 * app's files directory, through one static MediaPlayer. The play, seek and skip controls stay
 * disabled and the seek bar hidden until mOnButtonClick picks a track. playSong swaps in a new
 * player, and the UpdateSongTime runnable then reposts itself on myHandler to refresh both times
 * and the 0–100 seek bar. Every seek or new track removes that runnable first so only one loop
 * runs, and onDestroy removes it before the player is stopped and released.
 */
package com.raldebex.apptivelearnplus.ui.audioPlayer;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.raldebex.apptivelearnplus.BaseActivity;
import com.raldebex.apptivelearnplus.R;
import com.raldebex.apptivelearnplus.adapter.AudioListAdapter;
import com.raldebex.apptivelearnplus.bean.Audio;
import com.raldebex.apptivelearnplus.model.ResponseString;
import com.raldebex.apptivelearnplus.ui.ChapterListActivity;
import com.raldebex.apptivelearnplus.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AudioPlayer extends BaseActivity {

	private LinearLayout musicbackground;
	 /**
	  * Static, so it outlives the activity instance; each track replaces it with a fresh player.
	  */
	 public static MediaPlayer mediaPlayer;
	 String mChapterName;
	private TextView songTitle, startDuration, finishDuration;
	private SeekBar seekBar;
	private static ImageButton pause;
	/**
	 * Holds the chosen row, and -1 when none is chosen; it is reset in onDestroy.
	 */
	public static int OnItemClickedPosition = -1;
	private ListView listView;
	private AudioListAdapter audioListAdapter;
	private ImageButton backwardButton, forwardButton;
	private List<Audio> AUDIO_LIST = new ArrayList<Audio>();

	public Handler myHandler = new Handler();
	/**
	 * Times are in milliseconds; each skip button jumps 5000 ms, that is 5 seconds.
	 */
	private int startTime = 0, finishTime = 0, forwardTime = 5000, backwardTime = 5000;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK){
			Intent chapterIntent = new Intent(this, ChapterListActivity.class);
			startActivity(chapterIntent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
		setContentView(R.layout.activity_audio_view);
		mChapterName= pHelper.getString(ResponseString.CHAPTER_NAME, ResponseString.BLANK);
		setActionBar(this, mChapterName);
		mediaPlayer = new MediaPlayer();
		musicbackground = (LinearLayout) findViewById(R.id.musicbackground);
		pause = (ImageButton) findViewById(R.id.Button1);
		listView = (ListView) findViewById(R.id.list);
		startDuration = (TextView) findViewById(R.id.txt1);
		finishDuration = (TextView) findViewById(R.id.txt2);
		backwardButton = (ImageButton) findViewById(R.id.Button2);
		forwardButton = (ImageButton) findViewById(R.id.Button3);
		seekBar = (SeekBar) findViewById(R.id.seekBar);
		songTitle = (TextView) findViewById(R.id.txt3);
		Drawable drawable = Utils.getBitmapFromAsset(ResponseString.FILE_ANDROID_ASSETS_FOLDER + ResponseString.APP_HEADER_BACKGROUND, this);
		// setBackground exists only from API 16, so older devices use setBackgroundDrawable.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			musicbackground.setBackgroundDrawable(drawable);
		} else {
			musicbackground.setBackground(drawable);
		}
		seekBar.setVisibility(View.INVISIBLE);
		backwardButton.setEnabled(false);
		forwardButton.setEnabled(false);
		seekBar.setProgress(0);
		// A maximum of 100 makes the seek bar a percentage of the track length.
		seekBar.setMax(100);
		pause.setEnabled(false);
		AUDIO_LIST.clear();
		AUDIO_LIST = dbHelper.getPlayList();

		audioListAdapter = new AudioListAdapter(this, AUDIO_LIST);
		listView.setAdapter(audioListAdapter);
		audioListAdapter.notifyDataSetChanged();

		pause.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (mediaPlayer.isPlaying()) {
					mediaPlayer.pause();
					pause.setImageResource(R.drawable.audio_play);

				} else {
					mediaPlayer.start();
					pause.setImageResource(R.drawable.audio_pause);

				}

			}
		});

		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
						// Pauses the updates while the thumb is dragged, so the runnable does not
						// pull it back.
						myHandler.removeCallbacks(UpdateSongTime);
					}

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
						myHandler.removeCallbacks(UpdateSongTime);
						int totalDuration = mediaPlayer.getDuration();
						// Turns the 0–100 progress back into a position within the track's
						// duration before seeking.
						int currentPosition = Utils.progressToTimer(seekBar.getProgress(), totalDuration);

						// forward or backward to certain seconds
						mediaPlayer.seekTo(currentPosition);

						// update timer progress again
						updateProgressBar();
					}

					@Override
					public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

					}
				});

		backwardButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				int currentPosition = mediaPlayer.getCurrentPosition();

				// check if seekBackward time is greater than 0 sec
				if (currentPosition - backwardTime >= 0) {
					mediaPlayer.seekTo(currentPosition - backwardTime);

				} else {
					mediaPlayer.seekTo(0);
					pause.setImageResource(R.drawable.audio_pause);
				}
			}
		});

		forwardButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				int currentPosition = mediaPlayer.getCurrentPosition();
				int totalDuration = mediaPlayer.getDuration();

				// check if seekForward time is lesser than song duration

				if (currentPosition + forwardTime <= totalDuration) {
					mediaPlayer.seekTo(currentPosition + forwardTime);

				} else {
					mediaPlayer.seekTo(totalDuration);
					pause.setImageResource(R.drawable.audio_play);

				}
			}
		});
	}

	private Runnable UpdateSongTime = new Runnable() {
		public void run() {

			startTime = mediaPlayer.getCurrentPosition();
			finishTime = mediaPlayer.getDuration();
			startDuration.setText(Utils.milliSecondsToTimer(startTime));
			finishDuration.setText(Utils.milliSecondsToTimer(finishTime));

			// Displaying the progress bar according to the current time
			int progress = Utils.getProgressPercentage(startTime, finishTime);
			seekBar.setProgress(progress);

			// A zero delay reposts the runnable at once, so it keeps running until removeCallbacks
			// is called.
			myHandler.postDelayed(this, 0);
			// A full bar means the track reached its end, so the icon goes back to play.
			if (progress == 100) {

				pause.setImageResource(R.drawable.audio_play);
			}
		}
	};

	public void updateProgressBar() {
		// The first refresh runs 100 ms after the call.
		myHandler.postDelayed(UpdateSongTime, 100);
	}

	/* ---------------------------------------click on play pause picture--------------------------------------------- */

	public void mOnButtonClick(int position, Audio audio) {
		audioListAdapter.notifyDataSetChanged();
		// Stops the previous track's update loop before a new one is started in playSong.
		myHandler.removeCallbacks(UpdateSongTime);
		seekBar.setVisibility(View.VISIBLE);
		forwardButton.setEnabled(true);
		backwardButton.setEnabled(true);

		OnItemClickedPosition = position;
		playSong(audio);
		songTitle.setText(audio.getAudioName());
	}

	public void playSong(Audio audio) {
		try {
			pause.setEnabled(true);
			// The old player is released before a new one is created in its place.
			mediaPlayer.release();
			// The path is the files dir, then APP, then the audio link. The released instance is
			// replaced by the one MediaPlayer.create returns.
			String audioPath = getFilesDir() + File.separator + ResponseString.APP + File.separator + audio.getAudioLink();
			mediaPlayer = MediaPlayer.create(getApplicationContext(), Uri.fromFile(new File(audioPath)));
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
		// create gives null for a missing or undecodable track: nothing plays, and a new idle
		// player stands in as before a track is picked.
		if (mediaPlayer == null) {
			mediaPlayer = new MediaPlayer();
			pause.setEnabled(false);
			return;
		}
		// Playback starts and the seek bar resets together, and then the update loop begins.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mediaPlayer.start();
				pause.setImageResource(R.drawable.audio_pause);
				seekBar.setProgress(0);
				seekBar.setMax(100);
				updateProgressBar();
			}
		});

	}

	/* ---------------------------------------on destroy of activity------------------------------------------------- */

	@Override
	public void onDestroy() {
		if (UpdateSongTime != null) {
			// Removing the pending update keeps it from touching the player once it is released
			// below.
			myHandler.removeCallbacks(UpdateSongTime);
			super.onDestroy();
			AUDIO_LIST.clear();
		}
		// Resets the static selection so a new instance starts with no row chosen.
		OnItemClickedPosition = -1;
		mediaPlayer.stop();
		mediaPlayer.release();
	}

}
