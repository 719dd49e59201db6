/*
 * Lists the replica records for the type named in the REPLICA extra, in a vertical RecyclerView
 * with screenshots blocked. onCreate titles the action bar with that type, sets a blank fragment,
 * loads the records through the database helper and builds ReplicaListAdapter from them. The
 * adapter also receives the COLOR and SUBJECT extras, the activity and the type. Any exception
 * during setup is caught and its stack trace printed, and the steps after the failing one are
 * skipped.
 */
package com.raldebex.apptivelearnplus.ui.replica;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.raldebex.apptivelearnplus.BaseActivity;
import com.raldebex.apptivelearnplus.R;
import com.raldebex.apptivelearnplus.adapter.replica.ReplicaListAdapter;
import com.raldebex.apptivelearnplus.bean.ReplicaDataBean;
import com.raldebex.apptivelearnplus.model.ResponseString;
import com.raldebex.apptivelearnplus.ui.ChapterListActivity;

import java.util.ArrayList;
import java.util.List;

public class ReplicaListActivity extends BaseActivity {


    private RecyclerView mRecyclerView;

    private String mReplicaType;

    private List<ReplicaDataBean> REPLICA_BEAN_LIST = new ArrayList<>();

    private ReplicaListAdapter mReplicaListAdapter;


    /**
     * Back finishes the activity and still forwards the event to the base handler.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                break;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            int flag = WindowManager.LayoutParams.FLAG_SECURE;
            getWindow().setFlags(flag, flag);

            REPLICA_BEAN_LIST.clear();

            // The REPLICA value serves both as the action bar title and as the database query key.
            mReplicaType = getIntent().getExtras().get(ResponseString.REPLICA).toString();

            setContentView(R.layout.exercise_list_screen);
            setActionBar(this, mReplicaType);
            setFragment(ResponseString.BLANK);

            mRecyclerView = findViewById(R.id.mRecyclerView);
            // Tells RecyclerView that adapter changes do not alter its own size, so it can skip
            // relayout of its parent.
            mRecyclerView.setHasFixedSize(true);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

            REPLICA_BEAN_LIST = dbHelper.getReplicasDataList(mReplicaType);
            // Bundle.getInt yields 0 when COLOR is absent, and getString yields null when SUBJECT
            // is absent.
            mReplicaListAdapter = new ReplicaListAdapter(getIntent().getExtras().getInt(ResponseString.COLOR), REPLICA_BEAN_LIST, getIntent().getExtras().getString(ResponseString.SUBJECT), this, mReplicaType);
            mRecyclerView.setAdapter(mReplicaListAdapter);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Opens the chapter list and finishes this activity.
     */
    public void mStopSlideActivity() {
        Intent returnIntent = new Intent(this, ChapterListActivity.class);
        startActivity(returnIntent);
        finish();
    }
}
