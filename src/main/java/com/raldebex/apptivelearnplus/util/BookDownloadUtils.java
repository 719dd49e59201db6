/*
 * Starts, resumes or ignores the download of one book's asset file, and mirrors its progress in a
 * BookSelectionAdapter row. mDownload saves its arguments in fields and reads the book's title,
 * code, URL and file name from the list at the clicked index. It then asks PRDownloader for the
 * status of the download id that dbHelper holds for that book code. A new download wires listeners
 * that switch the row's button text between PAUSE, RESUME, DOWNLOAD and OPEN, and both cancel and
 * error reset the stored progress to zero. The listeners read this object's fields when they fire,
 * so each download needs its own instance.
 */
package com.raldebex.apptivelearnplus.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.View;

import com.raldebex.apptivelearnplus.adapter.BookSelectionAdapter;
import com.raldebex.apptivelearnplus.bean.BookSelectionDetails;
import com.raldebex.apptivelearnplus.downloader.OnCancelListener;
import com.raldebex.apptivelearnplus.downloader.OnDownloadListener;
import com.raldebex.apptivelearnplus.downloader.OnPauseListener;
import com.raldebex.apptivelearnplus.downloader.OnProgressListener;
import com.raldebex.apptivelearnplus.downloader.OnStartOrResumeListener;
import com.raldebex.apptivelearnplus.downloader.PRDownloader;
import com.raldebex.apptivelearnplus.downloader.Progress;
import com.raldebex.apptivelearnplus.downloader.Status;
import com.raldebex.apptivelearnplus.helper.DataBaseHelper;
import com.raldebex.apptivelearnplus.model.ResponseCode;

import java.util.List;

public class BookDownloadUtils {

    private Context mContext;
    private String mDownloadDir;
    private List<BookSelectionDetails> mBookSelectionList;
    private int mClickPositions;
    private int downloadId;
    private DataBaseHelper dbHelper;
    private String bookTitle;
    private String bookCode;
    private String Assets_URL;
    private String Assets_FILE;
    private BookSelectionAdapter.BookSelectionViewHolder mViewHolder;
    private Status mStatus;

    public void mDownload(int id, Activity context, DataBaseHelper dataBaseHelper, List<BookSelectionDetails> mBookSelectionList
            , BookSelectionAdapter.BookSelectionViewHolder viewHolder, String mDownloadDir) {
        this.mContext = context;
        this.dbHelper = dataBaseHelper;
        this.mBookSelectionList = mBookSelectionList;
        this.mViewHolder = viewHolder;
        this.mDownloadDir = mDownloadDir;
        this.mClickPositions = id;
        // id must be a valid index into mBookSelectionList.
        this.bookTitle = mBookSelectionList.get(mClickPositions).getBook_title();
        this.bookCode = mBookSelectionList.get(mClickPositions).getBook_code();
        this.Assets_URL = mBookSelectionList.get(mClickPositions).getBook_assets_path();
        this.Assets_FILE = mBookSelectionList.get(mClickPositions).getBook_assets_file();
        // Cleared so the insert below sees 0 unless a new download is started in this call.
        downloadId = 0;
        mStatus = PRDownloader.getStatus(dbHelper.getDownloadBookId(bookCode));
        // A running download is left alone, and the row's views are not touched.
        if (Status.RUNNING == mStatus) {
            return;
        }

        // Until a listener fires, the button stays disabled and the bar spins in red; a status
        // other than RUNNING, PAUSED or UNKNOWN leaves the row in that state.
        mViewHolder.mButtonDownload.setEnabled(false);
        mViewHolder.mProgressBar.setIndeterminate(true);
        mViewHolder.mProgressBar.getIndeterminateDrawable().setColorFilter(Color.RED, PorterDuff.Mode.SRC_IN);

        // A paused download is resumed in place, and its start-or-resume listener enables the
        // button again; only UNKNOWN starts a new download.
        if (Status.PAUSED == mStatus) {
            PRDownloader.resume(dbHelper.getDownloadBookId(bookCode));
            return;
        }

        if (Status.UNKNOWN == mStatus) {
            downloadId = PRDownloader.download(Assets_URL, mDownloadDir, Assets_FILE)
                    .build()
                    .setOnStartOrResumeListener(new OnStartOrResumeListener() {
                        @Override
                        public void onStartOrResume() {
                            mViewHolder.mProgressBar.setVisibility(View.INVISIBLE);
                            mViewHolder.mProgressBar.setIndeterminate(false);
                            // The button becomes PAUSE and is enabled again once the download
                            // starts or resumes.
                            mViewHolder.mButtonDownload.setEnabled(true);
                            mViewHolder.mButtonDownload.setText("PAUSE");
                        }
                    })
                    .setOnPauseListener(new OnPauseListener() {
                        @Override
                        public void onPause() {
                            mViewHolder.mProgressBar.setVisibility(View.INVISIBLE);
                            // Pausing keeps the progress value and size text, so the display
                            // carries on from there after a resume.
                            mViewHolder.mButtonDownload.setText("RESUME");
                        }
                    }).setOnCancelListener(new OnCancelListener() {
                        @Override
                        public void onCancel() {
                            mViewHolder.mButtonDownload.setText("DOWNLOAD");
                            mViewHolder.mProgressBar.setProgress(0);
                            mViewHolder.mTextViewDownloadPerSize.setText("");
                            // Resets the stored value for this book code to 0, the same as on
                            // error.
                            dbHelper.updateBookDownloadInfoData(0, bookCode);
                            mViewHolder.mProgressBar.setVisibility(View.INVISIBLE);
                            mViewHolder.mProgressBar.setIndeterminate(false);
                        }
                    })
                    .setOnProgressListener(new OnProgressListener() {
                        @Override
                        public void onProgress(Progress progress) {
                            // Whole-number percent by long division: 512 of 2048 bytes gives 51200
                            // / 2048 = 25; Utils.getProgressDisplayLine formats the same two byte
                            // counts for the size text.
                            long progressPercent = progress.currentBytes * 100 / progress.totalBytes;
                            mViewHolder.mProgressBar.setProgress((int) progressPercent);
                            mViewHolder.mTextViewDownloadPerSize.setText(Utils.getProgressDisplayLine(progress.currentBytes, progress.totalBytes));
                            mViewHolder.mProgressBar.setIndeterminate(false);
                            mViewHolder.mProgressBar.setVisibility(View.VISIBLE);

                        }
                    })
                    .start(new OnDownloadListener() {
                        @Override
                        public void onDownloadComplete() {
                            mViewHolder.mProgressBar.setVisibility(View.INVISIBLE);
                            // A finished book cannot be started again from this button, which
                            // stays disabled with OPEN as its text.
                            mViewHolder.mButtonDownload.setEnabled(false);
                            mViewHolder.mButtonDownload.setText("OPEN");
                        }

                        @Override
                        public void onError(com.raldebex.apptivelearnplus.downloader.Error error) {
                            mViewHolder.mProgressBar.setVisibility(View.INVISIBLE);
                            mViewHolder.mButtonDownload.setText("DOWNLOAD");
                            mViewHolder.mTextViewDownloadPerSize.setText("");
                            mViewHolder.mProgressBar.setProgress(0);
                            dbHelper.updateBookDownloadInfoData(0, bookCode);
                            mViewHolder.mProgressBar.setIndeterminate(false);
                            // Unlike cancel, an error re-enables the button so the download can be
                            // tried again.
                            mViewHolder.mButtonDownload.setEnabled(true);
                        }
                    });

            // Records the new download once, with its id, title, code, the current date and time
            // and status RUNNING; an id that is already stored, or still 0, is not inserted.
            if (!dbHelper.existBookDownloadInfoId(downloadId) && (downloadId != 0)) {
                String currentDate = CommonUtils.getCurrentDateTime();
                dbHelper.InsertBookDownloadInfoData(downloadId, bookTitle, bookCode, currentDate, "", "", ResponseCode.RUNNING);
            }
        }
    }

}
