/*
 * Shows a one-column list of animations read from the database, either for a wheel video name or
 * for an animation type with its last character dropped, and hands download requests to
 * AnimationService by intent. The service reports back through local broadcasts, which the inner
 * receiver applies by position to the adapter's mAnimationAppInfo entries before redrawing that
 * row. Row state is shared through that adapter list and its status codes. mStopListAnimation
 * leaves the screen only when no row is downloading, and first stops the service and unregisters
 * the receiver.
 */
package com.raldebex.apptivelearnplus.ui.animation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.raldebex.apptivelearnplus.BaseActivity;
import com.raldebex.apptivelearnplus.R;
import com.raldebex.apptivelearnplus.adapter.animation.AnimationListAdapter;
import com.raldebex.apptivelearnplus.bean.AnimationBean;
import com.raldebex.apptivelearnplus.model.ResponseCode;
import com.raldebex.apptivelearnplus.model.ResponseString;
import com.raldebex.apptivelearnplus.multiDownloader.demo.entity.AnimationAppInfo;
import com.raldebex.apptivelearnplus.multiDownloader.demo.listener.OnItemClickListener;
import com.raldebex.apptivelearnplus.multiDownloader.demo.util.Utils;
import com.raldebex.apptivelearnplus.services.AnimationService;
import com.raldebex.apptivelearnplus.ui.ChapterListActivity;
import com.raldebex.apptivelearnplus.ui.videoPlayer.VideoPlayer;
import com.raldebex.apptivelearnplus.util.CommonUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AnimationListActivity extends BaseActivity implements OnItemClickListener<AnimationAppInfo> {
	private AnimationListAdapter mAnimationListAdapter;
	/**
	 * Holds the ANIMATION extra, which is both the action bar title and, once trimmed, the
	 * database key for the non-wheel list.
	 */
	private String mAnimationType;
	private GridLayoutManager Glm;
	private RecyclerView mRecyclerView;
	private File mDownloadDir;
	List<AnimationBean> ANIMATION_BEAN_LIST;
	private AnimationDownloadReceiver mAnimationListReceiver;
	WindowManager windowManager ;
	/**
	 * Name of the row whose download was last requested; it is sent to the service under APP +
	 * "ListAnimation".
	 */
	private String videoType;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK){
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Blocks leaving while any row is in status 3: the adapter shows its cancel dialog and the
	 * activity stays open.
	 */
	public void mStopListAnimation() {
		boolean isDownloading = false;
		for (int i = 0; i < mAnimationListAdapter.mAnimationAppInfo.size(); i++) {
			// status 3: download in progress
			if (mAnimationListAdapter.mAnimationAppInfo.get(i).getStatus() == 3) {

				isDownloading = true;
				break;
			}
		}
		if (isDownloading) {
			mAnimationListAdapter.showEndDialog(AnimationListActivity.this,
					getString(R.string.cancel_video_text));
		} else {
			// The service is stopped only if it is running, so leaving without any download does
			// not issue a needless stop.
			if (CommonUtils.isMyServiceRunning(AnimationService.class, AnimationListActivity.this)) {
				Intent serviceIntent = new Intent(AnimationListActivity.this, AnimationService.class);
				stopService(serviceIntent);
			}
			// The receiver is removed before finishing so later broadcasts no longer reach this
			// adapter; the null check makes this harmless when it was never registered.
			AnimationListUnRegisterService();
			Intent chapterList = new Intent(AnimationListActivity.this,
					ChapterListActivity.class);
			startActivity(chapterList);
			finish();
		}
	}

	/**
	 * Drops one trailing character, for example "Plants_" becomes "Plants"; an empty string makes
	 * substring(0, -1) throw StringIndexOutOfBoundsException.
	 */
	private static String removeLastChar(String s) {
		return s.substring(0, s.length() - 1);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window manager is fetched here because it is handed to the adapter's constructor.
		windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		videoType = "";
		super.onCreate(savedInstanceState);
		// FLAG_SECURE keeps the window out of screenshots and screen recording.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
		setContentView(R.layout.animation_list_screen);

		mRecyclerView = findViewById(R.id.mRecyclerView);

		mRecyclerView.setHasFixedSize(true);
		Glm = new GridLayoutManager(this, 1);
		mRecyclerView.setLayoutManager(Glm);

		ANIMATION_BEAN_LIST = new ArrayList<AnimationBean>();
		ResponseString.DOWNLOAD_DIR = "Download";
		mDownloadDir = new File(Environment.getExternalStorageDirectory(),
				ResponseString.DOWNLOAD_DIR);
		// The ANIMATION extra is required: getExtras() and the value must be non-null or this line
		// throws.
		mAnimationType = getIntent().getExtras().get(ResponseString.ANIMATION)
				.toString();
		// When FROM_ACTIVITY is present but is not WHEEL_ACTIVITY, the list stays empty and the
		// title stays untrimmed.
		if (getIntent().getExtras().getString(ResponseString.FROM_ACTIVITY) != null) {
			if (getIntent().getStringExtra(ResponseString.FROM_ACTIVITY)
					.equals(ResponseString.WHEEL_ACTIVITY)) {
				ANIMATION_BEAN_LIST = dbHelper
						.getWheelAnimationList(getIntent().getStringExtra(
								ResponseString.VIDEO_NAME));
			}
		} else {
			mAnimationType = removeLastChar(mAnimationType);
			ANIMATION_BEAN_LIST = dbHelper
					.getAnimationList(mAnimationType);
		}

		setActionBar(this, mAnimationType);
		setFragment(ResponseString.BLANK);

		// The COLOR extra defaults to 0 when absent, as with any Bundle.getInt call.
		mAnimationListAdapter = new AnimationListAdapter(this,
				ANIMATION_BEAN_LIST, getIntent().getExtras().getInt(
						ResponseString.COLOR), pHelper,windowManager);
		mAnimationListAdapter.setOnItemClickListener(this);

		mRecyclerView.setAdapter(mAnimationListAdapter);
		mRecyclerView.setItemAnimator(new DefaultItemAnimator());
		// A zero change duration stops rows from cross-fading on every progress notifyItemChanged.
		mRecyclerView.getItemAnimator().setChangeDuration(0);

	}

	@Override
	public void onResume() {
		super.onResume();
		// Redraws every row on return so that status changes made while away are shown.
		mAnimationListAdapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(View view, int position, AnimationAppInfo info) {

	}

	@Override
	public void downloadButtonClicked(int type, int position, String url,
			String filename, String videoname) {
		videoType = mAnimationListAdapter.mAnimationAppInfo.get(position)
				.getName();
		// The service gets the file name under "videoname" and the display name under "itemName",
		// the reverse of this method's parameter names.
		Intent intent = new Intent(this, AnimationService.class);
		intent.putExtra("url", url);
		intent.putExtra("position", position);
		intent.putExtra("videoname", filename);
		intent.putExtra("itemName", videoname);
		intent.putExtra(ResponseString.APP + "ListAnimation", videoType);
		startService(intent);

	}

	public void playVideoPath(String completepath, String animationName) {
		try {
			System.out.println("video complete path:- " + completepath);
			// The name is stored in preferences only when the file exists, just before the player
			// is started.
			if (new File(completepath).exists()) {
				// remember the selected animation name
				pHelper.setString(ResponseString.PH_ANIM_DATA_NAME, animationName);
				Intent intent = new Intent(this, VideoPlayer.class);
				intent.putExtra("VideoPath", completepath);
				intent.putExtra("TYPE", ResponseCode.APP_TYPE_ONLINE);
				startActivity(intent);
			} else {
				showToast("File does not exists");
			}
		} catch (Exception e) {
			showToast("Please try again");
			e.printStackTrace();
		}

	}

	private void showToast(String title) {
		Toast.makeText(this,title,Toast.LENGTH_SHORT).show();
	}

	public void AnimationListRegisterService() {
		mAnimationListReceiver = new AnimationDownloadReceiver();
		IntentFilter filter = new IntentFilter();
		// This action must match the one the service broadcasts with, or no progress arrives; each
		// call builds a new receiver.
		filter.addAction("com.raldebex.rsapptivelearn.multiDownloader.demo:action_download_broad_cast");
		LocalBroadcastManager.getInstance(this).registerReceiver(
				mAnimationListReceiver, filter);
	}

	public void AnimationListUnRegisterService() {
		if (mAnimationListReceiver != null)
			LocalBroadcastManager.getInstance(this).unregisterReceiver(
					mAnimationListReceiver);
	}

	/**
	 * Handles two broadcast kinds: progress for a row, and an interruption that resets the row to
	 * not downloaded.
	 */
	class AnimationDownloadReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Progress is handled only when the broadcast is not flagged as interrupted and
			// carries a position.
			if (!intent.getBooleanExtra("ifInterrupted", false)
					&& (intent.hasExtra("position"))) {
				long progressPercentage = intent.getLongExtra("percentage", 0);
				// Position is read as a long here, but as an int in the interrupted branch; either
				// getter returns its default when the extra has the other type.
				long position = intent.getLongExtra("position", -1);
				long downloadedSize = intent.getLongExtra("progressivedownload", -1);
				long downloadTotalSize = intent.getLongExtra("totaldownload", -1);


				// At 100 percent the row becomes status 6, and the block below still runs, so the
				// row is notified twice.
				if (progressPercentage == 100) {
					Toast.makeText(AnimationListActivity.this, "download complete", Toast.LENGTH_LONG).show();
					// status 6: download complete
					mAnimationListAdapter.mAnimationAppInfo.get((int)position).setStatus(6);
					mAnimationListAdapter.notifyItemChanged((int)position);
				}
				// Guards against an empty list; the position must still lie within the list or get
				// throws.
				if (mAnimationListAdapter.mAnimationAppInfo != null && mAnimationListAdapter.mAnimationAppInfo.size() > 0) {
					mAnimationListAdapter.mAnimationAppInfo.get((int) position).setProgress((int) progressPercentage);
					mAnimationListAdapter.mAnimationAppInfo.get((int) position)
							.setDownloadPerSize(Utils.getDownloadPerSize(downloadedSize, downloadTotalSize));
					mAnimationListAdapter.notifyItemChanged((int) position);
				}
			} else if ((intent.hasExtra("ifInterrupted"))
					&& intent.getBooleanExtra("ifInterrupted", false)) {
				int position = intent.getIntExtra("position", -1);
				long progressPercentage = intent.getLongExtra("percentage", 0);
				AnimationAppInfo info = mAnimationListAdapter.mAnimationAppInfo
						.get(position);
				info.setProgress((int) progressPercentage);
				// status 0: not downloaded
				info.setStatus(0);
				mAnimationListAdapter.notifyItemChanged(position);
				// Puts back the same object that was changed above, so the list contents stay the
				// same.
				mAnimationListAdapter.mAnimationAppInfo.set(position, info);
			}
		}
	}
}
