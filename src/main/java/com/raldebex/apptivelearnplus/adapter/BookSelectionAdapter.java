/*
 * Shows books as cards in a RecyclerView, each with a title, a cover sized from the screen, and an
 * action button. The button's label (BUY, SELECT, OPEN, UPDATE, INSTALL or PAUSE) comes from the
 * billing status, from which files exist under the root download directory, and from the download
 * date and status stored through DataBaseHelper. For a non-BUY card with no voucher flag, a press
 * opens a dialog that chooses between the eBook and the assets. The assets choice opens, updates
 * or downloads the book through ShowDialog, after a connectivity check and a free-space check.
 * BUY, or a set voucher flag, starts the billing activity for known book codes and shows a toast
 * otherwise. The screen size is stored in onCreateViewHolder and read when binding, and the
 * clicked index in mClickPositions is shared between the button listener and the dialog listeners.
 */
package com.raldebex.apptivelearnplus.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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

import com.example.billingmodule.BaseGamePlayActivity;
import com.raldebex.apptivelearnplus.R;
import com.raldebex.apptivelearnplus.bean.BookSelectionDetails;
import com.raldebex.apptivelearnplus.dialog.ShowDialog;
import com.raldebex.apptivelearnplus.helper.DataBaseHelper;
import com.raldebex.apptivelearnplus.helper.PreferenceHelper;
import com.raldebex.apptivelearnplus.inAppBilling.BookBilling;
import com.raldebex.apptivelearnplus.loder.ImageLoader;
import com.raldebex.apptivelearnplus.manager.AppConnectivityManager;
import com.raldebex.apptivelearnplus.model.ResponseCode;
import com.raldebex.apptivelearnplus.model.ResponseString;
import com.raldebex.apptivelearnplus.ui.BookSelectionActivity;
import com.raldebex.apptivelearnplus.ui.WebViewActivity;
import com.raldebex.apptivelearnplus.util.BookDownloadUtils;
import com.raldebex.apptivelearnplus.util.CommonUtils;
import com.raldebex.apptivelearnplus.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * @desc BookSelectionAdapter is responsible for showing all Books with description on Screen
 */
public class BookSelectionAdapter extends RecyclerView.Adapter<BookSelectionAdapter.BookSelectionViewHolder> {
    /**
     * A single dialog is reused for every card, and each button press replaces its content view
     * and listeners.
     */
    private final Dialog mDialog;
    PreferenceHelper pHelper;
    private List<BookSelectionDetails> mBookSelectionList;
    private Activity mContext;
    private ImageLoader mImageLoader;
    private int loader = R.mipmap.ic_launcher;
    /**
     * Screen size in pixels, refreshed on each onCreateViewHolder; until the first call both are
     * 0, so sizes computed from them would be 0.
     */
    private int width, height;
    private BookDownloadUtils mBookDownloadUtils;
    private String mDownloadDir;
    private List<BookSelectionViewHolder> mViewList;
    private ShowDialog mShowDialog;
    private AppConnectivityManager mAppConnectivityManager;
    /**
     * Index of the last pressed card, taken from the view tag; the dialog listeners read it later,
     * when the user picks an option.
     */
    private int mClickPositions;
    private DataBaseHelper dbHelper;
    private Intent mIntent;

    /**
     * @param mContext          Activity Context
     * @param mBookSelectionList Filter list of book
     * @param mShowDialog       Create mShowDialog object
     * @param dbHelper          For database
     */
    public BookSelectionAdapter(Activity mContext, List<BookSelectionDetails> mBookSelectionList, ShowDialog mShowDialog, DataBaseHelper dbHelper,PreferenceHelper pHelper) {
        this.mContext = mContext;
        this.dbHelper = dbHelper;
        this.mShowDialog = mShowDialog;
        this.mBookSelectionList = mBookSelectionList;
        mViewList = new ArrayList<>();
        mViewList.clear();
        mAppConnectivityManager = AppConnectivityManager.getInstance(mContext);
        // Root for all book files: a book's unpacked folder is root/bookCode, its zip is
        // root/assetsFile, and a partial download is root/assetsFile.temp.
        mDownloadDir = Utils.getRootDirPath(this.mContext);
        mBookDownloadUtils = new BookDownloadUtils();
        mDialog = new Dialog(mContext);
        this.pHelper=pHelper;
    }

    @Override
    public int getItemCount() {
        return mBookSelectionList.size();
    }

    @Override
    public void onBindViewHolder(final BookSelectionViewHolder contactViewHolder, int i) {
        mViewList.add(contactViewHolder);
        // The font is loaded from the assets again on every bind.
        Typeface mTypeFaceBookSelection = Typeface.createFromAsset(mContext.getAssets(), ResponseString.FONT_TYPE);
        contactViewHolder.mTextViewBookSelection.setTypeface(mTypeFaceBookSelection);
        contactViewHolder.mTextViewBookSelection.setText(Html.fromHtml(mBookSelectionList.get(i).getBook_title()));
        // A TextView marquee only scrolls while the view is selected, so this call works together
        // with the MARQUEE ellipsize and single-line settings.
        contactViewHolder.mTextViewBookSelection.setSelected(true);
        contactViewHolder.mTextViewBookSelection.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        contactViewHolder.mTextViewBookSelection.setSingleLine(true);

        // Integer division gives the cover size: with a 1080x1920 screen the width is 540 - 67 =
        // 473 and the height is 1920 / 4 = 480.
        mImageLoader = new ImageLoader(mContext, width / 2 - width / 16, height / 4, false, R.drawable.loading);
        mImageLoader.DisplayImage(mBookSelectionList.get(i).getBook_cover_image(), contactViewHolder.mImageViewBookSelection);
        contactViewHolder.mLinearLayoutBookSelection.setBackgroundResource(R.drawable.rounded_white_dialog);
        // With the same 1080x1920 screen the card is 540 - 33 = 507 wide and (int)(1920 / 2.3) =
        // 834 tall.
        contactViewHolder.mCardView.setLayoutParams(new FrameLayout.LayoutParams(width / 2 - width / 32, (int) (height / 2.3)));

        // Each tag holds the adapter position, so the click listeners can read back which book was
        // pressed.
        contactViewHolder.mCardView.setTag(i);
        contactViewHolder.mImageViewBookSelection.setTag(i);
        contactViewHolder.mButtonDownload.setTag(i);
        contactViewHolder.mButtonDelete.setTag(i);
        // Delete is hidden by default and shown only by the states below, so a reused holder does
        // not keep a visible delete button.
        contactViewHolder.mButtonDelete.setVisibility(View.GONE);

        String mBookAssetsFile = mBookSelectionList.get(i).getBook_assets_file();
        String mBookCode = mBookSelectionList.get(i).getBook_code();
        String mBookLastUpdated = mBookSelectionList.get(i).getLast_updated_date();


        String mBookDestinationDir = mDownloadDir + "/" + mBookCode;
        // A blank value (ResponseString.BLANK) means no download date is recorded for this code.
        String AssetDownloadDate = dbHelper.getBookDownloadDate(mBookCode);

        File dir = new File(mBookDestinationDir);
        // BookBilling is checked against the lowercased code; a true status makes SELECT the
        // default label, and every other case shows BUY.
        if (BookBilling.returnbookBillingstatus(mBookCode.toLowerCase())) {
            contactViewHolder.mButtonDownload.setText("SELECT");
            if (dir.exists()) {
                if (!AssetDownloadDate.equalsIgnoreCase(ResponseString.BLANK)) {
                    // getDatesIsDifference decides between OPEN (with delete) and UPDATE (delete
                    // hidden), comparing the stored download date with the book's last-updated
                    // date.
                    if (CommonUtils.getDatesIsDifference(AssetDownloadDate, mBookLastUpdated)) {
                        //Here mBookCode folder exist with latest updated files.
                        contactViewHolder.mButtonDownload.setText("OPEN");
                        contactViewHolder.mButtonDelete.setVisibility(View.VISIBLE);
                    } else {
                        // Here mBookCode folder exist with old files, so user can download latest files.
                        contactViewHolder.mButtonDownload.setText("UPDATE");
                        contactViewHolder.mButtonDelete.setVisibility(View.GONE);
                    }
                } else {
                    //Here mBookCode folder exist with another zip files.
                    contactViewHolder.mButtonDownload.setText("OPEN");
                    contactViewHolder.mButtonDelete.setVisibility(View.VISIBLE);
                }
            } else {
                String mDownloadBookPath = mDownloadDir + "/" + mBookAssetsFile;
                String mBookTempPath = mDownloadDir + "/" + mBookAssetsFile + ".temp";
                File mDownloadDirectory = new File(mDownloadBookPath);
                File mTempDirectory = new File(mBookTempPath);

                // With no unpacked folder, a zip or .temp file plus a nonzero download id in the
                // database gives INSTALL if the status is COMPLETED and PAUSE otherwise. A zero id
                // leaves the label at SELECT.
                if (mDownloadDirectory.exists() || mTempDirectory.exists()) {
                    if (dbHelper.getDownloadBookId(mBookSelectionList.get(i).getBook_code()) != 0) {
                        if (dbHelper.getDownloadBookStatus(mBookSelectionList.get(i).getBook_code()) == ResponseCode.COMPLETED) {
                            contactViewHolder.mButtonDownload.setText("INSTALL");
                        } else {
                            contactViewHolder.mButtonDownload.setText("PAUSE");
                        }

                        contactViewHolder.mButtonDelete.setVisibility(View.VISIBLE);
                    }
                }
                //Book has been not Downloaded. User can download latest book
            }
        } else {
            contactViewHolder.mButtonDownload.setText("BUY");
        }
        // A new listener is attached on every bind; it reads the position from the tag, not from
        // the bind argument.
        contactViewHolder.mButtonDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mClickPositions = (int) v.getTag();
                // List.contains matches whole titles exactly and is case-sensitive, so "pearls"
                // would not count as integrated.
                final String[] IntegratedSeries = {"Pearls", "Pearls-New Baldwin International School", "Rays", "Stars", "Flora", "Brilliance", "Flowers", "Ribbons", "Diamonds"};
                // A set is_voucher preference skips the dialog even for non-BUY cards and falls
                // through to the billing branch below.
                if (!contactViewHolder.mButtonDownload.getText().equals("BUY") && !pHelper.getBoolean("is_voucher",false)) {
                    // Replacing the content view on each press rebuilds the dialog views, so the
                    // listeners below are attached to new views each time.
                    mDialog.setContentView(R.layout.dialog_choose_book_type);
                    mDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                    TextView tvEBooks = (TextView) mDialog.findViewById(R.id.tvEBooks);
                    TextView tvAssests = (TextView) mDialog.findViewById(R.id.tvAssest);
                    TextView tvLabelTitle = (TextView) mDialog.findViewById(R.id.tvLabelTitle);
                    tvEBooks.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The assests key records the chosen mode: 0 for eBook and 1 for
                            // assets.
                            pHelper.setInt("assests",0);
                            // Integrated titles open the book (mMoveToScan sets its folder and
                            // header/footer, then IntegratedSeriesActivity), with the app
                            // description saved to preferences. Other titles open their web link
                            // in WebViewActivity.
                            if (Arrays.asList(IntegratedSeries).contains(mBookSelectionList.get(mClickPositions).getBook_title())) {
                                // The app description is saved before mMoveToScan so that the next
                                // screen can read it from the preferences.
                                pHelper.setString("app_description",mBookSelectionList.get(mClickPositions).getApp_description());
                                pHelper.setInt("integrated",1);
                                ((BookSelectionActivity) mContext).mMoveToScan(mBookSelectionList.get(mClickPositions));
                                mDialog.dismiss();
                            } else {
                                Intent intent = new Intent(mContext, WebViewActivity.class);
                                intent.putExtra("link", mBookSelectionList.get(mClickPositions).getWeb_links());
                                // integrated is set to 0 before the web view starts, so a stale 1
                                // from an earlier book is not kept.
                                pHelper.setInt("integrated",0);
                                mContext.startActivity(intent);
                                mDialog.dismiss();
                            }
                        }
                    });
                    tvAssests.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            pHelper.setInt("assests",1);
                            // The same exact-title test sets the integrated flag for the assets
                            // path.
                            if (Arrays.asList(IntegratedSeries).contains(mBookSelectionList.get(mClickPositions).getBook_title())) {
                               pHelper.setInt("integrated",1);
                            } else {
                                pHelper.setInt("integrated",0);
                            }
                            // These are read again using mClickPositions and shadow the bind-time
                            // locals of the same names, so they reflect the card that was pressed.
                            String mBookAssetsFile = mBookSelectionList.get(mClickPositions).getBook_assets_file();
                            String mBookCode = mBookSelectionList.get(mClickPositions).getBook_code();
                            String mBookLastUpdated = mBookSelectionList.get(mClickPositions).getLast_updated_date();
                            String AssetDownloadDate = dbHelper.getBookDownloadDate(mBookCode);
                            String mBookDestinationDir = mDownloadDir + "/" + mBookCode;
                            File dir = new File(mBookDestinationDir);
                            // If the unpacked folder exists, the book either opens or offers an
                            // update download; otherwise mDownloadBook decides between install and
                            // download.
                            if (dir.exists()) {
                                if (CommonUtils.getDatesIsDifference(AssetDownloadDate, mBookLastUpdated)) {
                                    // Here CODE folder exists  and ASSET is not differ.
                                    // In-App User can see books pages and videos and audios
                                    ((BookSelectionActivity) mContext).mMoveToScan(mBookSelectionList.get(mClickPositions));
                                } else {
                                    // Here CODE folder exists  but ASSET is differ.
                                    // In-app Pop-up for downloading Book.
                                    if (checkStorage()) {
                                        // UPDATE tells the download dialog to replace files that
                                        // are already present; it is offered only when more than
                                        // 200 MB is free.
                                        mShowDialog.mBookDataDownload(mContext, mBookSelectionList.get(mClickPositions), "UPDATE");
                                    } else {
                                        mShowDialog.mSpaceAlert(mContext);
                                    }
                                }
                            } else {
                                mDownloadBook(mClickPositions, mBookAssetsFile);
                            }
                            // The label is reset from the stored date right after dispatching,
                            // before any download finishes. A blank date gives OPEN with delete
                            // shown.
                            if (!AssetDownloadDate.equalsIgnoreCase(ResponseString.BLANK)) {
                                if (CommonUtils.getDatesIsDifference(AssetDownloadDate, mBookLastUpdated)) {
                                    //Here CODE folder exist with latest updated files.
                                    contactViewHolder.mButtonDownload.setText("OPEN");
                                    contactViewHolder.mButtonDelete.setVisibility(View.VISIBLE);
                                } else {
                                    // Here CODE folder exist with old files, so user can download latest files.
                                    contactViewHolder.mButtonDownload.setText("UPDATE");
                                    contactViewHolder.mButtonDelete.setVisibility(View.GONE);
                                }
                            } else {
                                contactViewHolder.mButtonDownload.setText("OPEN");
                                contactViewHolder.mButtonDelete.setVisibility(View.VISIBLE);
                            }
                            // The dialog is dismissed in every case, after the label has been
                            // updated.
                            mDialog.dismiss();
                        }
                    });
                    mDialog.show();
                } else if (BookBilling.returnbookFoundOrNot(mBookSelectionList.get(mClickPositions).getBook_code().toLowerCase())) {
                    Intent intent = new Intent(mContext, BaseGamePlayActivity.class);
                    intent.putExtra("BOOK_NAME", mBookSelectionList.get(mClickPositions).getBook_code().toLowerCase());
                    mContext.startActivityForResult(intent, 1);
                } else {
                    Toast.makeText(mContext, mContext.getString(R.string.under_develop), Toast.LENGTH_LONG).show();
                }
            }
        });

        contactViewHolder.mButtonDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index comes from the delete button's tag; the confirmation and removal are
                // handled by ShowDialog.mDeleteBook.
                mClickPositions = (int) v.getTag();
                mShowDialog.mDeleteBook(mContext, mBookSelectionList.get(mClickPositions));
            }
        });
    }

    /**
     * Here Book download task is happened.
     *
     * @param mPosition  Get index of exact book
     * @param mAssetFile Get file name
     */
    private void mDownloadBook(int mPosition, String mAssetFile) {
        // Offline, only the internet alert is shown and no dialog about the book opens.
        if (mAppConnectivityManager.isConnected()) {
            String mDownloadBookPath = mDownloadDir + "/" + mAssetFile;
            String mTempDirPath = mDownloadDir + "/" + mAssetFile + ".temp";
            File mDirectory = new File(mDownloadBookPath);
            File mTempDirectory = new File(mTempDirPath);
            // Only a zip or .temp file with a nonzero database id and COMPLETED status leads to
            // installation, which skips the storage check. Every other case asks to download, as
            // long as more than 200 MB is free.
            if (mDirectory.exists() || mTempDirectory.exists()) {
                if (dbHelper.getDownloadBookId(mBookSelectionList.get(mPosition).getBook_code()) != 0) {
                    if (dbHelper.getDownloadBookStatus(mBookSelectionList.get(mPosition).getBook_code()) == ResponseCode.COMPLETED) {
                        mShowDialog.mBookInstallation(mContext, mBookSelectionList.get(mPosition), dbHelper);
                    } else {
                        if (checkStorage()) {
                            mShowDialog.mBookDataDownload(mContext, mBookSelectionList.get(mPosition), "DOWNLOAD");
                        } else {
                            mShowDialog.mSpaceAlert(mContext);
                        }
                    }
                } else {
                    if (checkStorage()) {
                        mShowDialog.mBookDataDownload(mContext, mBookSelectionList.get(mPosition), "DOWNLOAD");
                    } else {
                        mShowDialog.mSpaceAlert(mContext);
                    }
                }
            } else {
                if (checkStorage()) {
                    mShowDialog.mBookDataDownload(mContext, mBookSelectionList.get(mPosition), "DOWNLOAD");
                } else {
                    mShowDialog.mSpaceAlert(mContext);
                }
            }
        } else {
            ShowDialog.showInternetAlert(mContext, mContext.getResources().getString(R.string.error_internet));
        }
    }

    /**
     * @return Check memory size
     */
    private boolean checkStorage() {
        // The size must be text ending in MB, with optional thousands commas: "1,234MB" becomes
        // 1234, and 1234 > 200 returns true. Text in any other unit returns false. Exactly 200
        // returns false. Digits left over that are not a plain integer make parseInt throw
        // NumberFormatException.
        String mInternalSize = Utils.getAvailableInternalMemorySize();
        Utils.getAvailableExternalMemorySize();
        int minimumFreeMb = 200;


        if (mInternalSize.contains("MB")) {
            String mLineOne = mInternalSize.replace("MB", "");
            String mLineTwo = mLineOne.replace(",", "");
            if (Integer.parseInt(mLineTwo) > minimumFreeMb) {
                return true;
            }
        }
        return false;
    }

    @Override
    public BookSelectionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.book_selection_item, parent, false);
        WindowManager mWindowManager = (WindowManager) mContext.getSystemService(mContext.WINDOW_SERVICE);
        // Both sizes are in pixels from the default display and are stored in fields that
        // onBindViewHolder uses later.
        width = mWindowManager.getDefaultDisplay().getWidth();
        height = mWindowManager.getDefaultDisplay().getHeight();
        return new BookSelectionViewHolder(v);
    }

    @Override
    public int getItemViewType(int i) {
        // Each position returns its own view type, so RecyclerView never rebinds one position's
        // holder for another position; every row keeps a holder of its own.
        return i;
    }

    /**
     * @desc BookSelectionViewHolder contains page_layout elements that display in BookSelectionAdapter Screen
     */
    public static class BookSelectionViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout mLinearLayoutBookSelection;
        public RelativeLayout mRelativeLayoutProgress;
        public TextView mTextViewDownloadPerSize;
        public TextView mTextViewStatus;

        public ProgressBar mProgressBar;
        public TextView mTextViewBookSelection;
        public ImageView mImageViewBookSelection;
        public Button mButtonDownload;
        public Button mButtonDelete;
        public CardView mCardView;

        /**
         * Every view is looked up once, when the holder is created, so binding only sets values.
         */
        public BookSelectionViewHolder(View v) {
            super(v);
            //Initiate all elements
            mLinearLayoutBookSelection = (LinearLayout) v.findViewById(R.id.mLinearLayoutBookSelection);
            mRelativeLayoutProgress = (RelativeLayout) v.findViewById(R.id.mRelativeLayoutProgress);
            mTextViewDownloadPerSize = (TextView) v.findViewById(R.id.mTextViewDownloadPerSize);
            mTextViewStatus = (TextView) v.findViewById(R.id.mTextViewStatus);

            mProgressBar = (ProgressBar) v.findViewById(R.id.mProgressBar);
            mTextViewBookSelection = (TextView) v.findViewById(R.id.mTextViewBookSelection);
            mImageViewBookSelection = (ImageView) v.findViewById(R.id.mImageViewBookSelection);
            mButtonDownload = (Button) v.findViewById(R.id.mButtonDownload);
            mButtonDelete = (Button) v.findViewById(R.id.mButtonDelete);

            mCardView = (CardView) v.findViewById(R.id.mCardView);
        }
    }

}
