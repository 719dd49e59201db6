/*
 * Shows one of several menu screens, chosen when the activity is created by the shared static
 * ResponseString.SELECTED_MENU. Help, about, privacy-policy and credits load bundled HTML pages
 * into a WebView that has a close button. The download entry lists downloaded videos from
 * DataBaseHelper. The three notification types store the selected book's code in static
 * ResponseString fields and start a HeaderFooterSelectionTask. setNotificationView, which initMenu
 * does not call, builds the notification list for the same SELECTED_MENU value, and onNotification
 * refreshes that list's adapter when a row is removed.
 */
package com.raldebex.apptivelearnplus.ui.menuHome;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.raldebex.apptivelearnplus.BaseActivity;
import com.raldebex.apptivelearnplus.R;
import com.raldebex.apptivelearnplus.adapter.NotificationListAdapter;
import com.raldebex.apptivelearnplus.adapter.VideolistAdapter;
import com.raldebex.apptivelearnplus.bean.ItemBean;
import com.raldebex.apptivelearnplus.bean.NotificationDetails;
import com.raldebex.apptivelearnplus.downloaderTask.HeaderFooterSelectionTask;
import com.raldebex.apptivelearnplus.helper.DataBaseHelper;
import com.raldebex.apptivelearnplus.interfaces.NotificationListener;
import com.raldebex.apptivelearnplus.model.ResponseCode;
import com.raldebex.apptivelearnplus.model.ResponseString;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

public class MenuActivity extends BaseActivity implements NotificationListener {
    private WebView mWebViewHelp;
    private ImageButton mButtonClose;
    RecyclerView mRecyclerView;
    private GridLayoutManager Glm;
    private TextView mTextViewData;
    VideolistAdapter videolistAdapter;
    List<ItemBean> VideosBeanList = new ArrayList<>();
    DataBaseHelper dataBaseHelper;
    List<NotificationDetails> NotificationList;
    NotificationListAdapter notificationAdapter;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes this screen, and the event is also passed to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Marks the window secure, keeping menu content out of screenshots.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,WindowManager.LayoutParams.FLAG_SECURE);
        initMenu();
    }

    private void initMenu() {
        // The four web-page entries share the help layout and its close button. The checks below
        // are separate ifs, each loading its own page into the same WebView.
        if (ResponseString.SELECTED_MENU.equalsIgnoreCase(ResponseString.APP_NOTIFICATION_HELP)
                || ResponseString.SELECTED_MENU.equalsIgnoreCase(ResponseString.APP_NOTIFICATION_ABOUT_US)
                || ResponseString.SELECTED_MENU.equalsIgnoreCase(ResponseString.APP_NOTIFICATION_PRIVACY_POLICY)
                || ResponseString.SELECTED_MENU.equalsIgnoreCase(ResponseString.APP_NOTIFICATION_CREDITS)) {
            setContentView(R.layout.help);
            if (ResponseString.SELECTED_MENU.equalsIgnoreCase(ResponseString.APP_NOTIFICATION_HELP)) {
                // Builds the title from the string resource: a value such as HELP becomes H plus
                // elp, giving Help.
                setHideMenuActionBar(this,
                        getString(R.string.help).substring(0, 1)
                                + getString(R.string.help).substring(1).toLowerCase());
                setFragment(ResponseString.BLANK);
                mWebViewHelp = findViewById(R.id.mWebViewHelp);
                // Looks for helpALP.html on the filesystem at the path taken from the asset URI.
                // When no file exists there, help.html is loaded instead.
                File helpHTML = new File(URI.create(ResponseString.FILE_ANDROID_ASSETS_WEB+"helpALP.html").getPath());
                if(helpHTML.exists()) {
                    mWebViewHelp.loadUrl(ResponseString.FILE_ANDROID_ASSETS_WEB+"helpALP.html");
                }else{
                    mWebViewHelp.loadUrl(ResponseString.FILE_ANDROID_ASSETS_WEB+"help.html");
                }

            }
            if (ResponseString.SELECTED_MENU.equalsIgnoreCase(ResponseString.APP_NOTIFICATION_ABOUT_US)) {
                setHideMenuActionBar(this, getString(R.string.about));
                setFragment(ResponseString.BLANK);
                mWebViewHelp = findViewById(R.id.mWebViewHelp);
                mWebViewHelp.loadUrl(ResponseString.FILE_ANDROID_ASSETS_WEB + "about.html");

            }
            if (ResponseString.SELECTED_MENU.equalsIgnoreCase(ResponseString.APP_NOTIFICATION_PRIVACY_POLICY)) {
                setHideMenuActionBar(this, getString(R.string.terms));
                setFragment(ResponseString.BLANK);
                mWebViewHelp = findViewById(R.id.mWebViewHelp);
                mWebViewHelp.loadUrl(ResponseString.FILE_ANDROID_ASSETS_WEB + "pp.html");
            }
            if (ResponseString.SELECTED_MENU.equalsIgnoreCase(ResponseString.APP_NOTIFICATION_CREDITS)) {

                setHideMenuActionBar(this, getString(R.string.credits));
                setFragment(ResponseString.BLANK);
                mWebViewHelp = findViewById(R.id.mWebViewHelp);
                mWebViewHelp.loadUrl(ResponseString.FILE_ANDROID_ASSETS_WEB + "credits.html");

            }
            // The close button only finishes the activity, returning to whatever screen started
            // it.
            mButtonClose = findViewById(R.id.mButtonClose);
            mButtonClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();

                }
            });

        } else if (ResponseString.SELECTED_MENU.equalsIgnoreCase(ResponseString.APP_NOTIFICATION_DOWNLOAD)) {
            // Downloaded-videos screen: the list comes from DataBaseHelper.getAllVideos, with an
            // empty-list message as the fallback.
            setContentView(R.layout.downloaded_videos_list_screen);
            setHideMenuActionBar(this, getString(R.string.downloaded_videos));
            setFragment(ResponseString.BLANK);
            mRecyclerView = findViewById(R.id.mRecyclerView);
            mRecyclerView.setHasFixedSize(true);
            // A one-column grid manager is set first, so the view has a layout manager even when
            // the list is empty; a linear manager replaces it when videos exist.
            Glm = new GridLayoutManager(MenuActivity.this, 1);
            mRecyclerView.setLayoutManager(Glm);
            mTextViewData = findViewById(R.id.mTextViewData);
            mTextViewData.setVisibility(View.GONE);
            dataBaseHelper = new DataBaseHelper(MenuActivity.this);
            //To fetch List of downloaded videos
            VideosBeanList = dataBaseHelper.getAllVideos();
            // An empty result shows the mTextViewData message instead of building an adapter.
            if (VideosBeanList.size() > 0) {
                mRecyclerView.setHasFixedSize(true);
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(MenuActivity.this);
                mRecyclerView.setLayoutManager(linearLayoutManager);
                videolistAdapter = new VideolistAdapter(VideosBeanList, MenuActivity.this);
                mRecyclerView.setAdapter(videolistAdapter);
                videolistAdapter.notifyDataSetChanged();

            } else {
                mTextViewData.setVisibility(View.VISIBLE);
            }
        } else if(ResponseString.SELECTED_MENU.equalsIgnoreCase(ResponseString.TYPE_NOTIFICATION) || ResponseString.SELECTED_MENU.equalsIgnoreCase(ResponseString.TYPE_MOTIVATION_PRO)
                || ResponseString.SELECTED_MENU.equalsIgnoreCase(ResponseString.TYPE_NOTIFICATION_ENGLISH_PRO)){
            // Stores the selected book's code in the static ResponseString.APP and derives the
            // asset folder from it; for example, code X gives X/ with Android's separator. Both
            // fields are global, so later readers see this book. No layout is set in this branch.
            ResponseString.APP = dbHelper.getBookCode(ResponseString.SELECTED_BOOK_ID);
            ResponseString.FILE_ANDROID_ASSETS_FOLDER = ResponseString.APP + File.separator;
            new HeaderFooterSelectionTask(this, ResponseCode.ONE, pHelper).execute();
        }
    }

    /**
     * Builds the notification screen. The filter comes from SELECTED_MENU: BLANK for plain
     * notifications, otherwise the motivational or English pro type, always for
     * ResponseString.SELECTED_BOOK_ID. If no branch matches, the list stays empty and the
     * empty-data message shows. Any exception is printed, and the screen stays as far as it got.
     */
    public void setNotificationView() {
        try {
            setContentView(R.layout.notification_list_screen);
            dataBaseHelper = new DataBaseHelper(MenuActivity.this);
            NotificationList = new ArrayList<>();
            if (ResponseString.SELECTED_MENU.equalsIgnoreCase(ResponseString.TYPE_NOTIFICATION)) {
                NotificationList = dataBaseHelper.mNotificationListData(ResponseString.BLANK,ResponseString.SELECTED_BOOK_ID);
                // Same title casing as the help page: first character kept, the rest lowercased.
                setHideMenuActionBar(this, getString(R.string.notification).substring(0, 1)
                        + getString(R.string.notification).substring(1).toLowerCase());
            } else if (ResponseString.SELECTED_MENU.equalsIgnoreCase(ResponseString.TYPE_MOTIVATION_PRO)) {
                NotificationList = dataBaseHelper.mNotificationListData(ResponseString.MOTIVATIONAL_PRO_NOTIFICATION,ResponseString.SELECTED_BOOK_ID);
                setHideMenuActionBar(this, getString(R.string.motivationalPro));
            } else if(ResponseString.SELECTED_MENU.equalsIgnoreCase(ResponseString.TYPE_NOTIFICATION_ENGLISH_PRO)) {
                NotificationList = dataBaseHelper.mNotificationListData(ResponseString.ENGLISH_PRO_NOTIFICATION,ResponseString.SELECTED_BOOK_ID);
                setHideMenuActionBar(this, getString(R.string.englishPro));
            }
            setFragment(ResponseString.BLANK);
            mRecyclerView =  findViewById(R.id.mRecyclerView);
            mTextViewData =  findViewById(R.id.mTextViewData);
            mTextViewData.setVisibility(View.GONE);
            dataBaseHelper = new DataBaseHelper(MenuActivity.this);
            // Only a non-empty list gets an adapter, and only then is updateNotificationStatus
            // called with no and yes, after the rows are bound.
            if (NotificationList.size() > 0) {
                mRecyclerView.setHasFixedSize(true);
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(MenuActivity.this);
                mRecyclerView.setLayoutManager(linearLayoutManager);
                notificationAdapter = new NotificationListAdapter(MenuActivity.this, NotificationList, mShowDialog);
                mRecyclerView.setAdapter(notificationAdapter);
                notificationAdapter.notifyDataSetChanged();
                dbHelper.updateNotificationStatus("no","yes");
            } else {
                mTextViewData.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tells the RecyclerView that the row at position is gone; the backing list must already have
     * lost that item. notificationAdapter exists only after setNotificationView found
     * notifications. The type argument is not used.
     */
    @Override
    public void onNotification(String type, int position) {
        notificationAdapter.notifyItemRemoved(position);
    }
}
