/*
 * Plays one video full-screen from a path passed in the launching intent, and CustomVideoLayout
 * does the playback and autoplay. The intent's TYPE extra decides whether the path is handed over
 * as a URI (demo) or as a file path, and screen rotations resize the layout and toggle full-screen
 * mode.
 */
package com.raldebex.apptivelearnplus.ui.videoPlayer;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.WindowManager;

import com.raldebex.apptivelearnplus.BaseActivity;
import com.raldebex.apptivelearnplus.R;
import com.raldebex.apptivelearnplus.customView.CustomVideoLayout;
import com.raldebex.apptivelearnplus.model.ResponseCode;

import java.io.IOException;

public class VideoPlayer extends BaseActivity {

	CustomVideoLayout mCustomVideoLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// FLAG_SECURE blocks screenshots and screen recording while the video is shown.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

		setContentView(R.layout.video_view_activity);
		getSupportActionBar().hide();

		mCustomVideoLayout = findViewById(R.id.mCustomVideoLayout);
		mCustomVideoLayout.setActivity(this);
		mCustomVideoLayout.setShouldAutoplay(true);

		try {
			// The intent must carry extras; TYPE equal to APP_TYPE_DEMO sends VideoPath through
			// setVideoURI, and any other value sends it through setVideoPath.
			if (getIntent().getExtras().getInt("TYPE") == ResponseCode.APP_TYPE_DEMO) {

				mCustomVideoLayout.setVideoURI(getIntent().getExtras().getString("VideoPath"));
			} else {
				mCustomVideoLayout.setVideoPath(getIntent().getExtras().getString("VideoPath"));
			}
		} catch (IOException e) {

			e.printStackTrace();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		mCustomVideoLayout.resize();

		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getSupportActionBar().hide();
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getSupportActionBar().hide();
		}
	}
}
