/*
 * Parent-corner menu: a two-column grid offers an animation entry and a coloring entry, and a tap
 * starts the matching screen. The click position, color and subject extras this screen received
 * are forwarded to either screen, so they can return here with them. The back key goes through
 * fromDialogBack to DashBoardActivity and finishes this screen.
 */
package com.raldebex.apptivelearnplus.ui.parentCorner;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.raldebex.apptivelearnplus.BaseActivity;
import com.raldebex.apptivelearnplus.R;
import com.raldebex.apptivelearnplus.adapter.parentCorner.ParentViewAdapter;
import com.raldebex.apptivelearnplus.model.ResponseString;
import com.raldebex.apptivelearnplus.ui.ChapterListActivity;
import com.raldebex.apptivelearnplus.ui.DashBoardActivity;

public class ParentCornerView extends BaseActivity implements ParentViewAdapter.OnRecyclerviewClicklistener {

    ParentViewAdapter parentViewAdapter;
    /**
     * The order of these two values sets their order in the grid, and each value is the string
     * onClickRecyclerview receives and compares.
     */
    String[] parentCornerTypes = {ResponseString.PARENT_ANIMATION, ResponseString.COLORING};
    RecyclerView recyclerView;
    Intent intent;
    View view;
    private String chapterName;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // fromDialogBack already finishes the activity; super.onKeyDown still runs afterwards.
            fromDialogBack();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void fromDialogBack() {
        intent = new Intent(ParentCornerView.this, DashBoardActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        setContentView(R.layout.activity_parent_corner);
        setActionBar(ParentCornerView.this, getString(R.string.parent_corner));
        setFragment(ResponseString.BLANK);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The adapter is rebuilt on every resume, so each return to this screen gets a new adapter
        // with this activity set as its click listener.
        recyclerView = findViewById(R.id.mRecyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        parentViewAdapter = new ParentViewAdapter(parentCornerTypes, getBaseContext());
        parentViewAdapter.setOnRecyclerViewclicklistener(this);
        recyclerView.setAdapter(parentViewAdapter);
    }

    /**
     * Overridden method of Parent Interface class (ParentViewAdapter.java)
     */
    @Override
    public void onClickRecyclerview(String type) {
        Intent nextIntent;
        // The animation branch keeps this screen on the back stack and tags the launch with
        // FROM_ACTIVITY "ParentCorner". The coloring branch finishes it, which is why
        // ParentColoringActivity recreates this screen on back with the same three extras. Any
        // other type does nothing.
        if (type.equals(ResponseString.PARENT_ANIMATION)) {
            nextIntent = new Intent(mContext, ParentAnimationActivity.class);
            nextIntent.putExtra(ResponseString.CLICK_POSITION, getIntent().getStringExtra(ResponseString.CLICK_POSITION));
            nextIntent.putExtra(ResponseString.COLOR, getIntent().getExtras().getInt(ResponseString.COLOR));
            nextIntent.putExtra(ResponseString.SUBJECT, getIntent().getStringExtra(ResponseString.SUBJECT));
            nextIntent.putExtra(ResponseString.FROM_ACTIVITY, "ParentCorner");
            startActivity(nextIntent);
        } else {
            if (type.equals(ResponseString.COLORING)) {
                // Any exception while building or starting the coloring intent is printed, and
                // this screen stays open.
                try {
                    nextIntent = new Intent(mContext, ParentColoringActivity.class);
                    nextIntent.putExtra(ResponseString.CLICK_POSITION, getIntent().getStringExtra(ResponseString.CLICK_POSITION));
                    nextIntent.putExtra(ResponseString.COLOR, getIntent().getExtras().getInt(ResponseString.COLOR));
                    nextIntent.putExtra(ResponseString.SUBJECT, getIntent().getStringExtra(ResponseString.SUBJECT));
                    startActivity(nextIntent);
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Opens the chapter list and closes this screen.
     */
    public void mParentParentStop() {
        startActivity(new Intent(ParentCornerView.this, ChapterListActivity.class));
        finish();
    }
}
