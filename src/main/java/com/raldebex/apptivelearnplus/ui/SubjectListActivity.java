/*
 * Shows the subjects held in the static subjectListData field of SemTermListAdapter as a vertical
 * list. The adapter is rebuilt on each resume, and back opens IntegratedSeriesActivity as a fresh
 * task.
 */
package com.raldebex.apptivelearnplus.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.raldebex.apptivelearnplus.R;
import com.raldebex.apptivelearnplus.adapter.SemTermListAdapter;
import com.raldebex.apptivelearnplus.adapter.SubjectListAdapter;
import com.raldebex.apptivelearnplus.bean.SubjectList;
import com.raldebex.apptivelearnplus.helper.PreferenceHelper;

import java.util.List;

public class SubjectListActivity extends AppCompatActivity {

    private PreferenceHelper pHelper;
    private RecyclerView mRecyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps this screen out of screenshots and the recent-apps preview.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_subject_list);
        pHelper = new PreferenceHelper(SubjectListActivity.this);

        // This line needs a theme with an action bar, since getSupportActionBar returns null
        // without one.
        getSupportActionBar().setTitle("Subject List");
        mRecyclerView = findViewById(R.id.mRecyclerView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilding here means the list shows whatever the shared static list holds each time the
        // screen comes back.
        callAdapter();
    }

    private void callAdapter() {
        List<SubjectList> subjectListData= SemTermListAdapter.subjectListData;
        SubjectListAdapter mSubjectListAdapter = new SubjectListAdapter(SubjectListActivity.this, pHelper, subjectListData);
        // Tells RecyclerView that changes to the items will not change its own size.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(mSubjectListAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(SubjectListActivity.this));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent mIntent = new Intent(SubjectListActivity.this, IntegratedSeriesActivity.class);
        // CLEAR_TASK with NEW_TASK clears the current task, so IntegratedSeriesActivity becomes
        // its new root; super.onBackPressed has already finished this screen.
        mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(mIntent);
    }
}
