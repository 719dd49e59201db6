/*
 * Shows the images of one replica record in a swipeable pager, with left and right arrow buttons
 * that are visible only when an earlier or later page exists. onCreate loads the records from the
 * wheel query or the regular query, depending on the FROM_ACTIVITY extra. It then picks the record
 * at CLICK_POSITION when several exist, or index zero otherwise, and hands that record's image
 * list to the pager adapter. onLeftClick, onRightClick and the page-change listener all recompute
 * the arrows from the pager's current item and imageList.size(). Back reopens the replica list
 * when there were several records to choose from.
 */
package com.raldebex.apptivelearnplus.ui.replica;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.raldebex.apptivelearnplus.BaseActivity;
import com.raldebex.apptivelearnplus.R;
import com.raldebex.apptivelearnplus.adapter.pagerAdapter.ImageZoomPagerAdapter;
import com.raldebex.apptivelearnplus.bean.ReplicaDataBean;
import com.raldebex.apptivelearnplus.customView.LockableViewPager;
import com.raldebex.apptivelearnplus.model.ResponseCode;
import com.raldebex.apptivelearnplus.model.ResponseString;
import com.raldebex.apptivelearnplus.ui.ChapterListActivity;

import java.util.ArrayList;
import java.util.List;

public class ReplicaActivity extends BaseActivity {

    List<String> imageList = new ArrayList<>();

    private String mReplicaType;

    LockableViewPager mLockableViewPager;

    private ImageView mImageViewLeftSwipe, mImageViewRightSwipe;

    private String chapterName;

    /**
     * Index into REPLICA_BEAN_LIST of the record shown.
     */
    private int ClickPosition ;

    private List<ReplicaDataBean> REPLICA_BEAN_LIST = new ArrayList<>();

    /**
     * With more than one record, back starts the replica list with the original COLOR and REPLICA
     * extras, so it rebuilds the same list; with one record it only finishes. The event still
     * reaches super either way.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (REPLICA_BEAN_LIST.size() > 1) {
                    Intent returnIntent = new Intent(this, ReplicaListActivity.class);
                    returnIntent.putExtra(ResponseString.COLOR, getIntent().getExtras().getInt(ResponseString.COLOR));
                    returnIntent.putExtra(ResponseString.REPLICA, getIntent().getExtras().getString(ResponseString.REPLICA));
                    startActivity(returnIntent);
                    finish();
                } else {
                    finish();
                }
                break;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int flag = WindowManager.LayoutParams.FLAG_SECURE;
        getWindow().setFlags(flag, flag);
        setContentView(R.layout.slide_show_screen);

        mReplicaType = getIntent().getExtras().get(ResponseString.REPLICA).toString();


        REPLICA_BEAN_LIST.clear();
        imageList.clear();


        // When FROM_ACTIVITY is absent, the regular replica query is used; the wheel query is used
        // only when the extra equals WHEEL_ACTIVITY.
        if (getIntent().getExtras().getString(ResponseString.FROM_ACTIVITY) != null) {

            if (getIntent().getStringExtra(ResponseString.FROM_ACTIVITY).equals(ResponseString.WHEEL_ACTIVITY)) {
                REPLICA_BEAN_LIST = dbHelper.getWheelReplicasDataList(mReplicaType);

            }
        } else {
            REPLICA_BEAN_LIST = dbHelper.getReplicasDataList(mReplicaType);
        }



        // A single record ignores CLICK_POSITION. With several, Bundle.getInt returns 0 when the
        // extra is missing. Example: three records and CLICK_POSITION 2 show the third record's
        // images.
        if(REPLICA_BEAN_LIST.size()>1){
            ClickPosition = getIntent().getExtras().getInt(ResponseString.CLICK_POSITION);
        }else{
            ClickPosition = ResponseCode.ZERO;
        }

        imageList = REPLICA_BEAN_LIST.get(ClickPosition).getReplicaList();

        chapterName = REPLICA_BEAN_LIST.get(ClickPosition).getItemName();


        setActionBar(this, chapterName);

        // The starting orientation sets fullscreen and the action bar; onConfigurationChanged
        // later toggles only the action bar.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getSupportActionBar().hide();
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getSupportActionBar().show();
        }





        mLockableViewPager = findViewById(R.id.mLockableViewPager);
        mLockableViewPager.setOnPageChangeListener(listener);
        // The adapter receives imageList itself, and every arrow check treats imageList.size() as
        // the page count.
        mLockableViewPager.setAdapter(new ImageZoomPagerAdapter(this, imageList));
        mImageViewLeftSwipe = findViewById(R.id.mImageViewLeftSwipe);
        mImageViewRightSwipe = findViewById(R.id.mImageViewRightSwipe);
        // A freshly adapted pager sits on page 0, so the left arrow starts hidden. With a single
        // image, both arrows are hidden because 0 equals size minus 1.
        if (mLockableViewPager.getCurrentItem() == 0) {
            mImageViewLeftSwipe.setVisibility(View.INVISIBLE);
        } else {
            mImageViewLeftSwipe.setVisibility(View.VISIBLE);
        }
        if (mLockableViewPager.getCurrentItem() == imageList.size() - 1) {
            mImageViewRightSwipe.setVisibility(View.INVISIBLE);
        } else {
            mImageViewRightSwipe.setVisibility(View.VISIBLE);
        }

    }


    /**
     * Steps back one page with smooth scrolling, then recomputes the left arrow. The right arrow
     * is only ever shown here, since moving back always leaves a later page. Example: 3 images on
     * page 1 go to page 0, left hidden, right shown.
     */
    public void onLeftClick(View v) {

        if (mLockableViewPager.getCurrentItem() > 0) {
            mLockableViewPager.setCurrentItem(mLockableViewPager.getCurrentItem() - 1, true);
        }
        if (mLockableViewPager.getCurrentItem() == 0) {
            mImageViewLeftSwipe.setVisibility(View.INVISIBLE);
        } else {
            mImageViewLeftSwipe.setVisibility(View.VISIBLE);
        }
        if (mLockableViewPager.getCurrentItem() < imageList.size() - 1) {
            mImageViewRightSwipe.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Does nothing on the last page. Otherwise it advances one page and updates both arrows.
     * Example: with 3 images, page 1 to page 2 hides the right arrow and shows the left.
     */
    public void onRightClick(View v) {

        if (mLockableViewPager.getCurrentItem() < imageList.size() - 1) {


            mLockableViewPager.setCurrentItem(mLockableViewPager.getCurrentItem() + 1, true);

            if (mLockableViewPager.getCurrentItem() == imageList.size() - 1) {
                mImageViewRightSwipe.setVisibility(View.INVISIBLE);
            } else {
                mImageViewRightSwipe.setVisibility(View.VISIBLE);
            }
            if (mLockableViewPager.getCurrentItem() > 0) {
                mImageViewLeftSwipe.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * onPageSelected fires both for swipes and for the setCurrentItem calls in the click handlers,
     * so the arrows stay in step however the page changes; the other callbacks do nothing.
     */
    ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            System.out.println("On page scrolled method called");


            if (mLockableViewPager.getCurrentItem() == 0) {
                mImageViewLeftSwipe.setVisibility(View.INVISIBLE);
            } else {
                mImageViewLeftSwipe.setVisibility(View.VISIBLE);
            }

            if (mLockableViewPager.getCurrentItem() == imageList.size() - 1) {
                mImageViewRightSwipe.setVisibility(View.INVISIBLE);
            } else {
                mImageViewRightSwipe.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        boolean callHappened;

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };


    /**
     * Handles orientation changes the activity receives directly; only the action bar is shown or
     * hidden, and the fullscreen flag keeps its onCreate value.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Checks the orientation of the screen
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {

            getSupportActionBar().hide();

        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {

            getSupportActionBar().show();


        }

    }

    /**
     * Opens the chapter list and finishes this activity so it leaves the back stack.
     */
    public void mStopSlideActivity() {
        Intent returnIntent = new Intent(this, ChapterListActivity.class);
        startActivity(returnIntent);
        finish();
    }
}
