/*
 * Shows one animated GIF for the replica type named in the launching intent. Screenshots are
 * blocked, and the action bar and fullscreen flag follow the screen orientation. onCreate maps the
 * picture-fun label to the dashboard GIF type and loads replica records through the database
 * helper. It then gives the custom GIF view the first image of the first record, resolved under
 * the app's files directory, and titles the action bar with that record's item name.
 */
package com.raldebex.apptivelearnplus.ui.replica;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.raldebex.apptivelearnplus.BaseActivity;
import com.raldebex.apptivelearnplus.R;
import com.raldebex.apptivelearnplus.bean.ReplicaDataBean;
import com.raldebex.apptivelearnplus.customView.CustomGifView;
import com.raldebex.apptivelearnplus.model.ResponseCode;
import com.raldebex.apptivelearnplus.model.ResponseString;
import com.raldebex.apptivelearnplus.ui.ChapterListActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GifViewActivity extends BaseActivity {

    /**
     * Plays the GIF whose file path is set once in onCreate.
     */
    CustomGifView gifView;

    List<String> imageList = new ArrayList<>();

    private String mReplicaType;

    private String chapterName;

    private List<ReplicaDataBean> REPLICA_BEAN_LIST = new ArrayList<>();

    /**
     * Back finishes the activity, and the event is still passed to the base handler afterwards.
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
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps the window's content out of screenshots and non-secure displays.
        int flag = WindowManager.LayoutParams.FLAG_SECURE;
        getWindow().setFlags(flag, flag);
        setContentView(R.layout.activity_gif_view);
        gifView = findViewById(R.id.gifView);


        // Requires the intent to carry extras with a REPLICA value; the value is read through
        // toString, so any stored type is accepted.
        mReplicaType = getIntent().getExtras().get(ResponseString.REPLICA).toString();

        // Case-insensitive match against the localized picture-fun label; on a match the database
        // is queried with the dashboard GIF type instead of the label text.
        if(mReplicaType.equalsIgnoreCase(getResources().getString(R.string.picture_fun))){
            mReplicaType = ResponseString.DASHBOARD_GIF;
        }

        REPLICA_BEAN_LIST.clear();
        imageList.clear();
        // Only element zero of the result is used, both for the image and for the title.
        REPLICA_BEAN_LIST = dbHelper.getReplicasDataList(mReplicaType);
        imageList = REPLICA_BEAN_LIST.get(ResponseCode.ZERO).getReplicaList();

        chapterName = REPLICA_BEAN_LIST.get(ResponseCode.ZERO).getItemName();

        setActionBar(this,chapterName);


        // No separator is added between the assets-folder constant and the image name, so the
        // constant supplies it. Example: files dir F and image a.gif give F + separator + folder +
        // a.gif.
        File file = new File(getFilesDir() + File.separator + ResponseString.FILE_ANDROID_ASSETS_FOLDER + imageList.get(ResponseCode.ZERO));
         gifView.setGifPath(file.toString());
        gifView.buildDrawingCache();


        // The starting orientation decides fullscreen and action bar; orientations other than
        // these two leave the window's defaults.
        if(getResources().getConfiguration().orientation== Configuration.ORIENTATION_LANDSCAPE)
        {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getSupportActionBar().hide();
        }
        else if(getResources().getConfiguration().orientation== Configuration.ORIENTATION_PORTRAIT)
        {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getSupportActionBar().show();

        }

    }

    /**
     * Runs for configuration changes the activity handles itself; unlike onCreate it toggles only
     * the action bar and leaves the fullscreen flag unchanged.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Checks the orientation of the screen
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)  {
            getSupportActionBar().hide();

        }  else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)  {
            getSupportActionBar().show();


        }
    }

    /**
     * Opens the chapter list and finishes this activity, so it is not on the back stack behind it.
     */
    public void mStopGifActivity() {
        Intent returnIntent = new Intent(this, ChapterListActivity.class);
        startActivity(returnIntent);
        finish();
    }

}
