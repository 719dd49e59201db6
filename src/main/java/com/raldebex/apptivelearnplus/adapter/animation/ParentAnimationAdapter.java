/*
 * Shows a list of parent animation videos, each row offering either play (when its file is already
 * in the app's download folder) or a download button that toggles the row's download. The
 * constructor converts the bean list into a parallel list of ParentAnimationAppInfo, keyed by the
 * same indices, and seeds it with any progress the shared DownloadManager already holds for each
 * URL. Binding reads and rewrites each info's status and progress, and a click either plays the
 * file through the host ParentAnimationActivity or hands the row to the listener set by
 * setOnItemClickListener. showEndDialog asks for confirmation before moving every status-3 row to
 * 4, stopping ParentAnimationService and closing the activity.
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
import com.raldebex.apptivelearnplus.bean.ParentAnimationBean;
import com.raldebex.apptivelearnplus.manager.AppConnectivityManager;
import com.raldebex.apptivelearnplus.model.ResponseString;
import com.raldebex.apptivelearnplus.multiDownloader.DownloadInfo;
import com.raldebex.apptivelearnplus.multiDownloader.DownloadManager;
import com.raldebex.apptivelearnplus.multiDownloader.demo.entity.ParentAnimationAppInfo;
import com.raldebex.apptivelearnplus.multiDownloader.demo.listener.OnItemClickListener;
import com.raldebex.apptivelearnplus.services.ParentAnimationService;
import com.raldebex.apptivelearnplus.multiDownloader.demo.util.Utils;
import com.raldebex.apptivelearnplus.parse.ParseContent;
import com.raldebex.apptivelearnplus.ui.parentCorner.ParentAnimationActivity;
import com.raldebex.apptivelearnplus.util.CommonUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ParentAnimationAdapter extends RecyclerView.Adapter<ParentAnimationAdapter.AnimationListViewHolder> {

    /**
     * Screen size in pixels, read in the constructor and read again each time onCreateViewHolder
     * runs.
     */
    public  int width,height;
    private Activity mActivity;
    private static LayoutInflater mLayoutInflater;
    /**
     * Static, so the most recent end dialog is shared by every instance of this adapter.
     */
    private static Dialog dialog;
    public ParseContent pContent;
    /**
     * Index-aligned with mParentAnimationBean; getData builds one entry per bean, so a position
     * means the same item in both lists.
     */
    public List<ParentAnimationAppInfo> mAnimationAppInfo;
    private List<ParentAnimationBean> mParentAnimationBean;
    private File mDownloadDir;
    /**
     * Text color for every row title.
     */
    public int mColor;
    /**
     * Receives download start and cancel requests; it is called without a null check, so it must
     * be set before any download click or end-dialog confirmation.
     */
    private OnItemClickListener mListener;
    private AppConnectivityManager mAppConnectivityManager;

    /**
     * The activity must be a ParentAnimationActivity, because click handlers and the end dialog
     * cast mActivity to it. Downloads are looked up under ResponseString.DOWNLOAD_DIR inside the
     * app's internal files directory.
     */
    public ParentAnimationAdapter(Activity activity, List<ParentAnimationBean> parentAnimationList, int color, final WindowManager manager) {
        mActivity = activity;
        width = manager.getDefaultDisplay().getWidth();
        height = manager.getDefaultDisplay().getHeight();
        mColor = color;
        mParentAnimationBean = parentAnimationList;
        mAppConnectivityManager = AppConnectivityManager.getInstance(mActivity);
        mDownloadDir = new File(mActivity.getFilesDir(), ResponseString.DOWNLOAD_DIR);
        // getData also assigns mAnimationAppInfo itself, so this assignment stores the same list.
        mAnimationAppInfo = getData(mParentAnimationBean);
    }

    @Override
    public int getItemCount() {
        // Counts the bean list, which matches mAnimationAppInfo because both come from the same
        // source list at construction.
        return mParentAnimationBean.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public void onBindViewHolder(final AnimationListViewHolder contactViewHolder, final int position) {
        // The font is loaded from assets again on every bind.
        Typeface normalFont = Typeface.createFromAsset(mActivity.getAssets(), ResponseString.FONT_TYPE);
        contactViewHolder.tvName.setTypeface(normalFont);
        contactViewHolder.tvName.setText(mAnimationAppInfo.get(position).getItemName());
        contactViewHolder.tvName.setTextColor(mColor);
        contactViewHolder.main_layout_view.setBackgroundResource(R.drawable.rounded_animation_dialog);
        contactViewHolder.mCardView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        contactViewHolder.mCardView.setTag(position);
        contactViewHolder.mImageViewDashBoard.setTag(position);
        contactViewHolder.mProgressBarAnimation.setProgress(mAnimationAppInfo.get(position).getProgress());
        // The row's local file is the info's name inside the download directory; whether it exists
        // decides play versus download.
        final File videolink = new File(mDownloadDir, mAnimationAppInfo.get(position).getName());
        if (videolink.exists()) {
            // A file on disk overrides whatever status the row had: it is forced to 7 and shows
            // the play icon with no progress.
            mAnimationAppInfo.get(position).setStatus(7);
            contactViewHolder.mImageViewDashBoard.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.play_button_animation));
            contactViewHolder.mRelativeLayoutProgress.setVisibility(View.GONE);
            contactViewHolder.mProgressBarAnimation.setVisibility(View.GONE);
        } else {
            // A row left at 6 or 7 whose file is no longer present is reset to status 0 and
            // progress 0, so it falls into the download-icon branch below.
            if (mAnimationAppInfo.get(position).getStatus() == 6 || mAnimationAppInfo.get(position).getStatus() == 7) {
                if (!videolink.exists()) {
                    mAnimationAppInfo.get(position).setStatus(0);
                    mAnimationAppInfo.get(position).setProgress(0);
                    contactViewHolder.mRelativeLayoutProgress.setVisibility(View.GONE);
                    contactViewHolder.mProgressBarAnimation.setVisibility(View.GONE);
                }
            }
            // Statuses 0 and 4 show the download icon with progress hidden; any other status shows
            // the cancel icon, the size text and the progress bar.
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
        // The file is checked again at click time, so a download that finished after this bind
        // plays without needing a rebind.
        contactViewHolder.mImageViewDashBoard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (videolink.exists()) {
                    ((ParentAnimationActivity) mActivity).playVideoPath(videolink.getAbsolutePath(), mAnimationAppInfo.get(position).getItemName());
                } else {
                    // With no connection, only a toast is shown and the row's status stays as it
                    // is.
                    if (!mAppConnectivityManager.isConnected()) {
                        Toast.makeText(mActivity, R.string.error_internet, Toast.LENGTH_LONG).show();
                    } else {
                        ((ParentAnimationActivity) mActivity).ParentRegisterService();
                        downloadVideoRequest(contactViewHolder.mRelativeLayoutProgress, contactViewHolder.mProgressBarAnimation, position, mAnimationAppInfo.get(position));
                    }
                }
            }
        });
    }

    @Override
    public AnimationListViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        // Each view type is the row's position, so this inflates a fresh item view for each
        // position instead of reusing holders across rows.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.animation_list_item, parent, false);
        WindowManager manager = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
        width = manager.getDefaultDisplay().getWidth();
        height = manager.getDefaultDisplay().getHeight();
        // Tags the view with viewType, which equals the adapter position because of
        // getItemViewType.
        itemView.setTag(viewType);
        return new AnimationListViewHolder(itemView);
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the position so that every row has its own view type and RecyclerView reuses a
        // holder only for that same position.
        return position;
    }

    public class AnimationListViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout main_layout_view;
        public CardView mCardView;
        public TextView tvName, tvStatus;
        public ProgressBar mProgressBarAnimation;
        public ImageView mImageViewDashBoard;
        public RelativeLayout mRelativeLayoutProgress;
        public TextView mTextViewDownloadPerSize;

        public AnimationListViewHolder(View v) {
            super(v);
            mRelativeLayoutProgress = (RelativeLayout) itemView.findViewById(R.id.layoutProgress);
            main_layout_view = (RelativeLayout) itemView.findViewById(R.id.main_layout_view_animation);
            mCardView = (CardView) itemView.findViewById(R.id.list_mCardView_animation);
            tvName = (TextView) v.findViewById(R.id.tvName_animation);
            mImageViewDashBoard = (ImageView) v.findViewById(R.id.btnDownload_animation);
            mTextViewDownloadPerSize = (TextView) v.findViewById(R.id.tvDownloadPerSize_animation);
            tvStatus = (TextView) v.findViewById(R.id.tvStatus_animation);
            mProgressBarAnimation = (ProgressBar) v.findViewById(R.id.progressBar_animation);
        }
    }

    /**
     * Toggles the row's status: 0 becomes 3 and shows progress from zero, 3 becomes 4 and hides
     * it, 4 becomes 3 and shows it again. Any other status is left unchanged, but the row is still
     * refreshed and the listener is still called. The position is passed to the listener twice,
     * followed by the info's url, name and item name.
     */
    private void downloadVideoRequest(RelativeLayout mRelativeLayout, ProgressBar mProgressBar, int position, ParentAnimationAppInfo appInfo) {
        if (appInfo.getStatus() == 0) {
            mRelativeLayout.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.VISIBLE);
            mProgressBar.setProgress(0);
            appInfo.setStatus(3);
        } else if (appInfo.getStatus() == 3) {
            mRelativeLayout.setVisibility(View.GONE);
            mProgressBar.setVisibility(View.GONE);
            appInfo.setStatus(4);
        } else if (appInfo.getStatus() == 4) {
            mRelativeLayout.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.VISIBLE);
            appInfo.setStatus(3);
        }
        // Rebinds the row so its icon and progress reflect the new status.
        notifyItemChanged(position);
        mListener.downloadButtonClicked(position, position, appInfo.getUrl(), appInfo.getName(), appInfo.getItemName());
    }

    /**
     * Builds a non-cancelable, untitled dialog with a transparent background showing the given
     * message. Any exception during setup is only printed, and the dialog is then not shown.
     */
    public void showEndDialog(final Activity activity, String message) {
        try {
            dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(activity.getResources().getColor(android.R.color.transparent)));
            mLayoutInflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            View v = mLayoutInflater.inflate(R.layout.dialog_end_video, null);
            final int height;
            final int width;
            // The minimum size comes from BaseActivity's stored display size: a 1080 by 1920
            // display gives a 972 pixel minimum width and a 480 pixel minimum height.
            height = BaseActivity.DisplayHeight / 4;
            width = (int) (BaseActivity.DisplayWidth * 0.9f);
            v.setMinimumWidth(width);
            v.setMinimumHeight(height);
            dialog.setContentView(v);
            final TextView mTextViewAnswer;
            final Button mButtonDialogYes, mButtonDialogNo;
            mTextViewAnswer = (TextView) v.findViewById(R.id.mTextViewAnswer);
            mButtonDialogYes = (Button) v.findViewById(R.id.mButtonDialogYes);
            mButtonDialogNo = (Button) v.findViewById(R.id.mButtonDialogNo);
            mTextViewAnswer.setText(message);
            // On confirm, each row at status 3 is moved to 4 and sent to the listener in the same
            // way as a toggle in downloadVideoRequest. The download service is then stopped if it
            // is running, the activity unregisters, and the activity finishes.
            mButtonDialogYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    for (int positions = 0; positions < mAnimationAppInfo.size(); positions++) {
                        if (mAnimationAppInfo.get(positions).getStatus() == 3) {
                            mAnimationAppInfo.get(positions).setStatus(4);
                            mListener.downloadButtonClicked(positions, positions, mAnimationAppInfo.get(positions).getUrl(), mAnimationAppInfo.get(positions).getName(), mAnimationAppInfo.get(positions).getItemName());
                        }
                    }

                    // Stops the service only when CommonUtils reports it as running.
                    if (CommonUtils.isMyServiceRunning(ParentAnimationService.class, mActivity)) {
                        final Intent downloadServiceIntent = new Intent(mActivity, ParentAnimationService.class);
                        mActivity.stopService(downloadServiceIntent);
                    }
                    ((ParentAnimationActivity) mActivity).ParentUnRegisterService();
                    mActivity.finish();
                }
            });

            mButtonDialogNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Declining only closes the dialog and changes no row state.
                    dialog.dismiss();
                }
            });
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each info gets its index as a string id, plus the bean's video name, link and item name. The
     * fourth constructor argument is null in every case.
     */
    public List<ParentAnimationAppInfo> getData(List<ParentAnimationBean> mContentList) {
        mAnimationAppInfo = new ArrayList<>();
        final int size = mContentList.size();
        ParentAnimationAppInfo appInfo;
        for (int i = 0; i < size; i++) {
            final ParentAnimationBean resourceBean = mContentList.get(i);
            System.out.println("Item name is:- " + resourceBean.getVideoName());
            appInfo = new ParentAnimationAppInfo(String.valueOf(i), resourceBean.getVideoName(), null, resourceBean.getItemLink(), resourceBean.getItemName());
            mAnimationAppInfo.add(appInfo);
        }
        // Runs after the whole list is built and copies progress and a finished/length size string
        // from DownloadManager for each URL it knows. URLs it has no record of keep the info's
        // default values.
        for (ParentAnimationAppInfo info : mAnimationAppInfo) {
            final DownloadInfo downloadInfo = DownloadManager.getInstance().getDownloadProgress(info.getUrl());
            if (downloadInfo != null) {
                info.setProgress(downloadInfo.getProgress());
                String downloadPerSize = Utils.getDownloadPerSize(downloadInfo.getFinished(), downloadInfo.getLength());
                info.setDownloadPerSize(downloadPerSize);
            }
        }
        return mAnimationAppInfo;
    }
}
