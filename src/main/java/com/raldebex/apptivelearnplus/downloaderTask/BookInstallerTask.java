/*
 * Unpacks a downloaded book archive through AppZipFileManager on a background thread. Back on the
 * UI thread it closes the progress dialog and then takes one of two paths. On success it deletes
 * the archive, marks the book as downloaded and hands the book to BookSelectionActivity for its
 * first scan. On failure it recreates the activity and shows an error toast. The activity passed
 * in must be a BookSelectionActivity, because the success path casts it.
 */
package com.raldebex.apptivelearnplus.downloaderTask;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.widget.Toast;

import com.raldebex.apptivelearnplus.bean.BookSelectionDetails;
import com.raldebex.apptivelearnplus.helper.DataBaseHelper;
import com.raldebex.apptivelearnplus.manager.AppZipFileManager;
import com.raldebex.apptivelearnplus.model.ResponseCode;
import com.raldebex.apptivelearnplus.ui.BookSelectionActivity;

import java.io.File;

public class BookInstallerTask extends AsyncTask<Void, Void, Boolean> {

    private Activity mActivity;
    private BookSelectionDetails mBookSelectionDetails;
    private Dialog mDialogView;
    private DataBaseHelper dbHelper;
    private String mDownloadDir;


    public BookInstallerTask(Activity m_activity, BookSelectionDetails bookSelectionDetails,
                             Dialog dialogView, String downloadDir, DataBaseHelper dbHelper) {
        this.mActivity = m_activity;
        this.mBookSelectionDetails = bookSelectionDetails;
        this.mDownloadDir = downloadDir;
        this.dbHelper = dbHelper;
        this.mDialogView = dialogView;
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return AppZipFileManager.mOpenZipFile(mActivity, mBookSelectionDetails, mDownloadDir);
    }

    @Override
    protected void onPostExecute(Boolean isZipProcessed) {
        super.onPostExecute(isZipProcessed);
        // The dialog is optional and may already be closed by the user, so it is dismissed only
        // when present and still showing.
        if (mDialogView != null && mDialogView.isShowing())
            mDialogView.dismiss();
        if (isZipProcessed) {
            String bookAssetsFile = mBookSelectionDetails.getBook_assets_file();
            String bookId = mBookSelectionDetails.getBook_id();
            String bookCode = mBookSelectionDetails.getBook_code();

            // The extracted archive sits at downloadDir/book_assets_file, for example
            // "books/abc.zip" when the directory is "books" and the assets file is "abc.zip".
            deleteZipFilesDir(mDownloadDir + "/" + bookAssetsFile, bookCode);
            // Marks the selection as installed (ONE) only after extraction succeeded, whether or
            // not the archive itself could be deleted.
            dbHelper.updateBookSelectionDownloadStatus(bookId, ResponseCode.ONE);
            ((BookSelectionActivity) mActivity).mFirstScan(mBookSelectionDetails);
        } else {
            // On failure nothing is marked in the database, and the activity is recreated so its
            // screen reloads.
            mActivity.recreate();
            Toast.makeText(mActivity, "An error occurred.", Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Resets the book's download status to UNKNOWN only when the archive path exists and deleteZip
     * reports success. A missing path or a failed delete leaves that status unchanged.
     */
    private void deleteZipFilesDir(String mDownloadZipDir, String bookCode) {
        File zipFiledir = new File(mDownloadZipDir);
        if (zipFiledir.exists()) {
            boolean isDeleted = AppZipFileManager.deleteZip(zipFiledir);
            if (isDeleted)
                dbHelper.updateBookDownloadStatus(ResponseCode.UNKNOWN, bookCode);
        }
    }
}
