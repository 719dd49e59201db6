/*
 * Shows the chapter list of the current book, parsed with Gson from a JSON file in app storage
 * whose name comes from the "chapterList" preference and whose folder is ResponseString.APP, which
 * BookSelectionActivity.mMoveToScan sets. If parsing yields nothing, an under-development message
 * and toast replace the list. Back always restarts either SubjectListActivity or
 * BookSelectionActivity in a cleared task, chosen by the "integrated" preference. A result of 1
 * from a launched activity marks the returned book ids as billed, as the book screen does, but
 * without rebuilding anything.
 */
package com.raldebex.apptivelearnplus.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.raldebex.apptivelearnplus.R;
import com.raldebex.apptivelearnplus.adapter.ChapterListAdapter;
import com.raldebex.apptivelearnplus.bean.ChapterList;
import com.raldebex.apptivelearnplus.customView.CustomToast;
import com.raldebex.apptivelearnplus.helper.PreferenceHelper;
import com.raldebex.apptivelearnplus.inAppBilling.BookBilling;
import com.raldebex.apptivelearnplus.model.ResponseString;
import com.raldebex.apptivelearnplus.util.Utils;

import java.io.File;

public class ChapterListActivity extends AppCompatActivity {

    private RecyclerView mRecyclerView;
    private ChapterListAdapter chapterListAdapter;
    private TextView mUnderDevelopment;
    /**
     * Read once in onCreate; an absent preference gives an empty name.
     */
    private String chapterListName;

    private PreferenceHelper pHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_book_list);

        pHelper = new PreferenceHelper(this);
        chapterListName = pHelper.getString("chapterList", "");

        // Example: APP "abc" and chapter list "ch1" give the relative path "abc/ch1.json".
        String chapterJSONFilePath = ResponseString.APP + File.separator + chapterListName + ".json";
        String mChapterListJson = Utils.loadJSONFromStorage(chapterJSONFilePath, this);
        Gson gson = new Gson();
        // Gson returns null for null or empty input, which sends control to the fallback branch
        // below.
        ChapterList chapterList = gson.fromJson(mChapterListJson, ChapterList.class);

        mRecyclerView = findViewById(R.id.mRecyclerView);
        mUnderDevelopment = findViewById(R.id.tvUnderDevelopment);
        if (chapterList != null) {
            getSupportActionBar().setTitle(chapterList.getBookName() + " – Chapter List");
            mRecyclerView.setVisibility(View.VISIBLE);
            mUnderDevelopment.setVisibility(View.GONE);
            chapterListAdapter = new ChapterListAdapter(this, chapterList);

            mRecyclerView.setHasFixedSize(true);
            mRecyclerView.setAdapter(chapterListAdapter);
            // The list is laid out one chapter per row.
            mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        } else {
            getSupportActionBar().setTitle("Chapter List");
            mUnderDevelopment.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
            mUnderDevelopment.setText(getString(R.string.under_develop));
            // The message is shown both in the view and as a toast.
            CustomToast customToast = new CustomToast();
            customToast.Show_Toast(ChapterListActivity.this, getString(R.string.under_develop));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == 1) {
            new BookBillingAsyntask(this, data).execute();
        }
    }

    @Override
    public void onBackPressed() {
        // super finishes this activity first; the intent then starts the previous screen afresh,
        // since CLEAR_TASK with NEW_TASK wipes the task and makes the target its root.
        super.onBackPressed();

        // Only a stored value of exactly 1 leads to the subject list; any other value, including
        // the default 0 when unset, leads to book selection.
        if (pHelper.getInt("integrated", 0) == 1) {
            Intent intent = new Intent(this, SubjectListActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, BookSelectionActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    /**
     * Same billing update as the book screen's task: wait dialog, ids marked billed in the
     * background, dialog dismissed.
     */
    class BookBillingAsyntask extends AsyncTask<Void, Void, Void> {

        Context context;
        AlertDialog alertDialogg;
        AlertDialog.Builder alertDialog;
        Intent data;

        public BookBillingAsyntask(Context context, Intent data) {
            this.context = context;
            this.data = data;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            alertDialog = new AlertDialog.Builder(context);
            alertDialog.setMessage(R.string.please_wait);
            alertDialogg = alertDialog.create();
            alertDialogg.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {

            // A missing intent or "booklist" extra marks nothing, but the dialog is still shown
            // and dismissed.
            if (data != null && data.getStringArrayListExtra("booklist") != null) {
                for (String bookid : data.getStringArrayListExtra("booklist")) {
                    BookBilling.setBookBillingstatus(true, bookid);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Unlike the book screen, no list is rebuilt after the update.
            alertDialogg.dismiss();
        }
    }
}
