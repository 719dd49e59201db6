/*
 * Shows the current chapter's dashboard as a two-column grid and sends video download requests to
 * DashBoardAnimationService. It updates the grid from the local broadcasts that service sends.
 * Every onResume runs setupView, which rebuilds the layout, the list and the adapter from the
 * database and preferences. Download state lives in the adapter's mAnimationAppInfo list, which
 * the receiver, downloadButtonClicked and mStopDashBoardAnimation all read or write. The receiver
 * only gets updates after dashboardRegisterService has registered it. Leaving by Back goes through
 * a confirmation dialog and then mStopDashBoardAnimation, which stays on the screen while any
 * entry is still downloading.
 */
package com.raldebex.apptivelearnplus.ui;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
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
import com.raldebex.apptivelearnplus.adapter.DashBoardAdapter;
import com.raldebex.apptivelearnplus.bean.DashboardBean;
import com.raldebex.apptivelearnplus.model.ResponseCode;
import com.raldebex.apptivelearnplus.model.ResponseString;
import com.raldebex.apptivelearnplus.multiDownloader.demo.entity.DashBoardAnimationAppInfo;
import com.raldebex.apptivelearnplus.multiDownloader.demo.listener.OnItemClickListener;
import com.raldebex.apptivelearnplus.services.DashBoardAnimationService;
import com.raldebex.apptivelearnplus.ui.conversation.ConversationMainActivity;
import com.raldebex.apptivelearnplus.ui.parentCorner.ParentCornerView;
import com.raldebex.apptivelearnplus.ui.videoPlayer.VideoPlayer;
import com.raldebex.apptivelearnplus.util.CommonUtils;
import com.raldebex.apptivelearnplus.util.Utils;

import java.io.File;
import java.util.List;

/**
 * Passes itself to the adapter as the click listener, so download button presses from grid rows
 * come back through downloadButtonClicked.
 */
public class DashBoardActivity extends BaseActivity implements OnItemClickListener<DashBoardAnimationAppInfo> {

    private List<DashboardBean> mDashboardList;
    /**
     * Both are read from preferences in setupView; the subject also picks the fragment and is
     * given to the adapter.
     */
    private String mSubject, mChapterName;
    private RecyclerView mRecyclerView;
    private DashBoardAdapter mDashBoardAdapter;
    private GridLayoutManager gridLayoutManager;
    /**
     * Stays null until dashboardRegisterService creates it; that null check is what stops a second
     * registration.
     */
    private DashBoardAnimationDownloadReceiver mDashBoardAnimationDownloadReceiver;
    /**
     * Starts blank and is replaced by the clicked entry's name just before a download service is
     * started.
     */
    private String videoType;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back is consumed here, so only the dialog decides whether to leave.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            // The dialog can't be cancelled by touching outside it or pressing Back, so only No or
            // Yes closes it.
            new AlertDialog.Builder(DashBoardActivity.this)
                    .setTitle("Message")
                    .setMessage("Do you want to go back?")
                    .setCancelable(false)
                    .setIcon(R.mipmap.ic_launcher)
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.cancel();
                        }
                    })
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // The Handler is made on the UI thread in this click callback, so
                            // mStopDashBoardAnimation runs on that thread about 500 ms after Yes.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mStopDashBoardAnimation();
                                }
                            }, 500);
                        }
                    })
                    .show();
            // Returning true stops the default Back handling, so the activity finishes only
            // through mStopDashBoardAnimation.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Scans every entry and stops at the first downloading one. For example, statuses [6, 3, 0]
     * break the loop at index 1, show the adapter's end dialog and keep the screen open. With no
     * downloading entry it stops the service, unregisters the receiver, opens the chapter list and
     * finishes.
     */
    public void mStopDashBoardAnimation() {
        boolean isDownloading = false;

        // status 3: a video download is still in progress
        for (int i = 0; i < mDashBoardAdapter.mAnimationAppInfo.size(); i++) {
            if (mDashBoardAdapter.mAnimationAppInfo.get(i).getStatus() == 3) {
                isDownloading = true;
                break;
            }
        }

        if (isDownloading) {
            mDashBoardAdapter.showEndDialog(DashBoardActivity.this, getString(R.string.cancel_video_text));
        } else {
            // The service is stopped only when CommonUtils reports it running.
            if (CommonUtils.isMyServiceRunning(DashBoardAnimationService.class, this)) {
                stopService(new Intent(this, DashBoardAnimationService.class));
            }

            // The receiver is unregistered before finish so no progress broadcast reaches an
            // adapter that is gone.
            DashboardUnRegisterService();

            Intent intent = new Intent(DashBoardActivity.this, ChapterListActivity.class);
            startActivity(intent);

            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // FLAG_SECURE keeps the window out of screenshots and off non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        videoType = ResponseString.BLANK;
    }

    /**
     * Runs on every resume, so each call sets a new content view and creates a new adapter from a
     * fresh database list. The receiver and the click methods reach the newest adapter through the
     * mDashBoardAdapter field.
     */
    public void setupView() {

        setContentView(R.layout.activity_dashboard);

        mSubject = pHelper.getString(ResponseString.SUBJECT, ResponseString.BLANK);
        mChapterName = pHelper.getString(ResponseString.CHAPTER_NAME, ResponseString.BLANK);

        setActionBar(DashBoardActivity.this, mChapterName);
        setFragment(mSubject);

        mDashboardList = dbHelper.getDashBoardList();

        mRecyclerView = findViewById(R.id.mRecyclerView);
        mRecyclerView.setHasFixedSize(true);

        gridLayoutManager = new GridLayoutManager(DashBoardActivity.this, 2);
        mRecyclerView.setLayoutManager(gridLayoutManager);

        mDashBoardAdapter = new DashBoardAdapter(DashBoardActivity.this, mDashboardList, mSubject, pContent, pHelper);
        mDashBoardAdapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(mDashBoardAdapter);

        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
    }

    /*----------------------------Bottom header left side click listener------------------------------------*/
    public void LeftFooterOnClick(View view) {

        // The left footer action depends on which title the footer has. The wheel and spin themes
        // run the wheel computation, conversation practice opens ConversationMainActivity, and any
        // other title does nothing.
        if (ResponseString.APP_FOOTER_TITLE_LEFT.equals(getString(R.string.the_wheel_o_value)) || ResponseString.APP_FOOTER_TITLE_LEFT.equals(getString(R.string.spin_a_theme))) {
            pContent.mWheelDataComputation();
        }

        if (ResponseString.APP_FOOTER_TITLE_LEFT.equals(getString(R.string.conversation_practice))) {

            Intent intentConversation = new Intent(DashBoardActivity.this, ConversationMainActivity.class);
            intentConversation.putExtra("title", "Set's");
            intentConversation.putExtra(ResponseString.COLOR, mContext.getResources().getColor(R.color.colorPracticeShadow));
            startActivity(intentConversation);
        }

    }

    /*----------------------Bottom Header right side click listener-------------------*/
    public void RightFooterOnClick(View view) {

        // The right footer only acts when its title is the parents' corner text.
        if (ResponseString.APP_FOOTER_TITLE_RIGHT.equals(getString(R.string.parents_corner))) {

            Intent intentParentCorner = new Intent(DashBoardActivity.this, ParentCornerView.class);
            intentParentCorner.putExtra(ResponseString.COLOR, mContext.getResources().getColor(R.color.colorAnimation));
            startActivity(intentParentCorner);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // setupView has just made a new adapter, so this refresh redraws the whole grid from the
        // reloaded list.
        setupView();
        mDashBoardAdapter.notifyDataSetChanged();
    }

    /**
     * Listens on the app-local LocalBroadcastManager for the single action added below.
     */
    public void dashboardRegisterService() {
        if (mDashBoardAnimationDownloadReceiver == null) {

            mDashBoardAnimationDownloadReceiver = new DashBoardAnimationDownloadReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.raldebex.rsapptivelearn.multiDownloader.demo:action_download_broad_cast");
            LocalBroadcastManager.getInstance(this).registerReceiver(mDashBoardAnimationDownloadReceiver, intentFilter);
        }
    }

    public void DashboardUnRegisterService() {
        if (mDashBoardAnimationDownloadReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mDashBoardAnimationDownloadReceiver);
        }
    }

    /*---------------------------------Start video playing-----------------------*/
    public void playVideoPath(String completePath, String animData) {
        // Opens the player only when the file exists, and first stores animData in preferences
        // under PH_ANIM_DATA_NAME. Any exception along the way shows "Please try again" instead of
        // crashing.
        try {
            System.out.println("video complete path:- " + completePath);
            File file = new File(completePath);
            if (file.exists()) {

                pHelper.setString(ResponseString.PH_ANIM_DATA_NAME, animData);

                Intent intentVideoPlayer = new Intent(this, VideoPlayer.class);
                intentVideoPlayer.putExtra("VideoPath", completePath);
                intentVideoPlayer.putExtra("TYPE", ResponseCode.APP_TYPE_ONLINE);
                startActivity(intentVideoPlayer);

            } else {
                Toast.makeText(this, "File does not exists", Toast.LENGTH_LONG).show();
            }

        } catch (Exception ex) {
            Toast.makeText(this, "Please try again", Toast.LENGTH_LONG).show();
            ex.printStackTrace();
        }
    }

    @Override
    public void onItemClick(View view, int position, DashBoardAnimationAppInfo item) {

    }

    /**
     * DashBoardPosition indexes mAnimationAppInfo. itemPosition is the row passed to the service,
     * and the receiver later reads it back under the same key to redraw that row.
     */
    @Override
    public void downloadButtonClicked(int itemPosition, int DashBoardPosition, String intentUrl, String videoName, String itemName) {
        videoType = mDashBoardAdapter.mAnimationAppInfo.get(DashBoardPosition).getName();
        Intent intentDashboard = new Intent(DashBoardActivity.this, DashBoardAnimationService.class);
        intentDashboard.putExtra("url", intentUrl);
        intentDashboard.putExtra("DashBoardItemPosition", itemPosition);
        intentDashboard.putExtra("DashBoardPosition", DashBoardPosition);
        intentDashboard.putExtra("DashBoardVideoName", videoName);
        intentDashboard.putExtra("DashBoardItemName", itemName);
        // The extra key is ResponseString.APP joined to "DashBoardAnimation".
        intentDashboard.putExtra(ResponseString.APP + "DashBoardAnimation", videoType);
        startService(intentDashboard);
    }


    /**
     * Handles two kinds of broadcast: progress (not interrupted, and carrying DashBoardPosition)
     * and interrupted. In both, DashBoardPosition picks the mAnimationAppInfo entry and
     * DashBoardItemPosition picks the row to redraw.
     */
    public class DashBoardAnimationDownloadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!intent.getBooleanExtra("ifDashBoardInterrupted", false) && intent.hasExtra("DashBoardPosition")) {

                long percentage = intent.getLongExtra("DashBoardPercentage", 0);
                long position = intent.getLongExtra("DashBoardPosition", -1);
                long downloaded = intent.getLongExtra("DashBoardProgressiVedownload", -1);
                long total = intent.getLongExtra("DashBoardTotalDownload", -1);
                int mItemPosition = intent.getIntExtra("DashBoardItemPosition", -1);

                // At 100 the status becomes finished first; the block below still runs and stores
                // progress 100 with the final size text.
                if (percentage == 100) {
                    Toast.makeText(DashBoardActivity.this, "Download complete", Toast.LENGTH_SHORT).show();
                    // status 6: download finished
                    mDashBoardAdapter.mAnimationAppInfo.get((int) position).setStatus(6);
                    mDashBoardAdapter.notifyItemChanged(mItemPosition);
                }

                if (mDashBoardAdapter.mAnimationAppInfo.get((int) position) != null) {
                    mDashBoardAdapter.mAnimationAppInfo.get((int) position).setProgress((int) percentage);
                    // The size text comes from Utils.getDownloadPerSize using the downloaded and
                    // total byte counts in the broadcast.
                    mDashBoardAdapter.mAnimationAppInfo.get((int) position).setDownloadPerSize(Utils.getDownloadPerSize(downloaded, total));
                    mDashBoardAdapter.notifyItemChanged(mItemPosition);
                }
            } else if (intent.hasExtra("ifDashBoardInterrupted") && intent.getBooleanExtra("ifDashBoardInterrupted", false)) {
                long position = intent.getIntExtra("DashBoardPosition", -1);
                long percentage = intent.getLongExtra("DashBoardPercentage", 0);
                int mItemPosition = intent.getIntExtra("DashBoardItemPosition", -1);
                mDashBoardAdapter.mAnimationAppInfo.get((int) position).setProgress((int) percentage);
                // status 0: reset after an interrupted download
                mDashBoardAdapter.mAnimationAppInfo.get((int) position).setStatus(0);
                mDashBoardAdapter.notifyItemChanged(mItemPosition);
            }
        }
    }
}
