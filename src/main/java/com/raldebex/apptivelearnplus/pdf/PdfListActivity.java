/*
 * onCreate fetches the PDF rows once from dbHelper into PDF_LIST and sets an inner adapter that
 * reads that list and mColor by position. A tap on a row's text calls mOpenPdf, which turns the
 * link into a URI and starts a viewer, or shows a toast when the file or a viewer is missing. The
 * adapter and the activity share PDF_LIST, so the list must not change while shown unless the
 * adapter is notified.
 */
package com.raldebex.apptivelearnplus.pdf;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.raldebex.apptivelearnplus.BaseActivity;
import com.raldebex.apptivelearnplus.R;
import com.raldebex.apptivelearnplus.bean.PDFBean;
import com.raldebex.apptivelearnplus.model.ResponseString;

import java.io.File;
import java.util.List;

/**
 * Lists the chapter's PDF items (DASHBOARD_PDF rows); a tap opens the PDF in a viewer app. A link
 * with a scheme (http/https) is opened as it is; any other link is a file inside the book folder.
 */
public class PdfListActivity extends BaseActivity {

    private List<PDFBean> PDF_LIST;
    private int mColor;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity and still passes the key on to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE blocks screenshots and screen recording and blanks the window in the recents
        // list.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.exercise_list_screen);
        setActionBar(this, getString(R.string.pdf));
        setFragment(ResponseString.BLANK);

        Bundle extras = getIntent().getExtras();
        // With no extras the text is black; with extras but no COLOR, getInt gives 0, which as a
        // colour is fully transparent.
        mColor = extras != null ? extras.getInt(ResponseString.COLOR) : getResources().getColor(R.color.black);
        PDF_LIST = dbHelper.getPDFList(ResponseString.DASHBOARD_PDF);

        RecyclerView mRecyclerView = findViewById(R.id.mRecyclerView);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(new PdfListAdapter());
        // The adapter is set even for an empty list, so the toast is the only sign that there is
        // nothing to show.
        if (PDF_LIST.isEmpty()) {
            Toast.makeText(this, getString(R.string.pdf_list_empty), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens one PDF with ACTION_VIEW: a URL directly, a book-relative path as the file
     * getFilesDir()/APP/link.
     */
    private void mOpenPdf(PDFBean pdf) {
        String link = pdf.getPdfLink();
        Uri uri;
        if (Uri.parse(link).getScheme() != null) {
            uri = Uri.parse(link);
        } else {
            File file = new File(new File(getFilesDir(), ResponseString.APP), link);
            if (!file.exists()) {
                Toast.makeText(this, getString(R.string.pdf_not_found), Toast.LENGTH_SHORT).show();
                return;
            }
            uri = Uri.fromFile(file);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Only a file URI gets an explicit application/pdf type; a web URI leaves the type and the
        // choice of app to intent resolution.
        if ("file".equals(uri.getScheme())) {
            intent.setDataAndType(uri, "application/pdf");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            intent.setData(uri);
        }
        // When no app can handle the intent, startActivity throws ActivityNotFoundException, which
        // is shown as a toast.
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, getString(R.string.pdf_no_viewer), Toast.LENGTH_SHORT).show();
        }
    }

    private class PdfListAdapter extends RecyclerView.Adapter<PdfListAdapter.PdfViewHolder> {

        /**
         * The typeface is loaded once per adapter rather than once for each bound row.
         */
        private final Typeface mTypeface = Typeface.createFromAsset(getAssets(), ResponseString.FONT_TYPE);

        @Override
        public PdfViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.exercise_list_item, parent, false);
            return new PdfViewHolder(view);
        }

        @Override
        public void onBindViewHolder(PdfViewHolder holder, int position) {
            holder.mTextView.setTypeface(mTypeface);
            holder.mTextView.setTextColor(mColor);
            holder.mTextView.setText(PDF_LIST.get(position).getItemName());
        }

        @Override
        public int getItemCount() {
            return PDF_LIST.size();
        }

        class PdfViewHolder extends RecyclerView.ViewHolder {
            final TextView mTextView;

            PdfViewHolder(View view) {
                super(view);
                // These are FrameLayout params, so they suit the card only when its parent is a
                // FrameLayout; they make it full width and as tall as its content.
                view.findViewById(R.id.list_mCardView).setLayoutParams(new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
                mTextView = view.findViewById(R.id.mTextViewExerciseListItem);
                mTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // NO_POSITION occurs while the row is being removed or before it is laid
                        // out; the guard keeps PDF_LIST.get from receiving -1.
                        int position = getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION) {
                            mOpenPdf(PDF_LIST.get(position));
                        }
                    }
                });
            }
        }
    }
}
