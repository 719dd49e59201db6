/*
 * Backs a RecyclerView of animation videos, where each row offers to download a video or, once its
 * file is in the app's download folder, to play it. The constructor turns the AnimationBean list
 * into matching AnimationAppInfo entries through getData, seeding progress from the shared
 * DownloadManager. Binding then sets each row's icon and progress bar from whether the file exists
 * and from the entry's status. A click on the row button either plays the file through the hosting
 * AnimationListActivity or changes the entry's download status and passes the request to the
 * OnItemClickListener. showEndDialog pauses running downloads, stops AnimationService and closes
 * the activity once the user confirms.
 */
package com.raldebex.apptivelearnplus.adapter.animation;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.raldebex.apptivelearnplus.BaseActivity;
import com.raldebex.apptivelearnplus.R;
import com.raldebex.apptivelearnplus.bean.AnimationBean;
import com.raldebex.apptivelearnplus.helper.PreferenceHelper;
import com.raldebex.apptivelearnplus.manager.AppConnectivityManager;
import com.raldebex.apptivelearnplus.model.ResponseString;
import com.raldebex.apptivelearnplus.multiDownloader.DownloadInfo;
import com.raldebex.apptivelearnplus.multiDownloader.DownloadManager;
import com.raldebex.apptivelearnplus.multiDownloader.demo.entity.AnimationAppInfo;
import com.raldebex.apptivelearnplus.multiDownloader.demo.listener.OnItemClickListener;
import com.raldebex.apptivelearnplus.services.AnimationService;
import com.raldebex.apptivelearnplus.multiDownloader.demo.util.Utils;
import com.raldebex.apptivelearnplus.parse.ParseContent;
import com.raldebex.apptivelearnplus.ui.animation.AnimationListActivity;
import com.raldebex.apptivelearnplus.util.CommonUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Positions index both mAnimationList and mAnimationAppInfo. The host activity must be an
 * AnimationListActivity, because the play, download and exit paths cast mActivity to it.
 */
public class AnimationListAdapter extends RecyclerView.Adapter<AnimationListAdapter.AnimationListViewHolder> {

    private List<AnimationBean> mAnimationList;
    /**
     * Per-row download state built by getData, one entry per bean in the same order. Its status
     * field drives the icons: 0 or 4 shows the download icon, 7 is set whenever the file is on
     * disk, and other values show a cancel icon with progress.
     */
    public List<AnimationAppInfo> mAnimationAppInfo;
    private static LayoutInflater mLayoutInflater;
    private Activity mActivity;
    public int mColor;
    public ParseContent pContent;
    public int width, height;
    private File mDownloadDir;


    private Animation animation;
    private int animationPosition = 0;
    private int lastPosition = -1;
    /**
     * Static, so it is shared by every adapter instance; the Yes and No handlers dismiss whichever
     * dialog was created last.
     */
    private static Dialog dialog;

    /**
     * Receives every start, pause and resume request. It is called without a null check, so
     * setOnItemClickListener must run before a download click or a confirmed exit.
     */
    private OnItemClickListener mListener;

    private AppConnectivityManager mAppConnectivityManager;


    /**
     * Returning the position gives every row its own view type, so RecyclerView never reuses a
     * holder for a different position; onCreateViewHolder therefore receives the position as its
     * viewType argument.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    public AnimationListAdapter(Activity mActivity, List<AnimationBean> AnimationList, int mColor, PreferenceHelper mPreferenceHelper, WindowManager mWindowManager) {
        this.mActivity = mActivity;
        width = mWindowManager.getDefaultDisplay().getWidth();
        height = mWindowManager.getDefaultDisplay().getHeight();
        this.mAnimationList = AnimationList;
        this.mColor = mColor;
        mAppConnectivityManager = AppConnectivityManager.getInstance(this.mActivity);

        // Downloaded videos sit directly in this folder under each entry's getName(), which is how
        // binding and clicks decide between download and play.
        mDownloadDir = new File(this.mActivity.getFilesDir(), ResponseString.DOWNLOAD_DIR);

        // Builds mAnimationAppInfo now, because onBindViewHolder reads it by position while
        // getItemCount counts mAnimationList; the two have the same length because getData adds
        // one entry per bean.
        getData(mAnimationList);
    }

    @Override
    public int getItemCount() {
        return mAnimationList.size();
    }


    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    @Override
    public void onBindViewHolder(final AnimationListViewHolder contactViewHolder, final int position) {

        // The font is loaded from assets again on every bind.
        final Typeface typeface = Typeface.createFromAsset(mActivity.getAssets(), ResponseString.FONT_TYPE);

        contactViewHolder.tvName.setTypeface(typeface);
        contactViewHolder.tvName.setText(mAnimationAppInfo.get(position).getItemName());
        contactViewHolder.tvName.setTextColor(mColor);
        contactViewHolder.main_layout_view.setBackgroundResource(R.drawable.rounded_animation_dialog);

        // The card fills the parent's width and wraps its content height.
        FrameLayout.LayoutParams parms = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        contactViewHolder.mCardView.setLayoutParams(parms);


        contactViewHolder.mCardView.setTag(position);
        contactViewHolder.mImageViewDashBoard.setTag(position);

        // The file is checked on disk at each bind rather than trusted from the status, so a file
        // that appeared or vanished since the last draw is reflected when the row is drawn again.
        final File videolink = new File(mDownloadDir, mAnimationAppInfo.get(position).getName());
        // File present: the entry is marked status 7 and shows the play icon with progress hidden,
        // whatever status it had before.
        if (videolink.exists()) {
            mAnimationAppInfo.get(position).setStatus(7);
            contactViewHolder.mImageViewDashBoard.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.play_button_animation));
            contactViewHolder.mRelativeLayoutProgress.setVisibility(View.GONE);
            contactViewHolder.mProgressBarAnimation.setVisibility(View.GONE);
        } else {
            // A finished download whose file is gone starts over from scratch
            if (mAnimationAppInfo.get(position).getStatus() == 6 || mAnimationAppInfo.get(position).getStatus() == 7) {
                if (!videolink.exists()) {
                    mAnimationAppInfo.get(position).setStatus(0);
                    mAnimationAppInfo.get(position).setProgress(0);
                    contactViewHolder.mRelativeLayoutProgress.setVisibility(View.GONE);
                    contactViewHolder.mProgressBarAnimation.setVisibility(View.GONE);
                }
            }
            // Example: a fresh entry at status 0, or one paused at 4, shows the download icon;
            // status 3, or any value left after the reset above, shows the cancel icon with its
            // stored progress and size text.
            if (mAnimationAppInfo.get(position).getStatus() == 0 || mAnimationAppInfo.get(position).getStatus() == 4) {
                contactViewHolder.mImageViewDashBoard.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.downlaod_button_animation));
                contactViewHolder.mRelativeLayoutProgress.setVisibility(View.GONE);
                contactViewHolder.mProgressBarAnimation.setVisibility(View.GONE);
            } else {
                contactViewHolder.mImageViewDashBoard.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.cancel_button));
                contactViewHolder.mTextViewDownloadPerSize.setText(mAnimationAppInfo.get(position).getDownloadPerSize());
                contactViewHolder.mProgressBarAnimation.setProgress(mAnimationAppInfo.get(position).getProgress());
                contactViewHolder.mRelativeLayoutProgress.setVisibility(View.VISIBLE);
                contactViewHolder.mProgressBarAnimation.setVisibility(View.VISIBLE);
            }
        }

        contactViewHolder.mImageViewDashBoard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Re-checks the file at click time, so a download that finished after this row was
                // bound plays instead of starting again.
                if (videolink.exists()) {
                    AnimationListActivity mAnimationListActivity = (AnimationListActivity) mActivity;
                    mAnimationListActivity.playVideoPath(videolink.getAbsolutePath(), mAnimationAppInfo.get(position).getItemName());
                } else {
                    // Without a connection nothing changes and only a toast is shown.
                    if (!mAppConnectivityManager.isConnected()) {
                        Toast.makeText(mActivity, R.string.error_internet, Toast.LENGTH_LONG).show();
                    } else {
                        AnimationListActivity mAnimationListActivity = (AnimationListActivity) mActivity;
                        // Registration through the activity happens before the status change and
                        // the listener call.
                        mAnimationListActivity.AnimationListRegisterService();
                        downloadVideoRequest(contactViewHolder.mRelativeLayoutProgress, contactViewHolder.mProgressBarAnimation, position, mAnimationAppInfo.get(position));
                    }
                }
            }

        });
    }


    private void setAnimation(View viewToAnimate, int position) {
        if (position > lastPosition) {
            if (position % 2 == 0) {
                if (animationPosition == 0) {
                    animation = AnimationUtils.loadAnimation(mActivity, R.anim.push_up_in);
                    animationPosition = 0;
                } else {
                    animation = AnimationUtils.loadAnimation(mActivity, R.anim.push_right_in);
                    animationPosition = 1;
                }
            } else {
                if (animationPosition == 0) {
                    animation = AnimationUtils.loadAnimation(mActivity, R.anim.push_left_in);
                    animationPosition = 1;
                } else {
                    animation = AnimationUtils.loadAnimation(mActivity, R.anim.push_down_in);
                    animationPosition = 0;
                }
            }

            viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }
    }

    @Override
    public AnimationListViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        // Every view type inflates the same layout; the tag stores the viewType, which equals the
        // position because of getItemViewType.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.animation_list_item, parent, false);
        WindowManager mWindowManager = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
        width = mWindowManager.getDefaultDisplay().getWidth();
        height = mWindowManager.getDefaultDisplay().getHeight();
        v.setTag(position);
        return new AnimationListViewHolder(v);
    }

    /**
     * Caches the row's views by id so binding doesn't search the layout each time.
     */
    public static class AnimationListViewHolder extends RecyclerView.ViewHolder {
        public TextView tvName;
        public CardView mCardView;
        public RelativeLayout mRelativeLayoutProgress, main_layout_view;
        public ImageView mImageViewDashBoard;
        public ProgressBar mProgressBarAnimation;
        public TextView tvStatus;
        public TextView mTextViewDownloadPerSize;

        public AnimationListViewHolder(View v) {
            super(v);
            mRelativeLayoutProgress = (RelativeLayout) v.findViewById(R.id.layoutProgress);
            main_layout_view = (RelativeLayout) v.findViewById(R.id.main_layout_view_animation);
            mCardView = (CardView) v.findViewById(R.id.list_mCardView_animation);
            tvName = (TextView) v.findViewById(R.id.tvName_animation);
            mImageViewDashBoard = (ImageView) v.findViewById(R.id.btnDownload_animation);
            mTextViewDownloadPerSize = (TextView) v.findViewById(R.id.tvDownloadPerSize_animation);
            tvStatus = (TextView) v.findViewById(R.id.tvStatus_animation);
            mProgressBarAnimation = (ProgressBar) v.findViewById(R.id.progressBar_animation);
        }
    }


    /**
     * Toggles one entry's download state: 0 goes to 3 with the progress bar shown at zero, 3 goes
     * to 4 with it hidden, and 4 goes back to 3 with it shown; any other status is left as it is.
     * For example, three clicks on a fresh row give 0, 3, 4, 3.
     */
    private void downloadVideoRequest(RelativeLayout layoutProgress, ProgressBar progressBar, int position, AnimationAppInfo animationAppInfo) {

        if (animationAppInfo.getStatus() == 0) {
            layoutProgress.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(0);
            animationAppInfo.setStatus(3);

        } else if (animationAppInfo.getStatus() == 3) {
            layoutProgress.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
            animationAppInfo.setStatus(4);

        } else if (animationAppInfo.getStatus() == 4) {
            layoutProgress.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            animationAppInfo.setStatus(3);
        }
        // The row is redrawn and the listener is called with the new status already set, once per
        // click even when the status did not change; the position is passed as both id arguments.
        notifyItemChanged(position);
        mListener.downloadButtonClicked(position, position, animationAppInfo.getUrl(), animationAppInfo.getName(), animationAppInfo.getItemName());
    }


    /**
     * Asks the user to confirm leaving; touching outside or pressing back cannot dismiss the
     * dialog, only its two buttons can. Any exception while building it is printed and no dialog
     * is shown.
     */
    public void showEndDialog(final Activity context, String message) {
        try {
            dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(android.R.color.transparent)));
            mLayoutInflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
            View v = mLayoutInflater.inflate(R.layout.dialog_end_video, null);
            // Minimum size is 90% of the screen width stored in BaseActivity and a quarter of its
            // height.
            v.setMinimumWidth((int) (BaseActivity.DisplayWidth * 0.90f));
            v.setMinimumHeight(BaseActivity.DisplayHeight / 4);
            dialog.setContentView(v);
            TextView mTextViewAnswer = (TextView) v.findViewById(R.id.mTextViewAnswer);
            Button mButtonDialogYes = (Button) v.findViewById(R.id.mButtonDialogYes);
            Button mButtonDialogNo = (Button) v.findViewById(R.id.mButtonDialogNo);
            mTextViewAnswer.setText(message);
            mButtonDialogYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();

                    // Pause every running download before leaving
                    for (int i = 0; i < mAnimationAppInfo.size(); i++) {
                        // Each entry at status 3 is set to 4 and reported to the listener, the
                        // same transition a click makes in downloadVideoRequest; entries in other
                        // states are untouched.
                        if (mAnimationAppInfo.get(i).getStatus() == 3) {
                            mAnimationAppInfo.get(i).setStatus(4);
                            mListener.downloadButtonClicked(i, i, mAnimationAppInfo.get(i).getUrl(), mAnimationAppInfo.get(i).getName(), mAnimationAppInfo.get(i).getItemName());
                        }
                    }

                    // The service is stopped only if CommonUtils reports it running; the activity
                    // then unregisters before finishing.
                    if (CommonUtils.isMyServiceRunning(AnimationService.class, mActivity)) {
                        mActivity.stopService(new Intent(mActivity, AnimationService.class));
                    }

                    AnimationListActivity mAnimationListActivity = (AnimationListActivity) mActivity;
                    mAnimationListActivity.AnimationListUnRegisterService();
                    mActivity.finish();
                }
            });

            mButtonDialogNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // No closes the dialog and leaves all downloads and the activity as they were.
                    dialog.dismiss();
                }
            });
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Replaces mAnimationAppInfo with fresh entries whose id is the index as a string. It then
     * copies progress and size text from any download DownloadManager already tracks for the same
     * URL, so rows reopened mid-download show how far they got. Returns the same list it stores in
     * the field.
     */
    public List<AnimationAppInfo> getData(List<AnimationBean> mAnimationList) {

        mAnimationAppInfo = new ArrayList<AnimationAppInfo>();
        for (int i = 0; i < mAnimationList.size(); i++) {

            AnimationBean mAnimationBean = mAnimationList.get(i);
            // Logs each video name to standard output.
            System.out.println("Item name is:- " + mAnimationBean.getVideoName());

            AnimationAppInfo info = new AnimationAppInfo(String.valueOf(i), mAnimationBean.getVideoName(), null, mAnimationBean.getItemLink(), mAnimationBean.getItemName());
            mAnimationAppInfo.add(info);
        }

        for (AnimationAppInfo appInfo : mAnimationAppInfo) {
            DownloadInfo downloadInfo = DownloadManager.getInstance().getDownloadProgress(appInfo.getUrl());
            // URLs with no tracked download keep the entry's initial progress and size text.
            if (downloadInfo != null) {
                appInfo.setProgress(downloadInfo.getProgress());
                appInfo.setDownloadPerSize(Utils.getDownloadPerSize(downloadInfo.getFinished(), downloadInfo.getLength()));
            }
        }

        return mAnimationAppInfo;
    }

}
