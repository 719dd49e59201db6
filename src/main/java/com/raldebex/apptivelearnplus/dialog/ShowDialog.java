/*
 * Builds and shows the app's modal dialogs: centred alerts, permission and settings prompts,
 * confirmations for deleting a notification or a book, a searchable picker, exercise result
 * screens, and exit and class-switch prompts, plus the full-screen book download screen. The
 * static alert methods build AlertDialog objects on their own, while the instance methods share
 * mActivity, mDialog, mLayoutInflater and mView, and many of them call checkOpenDialog first so a
 * previously tracked dialog is dismissed before a new one replaces it. The download screen drives
 * PRDownloader, mirrors each download event into DataBaseHelper rows keyed by book code, and on
 * completion hands over to mBookInstallation, which runs BookInstallerTask behind its own
 * full-screen dialog. Exercise result dialogs copy the current intent's COLOR and SUBJECT extras
 * into the next exercise activity and finish the current one.
 */
package com.raldebex.apptivelearnplus.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.raldebex.apptivelearnplus.BaseActivity;
import com.raldebex.apptivelearnplus.R;
import com.raldebex.apptivelearnplus.adapter.DialogAdapter;
import com.raldebex.apptivelearnplus.adapter.SearchableListAdapter;
import com.raldebex.apptivelearnplus.bean.BookSelectionDetails;
import com.raldebex.apptivelearnplus.bean.NotificationDetails;
import com.raldebex.apptivelearnplus.bean.OptionSelectBean;
import com.raldebex.apptivelearnplus.customView.CustomText;
import com.raldebex.apptivelearnplus.customView.SimpleDividerItemDecoration;
import com.raldebex.apptivelearnplus.downloader.OnCancelListener;
import com.raldebex.apptivelearnplus.downloader.OnDownloadListener;
import com.raldebex.apptivelearnplus.downloader.OnPauseListener;
import com.raldebex.apptivelearnplus.downloader.OnProgressListener;
import com.raldebex.apptivelearnplus.downloader.OnStartOrResumeListener;
import com.raldebex.apptivelearnplus.downloader.PRDownloader;
import com.raldebex.apptivelearnplus.downloader.Progress;
import com.raldebex.apptivelearnplus.downloader.Status;
import com.raldebex.apptivelearnplus.downloaderTask.BookInstallerTask;
import com.raldebex.apptivelearnplus.helper.DataBaseHelper;
import com.raldebex.apptivelearnplus.helper.PreferenceHelper;
import com.raldebex.apptivelearnplus.interfaces.InternetRetryListener;
import com.raldebex.apptivelearnplus.interfaces.NotificationListener;
import com.raldebex.apptivelearnplus.loder.ImageLoader;
import com.raldebex.apptivelearnplus.manager.AppConnectivityManager;
import com.raldebex.apptivelearnplus.manager.AppZipFileManager;
import com.raldebex.apptivelearnplus.model.ResponseCode;
import com.raldebex.apptivelearnplus.model.ResponseString;
import com.raldebex.apptivelearnplus.ui.RegistrationActivity;
import com.raldebex.apptivelearnplus.ui.SelectClass;
import com.raldebex.apptivelearnplus.ui.exercises.ExerciseMcqTimingActivity;
import com.raldebex.apptivelearnplus.ui.exercises.ExerciseMultipleTypeActivity;
import com.raldebex.apptivelearnplus.util.CommonUtils;
import com.raldebex.apptivelearnplus.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Several methods store the activity they receive in mActivity, and listeners read
 * ShowDialog.this.mActivity only when tapped, so a listener acts on whatever activity the latest
 * such call stored, not necessarily the one passed to the constructor.
 */
public class ShowDialog {
    private Activity mActivity;
    /**
     * The one dialog this instance tracks; checkOpenDialog dismisses it, and the button listeners
     * set it to null after dismissing so a later check sees nothing open. The exercise result
     * dialogs and the download screen use local Dialog variables instead, so checkOpenDialog never
     * reaches them.
     */
    private Dialog mDialog;
    private LayoutInflater mLayoutInflater;
    private View mView;
    private DataBaseHelper dbHelper;
    private AppConnectivityManager mAppConnectivityManager;
    private CommonUtils mCommonUtils;
    private PreferenceHelper pHelper;

    /**
     * Static, so these are shared by every ShowDialog instance and overwritten by the latest
     * result dialog; showDialogFinishExercise writes the answer text and yes button here, while
     * the other result methods declare locals of the same names and reuse only layout.
     */
    private static TextView mTextViewAnswer;
    private static Button mButtonDialogYes, mButtonDialogNo;
    private static View layout;

    /**
     * Creates the helpers the instance methods rely on: the database helper used by the
     * notification and book download code, and the connectivity manager singleton checked before a
     * download starts and before a book deletion is reported. mDialog, mView and mDownloadDir stay
     * null until a method assigns them.
     */
    public ShowDialog(Activity mActivity) {
        this.mActivity = mActivity;
        dbHelper = new DataBaseHelper(this.mActivity);
        mAppConnectivityManager = AppConnectivityManager.getInstance(mActivity);
        pHelper = new PreferenceHelper(mActivity);
        mCommonUtils = new CommonUtils();
    }

    // Show Alert Dialog
    public static void showAlert(final Activity mActivity, String message, boolean isFinish) {
        // Alert with a single OK button that back presses cannot close, because it is
        // non-cancelable. When isFinish is true, OK also finishes the activity passed in;
        // otherwise the activity stays open.
        final AlertDialog.Builder builder = new AlertDialog.Builder(mActivity, R.style.AlertDialogTheme);
        builder.setTitle(mActivity.getResources().getString(R.string.app_name));
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setIcon(R.drawable.alert_outline);
        builder.setPositiveButton(mActivity.getResources().
                getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                if (isFinish) {
                    builder.show().cancel();
                    mActivity.finish();
                } else {
                    builder.show().cancel();
                }
            }
        });
        // The message TextView exists only once the dialog has been shown, so builder.show() must
        // run before findViewById; centring is then applied to that live view.
        AlertDialog alertDialog = builder.show();
        TextView textView = alertDialog.findViewById(android.R.id.message);
        textView.setGravity(Gravity.CENTER);
        alertDialog.show();
    }

    // Show Internet Alert Dialog
    public static void showInternetAlert(final Activity mActivity, String message) {
        // Same centred, non-cancelable alert as showAlert but without the option to finish the
        // activity; the download screen below uses it when a tap arrives while offline.
        final AlertDialog.Builder builder = new AlertDialog.Builder(mActivity, R.style.AlertDialogTheme);
        builder.setTitle(mActivity.getResources().getString(R.string.app_name));
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setIcon(R.drawable.alert_outline);
        builder.setPositiveButton(mActivity.getResources()
                .getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                builder.show().cancel();
            }
        });
        AlertDialog alertDialog = builder.show();
        TextView textView = alertDialog.findViewById(android.R.id.message);
        textView.setGravity(Gravity.CENTER);
        alertDialog.show();
    }

    // Show Internet Alert Dialog with retry button
    public static void showInternetAlertWithRetry(final Context context, String message, final InternetRetryListener retryListener) {
        // Retry alert built from a Context rather than an Activity, with the re_try label on its
        // only button. The listener may be null, in which case the button only closes the alert.
        final AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogTheme);
        builder.setTitle(context.getResources().getString(R.string.app_name));
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setIcon(R.drawable.alert_outline);
        builder.setPositiveButton(context.getResources()
                .getString(R.string.re_try), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // The retry callback runs before the dismiss, so the caller's retry work starts
                // while the alert is still on screen.
                if (retryListener != null)
                    retryListener.onRetry();
                dialog.dismiss();
                builder.show().cancel();

            }
        });
        AlertDialog alertDialog = builder.show();
        TextView textView = alertDialog.findViewById(android.R.id.message);
        textView.setGravity(Gravity.CENTER);
        alertDialog.show();
    }


    // Book not found dialog
    public void BookNotFound(Activity mActivity) {
        // Dismisses any dialog this instance already shows, then rebinds mActivity so both buttons
        // act on the activity passed here. Neither button leaves the user on the current screen:
        // No finishes the activity, and Yes opens RegistrationActivity and then finishes it.
        checkOpenDialog();
        this.mActivity = mActivity;
        mDialog = new Dialog(this.mActivity);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(false);
        Objects.requireNonNull(mDialog.getWindow()).setBackgroundDrawable(new ColorDrawable
                (this.mActivity.getResources().getColor(android.R.color.transparent)));
        mLayoutInflater = (LayoutInflater) this.mActivity.getSystemService(Context.
                LAYOUT_INFLATER_SERVICE);
        // Inflating with a null parent means the layout root's own size parameters are not
        // applied, which is why a minimum width and height are set on the view by hand below.
        mView = Objects.requireNonNull(mLayoutInflater).inflate(R.layout.dialog_book_not_found, null);
        // The minimum size is 90% of BaseActivity.DisplayWidth and a quarter of DisplayHeight; a
        // display of 1080 by 1920 gives 972 by 480. The other small custom dialogs repeat this
        // sizing.
        mView.setMinimumWidth((int) (BaseActivity.DisplayWidth * 0.9f));
        mView.setMinimumHeight(BaseActivity.DisplayHeight / 4);
        mDialog.setContentView(mView);
        mView.findViewById(R.id.btnDialogNo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                    mDialog = null;
                }
                // This reads the field at tap time, so it finishes whatever activity mActivity
                // holds when No is pressed.
                ShowDialog.this.mActivity.finish();
            }
        });
        mView.findViewById(R.id.btnDialogYes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                    mDialog = null;
                }
                ShowDialog.this.mActivity.startActivity(new Intent(ShowDialog.this.mActivity, RegistrationActivity.class));
                ShowDialog.this.mActivity.finish();
            }
        });
        mDialog.show();
    }

    // Delete Notification Popup dialog
    public void mDeleteNotification(final int mClickPositions, final List<NotificationDetails> mNotificationDetails) {
        // Preconditions: mClickPositions must be a valid index into mNotificationDetails, and
        // mActivity must implement NotificationListener. The try block covers only building and
        // showing the dialog; the Yes listener runs later, outside it.
        try {
            checkOpenDialog();
            mDialog = new Dialog(mActivity);
            mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.setCancelable(false);
            Objects.requireNonNull(mDialog.getWindow()).setBackgroundDrawable(new ColorDrawable
                    (mActivity.getResources().getColor(android.R.color.transparent)));
            mLayoutInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mView = Objects.requireNonNull(mLayoutInflater).inflate(R.layout.dialog_notification_delete, null);
            mView.setMinimumWidth((int) (BaseActivity.DisplayWidth * 0.9f));
            mView.setMinimumHeight(BaseActivity.DisplayHeight / 4);
            mDialog.setContentView(mView);
            mView.findViewById(R.id.btnDialogNo).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                        mDialog = null;
                    }
                }
            });
            mView.findViewById(R.id.btnDialogYes).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                        mDialog = null;
                    }
                    // The row id is read from the list before the entry is removed; doing the
                    // removal first would delete the next item's row instead, or fail when the
                    // entry was the last one.
                    dbHelper.deleteNotificationData(mNotificationDetails.get(mClickPositions).getId());
                    mNotificationDetails.remove(mClickPositions);
                    // The activity is told the position that was removed under the action name
                    // deleteNotification; what it does with that is left to its onNotification.
                    NotificationListener notificationListener = (NotificationListener) mActivity;
                    notificationListener.onNotification("deleteNotification", mClickPositions);
                }
            });
            mDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Check And Close Dialog
    public void checkOpenDialog() {
        // Dismisses and forgets the tracked dialog only while it is still showing; a dialog that
        // has already closed stays referenced until mDialog is reassigned. The inflater and view
        // references are dropped in every case, so the next method inflates afresh.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
        if (mLayoutInflater != null) {
            mLayoutInflater = null;
        }
        if (mView != null) {
            mView = null;
        }
    }

    // Show Permission Denied Message
    public void PermissionDenied(boolean isDenied) {
        // true shows the explain-and-retry dialog built here; false goes straight to
        // promptSettings. Any exception while building the dialog is only printed.
        if (isDenied) {
            try {
                mDialog = new Dialog(mActivity);
                mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                mDialog.setCanceledOnTouchOutside(false);
                mDialog.setCancelable(false);
                Objects.requireNonNull(mDialog.getWindow()).setBackgroundDrawable(new ColorDrawable
                        (mActivity.getResources().getColor(android.R.color.transparent)));
                mLayoutInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                mView = Objects.requireNonNull(mLayoutInflater).inflate(R.layout.dialog_permission_denied, null);
                mView.setMinimumWidth((int) (BaseActivity.DisplayWidth * 0.9f));
                mView.setMinimumHeight(BaseActivity.DisplayHeight / 4);
                mDialog.setContentView(mView);
                mView.findViewById(R.id.btnDialogOK).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mDialog != null && mDialog.isShowing()) {
                            mDialog.dismiss();
                            mDialog = null;
                            // OK restarts the screen by launching the activity's own intent and
                            // finishing the current instance, so the activity starts over with the
                            // same extras.
                            mActivity.startActivity(mActivity.getIntent());
                            mActivity.finish();
                        }
                    }
                });
                mView.findViewById(R.id.btnDialogQuit).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mDialog != null && mDialog.isShowing()) {
                            mDialog.dismiss();
                            mDialog = null;
                            // Quit ends the activity without restarting it.
                            mActivity.finish();
                        }
                    }
                });
                mDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            promptSettings();
        }
    }

    /**
     * Reached from PermissionDenied(false) or called directly. Go to settings opens this app's
     * system details page, while Cancel finishes the activity.
     */
    public void promptSettings() {
        mDialog = new Dialog(mActivity);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(false);
        Objects.requireNonNull(mDialog.getWindow()).setBackgroundDrawable(new ColorDrawable
                (mActivity.getResources().getColor(android.R.color.transparent)));
        mLayoutInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mView = Objects.requireNonNull(mLayoutInflater).inflate(R.layout.dialog_go_permission_setting, null);
        mView.setMinimumWidth((int) (BaseActivity.DisplayWidth * 0.9f));
        mView.setMinimumHeight(BaseActivity.DisplayHeight / 4);
        mDialog.setContentView(mView);
        mView.findViewById(R.id.btnDialogGoSetting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                    mDialog = null;
                    // Both actions run only when the tracked dialog was still showing; dismissing
                    // and nulling it first means the settings screen opens with the dialog already
                    // gone.
                    goToSettings();
                }
            }
        });
        mView.findViewById(R.id.btnDialogCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                    mDialog = null;
                    // Cancel finishes the activity rather than returning to it.
                    mActivity.finish();
                }
            }
        });
        mDialog.show();
    }

    private void goToSettings() {
        // The package: URI picks this app's own details page from its package name.
        // FLAG_ACTIVITY_NEW_TASK is set because the settings screen belongs to another app and is
        // started as its own task.
        Intent myAppSettings = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + mActivity.getPackageName()));
        myAppSettings.addCategory(Intent.CATEGORY_DEFAULT);
        myAppSettings.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mActivity.startActivity(myAppSettings);
    }

    // Download Book
    private String bookTitle, bookCode, Assets_URL, Assets_FILE, mDownloadDir;
    /**
     * Download screen state filled by mBookDataDownload and read by its listeners after that
     * method returns. downloadBookId holds the PRDownloader id of the download this screen
     * started, or 0 when there is none; mProgress keeps the latest progress snapshot so closing
     * the screen can save the byte counts; mDownloadDir is also used by mBookDelete to find a
     * book's folder.
     */
    private int downloadBookId;
    private Progress mProgress;

    /**
     * Full-screen download screen for one book. The button label comes from the database and from
     * ButtonShow, and each tap then pauses, resumes or starts a PRDownloader download. Every
     * download event updates both the views and the book's stored status, and a finished download
     * moves straight on to installation.
     */
    public void mBookDataDownload(final Activity mActivity, final BookSelectionDetails mBookSelectionDetails, final String ButtonShow) {
        try {
            TextView mTextViewStatus;
            ImageView mImageViewBookSelection;

            this.mActivity = mActivity;
            // Reset on every opening, so status checks on the first tap ask about id 0 rather than
            // a download started during an earlier opening; the cancel and close buttons look up
            // the stored id by book code instead.
            downloadBookId = 0;
            bookTitle = mBookSelectionDetails.getBook_title();
            bookCode = mBookSelectionDetails.getBook_code();
            Assets_URL = mBookSelectionDetails.getBook_assets_path();
            Assets_FILE = mBookSelectionDetails.getBook_assets_file();
            // The archive is saved into this directory, and mBookDelete looks for the book's
            // folder under it.
            mDownloadDir = Utils.getRootDirPath(mActivity);
            // This dialog is a local variable, not mDialog, so checkOpenDialog cannot close it; in
            // this code only its close button and a completed download dismiss it.
            final Dialog mDialogView = new Dialog(mActivity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            mDialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mDialogView.setCanceledOnTouchOutside(false);
            mDialogView.setCancelable(false);
            Objects.requireNonNull(mDialogView.getWindow()).setBackgroundDrawable(new ColorDrawable
                    (this.mActivity.getResources().getColor(android.R.color.transparent)));
            LayoutInflater mLayoutInflator = (LayoutInflater) this.mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = Objects.requireNonNull(mLayoutInflator).inflate(R.layout.dialog_book_selection, null);
            final RelativeLayout mRelativeLayoutProgress = view.findViewById(R.id.mRelativeLayoutProgress);
            final TextView mTextViewDownloadPerSize = view.findViewById(R.id.mTextViewDownloadPerSize);
            mTextViewStatus = view.findViewById(R.id.mTextViewStatus);
            final ProgressBar mProgressBar = view.findViewById(R.id.mProgressBar);
            TextView mTextViewBookSelection = view.findViewById(R.id.mTextViewBookSelection);
            mImageViewBookSelection = view.findViewById(R.id.mImageViewBookSelection);
            ImageView closeImage = view.findViewById(R.id.mImageViewClose);
            Button mButtonDownload = view.findViewById(R.id.mButtonDownload);
            Button mButtonCancel = view.findViewById(R.id.mButtonCancel);
            // The title is rendered in the app font from assets and shown on one line as a
            // marquee; setSelected(true) is what lets the marquee scroll.
            mTextViewBookSelection.setTypeface(Typeface.createFromAsset(mActivity.getAssets(), ResponseString.FONT_TYPE));
            mTextViewBookSelection.setText(Html.fromHtml(bookTitle));
            mTextViewBookSelection.setSelected(true);
            mTextViewBookSelection.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            mTextViewBookSelection.setSingleLine(true);
            // The cover is loaded at nearly the full width and a third of the height: a 1080 by
            // 1920 display gives 1080 - 1080/16 = 1080 - 67 = 1013 by 640.
            int widthCover = BaseActivity.DisplayWidth - BaseActivity.DisplayWidth / 16;
            int heightCover = BaseActivity.DisplayHeight / 3;
            new ImageLoader(mActivity, widthCover, heightCover, false, R.drawable.loading).
                    DisplayImage(mBookSelectionDetails.getBook_cover_image(), mImageViewBookSelection);
            int layout_width = BaseActivity.DisplayWidth - BaseActivity.DisplayWidth / 16;
            double d_height = BaseActivity.DisplayHeight - (BaseActivity.DisplayHeight / 3.75);
            int layout_height = (int) d_height;
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(layout_width, layout_height);

            // A stored id of 0 means no download record exists for this book code, and the
            // layout's default button label is left as it is. The progress area starts hidden in
            // every case.
            int downloadId = dbHelper.getDownloadBookId(bookCode);
            mRelativeLayoutProgress.setVisibility(View.GONE);
            if (downloadId != 0) {
                // COMPLETED is tested before ButtonShow, so a downloaded but not yet installed
                // archive offers INSTALL even when an update was requested. Any other stored id
                // with ButtonShow UPDATE shows UPDATE, and otherwise RESUME is shown with Cancel.
                if (dbHelper.getDownloadBookStatus(bookCode) == ResponseCode.COMPLETED) {
                    mButtonDownload.setText("INSTALL");
                    mButtonCancel.setVisibility(View.GONE);
                    mRelativeLayoutProgress.setVisibility(View.GONE);
                } else if (ButtonShow.equalsIgnoreCase("UPDATE")) {
                    mButtonDownload.setText("UPDATE");
                    mButtonCancel.setVisibility(View.GONE);
                    mRelativeLayoutProgress.setVisibility(View.GONE);
                } else {
                    mButtonDownload.setText("RESUME");
                    mButtonCancel.setVisibility(View.VISIBLE);
                }
            }
            mDialogView.setContentView(view);
            mButtonDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each tap first needs a connection; an offline tap only shows the internet
                    // alert and changes neither the download nor the database.
                    if (mAppConnectivityManager.isConnected()) {
                        // In update mode the installed copy and its records are removed before the
                        // fresh download starts, not when the tap pauses or resumes that download.
                        if (ButtonShow.equalsIgnoreCase("UPDATE") && Status.UNKNOWN == PRDownloader.getStatus(downloadBookId)) {
                            mBookDelete(mBookSelectionDetails);
                        }
                        // While the download runs, the same button acts as pause; the pause
                        // listener then relabels it RESUME.
                        if (Status.RUNNING == PRDownloader.getStatus(downloadBookId)) {
                            PRDownloader.pause(downloadBookId);
                            return;
                        }

                        // The bar spins until the first start or progress event makes it
                        // determinate. From API 23 the colour is read through ContextCompat, and
                        // older releases use Resources.getColor.
                        mProgressBar.setIndeterminate(true);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            mProgressBar.getIndeterminateDrawable()
                                    .setColorFilter(ContextCompat.getColor(ShowDialog.this.mActivity, R.color.colorPrimaryDark), android.graphics.PorterDuff.Mode.SRC_IN);
                        } else {
                            mProgressBar.getIndeterminateDrawable()
                                    .setColorFilter(ShowDialog.this.mActivity.getResources()
                                            .getColor(R.color.colorPrimaryDark), android.graphics.PorterDuff.Mode.SRC_IN);
                        }

                        mRelativeLayoutProgress.setVisibility(View.VISIBLE);
                        // A paused download is resumed by its id, and the method returns without
                        // building a new request.
                        if (Status.PAUSED == PRDownloader.getStatus(downloadBookId)) {
                            PRDownloader.resume(downloadBookId);
                            return;
                        }
                        // Otherwise a new request saves Assets_URL as Assets_FILE inside
                        // mDownloadDir; the id returned by start is kept for every later pause,
                        // resume, cancel and status call.
                        downloadBookId = PRDownloader.download(Assets_URL, mDownloadDir, Assets_FILE).build()
                                .setOnStartOrResumeListener(new OnStartOrResumeListener() {
                                    @Override
                                    public void onStartOrResume() {
                                        // Runs on the first start and on every resume: the button
                                        // becomes PAUSE, Cancel appears and the stored status for
                                        // this screen's book code becomes RUNNING.
                                        mProgressBar.setIndeterminate(false);
                                        mButtonDownload.setText("PAUSE");
                                        mButtonCancel.setVisibility(View.VISIBLE);
                                        dbHelper.updateBookDownloadStatus(ResponseCode.RUNNING, bookCode);
                                    }
                                })
                                .setOnPauseListener(new OnPauseListener() {
                                    @Override
                                    public void onPause() {
                                        mButtonDownload.setText("RESUME");
                                        mButtonCancel.setVisibility(View.VISIBLE);
                                        // While paused the progress area is hidden; the stored id
                                        // keeps the book labelled RESUME on a later opening as
                                        // long as its status is not COMPLETED and no update was
                                        // requested.
                                        dbHelper.updateBookDownloadStatus(ResponseCode.PAUSED, bookCode);
                                        mRelativeLayoutProgress.setVisibility(View.GONE);

                                    }
                                })
                                .setOnCancelListener(new OnCancelListener() {
                                    @Override
                                    public void onCancel() {
                                        mButtonDownload.setText("DOWNLOAD");
                                        mButtonCancel.setVisibility(View.GONE);
                                        mProgressBar.setProgress(0);
                                        mTextViewDownloadPerSize.setText("");
                                        // The book code is looked up from downloadBookId before
                                        // that field is set to 0, because after the reset the
                                        // lookup would have no id to go by. The status then
                                        // returns to UNKNOWN and the progress bar is cleared.
                                        String downloadBookCode = dbHelper.getDownloadBookCode(downloadBookId);
                                        dbHelper.deleteBookDownloadProgressInfoData(downloadBookCode);
                                        downloadBookId = 0;
                                        dbHelper.deleteBookDownloadProgressInfoData(downloadBookCode);
                                        dbHelper.updateBookDownloadStatus(ResponseCode.UNKNOWN, downloadBookCode);
                                        mProgressBar.setIndeterminate(false);
                                        mRelativeLayoutProgress.setVisibility(View.GONE);

                                    }
                                })
                                .setOnProgressListener(new OnProgressListener() {
                                    @Override
                                    public void onProgress(Progress progress) {
                                        mProgress = progress;
                                        // The percent is an integer division rounded down:
                                        // 2,500,000 of 10,000,000 bytes gives 25, and 999 of 1,000
                                        // gives 99. totalBytes must be non-zero for this division.
                                        long mPercent = progress.currentBytes * 100 / progress.totalBytes;
                                        mProgressBar.setProgress((int) mPercent);
                                        mTextViewDownloadPerSize.setText(Utils.getProgressDisplayLine(progress.currentBytes, progress.totalBytes));
                                        mProgressBar.setIndeterminate(false);
                                        mRelativeLayoutProgress.setVisibility(View.VISIBLE);
                                    }
                                })
                                .start(new OnDownloadListener() {
                                    @Override
                                    public void onDownloadComplete() {
                                        mButtonDownload.setText("INSTALL");
                                        mButtonCancel.setVisibility(View.GONE);
                                        mRelativeLayoutProgress.setVisibility(View.GONE);

                                        // COMPLETED is stored before the installer starts, so if
                                        // installation does not finish, a later opening of this
                                        // screen offers INSTALL. The download screen is then
                                        // closed and installation continues in mBookInstallation's
                                        // own dialog.
                                        dbHelper.updateBookDownloadStatus(ResponseCode.COMPLETED, bookCode);

                                        if (mDialogView != null && mDialogView.isShowing())
                                            mDialogView.dismiss();

                                        mBookInstallation(ShowDialog.this.mActivity, mBookSelectionDetails, dbHelper);

                                    }

                                    @Override
                                    public void onError(com.raldebex.apptivelearnplus.downloader.Error error) {
                                        mButtonDownload.setText("DOWNLOAD");
                                        mTextViewDownloadPerSize.setText("");
                                        mProgressBar.setProgress(0);
                                        // The same reset as a cancel: the book's progress rows are
                                        // removed, the id is cleared and the status returns to
                                        // UNKNOWN, leaving the button at DOWNLOAD for a fresh
                                        // start.
                                        String downloadBookCode = dbHelper.getDownloadBookCode(downloadBookId);
                                        dbHelper.deleteBookDownloadProgressInfoData(downloadBookCode);
                                        downloadBookId = 0;
                                        dbHelper.updateBookDownloadStatus(ResponseCode.UNKNOWN, downloadBookCode);
                                        mButtonCancel.setVisibility(View.GONE);
                                        mProgressBar.setIndeterminate(false);
                                        mRelativeLayoutProgress.setVisibility(View.GONE);

                                    }
                                });

                        // A download-info row is written only for a new, non-zero id; it links
                        // that id to bookCode with the title, the current time, blank byte counts
                        // and RUNNING. onCancel and onError read the book code back from the id
                        // through this link.
                        boolean existDownloadBookId = dbHelper.existBookDownloadInfoId(downloadBookId);
                        if (!existDownloadBookId && downloadBookId != 0) {

                            String currentDate = CommonUtils.getCurrentDateTime();
                            dbHelper.InsertBookDownloadInfoData(downloadBookId, bookTitle, bookCode, currentDate, "", "", ResponseCode.RUNNING);
                        }
                    } else {
                        // The alert is shown on the activity this instance currently holds.
                        showInternetAlert(ShowDialog.this.mActivity, ShowDialog.this.mActivity.getResources().getString(R.string.error_internet));
                    }
                }
            });

            mButtonCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mRelativeLayoutProgress.setVisibility(View.VISIBLE);
                    // Cancel uses downloadBookId, or while that is 0 the id stored for the book
                    // code, so a download started from an earlier opening of the dialog is
                    // cancelled too. The database status and progress rows are reset by book code.
                    PRDownloader.cancel(downloadBookId != 0 ? downloadBookId : dbHelper.getDownloadBookId(bookCode));
                    mButtonDownload.setText("DOWNLOAD");
                    mButtonCancel.setVisibility(View.GONE);
                    mProgressBar.setProgress(0);
                    dbHelper.updateBookDownloadStatus(ResponseCode.UNKNOWN, bookCode);
                    mProgressBar.setIndeterminate(false);
                    mRelativeLayoutProgress.setVisibility(View.GONE);
                    dbHelper.deleteBookDownloadProgressInfoData(bookCode);
                    // When this screen has seen at least one progress event, the saved byte counts
                    // are also set back to blank.
                    if (mProgress != null) {
                        dbHelper.updateBookDownloadProgressInfoData("", "", bookCode);
                    }
                }
            });
            closeImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Close pauses rather than cancels, using the id stored for the book code, so
                    // a download begun during an earlier opening is paused too. The last byte
                    // counts seen are saved for the book, and after the dismiss the activity is
                    // recreated.
                    int downloadId = dbHelper.getDownloadBookId(bookCode);
                    Status status = PRDownloader.getStatus(downloadId);
                    if (Status.RUNNING == status) {
                        PRDownloader.pause(downloadId);
                    }
                    if (mProgress != null) {
                        dbHelper.updateBookDownloadProgressInfoData(String.valueOf(mProgress.currentBytes), String.valueOf(mProgress.totalBytes), bookCode);
                    }

                    if (mDialogView != null && mDialogView.isShowing()) {
                        mDialogView.dismiss();
                    }
                    ShowDialog.this.mActivity.recreate();

                }
            });
            mDialogView.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Book Installation
    public void mBookInstallation(Activity mActivity, BookSelectionDetails mBookSelectionDetails, DataBaseHelper dbHelper) {
        // Shows a full-screen, non-cancelable dialog with a minimum size of 90% of the screen in
        // each direction, then starts BookInstallerTask with that dialog, the book, the root
        // directory and the helper passed in. The dialog is shown before execute so it is already
        // on screen when the task begins, and this method never closes it itself.
        this.mActivity = mActivity;
        mDownloadDir = Utils.getRootDirPath(mActivity);
        mDialog = new Dialog(this.mActivity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(false);
        Objects.requireNonNull(mDialog.getWindow()).setBackgroundDrawable(new ColorDrawable
                (this.mActivity.getResources().getColor(android.R.color.transparent)));
        LayoutInflater mLayoutInflator = (LayoutInflater) this.mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = Objects.requireNonNull(mLayoutInflator).inflate(R.layout.dialog_book_installation, null);
        view.setMinimumWidth((int) (BaseActivity.DisplayWidth * 0.9f));
        view.setMinimumHeight((int) (BaseActivity.DisplayHeight * 0.9f));
        mDialog.setContentView(view);
        mDialog.show();
        new BookInstallerTask(mActivity, mBookSelectionDetails, mDialog, mDownloadDir, dbHelper).execute();

    }

    // Book Update and Delete Popup dialog
    public void mDeleteBook(Activity mActivity, final BookSelectionDetails mBookSelectionDetails) {
        // Confirmation for removing a downloaded book. mDownloadDir is set here because
        // mBookDelete builds the book folder path from it; No only closes, while Yes deletes and
        // then recreates the activity.
        try {
            this.mActivity = mActivity;
            mDownloadDir = Utils.getRootDirPath(mActivity);
            mDialog = new Dialog(this.mActivity);
            mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.setCancelable(false);
            Objects.requireNonNull(mDialog.getWindow()).setBackgroundDrawable(new ColorDrawable
                    (this.mActivity.getResources().getColor(android.R.color.transparent)));
            mLayoutInflater = (LayoutInflater) this.mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mView = Objects.requireNonNull(mLayoutInflater).inflate(R.layout.dialog_book_delete, null);
            mView.setMinimumWidth((int) (BaseActivity.DisplayWidth * 0.9f));
            mView.setMinimumHeight(BaseActivity.DisplayHeight / 4);
            mDialog.setContentView(mView);
            mView.findViewById(R.id.btnDialogNo).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                        mDialog = null;
                    }
                }
            });
            mView.findViewById(R.id.btnDialogYes).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // mBookDelete runs before the dismiss, so the records are already reset when
                    // recreate reloads the activity.
                    mBookDelete(mBookSelectionDetails);
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                        mDialog = null;
                    }
                    ShowDialog.this.mActivity.recreate();
                }
            });
            mDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes a book's installed folder, or cancels its recorded download when no folder exists,
     * then resets its records. Precondition: mDownloadDir must already have been set by
     * mBookDataDownload, mBookInstallation or mDeleteBook, because the constructor leaves it null.
     */
    public void mBookDelete(BookSelectionDetails mBookSelectionDetails) {
        String bookName = mBookSelectionDetails.getBook_title();
        String bookCode = mBookSelectionDetails.getBook_code();
        String bookId = mBookSelectionDetails.getBook_id();
        // The book's folder is named after its code under mDownloadDir; a root of /x and the code
        // ABC give /x/ABC.
        String path = mDownloadDir + "/" + bookCode;
        File file = new File(path);
        if (file.exists()) {
            AppZipFileManager.deleteFile(file);
        } else {
            int downloadId = dbHelper.getDownloadBookId(bookCode);
            if (downloadId != 0) {
                PRDownloader.cancel(downloadId);
            }
        }
        // Both branches end the same way: the selection is marked ZERO and the book's progress
        // rows are removed.
        dbHelper.updateBookSelectionDownloadStatus(bookId, ResponseCode.ZERO);
        dbHelper.deleteBookDownloadProgressInfoData(bookCode);
        // Only books that already have a download-data row are flagged ONE, and Utils.mSendData is
        // called only while online; offline, nothing is sent from here.
        boolean existBookDataUpdateId = dbHelper.existBookDownloadId(bookId);
        if (existBookDataUpdateId) {
            dbHelper.updateBookDownloadData(bookId, ResponseCode.ONE);
            if (mAppConnectivityManager.isConnected()) {
                Utils.mSendData(mActivity);
            }
        }
    }

    // Space Not Available Popup dialog
    public void mSpaceAlert(Activity mActivity) {
        // Single OK dialog that only closes itself. The Dialog is created on this.mActivity, which
        // this method does not update, while the parameter is used only to get the inflater.
        try {
            mDialog = new Dialog(this.mActivity);
            mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.setCancelable(false);
            Objects.requireNonNull(mDialog.getWindow()).setBackgroundDrawable(new ColorDrawable
                    (this.mActivity.getResources().getColor(android.R.color.transparent)));
            mLayoutInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mView = Objects.requireNonNull(mLayoutInflater).inflate(R.layout.dialog_space_alert, null);
            mView.setMinimumWidth((int) (BaseActivity.DisplayWidth * 0.9f));
            mView.setMinimumHeight(BaseActivity.DisplayHeight / 4);
            mDialog.setContentView(mView);
            mView.findViewById(R.id.btnDialogOK).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                        mDialog = null;
                    }
                }
            });
            mDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Searchable list dialog that fills the given field
    public void mFillSimpleSpinner(Activity mActivity, final EditText destination, final ArrayList<String> mSource, String header) {
        // Full-screen searchable picker over mSource, titled and hinted with the select string
        // followed by header. The adapter receives the destination field, the list and this
        // dialog, and the close text dismisses the picker.
        checkOpenDialog();
        this.mActivity = mActivity;
        mDialog = new Dialog(this.mActivity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(false);
        Objects.requireNonNull(mDialog.getWindow()).setBackgroundDrawable(new ColorDrawable
                (this.mActivity.getResources().getColor(android.R.color.transparent)));

        mLayoutInflater = (LayoutInflater) this.mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mView = Objects.requireNonNull(mLayoutInflater).inflate(R.layout.dialog_simple_list, null);
        mView.setMinimumWidth((int) (BaseActivity.DisplayWidth * 0.9f));
        mView.setMinimumHeight(BaseActivity.DisplayHeight / 4);
        AutoCompleteTextView autoCompleteTextView = mView.findViewById(R.id.search);
        autoCompleteTextView.setHint(mActivity.getString(R.string.select) + header);
        RecyclerView mRecyclerView = mView.findViewById(R.id.data_list);
        mRecyclerView.addItemDecoration(new SimpleDividerItemDecoration(this.mActivity.getResources()));
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this.mActivity));
        TextView txtTitle = mView.findViewById(R.id.txtTitle);
        TextView txtNoRecord = mView.findViewById(R.id.txtNoRecord);
        txtTitle.setText(mActivity.getString(R.string.select) + header);
        final SearchableListAdapter mSearchableListAdapter;
        // An empty list shows the no-record text and never attaches the search watcher, so typing
        // in the search box then has no effect.
        if (mSource.size() > 0) {
            mRecyclerView.setVisibility(View.VISIBLE);
            txtNoRecord.setVisibility(View.GONE);
            mSearchableListAdapter = new SearchableListAdapter(this.mActivity, destination, mSource, mDialog);
            mRecyclerView.setAdapter(mSearchableListAdapter);
            mSearchableListAdapter.notifyDataSetChanged();
            autoCompleteTextView.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                    // Every change passes the full current text, not just the typed character, to
                    // the adapter's filter.
                    mSearchableListAdapter.getFilter().filter(charSequence.toString());
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
        } else {
            mRecyclerView.setVisibility(View.GONE);
            txtNoRecord.setVisibility(View.VISIBLE);
        }
        mDialog.setContentView(mView);
        mView.findViewById(R.id.textClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                    mDialog = null;
                }
            }
        });
        mDialog.show();
    }

    // Custom AlertMessage For Finish the Activity
    public void customAlertMessage(String title, String message) {
        // Yes finishes the activity; No has an empty handler, and the press alone closes the
        // dialog, as AlertDialog buttons do. Only a missing resource is caught, so any other
        // exception reaches the caller.
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
            builder.setTitle(title);
            builder.setMessage(message).setCancelable(false).setPositiveButton(mActivity.getString(R.string.yes), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    mActivity.finish();
                }
            }).setNegativeButton(mActivity.getString(R.string.no), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                }
            });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Result dialog whose layout depends on startExercise. Its button dismisses the dialog and
     * calls fromDialogBack, so mActivity must be a BaseActivity; that cast runs at tap time,
     * outside the try.
     */
    public void showDialogFinishExercise(Activity mActivity, String message, boolean isFirstOrSecond, String startExercise) {
        try {
            checkOpenDialog();
            this.mActivity = mActivity;
            final Dialog dialog = new Dialog(this.mActivity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable
                    (this.mActivity.getResources().getColor(android.R.color.transparent)));
            mLayoutInflater = (LayoutInflater) this.mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Each check compares startExercise, ignoring case, with a different string resource,
            // and the matching one sets the static layout field that the rest of the method sizes
            // and shows.
            if (startExercise.equalsIgnoreCase(this.mActivity.getString(R.string.exercise))) {
                layout = mLayoutInflater.inflate(R.layout.dialog_answer_exercise, null);
            }
            if (startExercise.equalsIgnoreCase(this.mActivity.getString(R.string.practise))) {
                layout = mLayoutInflater.inflate(R.layout.dialog_answer_practice, null);
            }
            if (startExercise.equalsIgnoreCase(this.mActivity.getString(R.string.spellOFun))) {
                layout = mLayoutInflater.inflate(R.layout.dialog_answer_spellofun, null);
            }
            layout.setMinimumWidth((int) (BaseActivity.DisplayWidth * 0.9f));
            layout.setMinimumHeight(BaseActivity.DisplayHeight / 4);
            dialog.setContentView(layout);
            // These assignments go into the static fields, replacing whatever an earlier result
            // dialog stored there.
            mTextViewAnswer = layout.findViewById(R.id.mTextViewAnswer);
            mButtonDialogYes = layout.findViewById(R.id.mButtonDialogYes);
            mTextViewAnswer.setText(message);
            mButtonDialogYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The dialog is a local final, so it is dismissed directly, and mDialog is
                    // left untouched.
                    dialog.dismiss();
                    ((BaseActivity) ShowDialog.this.mActivity).fromDialogBack();
                }
            });
            dialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the message with one OK button; OK opens ExerciseMultipleTypeActivity and finishes the
     * current activity. The current intent must carry extras, since COLOR and SUBJECT are copied
     * through getExtras(), and from must not be null.
     */
    public void showDialogFinishMCQExercise(Activity mActivity, String message, boolean isFirstOrSecond, String startExercise, String from) {
        try {
            checkOpenDialog();
            this.mActivity = mActivity;
            final Dialog dialog = new Dialog(this.mActivity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable
                    (this.mActivity.getResources().getColor(android.R.color.transparent)));
            LayoutInflater inflater = (LayoutInflater) this.mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            layout = inflater.inflate(R.layout.dialog_answer_list_exercise, null);
            layout.setMinimumWidth((int) (BaseActivity.DisplayWidth * 0.9f));
            layout.setMinimumHeight(BaseActivity.DisplayHeight / 4);
            dialog.setContentView(layout);
            TextView mTextViewAnswer = layout.findViewById(R.id.mTextViewAnswer);
            Button mButtonDialogOk = layout.findViewById(R.id.mButtonDialogOk);
            mButtonDialogOk.setVisibility(View.VISIBLE);
            mTextViewAnswer.setText(message);
            dialog.show();

            mButtonDialogOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    Intent intent = new Intent(ShowDialog.this.mActivity, ExerciseMultipleTypeActivity.class);
                    // FROM_ACTIVITY is passed on only when from equals WHEEL_ACTIVITY; otherwise
                    // the new activity gets only the colour and subject.
                    if (from.equals(ResponseString.WHEEL_ACTIVITY)) {
                        intent.putExtra(ResponseString.FROM_ACTIVITY, ResponseString.WHEEL_ACTIVITY);
                    }
                    intent.putExtra(ResponseString.COLOR, ShowDialog.this.mActivity.getIntent().getExtras().getInt(ResponseString.COLOR));
                    intent.putExtra(ResponseString.SUBJECT, ShowDialog.this.mActivity.getIntent().getExtras().getString(ResponseString.SUBJECT));
                    ShowDialog.this.mActivity.startActivity(intent);
                    ShowDialog.this.mActivity.finish();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Result for a typed exercise that lists every answer after sorting. If any entry has a wrong
     * answer, More replaces OK and leads to a second dialog; otherwise OK moves on to
     * ExerciseMultipleTypeActivity in the same way as the MCQ result.
     */
    public void showDialogFinishTypingExercise(Activity mActivity, String message, boolean isFirstOrSecond, String startExercise, Map<Integer, OptionSelectBean> optionSelectBeanHashMap, String from) {
        try {
            checkOpenDialog();
            this.mActivity = mActivity;
            final Dialog dialog = new Dialog(this.mActivity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);

            List<OptionSelectBean> selectBeanList = new ArrayList<>();
            for (Map.Entry<Integer, OptionSelectBean> entry : optionSelectBeanHashMap.entrySet()) {
                selectBeanList.add(entry.getValue());
            }

            // The sort uses OptionSelectBean's own ordering, so the map's iteration order does not
            // decide the order of the list.
            Collections.sort(selectBeanList);

            Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable
                    (this.mActivity.getResources().getColor(android.R.color.transparent)));
            LayoutInflater inflater = (LayoutInflater) this.mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            layout = inflater.inflate(R.layout.dialog_answer_list_exercise, null);
            layout.setMinimumWidth((int) (BaseActivity.DisplayWidth * 0.9f));
            layout.setMinimumHeight(BaseActivity.DisplayHeight / 4);
            dialog.setContentView(layout);

            // The upper view is made visible here and in the second page, but not in the MCQ and
            // timer dialogs that share this layout.
            layout.findViewById(R.id.mViewUpper).setVisibility(View.VISIBLE);

            TextView mTextViewAnswer = layout.findViewById(R.id.mTextViewAnswer);
            Button mButtonDialogOk = layout.findViewById(R.id.mButtonDialogOk);
            Button mButtonDialogMore = layout.findViewById(R.id.mButtonDialogMore);

            ListView mListView = layout.findViewById(R.id.list);
            // The adapter is given the first mode label, while the follow-up dialog uses the
            // second.
            mListView.setAdapter(new DialogAdapter(this.mActivity, selectBeanList, "first"));


            mTextViewAnswer.setText(message);
            List<String> wrongAnswerList = new ArrayList<>();
            wrongAnswerList.clear();
            // An entry counts as wrong when its wrong-answer text is non-null; with three entries
            // of which one holds a wrong answer, the list has one item and More is shown.
            for (int i = 0; i < selectBeanList.size(); i++) {
                if (selectBeanList.get(i).getWrongAnswer() != null) {
                    wrongAnswerList.add(selectBeanList.get(i).getWrongAnswer());
                }
            }
            if (wrongAnswerList.size() > 0) {
                mButtonDialogMore.setVisibility(View.VISIBLE);
                mButtonDialogOk.setVisibility(View.GONE);
            } else {
                mButtonDialogOk.setVisibility(View.VISIBLE);
                mButtonDialogMore.setVisibility(View.GONE);
            }

            dialog.show();

            mButtonDialogMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    // The original map is passed on rather than selectBeanList, so the second
                    // dialog filters and sorts it again itself.
                    showDialogFinishExerciseTyping(ShowDialog.this.mActivity, optionSelectBeanHashMap, from);
                }
            });
            mButtonDialogOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    Intent intent = new Intent(ShowDialog.this.mActivity, ExerciseMultipleTypeActivity.class);
                    if (from.equals(ResponseString.WHEEL_ACTIVITY)) {
                        intent.putExtra(ResponseString.FROM_ACTIVITY, ResponseString.WHEEL_ACTIVITY);
                    }
                    intent.putExtra(ResponseString.COLOR, ShowDialog.this.mActivity.getIntent().getExtras().getInt(ResponseString.COLOR));
                    intent.putExtra(ResponseString.SUBJECT, ShowDialog.this.mActivity.getIntent().getExtras().getString(ResponseString.SUBJECT));
                    ShowDialog.this.mActivity.startActivity(intent);
                    ShowDialog.this.mActivity.finish();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Second page of a typed-exercise result: it lists only the entries whose isCorrectAnswer is
     * false, sorted, with the adapter in its second mode under the fixed heading Correct Answers.
     * Its OK leads to ExerciseMultipleTypeActivity in the same way as the first page.
     */
    public void showDialogFinishExerciseTyping(Activity mActivity, Map<Integer, OptionSelectBean> optionSelectBeanHashMap, String from) {
        try {
            checkOpenDialog();
            this.mActivity = mActivity;
            final Dialog dialog = new Dialog(this.mActivity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);


            List<OptionSelectBean> selectBeanList = new ArrayList<>();
            for (Map.Entry<Integer, OptionSelectBean> entry : optionSelectBeanHashMap.entrySet()) {
                // This list is chosen with isCorrectAnswer, not with the wrong-answer text the
                // first page tested when deciding to show More.
                if (!entry.getValue().isCorrectAnswer())
                    selectBeanList.add(entry.getValue());
            }
            Collections.sort(selectBeanList);

            Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable
                    (this.mActivity.getResources().getColor(android.R.color.transparent)));
            LayoutInflater inflater = (LayoutInflater) this.mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            layout = inflater.inflate(R.layout.dialog_answer_list_exercise, null);
            layout.setMinimumWidth((int) (BaseActivity.DisplayWidth * 0.9f));
            layout.setMinimumHeight(BaseActivity.DisplayHeight / 4);
            dialog.setContentView(layout);

            layout.findViewById(R.id.mViewUpper).setVisibility(View.VISIBLE);
            TextView mTextViewAnswer = layout.findViewById(R.id.mTextViewAnswer);
            Button mButtonDialogOk = layout.findViewById(R.id.mButtonDialogOk);
            ListView mListView = layout.findViewById(R.id.list);
            mListView.setAdapter(new DialogAdapter(this.mActivity, selectBeanList, "second"));
            mTextViewAnswer.setText("Correct Answers");
            mButtonDialogOk.setVisibility(View.VISIBLE);
            dialog.show();

            mButtonDialogOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    Intent intent = new Intent(ShowDialog.this.mActivity, ExerciseMultipleTypeActivity.class);
                    if (from.equals(ResponseString.WHEEL_ACTIVITY)) {
                        intent.putExtra(ResponseString.FROM_ACTIVITY, ResponseString.WHEEL_ACTIVITY);
                    }
                    intent.putExtra(ResponseString.COLOR, ShowDialog.this.mActivity.getIntent().getExtras().getInt(ResponseString.COLOR));
                    intent.putExtra(ResponseString.SUBJECT, ShowDialog.this.mActivity.getIntent().getExtras().getString(ResponseString.SUBJECT));
                    ShowDialog.this.mActivity.startActivity(intent);
                    ShowDialog.this.mActivity.finish();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The same single-OK dialog as the MCQ result, except that OK opens ExerciseMcqTimingActivity.
     * SUBJECT is read with getStringExtra while COLOR still goes through getExtras(), which must
     * be non-null.
     */
    public void showDialogStartTimerExercise(Activity mActivity, String message, boolean isFirstOrSecond, String startExercise, String from) {
        try {
            checkOpenDialog();
            this.mActivity = mActivity;
            final Dialog dialog = new Dialog(this.mActivity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable
                    (this.mActivity.getResources().getColor(android.R.color.transparent)));
            LayoutInflater inflater = (LayoutInflater) this.mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            layout = inflater.inflate(R.layout.dialog_answer_list_exercise, null);
            layout.setMinimumWidth((int) (BaseActivity.DisplayWidth * 0.9f));
            layout.setMinimumHeight(BaseActivity.DisplayHeight / 4);
            dialog.setContentView(layout);
            TextView mTextViewAnswer = layout.findViewById(R.id.mTextViewAnswer);
            Button mButtonDialogOk = layout.findViewById(R.id.mButtonDialogOk);
            mTextViewAnswer.setText(message);
            dialog.show();
            mButtonDialogOk.setVisibility(View.VISIBLE);
            mButtonDialogOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    Intent intent = new Intent(ShowDialog.this.mActivity, ExerciseMcqTimingActivity.class);
                    if (from.equals(ResponseString.WHEEL_ACTIVITY)) {
                        intent.putExtra(ResponseString.FROM_ACTIVITY, ResponseString.WHEEL_ACTIVITY);
                    }
                    intent.putExtra(ResponseString.COLOR, ShowDialog.this.mActivity.getIntent().getExtras().getInt(ResponseString.COLOR));
                    intent.putExtra(ResponseString.SUBJECT, ShowDialog.this.mActivity.getIntent().getStringExtra(ResponseString.SUBJECT));
                    ShowDialog.this.mActivity.startActivity(intent);
                    ShowDialog.this.mActivity.finish();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    // App Exit Confirmation Message Dialog
    public void mExitApp(Activity mActivity) {
        // Exit prompt with four image buttons, each of which dismisses the dialog first. Yes
        // finishes the activity, No only closes, Rate opens the app's store listing and Share
        // sends the share_app_link text through a chooser.
        checkOpenDialog();
        this.mActivity = mActivity;
        mDialog = new Dialog(this.mActivity);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(false);
        Objects.requireNonNull(mDialog.getWindow()).setBackgroundDrawable(new ColorDrawable
                (this.mActivity.getResources().getColor(android.R.color.transparent)));
        mLayoutInflater = (LayoutInflater) this.mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mView = Objects.requireNonNull(mLayoutInflater).inflate(R.layout.custom_exit_dialog, null);
        mView.setMinimumWidth((int) (BaseActivity.DisplayWidth * 0.9f));
        mView.setMinimumHeight(BaseActivity.DisplayHeight / 4);
        mView.findViewById(R.id.mImageViewNo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
            }
        });
        mView.findViewById(R.id.mImageViewYes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
                ShowDialog.this.mActivity.finish();
            }
        });
        mView.findViewById(R.id.mImageViewRateUs).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
                final String appPackageName = ShowDialog.this.mActivity.getPackageName();
                try {
                    // The market scheme is tried first; when no installed app handles it, the
                    // resulting ActivityNotFoundException switches to the web address of the same
                    // listing.
                    ShowDialog.this.mActivity.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    ShowDialog.this.mActivity.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id="
                                    + appPackageName)));
                }
            }
        });
        mView.findViewById(R.id.mImageViewShare).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
                try {
                    // The subject is the app name and the body the share_app_link string; if
                    // starting the chooser fails, the exception is only printed.
                    String shareBody = ShowDialog.this.mActivity.getResources().getString(R.string.share_app_link);
                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, ShowDialog.this.mActivity.getResources().getString(R.string.app_name));
                    sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                    ShowDialog.this.mActivity.startActivity(Intent.createChooser(sharingIntent, ShowDialog.this.mActivity.getResources().getString(R.string.share_app)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        mDialog.setContentView(mView);
        mDialog.show();
    }

    // On Another Registration Popup dialog
    public void anotherRegistration(Activity mActivity, int tMode) {
        // A tMode of ONE shows the switch-class text and any other value the switch-registration
        // text; the dialog is otherwise identical. Yes opens SelectClass and finishes the current
        // activity, while No only closes.
        checkOpenDialog();
        this.mActivity = mActivity;
        mDialog = new Dialog(this.mActivity);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(false);
        Objects.requireNonNull(mDialog.getWindow()).setBackgroundDrawable(new ColorDrawable
                (this.mActivity.getResources().getColor(android.R.color.transparent)));
        mLayoutInflater = (LayoutInflater) this.mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mView = Objects.requireNonNull(mLayoutInflater).inflate(R.layout.dialog_other_registration, null);
        CustomText reg_box = mView.findViewById(R.id.dialog_message);
        if (tMode == ResponseCode.ONE) {
            reg_box.setText(mActivity.getString(R.string.switch_to_another_class));
        } else {
            reg_box.setText(mActivity.getString(R.string.switch_to_another_registration));
        }
        mView.setMinimumWidth((int) (BaseActivity.DisplayWidth * 0.9f));
        mView.setMinimumHeight(BaseActivity.DisplayHeight / 4);
        mDialog.setContentView(mView);
        mView.findViewById(R.id.btnDialogNo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                    mDialog = null;
                }
            }
        });
        mView.findViewById(R.id.btnDialogYes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                    mDialog = null;
                }
                // The tracked dialog is closed before the new screen starts, so it is not left
                // attached to an activity that is about to finish.
                ShowDialog.this.mActivity.startActivity(new Intent(ShowDialog.this.mActivity, SelectClass.class));
                ShowDialog.this.mActivity.finish();
            }
        });
        mDialog.show();
    }
}
