/*
 * Lists parent-corner animation videos in a single-column RecyclerView, starts a download service
 * when a row's download is requested, and updates rows from local progress broadcasts. onCreate
 * parses parent.json when a FROM_ACTIVITY extra is present, then fills the adapter from the
 * database. downloadButtonClicked passes each row's adapter position to ParentAnimationService.
 * The receiver uses that position to find the row again, so the adapter list must keep its order
 * while downloads run. ParentRegisterService must be called before broadcasts can arrive, and
 * mStopParentAnimation unregisters the receiver when it leaves.
 */
package com.raldebex.apptivelearnplus.ui.parentCorner;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.raldebex.apptivelearnplus.BaseActivity;
import com.raldebex.apptivelearnplus.R;
import com.raldebex.apptivelearnplus.adapter.animation.ParentAnimationAdapter;
import com.raldebex.apptivelearnplus.bean.ParentAnimationBean;
import com.raldebex.apptivelearnplus.model.ResponseCode;
import com.raldebex.apptivelearnplus.model.ResponseString;
import com.raldebex.apptivelearnplus.multiDownloader.demo.entity.ParentAnimationAppInfo;
import com.raldebex.apptivelearnplus.multiDownloader.demo.listener.OnItemClickListener;
import com.raldebex.apptivelearnplus.services.ParentAnimationService;
import com.raldebex.apptivelearnplus.ui.ChapterListActivity;
import com.raldebex.apptivelearnplus.ui.videoPlayer.VideoPlayer;
import com.raldebex.apptivelearnplus.util.CommonUtils;
import com.raldebex.apptivelearnplus.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ParentAnimationActivity extends BaseActivity implements OnItemClickListener<ParentAnimationAppInfo> {

  private RecyclerView mRecyclerView;
  private GridLayoutManager Glm;
  /**
   * Its mAnimationAppInfo list is read and changed in place by this activity, and row status codes
   * are kept there.
   */
  private ParentAnimationAdapter mParentAnimationAdapter;
  private ParentAnimationDownloadReceiver mParentAnimationDownloadReceiver;
  /**
   * Name of the row whose download was requested most recently, sent to the service as an extra.
   */
  private String videoType;
  WindowManager windowManager;
  /**
   * SUBJECT and CHAPTER_NAME come from parent.json and stay null if parsing fails.
   */
  private String SUBJECT;
  private File mDownloadDir;
  private String CHAPTER_NAME;
  private List<ParentAnimationBean> mParentAnimationBean = new ArrayList<ParentAnimationBean>();

  /**
   * Back finishes the activity directly, without the running-download check in
   * mStopParentAnimation.
   */
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      finish();
    }
    return super.onKeyDown(keyCode, event);
  }

  /**
   * If any row is still downloading, this only shows the cancel dialog and stays on the screen.
   * Otherwise it stops the service if it is running, unregisters the receiver, and returns to the
   * chapter list.
   */
  public void mStopParentAnimation() {
    boolean isDownloading = false;
    for (int i = 0; i < mParentAnimationAdapter.mAnimationAppInfo.size(); i++) {
      // status 3: download in progress
      if (mParentAnimationAdapter.mAnimationAppInfo.get(i).getStatus() == 3) {
        isDownloading = true;
        break;
      }
    }
    if (isDownloading) {
      mParentAnimationAdapter.showEndDialog(ParentAnimationActivity.this,
          getString(R.string.cancel_video_text));
    } else {
      if (CommonUtils.isMyServiceRunning(ParentAnimationService.class, this)) {
        Intent serviceIntent = new Intent(this, ParentAnimationService.class);
        stopService(serviceIntent);
      }
      ParentUnRegisterService();
      startActivity(new Intent(this, ChapterListActivity.class));
      finish();
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // The window manager is passed on to the adapter.
    windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
    super.onCreate(savedInstanceState);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
        WindowManager.LayoutParams.FLAG_SECURE);
    setContentView(R.layout.animation_list_screen);
    videoType = ResponseString.BLANK;
    mRecyclerView = findViewById(R.id.mRecyclerView);
    mRecyclerView.setHasFixedSize(true);
    // A span count of 1 makes the grid a single-column list.
    Glm = new GridLayoutManager(this, 1);
    mRecyclerView.setLayoutManager(Glm);

    // The extra "ParentCorner" gives the title "Videos", and any other non-null value leaves the
    // title unset. With no extra, the animations string gets its first letter kept and the rest
    // lowercased, so "ANIMATIONS" becomes "Animations".
    if (getIntent().getStringExtra(ResponseString.FROM_ACTIVITY) != null) {
      if (getIntent().getStringExtra(ResponseString.FROM_ACTIVITY).equals("ParentCorner")) {
        setActionBar(this, "Videos");
      }
    } else {
      String title = getString(R.string.animations).substring(0, 1) +
          getString(R.string.animations).substring(1).toLowerCase();
      setActionBar(this, title);
    }

    setFragment(ResponseString.BLANK);

    // parent.json is read and parsed only when FROM_ACTIVITY is present. Any parse error is just
    // logged.
    if (getIntent().getExtras().getString(ResponseString.FROM_ACTIVITY) != null) {
      mDownloadDir = new File(mContext.getFilesDir(), ResponseString.DOWNLOAD_DIR);
      String json = Utils.loadJSONFromStorage(
              ResponseString.FILE_ANDROID_ASSETS_FOLDER_CHAPTERS + "parent.json",
          ParentAnimationActivity.this);
      JSONObject jObject = null;
      try {
        jObject = new JSONObject(json);
        SUBJECT = jObject.getString(ResponseString.SUBJECT);
        CHAPTER_NAME = jObject.getString(ResponseString.CHAPTER_NAME);
        pContent.parentCornerDataParsing(json);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    // Rows come from the database, which is read after the parse step above.
    mParentAnimationBean = dbHelper.getParentAnimationList();
    mParentAnimationAdapter = new ParentAnimationAdapter(this,
        mParentAnimationBean, getIntent().getExtras()
        .getInt(ResponseString.COLOR), windowManager);
    mParentAnimationAdapter.setOnItemClickListener(this);
    mRecyclerView.setAdapter(mParentAnimationAdapter);
    ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
  }

  @Override
  public void onResume() {
    super.onResume();
    mParentAnimationAdapter.notifyDataSetChanged();
  }

  @Override
  public void downloadButtonClicked(int textCode, int position, String url, String videoName,
      String itemName) {
    videoType = mParentAnimationAdapter.mAnimationAppInfo.get(position).getName();
    Intent intent = new Intent(ParentAnimationActivity.this,
        ParentAnimationService.class);
    intent.putExtra("url", url);
    intent.putExtra("ParentAnimationPosition", position);
    intent.putExtra("ParentAnimationVideoName", videoName);
    intent.putExtra("ParentAnimationItemName", itemName);
    intent.putExtra(ResponseString.APP + "ParentAnimation", videoType);
    startService(intent);
  }

  /**
   * Plays the file only if it exists. The item name is stored under PH_ANIM_DATA_NAME before the
   * player starts, and any failure shows a retry toast.
   */
  public void playVideoPath(String completePath, String name) {
    try {

      System.out.println("video complete path:- " + completePath);
      File file = new File(completePath);
      if (file.exists()) {
        pHelper.setString(ResponseString.PH_ANIM_DATA_NAME, name);
        Intent intent = new Intent(ParentAnimationActivity.this,
            VideoPlayer.class);
        intent.putExtra("VideoPath", completePath);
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

  private void showToast(String msg) {
    Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
  }

  /**
   * Uses LocalBroadcastManager, so only in-process broadcasts with this action reach the receiver.
   */
  public void ParentRegisterService() {
    mParentAnimationDownloadReceiver = new ParentAnimationDownloadReceiver();
    IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction(
        "com.raldebex.rsapptivelearn.multiDownloader.demo:action_download_broad_cast");
    LocalBroadcastManager.getInstance(this).registerReceiver(mParentAnimationDownloadReceiver,
        intentFilter);
  }

  /**
   * The null check allows this to be called when the receiver was never registered.
   */
  public void ParentUnRegisterService() {
    if (mParentAnimationDownloadReceiver != null) {
      LocalBroadcastManager.getInstance(this).unregisterReceiver(mParentAnimationDownloadReceiver);
    }
  }

  @Override
  public void onItemClick(View view, int position, ParentAnimationAppInfo appInfo) {
  }

  class ParentAnimationDownloadReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
      // An update that is not interrupted and carries a position counts as progress. Anything else
      // is checked for the interrupted flag.
      if (!intent.getBooleanExtra("ifParentAnimationInterrupted", false) &&
          intent.hasExtra("ParentAnimationPosition")) {
        // A missing percentage reads as 0, and missing position or size values read as -1.
        long progress = intent.getLongExtra("ParentAnimationPercentage", 0);
        long id = intent.getLongExtra("ParentAnimationPosition", -1);
        long progressiveDownSize = intent.getLongExtra("ParentAnimationProgressiVedownload", -1);
        long ParentAnimationTotalDownload = intent.getLongExtra("ParentAnimationTotalDownload", -1);
        // At 100 percent the row is marked finished before its progress is written.
        if (progress == 100) {
          Toast.makeText(ParentAnimationActivity.this, "download complete", Toast.LENGTH_LONG)
              .show();
          // status 6: download finished
          mParentAnimationAdapter.mAnimationAppInfo.get((int) id).setStatus(6);
          mParentAnimationAdapter.notifyItemChanged((int) id);
        }
        // Progress and the size text come from the byte counts and are refreshed on every update,
        // including the final one.
        if ((mParentAnimationAdapter.mAnimationAppInfo != null
            && mParentAnimationAdapter.mAnimationAppInfo.size() > 0)) {
          mParentAnimationAdapter.mAnimationAppInfo.get((int) id).setProgress((int) progress);
          mParentAnimationAdapter.mAnimationAppInfo.get((int) id).setDownloadPerSize(
              Utils.getDownloadPerSize(progressiveDownSize, ParentAnimationTotalDownload));
          mParentAnimationAdapter.notifyItemChanged((int) id);
        }
      } else {
        // When interrupted, the row keeps its last percentage and goes back to status 0, so it can
        // be downloaded again.
        if (intent.hasExtra("ifParentAnimationInterrupted") &&
            intent.getBooleanExtra("ifParentAnimationInterrupted", false)) {
          int id = intent.getIntExtra("ParentAnimationPosition", -1);
          long progress = intent.getLongExtra("ParentAnimationPercentage", 0);
          ParentAnimationAppInfo appInfo = mParentAnimationAdapter.mAnimationAppInfo.get(id);
          appInfo.setProgress((int) progress);
          // status 0: download cancelled / not started
          appInfo.setStatus(0);
          mParentAnimationAdapter.notifyItemChanged(id);
          // The same object is written back into the list at its position.
          mParentAnimationAdapter.mAnimationAppInfo.set(id, appInfo);
        }
      }
    }
  }
}
