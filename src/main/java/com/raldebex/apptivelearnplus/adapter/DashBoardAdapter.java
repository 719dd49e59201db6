/*
 * Shows the dashboard tiles, one per DashboardBean, and runs the downloads of the videos behind
 * some of them. The constructor builds one DashBoardAnimationAppInfo slot per video tile from the
 * database. It also builds a static list that later maps each slot back to its adapter position.
 * On bind, a video tile checks whether its file is already in the download folder, then shows a
 * play icon, a download icon, or a cancel icon with progress, based on the slot's status. Tapping
 * its image either plays the file through DashBoardActivity or advances the slot's status and
 * hands the request to the registered OnItemClickListener. Other tiles open an activity chosen by
 * tile name when the card is tapped, and showEndDialog confirms leaving, moves slots at status 3
 * to 4, stops the download service and returns to the chapter list.
 */
package com.raldebex.apptivelearnplus.adapter;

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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.raldebex.apptivelearnplus.BaseActivity;
import com.raldebex.apptivelearnplus.R;
import com.raldebex.apptivelearnplus.bean.AnimationBean;
import com.raldebex.apptivelearnplus.bean.DashboardBean;
import com.raldebex.apptivelearnplus.helper.DataBaseHelper;
import com.raldebex.apptivelearnplus.helper.PreferenceHelper;
import com.raldebex.apptivelearnplus.manager.AppConnectivityManager;
import com.raldebex.apptivelearnplus.model.ResponseCode;
import com.raldebex.apptivelearnplus.model.ResponseString;
import com.raldebex.apptivelearnplus.multiDownloader.demo.entity.DashBoardAnimationAppInfo;
import com.raldebex.apptivelearnplus.multiDownloader.demo.listener.OnItemClickListener;
import com.raldebex.apptivelearnplus.services.DashBoardAnimationService;
import com.raldebex.apptivelearnplus.parse.ParseContent;
import com.raldebex.apptivelearnplus.pdf.PdfListActivity;
import com.raldebex.apptivelearnplus.ui.ChapterListActivity;
import com.raldebex.apptivelearnplus.ui.DashBoardActivity;
import com.raldebex.apptivelearnplus.ui.animation.AnimationListActivity;
import com.raldebex.apptivelearnplus.ui.exercises.ExerciseActivity;
import com.raldebex.apptivelearnplus.ui.exercises.ExerciseListActivity;
import com.raldebex.apptivelearnplus.ui.exercises.ExerciseMultipleTypeActivity;
import com.raldebex.apptivelearnplus.ui.parentCorner.Dashboard;
import com.raldebex.apptivelearnplus.ui.pronunciation.PronunciationActivity;
import com.raldebex.apptivelearnplus.ui.replica.GifViewActivity;
import com.raldebex.apptivelearnplus.ui.replica.ReplicaActivity;
import com.raldebex.apptivelearnplus.ui.replica.ReplicaListActivity;
import com.raldebex.apptivelearnplus.ui.spellofun.SpellOFunMainActivity;
import com.raldebex.apptivelearnplus.util.CommonUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Every video-tile check compares the tile name, ignoring case, against the same six string
 * resources: animation, experiment, explainer_video, aroundTheWorld, we_say_videos and
 * quick_maths. Changing that set means editing getData, onBindViewHolder and both click handlers
 * together.
 */
public class DashBoardAdapter extends RecyclerView.Adapter<DashBoardAdapter.DashBoardViewHolder> {
    /**
     * Static, so the dialog most recently built by showEndDialog on any instance is the one its
     * buttons dismiss.
     */
    private static Dialog dialog;
    private static LayoutInflater mLayoutInflater;
    /**
     * Static and fixed-size. Entry i holds the adapter position last tapped for download slot i;
     * downloadVideoRequest writes it and showEndDialog reads it. Building a new adapter replaces
     * it for every instance.
     */
    private static List<Integer> AnimationPosition;
    private Activity mActivity;
    private Intent mIntent;
    private List<DashboardBean> mDashboardList;
    /**
     * ListName and itemName hold the tile name of the most recent card or image tap. SUBJECT is
     * passed on to every launched activity.
     */
    private String ListName, SUBJECT, itemName;
    /**
     * width and height are the display size in pixels, set in onCreateViewHolder before any bind
     * uses them. listSize is the list size captured once in the constructor and decides the wide
     * last tile.
     */
    private int width, height, listSize;
    private PreferenceHelper pHelper;
    private DataBaseHelper dbHelper;
    private ParseContent pContent;
    private AppConnectivityManager mAppConnectivityManager;
    /**
     * One download slot per video tile, in list order, built by getData. Each slot carries a
     * status that the bind and tap code read and change.
     */
    public List<DashBoardAnimationAppInfo> mAnimationAppInfo;
    private OnItemClickListener mListener;
    /**
     * Folder under the app's private files directory where downloaded videos are looked up by
     * video name.
     */
    private File mDownloadDir;
    /**
     * Highest position animated so far. Starting at -1 lets position 0 animate on its first bind.
     */
    private int lastPosition = -1;
    private Animation animation;
    /**
     * Toggles between 0 and 1 and, together with the position's parity, picks the next entrance
     * animation.
     */
    private int animationPosition = 0;

    public DashBoardAdapter(Activity mActivity, List<DashboardBean> mDashboardList, String SUBJECT, ParseContent pContent, PreferenceHelper pHelper) {
        this.mActivity = mActivity;
        this.mDashboardList = mDashboardList;
        this.SUBJECT = SUBJECT;
        this.listSize = mDashboardList.size();
        this.pContent = pContent;
        this.pHelper = pHelper;
        dbHelper = new DataBaseHelper(this.mActivity);
        mAppConnectivityManager = AppConnectivityManager.getInstance(mActivity);
        this.mDownloadDir = new File(mActivity.getFilesDir(), ResponseString.DOWNLOAD_DIR);
        // getData must run before the next line, because it creates mAnimationAppInfo, whose size
        // sets the length of AnimationPosition.
        getData(mDashboardList);
        // Arrays.asList over a new Integer array gives a fixed-size list of nulls: set works, but
        // add and remove throw.
        AnimationPosition = Arrays.asList(new Integer[mAnimationAppInfo.size()]);
    }

    @Override
    public int getItemCount() {
        // Reads the live list size, unlike listSize, which was fixed in the constructor.
        return mDashboardList.size();
    }

    /**
     * Must be set before any download tap or the end dialog's Yes button, because both call
     * mListener without a null check.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    public static class DashBoardViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout mLinearLayoutDashboard;
        public TextView mTextViewDashboard, mDashBoardTextViewDownloadPerSize, mDashBoardTextViewStatusAnimation;
        public ProgressBar mProgressBarAnimation;
        public ImageView mImageViewDashBoard;
        public CardView mCardView;
        public RelativeLayout mDashBoardRelativeLayoutProgress;

        public DashBoardViewHolder(View itemView) {
            super(itemView);
            mLinearLayoutDashboard = (LinearLayout) itemView.findViewById(R.id.mLinearLayoutDashboard);
            mTextViewDashboard = (TextView) itemView.findViewById(R.id.mTextViewDashboard);
            mDashBoardRelativeLayoutProgress = (RelativeLayout) itemView.findViewById(R.id.mDashBoardRelativeLayoutProgress);
            mDashBoardTextViewDownloadPerSize = (TextView) itemView.findViewById(R.id.mDashBoardTextViewDownloadPerSize);
            mDashBoardTextViewStatusAnimation = (TextView) itemView.findViewById(R.id.mDashBoardTextViewStatusAnimation);
            mProgressBarAnimation = (ProgressBar) itemView.findViewById(R.id.mDashBoardProgressBarAnimation);
            mImageViewDashBoard = (ImageView) itemView.findViewById(R.id.mImageViewDashBoard);
            mCardView = (CardView) itemView.findViewById(R.id.mCardView);
        }

    }

    @Override
    public void onBindViewHolder(final DashBoardAdapter.DashBoardViewHolder contactViewHolder, final int position) {
        // The typeface is loaded from assets again on every bind.
        Typeface font = Typeface.createFromAsset(mActivity.getAssets(), ResponseString.FONT_TYPE);
        contactViewHolder.mTextViewDashboard.setTypeface(font);
        // For an English subject, a tile named with the exercise string is shown with the plural
        // exercises string. Its stored name stays the same, so card-click routing still sees the
        // singular.
        if (SUBJECT.equalsIgnoreCase(ResponseString.ENGLISH)
                && mDashboardList.get(position).getName().equals(mActivity.getResources().getString(R.string.exercise))) {
            contactViewHolder.mTextViewDashboard.setText(mActivity.getResources().getString(R.string.exercises));
        } else {
            contactViewHolder.mTextViewDashboard.setText(mDashboardList.get(position).getName());
        }
        // getShadowColor returns a color resource id, which is resolved here to a color value.
        contactViewHolder.mTextViewDashboard.setTextColor(mActivity.getResources().getColor(mDashboardList.get(position).getShadowColor()));
        contactViewHolder.mImageViewDashBoard.setImageResource(mDashboardList.get(position).getImage());
        contactViewHolder.mLinearLayoutDashboard.setBackgroundResource(mDashboardList.get(position).getBackGround());

        // When the count is odd and this is the last position, the lone tile on the final row gets
        // a wider card. With width 1080 and height 1920, width / 16 is integer division giving 67
        // and 1080 / 1.05 is about 1028.57. The card is then (int) 961.57 = 961 wide and (int)
        // 548.57 = 548 high.
        if (isOdd(listSize) && listSize == (position + 1)) {
            double MAXPERCENTAGE = width / 1.05;
            double LIMITEDWIDTH = width / 16;
            contactViewHolder.mCardView.setLayoutParams(new FrameLayout.LayoutParams(
                    (int) (MAXPERCENTAGE - LIMITEDWIDTH),
                    (int) (height / 3.5)));
        } else {
            // Two-per-row card: with width 1080 and height 1920 it is 540 - 67 = 473 wide and 640
            // high.
            int LIMITEDWIDTH = width / 16;
            contactViewHolder.mCardView.setLayoutParams(new FrameLayout.LayoutParams(
                    ((width / 2) - LIMITEDWIDTH),
                    ((height / 3))));

        }

        // Positions are kept in the view tags and set again on every bind, so the click handlers
        // read the holder's current position rather than one captured when the listener was made.
        contactViewHolder.mCardView.setTag(position);
        contactViewHolder.mImageViewDashBoard.setTag(position);

        // Video tiles only. getData checks the same six names, so each of these tiles has a
        // download slot.
        if (mDashboardList.get(position).getName().equalsIgnoreCase(mActivity.getResources().getString(R.string.animation))
                || mDashboardList.get(position).getName().equalsIgnoreCase(mActivity.getResources().getString(R.string.experiment))
                || mDashboardList.get(position).getName().equalsIgnoreCase(mActivity.getResources().getString(R.string.explainer_video))
                || mDashboardList.get(position).getName().equalsIgnoreCase(mActivity.getResources().getString(R.string.aroundTheWorld))
                || mDashboardList.get(position).getName().equalsIgnoreCase(mActivity.getResources().getString(R.string.we_say_videos))
                || mDashboardList.get(position).getName().equalsIgnoreCase(mActivity.getResources().getString(R.string.quick_maths))) {

            // Takes the first database row for this tile name; an empty result throws.
            AnimationBean mAnimationBean = dbHelper.getAnimationList(mDashboardList.get(position).getName()).get(0);
            // Finds the slot whose video name matches the row's, ignoring case. Only a matching
            // slot changes the holder's views.
            for (int i = 0; i < mAnimationAppInfo.size(); i++) {
                if (mAnimationAppInfo.get(i).getName().equalsIgnoreCase(mAnimationBean.getVideoName())) {
                    // The file is the slot's video name inside mDownloadDir.
                    File videoFile = new File(mDownloadDir, mAnimationAppInfo.get(i).getName());
                    // A downloaded file takes priority over any status: the progress overlay is
                    // hidden and a play icon is chosen by tile name.
                    if (videoFile.exists()) {
                        contactViewHolder.mDashBoardRelativeLayoutProgress.setVisibility(View.GONE);
                        if (mDashboardList.get(position).getName().equalsIgnoreCase(mActivity.getResources().getString(R.string.animation))) {
                            contactViewHolder.mImageViewDashBoard.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.play_button_animation));
                        }
                        if (mDashboardList.get(position).getName().equalsIgnoreCase(mActivity.getResources().getString(R.string.pdf))) {
                            contactViewHolder.mImageViewDashBoard.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.exercise_pdf));
                        }
                        if (mDashboardList.get(position).getName().equalsIgnoreCase(mActivity.getResources().getString(R.string.experiment))) {
                            contactViewHolder.mImageViewDashBoard.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.play_button_experiment));
                        }
                        if (mDashboardList.get(position).getName().equalsIgnoreCase(mActivity.getResources().getString(R.string.explainer_video))
                                || mDashboardList.get(position).getName().equalsIgnoreCase(mActivity.getResources().getString(R.string.we_say_videos))) {
                            contactViewHolder.mImageViewDashBoard.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.play_button_explainer));
                        }
                        if (mDashboardList.get(position).getName().equalsIgnoreCase(mActivity.getResources().getString(R.string.aroundTheWorld))) {
                            contactViewHolder.mImageViewDashBoard.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.play_button_around));
                        }
                        if (mDashboardList.get(position).getName().equalsIgnoreCase(mActivity.getResources().getString(R.string.quick_maths))) {
                            contactViewHolder.mImageViewDashBoard.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.play_button_animation));
                        }
                    } else {
                        // No file yet, so the slot is refreshed from the database row and a later
                        // download uses its current link and item name.
                        mAnimationAppInfo.get(i).setName(mAnimationBean.getVideoName());
                        mAnimationAppInfo.get(i).setUrl(mAnimationBean.getItemLink());
                        mAnimationAppInfo.get(i).setitemName(mAnimationBean.getItemName());
                        // Statuses 6 and 7 with no file on disk are reset to 0 with zero progress,
                        // which the next check then shows as a download icon.
                        if ((mAnimationAppInfo.get(i).getStatus() == 6
                                || mAnimationAppInfo.get(i).getStatus() == 7) && !videoFile.exists()) {
                            mAnimationAppInfo.get(i).setStatus(0);
                            mAnimationAppInfo.get(i).setProgress(0);
                            contactViewHolder.mDashBoardRelativeLayoutProgress.setVisibility(View.GONE);
                            contactViewHolder.mProgressBarAnimation.setVisibility(View.GONE);
                        }
                        // Status 0 or 4 shows a download icon and hides progress. Any other
                        // status, such as 3 set by downloadVideoRequest, shows a cancel icon with
                        // the slot's size text and progress.
                        if (mAnimationAppInfo.get(i).getStatus() == 0
                                || mAnimationAppInfo.get(i).getStatus() == 4) {
                            if (mDashboardList.get(position).getName().equalsIgnoreCase(mActivity.getResources().getString(R.string.animation))) {
                                contactViewHolder.mImageViewDashBoard.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.downlaod_button_animation));
                            }
                            if (mDashboardList.get(position).getName().equalsIgnoreCase(mActivity.getResources().getString(R.string.experiment))) {
                                contactViewHolder.mImageViewDashBoard.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.downlaod_button_experiment));
                            }
                            if (mDashboardList.get(position).getName().equalsIgnoreCase(mActivity.getResources().getString(R.string.explainer_video))
                                    || mDashboardList.get(position).getName().equalsIgnoreCase(mActivity.getResources().getString(R.string.we_say_videos))) {
                                contactViewHolder.mImageViewDashBoard.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.downlaod_button_explainer));
                            }
                            if (mDashboardList.get(position).getName().equalsIgnoreCase(mActivity.getResources().getString(R.string.aroundTheWorld))) {
                                contactViewHolder.mImageViewDashBoard.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.downlaod_button_around));
                            }
                            if (mDashboardList.get(position).getName().equalsIgnoreCase(mActivity.getResources().getString(R.string.quick_maths))) {
                                contactViewHolder.mImageViewDashBoard.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.downlaod_button_animation));
                            }
                            contactViewHolder.mDashBoardRelativeLayoutProgress.setVisibility(View.GONE);
                            contactViewHolder.mProgressBarAnimation.setVisibility(View.GONE);

                        } else {
                            contactViewHolder.mImageViewDashBoard.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.cancel_button));
                            contactViewHolder.mDashBoardTextViewDownloadPerSize.setText(mAnimationAppInfo.get(i).getDownloadPerSize());
                            contactViewHolder.mProgressBarAnimation.setProgress(mAnimationAppInfo.get(i).getProgress());
                            contactViewHolder.mDashBoardRelativeLayoutProgress.setVisibility(View.VISIBLE);
                            contactViewHolder.mProgressBarAnimation.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
            // A fresh listener is set on each bind, replacing the null listener that non-video
            // tiles set on a recycled holder.
            contactViewHolder.mImageViewDashBoard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Resolves the tile and its database row again at tap time instead of
                        // relying on values from the bind.
                        int mPosition = (int) v.getTag();
                        AnimationBean mAnimationBean = dbHelper.getAnimationList(mDashboardList.get(mPosition).getName()).get(0);
                        for (int i = 0; i < mAnimationAppInfo.size(); i++) {
                            if (mAnimationAppInfo.get(i).getName().equalsIgnoreCase(mAnimationBean.getVideoName())) {
                                itemName = mDashboardList.get(mPosition).getName();
                                if (itemName.equalsIgnoreCase(mActivity.getResources().getString(R.string.animation))
                                        || itemName.equalsIgnoreCase(mActivity.getResources().getString(R.string.experiment))
                                        || itemName.equalsIgnoreCase(mActivity.getResources().getString(R.string.explainer_video))
                                        || itemName.equalsIgnoreCase(mActivity.getResources().getString(R.string.aroundTheWorld))
                                        || itemName.equalsIgnoreCase(mActivity.getResources().getString(R.string.we_say_videos))
                                        || itemName.equalsIgnoreCase(mActivity.getResources().getString(R.string.quick_maths))) {
                                    File videoFile = new File(mDownloadDir, mAnimationBean.getVideoName());
                                    // If the file exists it plays through DashBoardActivity, so
                                    // this tap only works while the adapter is hosted by that
                                    // activity.
                                    if (videoFile.exists()) {
                                        ((DashBoardActivity) mActivity).playVideoPath(videoFile.getAbsolutePath(), mAnimationAppInfo.get(i).getName());
                                    } else {
                                        // Only with a connection is the service registered and the
                                        // download state advanced. Offline, a toast is shown and
                                        // the slot is left as it is.
                                        if (mAppConnectivityManager.isConnected()) {
                                            ((DashBoardActivity) mActivity).dashboardRegisterService();
                                            // Passes the slot index i and the tapped position so
                                            // the slot can later be mapped back to its tile.
                                            downloadVideoRequest(contactViewHolder.mDashBoardRelativeLayoutProgress, contactViewHolder.mProgressBarAnimation, i, mAnimationAppInfo.get(i), mPosition);
                                        } else {
                                            Toast.makeText(mActivity, "Please check your internet and try again.", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Any failure, including the activity cast or an empty database result, is
                        // printed and swallowed, so the tap then does nothing visible.
                        e.printStackTrace();
                        e.getMessage();
                    }

                }
            });
        } else {
            // A recycled holder may have shown a download tile, so its progress overlay is hidden
            // and its image listener removed for other tiles, leaving image taps to the card.
            if (contactViewHolder.mDashBoardRelativeLayoutProgress.getVisibility() == View.VISIBLE) {
                contactViewHolder.mDashBoardRelativeLayoutProgress.setVisibility(View.GONE);
            }
            contactViewHolder.mImageViewDashBoard.setOnClickListener(null);
            contactViewHolder.mImageViewDashBoard.setClickable(false);
        }

        // Handles taps on tiles other than the singular video tiles. Each branch below picks the
        // target activity by tile name.
        contactViewHolder.mCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops any entrance animation still running on the card before the tap is
                // handled.
                contactViewHolder.mCardView.clearAnimation();
                int mPosition = (int) view.getTag();
                ListName = mDashboardList.get(mPosition).getName();
                // Singular video tile names return at once, leaving their handling to the image
                // listener.
                if (ListName.equalsIgnoreCase(mActivity.getResources().getString(R.string.animation))
                        || ListName.equalsIgnoreCase(mActivity.getResources().getString(R.string.experiment))
                        || ListName.equalsIgnoreCase(mActivity.getResources().getString(R.string.explainer_video))
                        || ListName.equalsIgnoreCase(mActivity.getResources().getString(R.string.aroundTheWorld))
                        || mDashboardList.get(position).getName().equalsIgnoreCase(mActivity.getResources().getString(R.string.we_say_videos))
                        || mDashboardList.get(position).getName().equalsIgnoreCase(mActivity.getResources().getString(R.string.quick_maths))) {
                    // Downloadable video items are handled by the image click
                    return;
                } else if (ListName.equalsIgnoreCase(mActivity.getResources().getString(R.string.animations))
                        || ListName.equalsIgnoreCase(mActivity.getResources().getString(R.string.experiments))
                        || ListName.equalsIgnoreCase(mActivity.getResources().getString(R.string.explainer_videos))
                        || ListName.equalsIgnoreCase(mActivity.getResources().getString(R.string.aroundTheWorlds))
                        || mDashboardList.get(position).getName().equalsIgnoreCase(mActivity.getResources().getString(R.string.we_say_videos))
                        || mDashboardList.get(position).getName().equalsIgnoreCase(mActivity.getResources().getString(R.string.quick_maths))) {
                    // Plural names open the list of videos, and the preference flag records that
                    // the list was opened from here.
                    mIntent = new Intent(mActivity, AnimationListActivity.class);
                    mIntent.putExtra(ResponseString.ANIMATION, ListName);
                    pHelper.setBoolean("FromAnimationListActivity", true);
                } else if (ListName.equalsIgnoreCase(mActivity.getResources().getString(R.string.exercise))
                        || ListName.equalsIgnoreCase(mActivity.getResources().getString(R.string.exercises))
                        || ListName.equalsIgnoreCase(mActivity.getResources().getString(R.string.comprehension))) {
                    // When the stored book name equals ResponseCode.BOOK_NAME, more than one
                    // typing-question set opens the list, and otherwise a single exercise opens.
                    // For any other book, multi-type questions open ExerciseMultipleTypeActivity;
                    // without them, more than one question set opens the list. For example, two
                    // typing sets under that book open ExerciseListActivity, while one opens
                    // ExerciseActivity.
                    if (pHelper.getString(ResponseString.BOOK_NAME, ResponseString.BLANK).equals(ResponseCode.BOOK_NAME)) {
                        if (dbHelper.getExerciseDataList(ResponseString.TYPING_QUESTIONS_ARRAY).size() > 1) {
                            mIntent = new Intent(mActivity, ExerciseListActivity.class);
                        } else {
                            mIntent = new Intent(mActivity, ExerciseActivity.class);
                        }
                    } else {
                        if (dbHelper.getMultiExerciseDataList(ResponseString.QUESTIONS_ARRAY).size() > 0) {
                            mIntent = new Intent(mActivity, ExerciseMultipleTypeActivity.class);
                        } else {
                            if (dbHelper.getExerciseDataList(ResponseString.QUESTIONS_ARRAY).size() > 1) {
                                mIntent = new Intent(mActivity, ExerciseListActivity.class);
                            } else {
                                mIntent = new Intent(mActivity, ExerciseActivity.class);
                            }
                        }
                    }
                } else if (ListName.equalsIgnoreCase(mActivity.getResources().getString(R.string.pronunciation))) {
                    mIntent = new Intent(mActivity, PronunciationActivity.class);
                } else if (ListName.equalsIgnoreCase(mActivity.getResources().getString(R.string.infographic))
                        || ListName.equalsIgnoreCase(mActivity.getResources().getString(R.string.infographics))
                        || ListName.equalsIgnoreCase(mActivity.getResources().getString(R.string.slide_show))
                        || ListName.equalsIgnoreCase(mActivity.getResources().getString(R.string.slide_shows))
                        || ListName.equalsIgnoreCase(mActivity.getResources().getString(R.string.diagram))
                        || ListName.equalsIgnoreCase(mActivity.getResources().getString(R.string.bio_scope))) {
                    // More than one replica for the name opens a list, and one or none opens the
                    // single viewer. Both get the name in the REPLICA extra.
                    if (dbHelper.getReplicasDataList(ListName).size() > 1) {
                        mIntent = new Intent(mActivity, ReplicaListActivity.class);
                    } else {
                        mIntent = new Intent(mActivity, ReplicaActivity.class);
                    }
                    mIntent.putExtra(ResponseString.REPLICA, ListName);
                } else if (ListName.equalsIgnoreCase(mActivity.getResources().getString(R.string.picture_fun))) {
                    mIntent = new Intent(mActivity, GifViewActivity.class);
                    mIntent.putExtra(ResponseString.REPLICA, ListName);
                } else if (ListName.equalsIgnoreCase(mActivity.getResources().getString(R.string.let_us_colour))) {
                    // The let_us_colour tile opens the parent-corner Dashboard, told through
                    // FROM_ACTIVITY that it was started from here.
                    mIntent = new Intent(mActivity, Dashboard.class);
                    mIntent.putExtra(ResponseString.FROM_ACTIVITY, ResponseString.DASHBOARD_ACTIVITY);
                } else if (ListName.equalsIgnoreCase(mActivity.getResources().getString(R.string.spellOFun))) {
                    mIntent = new Intent(mActivity, SpellOFunMainActivity.class);
                } else if (ListName.equalsIgnoreCase(mActivity.getResources().getString(R.string.pdf))) {
                    mIntent = new Intent(mActivity, PdfListActivity.class);
                }
                // Extras common to every target: the tapped position, the resolved tile color and
                // the subject.
                mIntent.putExtra(ResponseString.CLICK_POSITION, mPosition);
                mIntent.putExtra(ResponseString.COLOR, mActivity.getResources().getColor(mDashboardList.get(mPosition).getShadowColor()));
                mIntent.putExtra(ResponseString.SUBJECT, SUBJECT);
                mActivity.startActivity(mIntent);
            }
        });

        // Called on every bind; setAnimation itself decides whether this position still gets an
        // entrance animation.
        setAnimation(contactViewHolder.mCardView, position);

    }

    /**
     * Entrance animations follow a four-step cycle. Starting from animationPosition 0, position 0
     * gets push_up_in, 1 gets push_left_in and sets 1, 2 gets push_right_in, and 3 gets
     * push_down_in and resets 0, so position 4 starts the cycle again.
     */
    private void setAnimation(View viewToAnimate, int position) {
        // If the bound view wasn't previously displayed on screen, it's animated
        if (position > lastPosition) {
            if ((position % 2) == 0) {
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
            // Once lastPosition reaches this position, a rebind of it or of any lower position is
            // not animated again, so scrolling back shows no entrance animation.
            lastPosition = position;
        }
    }

    @Override
    public DashBoardAdapter.DashBoardViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflated with attachToRoot false so the RecyclerView attaches the item itself.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.dashboard_item, viewGroup, false);
        // The display size is read on each holder creation and stored in fields that
        // onBindViewHolder uses to size cards.
        WindowManager wm = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
        width = wm.getDefaultDisplay().getWidth();
        height = wm.getDefaultDisplay().getHeight();
        return new DashBoardViewHolder(v);
    }

    /**
     * Advances the slot's status on a tap. 0 becomes 3 and shows the progress overlay reset to 0,
     * 3 becomes 4 and hides it, and 4 becomes 3 and shows it again; other statuses stay as they
     * are. In every case the slot's position is recorded, the tile rebound and the listener told.
     */
    private void downloadVideoRequest(RelativeLayout relativeLayout, ProgressBar mProgressBar, int slotIndex, DashBoardAnimationAppInfo info, int itemPosition) {
        if (info.getStatus() == 0) {
            relativeLayout.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.VISIBLE);
            mProgressBar.setProgress(0);
            info.setStatus(3);
        } else if (info.getStatus() == 3) {
            relativeLayout.setVisibility(View.INVISIBLE);
            mProgressBar.setVisibility(View.INVISIBLE);
            info.setStatus(4);
        } else if (info.getStatus() == 4) {
            relativeLayout.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.VISIBLE);
            info.setStatus(3);
        }
        // Records which tile this slot belongs to, so showEndDialog can report the slot with the
        // right position.
        AnimationPosition.set(slotIndex, itemPosition);
        // Rebinding redraws the icon from the new status, for example the cancel icon once the
        // status is 3.
        notifyItemChanged(itemPosition);
        // The listener receives both the adapter position and the slot index, plus the slot's
        // link, video name and item name.
        mListener.downloadButtonClicked(itemPosition, slotIndex, info.getUrl(), info.getName(), info.getItemName());

    }

    /**
     * Shows a confirmation dialog with the given text that back presses and outside touches can't
     * dismiss; only its buttons close it.
     */
    public void showEndDialog(final Activity activity, String answer) {
        try {
            dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            // A transparent window background lets the layout's own shape show.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(activity.getResources().getColor(android.R.color.transparent)));
            mLayoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View mView = mLayoutInflater.inflate(R.layout.dialog_end_video, null);
            // The minimum size is 90% of the display width and a quarter of its height, taken from
            // BaseActivity's stored display size; with width 1080 the minimum width is 972.
            mView.setMinimumWidth((int) (BaseActivity.DisplayWidth * 0.9f));
            mView.setMinimumHeight(BaseActivity.DisplayHeight / 4);
            dialog.setContentView(mView);

            final TextView mTextViewAnswer;
            Button mButtonDialogYes, mButtonDialogNo;
            mTextViewAnswer = (TextView) mView.findViewById(R.id.mTextViewAnswer);
            mButtonDialogYes = (Button) mView.findViewById(R.id.mButtonDialogYes);
            mButtonDialogNo = (Button) mView.findViewById(R.id.mButtonDialogNo);
            mTextViewAnswer.setText(answer);
            mButtonDialogYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Yes cancels the service's downloads and moves each slot at status 3 to
                    // status 4, reporting it to the listener. It then stops the service, calls
                    // DashboardUnRegisterService, opens the chapter list and finishes this
                    // activity.
                    dialog.dismiss();
                    DashBoardAnimationService.intentCancelAll(mActivity);
                    for (int i = 0; i < mAnimationAppInfo.size(); i++) {
                        if (mAnimationAppInfo.get(i).getStatus() == 3) {
                            mAnimationAppInfo.get(i).setStatus(4);
                            // In this class a slot reaches status 3 only through
                            // downloadVideoRequest, which also fills this entry. An entry
                            // that was never set is null and fails here on unboxing.
                            int mPosition = AnimationPosition.get(i);
                            // Reported with the position stored by downloadVideoRequest, so the
                            // listener gets the same position and slot pair it got when the
                            // download started.
                            mListener.downloadButtonClicked(mPosition, i, mAnimationAppInfo.get(i).getUrl(), mAnimationAppInfo.get(i).getName(), mAnimationAppInfo.get(i).getItemName());
                        }
                    }
                    // The service is stopped only if it is found running, after its downloads were
                    // cancelled above.
                    if (CommonUtils.isMyServiceRunning(DashBoardAnimationService.class, mActivity)) {
                        Intent intent = new Intent(mActivity, DashBoardAnimationService.class);
                        mActivity.stopService(intent);
                    }
                    ((DashBoardActivity) mActivity).DashboardUnRegisterService();
                    Intent mIntent = new Intent(mActivity, ChapterListActivity.class);
                    mActivity.startActivity(mIntent);
                    mActivity.finish();
                }
            });
            mButtonDialogNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // No only closes the dialog and leaves slot statuses unchanged.
                    dialog.dismiss();
                }
            });
            dialog.show();
        } catch (Exception e) {
            // A failure while building the dialog is printed and the dialog is not shown.
            e.printStackTrace();
        }
    }

    /**
     * Builds the download slots in two passes. First it takes, for each video tile in list order,
     * the database row at index ResponseCode.ZERO. Then it makes one DashBoardAnimationAppInfo per
     * row, with the row's index as its id string. For a list Exercise, Animation, Pdf, Experiment,
     * slot "0" comes from Animation's row and slot "1" from Experiment's.
     */
    private List<DashBoardAnimationAppInfo> getData(List<DashboardBean> mDashboardList) {
        List<AnimationBean> mAnimationBean = new ArrayList<AnimationBean>();
        // The field is replaced, not added to, so any earlier slots and their statuses are
        // dropped.
        mAnimationAppInfo = new ArrayList<DashBoardAnimationAppInfo>();
        for (int i = 0; i < mDashboardList.size(); i++) {
            if (mDashboardList.get(i).getName().equalsIgnoreCase(mActivity.getResources().getString(R.string.animation))
                    || mDashboardList.get(i).getName().equalsIgnoreCase(mActivity.getResources().getString(R.string.experiment))
                    || mDashboardList.get(i).getName().equalsIgnoreCase(mActivity.getResources().getString(R.string.explainer_video))
                    || mDashboardList.get(i).getName().equalsIgnoreCase(mActivity.getResources().getString(R.string.aroundTheWorld))
                    || mDashboardList.get(i).getName().equalsIgnoreCase(mActivity.getResources().getString(R.string.we_say_videos))
                    || mDashboardList.get(i).getName().equalsIgnoreCase(mActivity.getResources().getString(R.string.quick_maths))) {
                // An empty database result for a video tile throws here and fails the constructor.
                mAnimationBean.add(dbHelper.getAnimationList(mDashboardList.get(i).getName()).get(ResponseCode.ZERO));
            }
        }
        for (int i = 0; i < mAnimationBean.size(); i++) {
            AnimationBean animation = mAnimationBean.get(i);
            System.out.println("Item name is:- " + animation.getVideoName());
            DashBoardAnimationAppInfo appInfo = new
                    DashBoardAnimationAppInfo(
                    String.valueOf(i),
                    animation.getVideoName(),
                    null,
                    animation.getItemLink(),
                    animation.getItemName());
            mAnimationAppInfo.add(appInfo);
        }
        return mAnimationAppInfo;
    }

    /**
     * Checks the lowest bit, which also works for negatives: 5 & 1 is 1, so odd; 4 & 1 is 0, so
     * even; -3 & 1 is 1, so odd.
     */
    boolean isOdd(int number) {
        if ((number & 1) != 0) {
            return true;
        } else {
            return false;
        }
    }
}
