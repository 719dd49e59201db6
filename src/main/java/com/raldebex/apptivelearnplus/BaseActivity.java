/*
 * Serves as the common parent of the app's screens. onCreate sets full-screen and secure window
 * flags, builds the helpers and managers, and stores the display size and SDK level in static
 * fields. Subclasses then call setActionBar or setHideMenuActionBar to install the custom header,
 * and setFragment to install the footer. The header's popup menu either calls the current screen's
 * own stop method through mCheckRunningService or opens MenuActivity. Audio plays through one
 * static MediaPlayer, and every stop also checks whether all exercise questions are answered so it
 * can show the finish dialog. Volley results are passed on to ParseContent.
 */
package com.raldebex.apptivelearnplus;

import android.Manifest.permission;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.VolleyError;
import com.google.android.material.textfield.TextInputLayout;
import com.plattysoft.leonids.ParticleSystem;
import com.plattysoft.leonids.modifiers.ScaleModifier;
import com.raldebex.apptivelearnplus.bean.QuestionBean;
import com.raldebex.apptivelearnplus.bean.SpeakBean;
import com.raldebex.apptivelearnplus.dialog.ShowDialog;
import com.raldebex.apptivelearnplus.fragment.FooterFragment;
import com.raldebex.apptivelearnplus.helper.DataBaseHelper;
import com.raldebex.apptivelearnplus.helper.PermissionHelper;
import com.raldebex.apptivelearnplus.helper.PreferenceHelper;
import com.raldebex.apptivelearnplus.interfaces.DataParseListener;
import com.raldebex.apptivelearnplus.interfaces.NetworkStateReceiverListener;
import com.raldebex.apptivelearnplus.interfaces.OnFragmentInteractionListener;
import com.raldebex.apptivelearnplus.interfaces.OnServiceResponseListener;
import com.raldebex.apptivelearnplus.manager.AppConnectivityManager;
import com.raldebex.apptivelearnplus.manager.AppVisibilityManager;
import com.raldebex.apptivelearnplus.manager.AppWeakReferenceManager;
import com.raldebex.apptivelearnplus.manager.AppWindowsManager;
import com.raldebex.apptivelearnplus.model.ResponseString;
import com.raldebex.apptivelearnplus.parse.ParseContent;
import com.raldebex.apptivelearnplus.receivers.NetworkStateReceiver;
import com.raldebex.apptivelearnplus.ui.ChapterListActivity;
import com.raldebex.apptivelearnplus.ui.DashBoardActivity;
import com.raldebex.apptivelearnplus.ui.animation.AnimationListActivity;
import com.raldebex.apptivelearnplus.ui.conversation.ConversationMainActivity;
import com.raldebex.apptivelearnplus.ui.conversation.ConversationMenuActivity;
import com.raldebex.apptivelearnplus.ui.conversation.SetsListenActivity;
import com.raldebex.apptivelearnplus.ui.conversation.SetsPracticeActivity;
import com.raldebex.apptivelearnplus.ui.conversation.SetsSpeakActivity;
import com.raldebex.apptivelearnplus.ui.exercises.ExerciseActivity;
import com.raldebex.apptivelearnplus.ui.exercises.ExerciseListActivity;
import com.raldebex.apptivelearnplus.ui.exercises.ExerciseMcqTimingActivity;
import com.raldebex.apptivelearnplus.ui.exercises.ExerciseMultipleTypeActivity;
import com.raldebex.apptivelearnplus.ui.exercises.ExerciseTypingActivity;
import com.raldebex.apptivelearnplus.ui.menuHome.MenuActivity;
import com.raldebex.apptivelearnplus.ui.parentCorner.Dashboard;
import com.raldebex.apptivelearnplus.ui.parentCorner.ParentAnimationActivity;
import com.raldebex.apptivelearnplus.ui.parentCorner.ParentColoringActivity;
import com.raldebex.apptivelearnplus.ui.parentCorner.ParentCornerView;
import com.raldebex.apptivelearnplus.ui.pronunciation.PronunciationActivity;
import com.raldebex.apptivelearnplus.ui.replica.GifViewActivity;
import com.raldebex.apptivelearnplus.ui.replica.ReplicaActivity;
import com.raldebex.apptivelearnplus.ui.replica.ReplicaListActivity;
import com.raldebex.apptivelearnplus.ui.spellofun.SpellOFunLevelActivity;
import com.raldebex.apptivelearnplus.ui.spellofun.SpellOFunMainActivity;
import com.raldebex.apptivelearnplus.ui.wheelView.WheelViewActivity;
import com.raldebex.apptivelearnplus.util.CommonUtils;
import com.raldebex.apptivelearnplus.util.Utils;

import java.io.File;
import java.util.List;
import java.util.Objects;

/**
 * Implements four listener interfaces. Most of their methods are empty here so a screen overrides
 * only the ones it needs; the service callbacks instead forward to pContent.
 */
public class BaseActivity extends AppCompatActivity implements OnFragmentInteractionListener, NetworkStateReceiverListener, OnServiceResponseListener, DataParseListener {

    /**
     * Rewritten from Build.VERSION.SDK_INT in every onCreate. It is 0 until the first screen is
     * created.
     */
    protected static int SDK;
    /**
     * Filled from AppWindowsManager in each onCreate. Being static, these hold whatever the most
     * recently created screen wrote and are shared by all screens.
     */
    public static int DisplayWidth;
    public static int DisplayHeight;

    /**
     * Each entry is only usable with mPlayAudio if a raw resource of exactly that name exists,
     * because mPlayAudio looks names up among raw resources.
     */
    public static String[] mRightSoundsFileName = new String[]{"right_sound1", "right_sound2", "right_sound3", "right_sound4", "right_sound5", "right_sound6", "right_sound7", "right_sound8"};
    public static String[] mWrongSoundsFileName = new String[]{"wrong_sound2", "wrong_sound2", "wrong_sound2", "wrong_sound2", "wrong_sound2"};
    /**
     * Set in onCreate to the storage, audio and camera permissions; null before any screen has run
     * onCreate.
     */
    protected static String[] RequiredPermission;
    private FooterFragment mFooterFragment;
    public ShowDialog mShowDialog;
    private ImageView mImageViewMenu;
    public PreferenceHelper pHelper;
    public PermissionHelper permissionHelper;
    public ParseContent pContent;
    public DataBaseHelper dbHelper;
    public AppWeakReferenceManager mAppWeakReferenceManager;
    public AppConnectivityManager mAppConnectivityManager;
    public AppVisibilityManager mAppVisibilityManager;
    public AppWindowsManager mAppWindowsManager;
    /**
     * Questions of the exercise in progress. mStopAudio compares its size with
     * ParseContent.optionCorrectBeanMap to detect completion; while it is null that check throws
     * inside a try and no dialog appears.
     */
    public static List<QuestionBean> EXERCISE_LIST;//Exercise
    /**
     * mStopAudio compares this with the practise and exercise strings to choose the finish dialog
     * variant; any other value shows no dialog.
     */
    public static String OPEN_EXERCISE;//Exercise
    public static List<SpeakBean> SPEAK_LIST;
    /**
     * A single static player shared by every screen, so starting audio on one screen stops a clip
     * that another screen is still playing.
     */
    public static MediaPlayer mPlayer;
    /**
     * Always this activity, assigned in onCreate. setActionBar and mStopAudio read it, so they
     * only work after onCreate has run.
     */
    public Context mContext;
    public CommonUtils mCommonUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // From Lollipop on, the window draws the system bar backgrounds itself, with the
        // translucent flag cleared and a transparent status bar colour. These flags are applied
        // before super.onCreate and before any subclass sets its content view.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().setStatusBarColor(getResources().getColor(R.color.transparent));
        }
        // Full screen hides the status bar on every screen that extends this class.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        // FLAG_SECURE stops the window content from appearing in screenshots and on non-secure
        // displays, such as screen recordings.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        RequiredPermission = new String[]{permission.WRITE_EXTERNAL_STORAGE, permission.RECORD_AUDIO, permission.CAMERA};
        SDK = Build.VERSION.SDK_INT;

        // Helpers built with new belong to this activity alone, while the managers obtained
        // through getInstance are shared instances.
        pHelper = new PreferenceHelper(this);
        pContent = new ParseContent(this);
        dbHelper = new DataBaseHelper(this);
        mCommonUtils = new CommonUtils();
        mAppWeakReferenceManager = new AppWeakReferenceManager(this);
        mAppConnectivityManager = AppConnectivityManager.getInstance(this);
        mAppVisibilityManager = new AppVisibilityManager();
        mAppWindowsManager = AppWindowsManager.getInstance(this);
        // Copies the size into the static fields, so code without a reference to this activity can
        // read it.
        DisplayHeight = mAppWindowsManager.getHeight();
        DisplayWidth = mAppWindowsManager.getWidth();
        mShowDialog = new ShowDialog(this);
        mContext = this;
        mCommonUtils.checkStrictMode();
        mCommonUtils.checkStrictModeCamera();

        // On Android 6.0 and above, if the app may not modify system settings, this opens the
        // system screen for this package with request code 200. It happens again in every screen's
        // onCreate for as long as the permission is missing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.System.canWrite(getApplicationContext())) {
                Intent myIntent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + getPackageName()));
                startActivityForResult(myIntent, 200);
            }
        }
        // getClass on mContext gives the concrete subclass, so each screen is reported under its
        // own simple name.
        AppController.sendAnalyticsData(mContext.getClass().getSimpleName());
    }

    /*-------------------------- to exit App (Common code) -------------------------------*/

    public void mExit() {// asks before closing the activity
        try {

            AlertDialog.Builder alert_box = new AlertDialog.Builder(BaseActivity.this);
            alert_box.setTitle(getString(R.string.exit_app));
            // The dialog is not cancelable, so Back and outside touches do not close it. Yes
            // finishes only this activity; No just closes the dialog.
            alert_box.setMessage(getString(R.string.sure_for_exit))
                    .setCancelable(false)
                    .setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            finish();
                        }
                    })
                    .setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    });
            AlertDialog alert = alert_box.create();
            alert.show();
        }
        catch (Resources.NotFoundException e)
        {
            // Reached only if one of the string resources cannot be found; in that case no dialog
            // is shown.
            e.printStackTrace();
        }
    }

    /**
     * Creates Download and Downloads folders under the app's internal files directory. mkdirs also
     * creates any missing parent folders. The external storage result only prints a message; both
     * folders are made whether or not external storage is mounted.
     */
    protected void checkStorageForVideos() {
        boolean sdstat = isExternalStorageWritable();
        String ROOT = getFilesDir().toString();// creating resource folder for all content
        String folderNameDownload = "/Download/";
        String folderNameDownloads = "/Downloads/";
        String filesDownload = ROOT + folderNameDownload;
        String filesDownloads = ROOT + folderNameDownloads;

        if (!sdstat) {
            System.out.println("Please insert sd card");
        }

        File dirFileDownload = new File(filesDownload);
        File dirFileDownloads = new File(filesDownloads);

        if (!dirFileDownload.exists()) {
            dirFileDownload.mkdirs();
        }

        if (!dirFileDownloads.exists()) {
            dirFileDownloads.mkdirs();
        }
    }

    /* Checks if external storage is available for read and write */
    public boolean isExternalStorageWritable() {

        String state = Environment.getExternalStorageState();

        // Only a read-write mount counts. A read-only mount (MEDIA_MOUNTED_READ_ONLY) or a removed
        // card returns false.
        return Environment.MEDIA_MOUNTED.equals(state);
    }

    protected void mCheckKeyPad() {
        // ------------- hide the soft keyboard --------------
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            // When no view has focus, getCurrentFocus returns null. The exception that follows is
            // caught, so the call then simply does nothing.
            Objects.requireNonNull(imm).hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void requestFocus(View view) {
        // requestFocus returns false for a view that cannot take focus, and in that case the
        // keyboard mode stays as it was.
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }


    /**
     * afterColor must be a string Color.parseColor accepts, for example "#FF5722". The watcher
     * parses it again on every edit outside this try. Each call adds one more watcher, so calling
     * twice on the same field stacks two of them.
     */
    public void OnTextChange(final EditText mEditText, final TextInputLayout mTextInputLayout, final String mCharSequence, final String afterColor) {
        try {
            if (!TextUtils.isEmpty(mEditText.getText().toString().trim())) {
                mEditText.getBackground().setColorFilter(Color.parseColor(afterColor), PorterDuff.Mode.SRC_ATOP);
            } else {
                mEditText.getBackground().setColorFilter(Color.parseColor(afterColor), PorterDuff.Mode.SRC_ATOP);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only non-empty text clears the layout's error. Emptying the field does not set
                // an error back.
                if (s.length() != 0) {
                    mEditText.getBackground().setColorFilter(Color.parseColor(afterColor), PorterDuff.Mode.SRC_ATOP);
                    mTextInputLayout.setError(null);
                    mTextInputLayout.setErrorEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Applied after every edit, including ones that leave the field empty, so the tint
                // never reverts to the default.
                mEditText.getBackground().setColorFilter(Color.parseColor(afterColor), PorterDuff.Mode.SRC_ATOP);
            }
        });
    }

    /*
     * ------------------- Set Action Bar To Activities ---------------------
     */

    public void setActionBar(Activity mActivity, String mMenuTitle) {
        // With a theme that has no action bar, getSupportActionBar returns null. The exception
        // that follows is caught and the header is left unset.
        try {
            ActionBar actionBar = getSupportActionBar();
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            // The custom header is inflated into the action bar, which belongs to this activity's
            // window; that is why the findViewById calls below can find the header's buttons and
            // title.
            actionBar.setCustomView(getLayoutInflater().inflate(R.layout.custom_actionbar, null), new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT,
                    Gravity.CENTER));

            Typeface mFontRegular = Typeface.createFromAsset(mContext.getAssets(), ResponseString.FONT_TYPE);
            ImageButton mImageButton = findViewById(R.id.mImageButtonAppHeaderIcon);
            ImageButton mImageButtonELive = findViewById(R.id.mImageButtonELive);
            mImageViewMenu = findViewById(R.id.mImageViewMenu);

            // Each image path is the assets folder constant followed by a file name, loaded as a
            // drawable by Utils.getBitmapFromAsset.
            actionBar.setBackgroundDrawable(Utils.getBitmapFromAsset(ResponseString.FILE_ANDROID_ASSETS_FOLDER + ResponseString.APP_HEADER_BACKGROUND, BaseActivity.this));
            mImageButton.setBackground(Utils.getBitmapFromAsset(ResponseString.FILE_ANDROID_ASSETS_FOLDER + ResponseString.APP_HEADER_RIGHT_IMAGE, BaseActivity.this));
            mImageButtonELive.setBackground(Utils.getBitmapFromAsset(ResponseString.FILE_ANDROID_ASSETS_FOLDER + ResponseString.APP_HEADER_LEFT_IMAGE, BaseActivity.this));
            TextView mTextView = findViewById(R.id.mTextViewTitle);
            mImageViewMenu.setVisibility(View.VISIBLE);

            mTextView.setTypeface(mFontRegular);


            // to display Chapter name
            if (mMenuTitle.isEmpty()) {
                mTextView.setText(pHelper.getString(ResponseString.CHAPTER_NAME, ResponseString.BLANK));
            } else {
                mTextView.setText(mMenuTitle);
            }


            mImageViewMenu.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View mView) {
                    // mActivity is the screen whose stop method mCheckRunningService will call if
                    // the user picks the chapter entry.
                    showPopUpMenu(BaseActivity.this, mActivity, mView);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Installs the same header as setActionBar, but the menu button is INVISIBLE rather than GONE,
     * so it keeps its space and the title stays in the same position. No click listener is
     * attached.
     */
    public void setHideMenuActionBar(Activity mActivity, String mMenuTitle) {
        try {
            ActionBar actionBar = getSupportActionBar();
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setCustomView(getLayoutInflater().inflate(R.layout.custom_actionbar, null), new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT,
                    Gravity.CENTER));

            Typeface mFontRegular = Typeface.createFromAsset(mContext.getAssets(), ResponseString.FONT_TYPE);
            ImageButton mImageButton = findViewById(R.id.mImageButtonAppHeaderIcon);
            ImageButton mImageButtonELive = findViewById(R.id.mImageButtonELive);
            mImageViewMenu = findViewById(R.id.mImageViewMenu);

            actionBar.setBackgroundDrawable(Utils.getBitmapFromAsset(ResponseString.FILE_ANDROID_ASSETS_FOLDER + ResponseString.APP_HEADER_BACKGROUND, BaseActivity.this));
            mImageButton.setBackground(Utils.getBitmapFromAsset(ResponseString.FILE_ANDROID_ASSETS_FOLDER + ResponseString.APP_HEADER_RIGHT_IMAGE, BaseActivity.this));
            mImageButtonELive.setBackground(Utils.getBitmapFromAsset(ResponseString.FILE_ANDROID_ASSETS_FOLDER + ResponseString.APP_HEADER_LEFT_IMAGE, BaseActivity.this));
            TextView mTextView = findViewById(R.id.mTextViewTitle);
            mImageViewMenu.setVisibility(View.INVISIBLE);

            mTextView.setTypeface(mFontRegular);


            // to display Chapter name
            if (mMenuTitle.isEmpty()) {
                mTextView.setText(pHelper.getString(ResponseString.CHAPTER_NAME, ResponseString.BLANK));
            } else {
                mTextView.setText(mMenuTitle);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*-------------------- Set Footer Fragment --------------------------- */

    public void setFragment(String mParam) {
        // BLANK, compared ignoring case, selects the default footer; any other value selects the
        // conversation footer.
        if (mParam.equalsIgnoreCase(ResponseString.BLANK)) {
            mFooterFragment = FooterFragment.newInstance(this, "footer_default");
        } else {
            mFooterFragment = FooterFragment.newInstance(this, "footer_conversation");
        }

        // Because of addToBackStack, the first Back press pops this footer replacement instead of
        // finishing the activity.
        getSupportFragmentManager().beginTransaction().replace(R.id.footer_container, mFooterFragment)
                .addToBackStack(null)
                .commit();
    }

    /**
     * Intentionally empty; screens that react to footer clicks override it.
     */
    @Override
    public void onFragmentInteraction(String mMenu) {
    }


    public void showPopUpMenu(Activity mContext, final Activity mActivity, View mView) {
        try {
            // Copies the menu labels in list order. popupMenu maps a clicked position back into
            // the same NOTIFICATION_LIST, so the list must not change while the popup is open.
            final String options[] = new String[ResponseString.NOTIFICATION_LIST.size()];
            ResponseString.NOTIFICATION_LIST.toArray(options);

            PopupWindow mPopUpWindow = popupMenu(mContext, mActivity, options);
            // Anchored just below the menu button and shifted 5 pixels to the left.
            mPopUpWindow.showAsDropDown(mView, -5, 0);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds a focusable popup that holds a ListView of the given labels. Clicking an item records
     * it in ResponseString.SELECTED_MENU before acting on it.
     */
    public PopupWindow popupMenu(final Activity mContext, final Activity mActivity, final String[] options) {
        final PopupWindow mPopUpWindow;
        mPopUpWindow = new PopupWindow(mContext);
        new PreferenceHelper(mContext);

        ListView mListView = new ListView(mContext);
        ArrayAdapter<String> menuAdapter;
        menuAdapter = menuAdapter(options, mContext);
        mListView.setAdapter(menuAdapter);

        // This green is at once replaced by the asset drawable set below.
        mListView.setBackgroundColor(Color.GREEN);

        // Below API 16 View.setBackground does not exist, so the older setBackgroundDrawable is
        // used.
        if (Build.VERSION.SDK_INT < 16) {
            mListView.setBackgroundDrawable(Utils.getBitmapFromAsset(ResponseString.FILE_ANDROID_ASSETS_FOLDER + ResponseString.APP_HEADER_BACKGROUND, BaseActivity.this));
        } else {
            mListView.setBackground(Utils.getBitmapFromAsset(ResponseString.FILE_ANDROID_ASSETS_FOLDER + ResponseString.APP_HEADER_BACKGROUND, BaseActivity.this));

        }

        mPopUpWindow.setFocusable(true);
        // The width is a fixed 350 pixels, so the popup takes up more or less of the screen
        // depending on density.
        mPopUpWindow.setWidth(350);
        mPopUpWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        mPopUpWindow.setContentView(mListView);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View mView, int mPosition, long id) {

                // SELECTED_MENU is static, so the choice stays visible to every screen after this
                // popup closes.
                ResponseString.SELECTED_MENU = ResponseString.NOTIFICATION_LIST.get(mPosition).toString();
                mPopUpWindow.dismiss();
                // The chapter entry stops the current screen through mCheckRunningService. Any
                // other entry opens MenuActivity without stopping anything.
                if (ResponseString.SELECTED_MENU.equalsIgnoreCase(ResponseString.APP_NOTIFICATION_CHAPTER)) {
                    mCheckRunningService(mActivity);
                } else {
                    Intent intent = new Intent(mContext, MenuActivity.class);
                    mContext.startActivity(intent);
                }
            }
        });

        return mPopUpWindow;
    }

    /**
     * Chooses a branch by comparing the screen's simple class name, ignoring case; each branch
     * casts the activity and calls that screen's own stop method. For example, DashBoardActivity
     * leads to mStopDashBoardAnimation. A subclass or renamed screen has a different simple name,
     * matches no branch, and nothing happens. Because the whole name is compared, Dashboard and
     * DashBoardActivity are separate branches.
     */
    private void mCheckRunningService(Activity mActivity) {
        String mActiviyName = mActivity.getClass().getSimpleName();

        if (mActiviyName.equalsIgnoreCase("DashBoardActivity")) {
            DashBoardActivity mDashBord = (DashBoardActivity) mActivity;
            mDashBord.mStopDashBoardAnimation();
        }

        if (mActiviyName.equalsIgnoreCase("ParentAnimationActivity")) {
            ParentAnimationActivity mParent = (ParentAnimationActivity) mActivity;
            mParent.mStopParentAnimation();

        }
        if (mActiviyName.equalsIgnoreCase("ParentColoringActivity")) {
            ParentColoringActivity mParent = (ParentColoringActivity) mActivity;
            mParent.mParentParentStop();

        }
        if (mActiviyName.equalsIgnoreCase("ParentCornerView")) {
            ParentCornerView mParent = (ParentCornerView) mActivity;
            mParent.mParentParentStop();
        }
        if (mActiviyName.equalsIgnoreCase("Dashboard")) {
            Dashboard mParent = (Dashboard) mActivity;
            mParent.mParentParentStop();
        }
        if (mActiviyName.equalsIgnoreCase("AnimationListActivity")) {
            AnimationListActivity mParent = (AnimationListActivity) mActivity;
            mParent.mStopListAnimation();
        }

        if (mActiviyName.equalsIgnoreCase("ReplicaListActivity")) {
            ReplicaListActivity mParent = (ReplicaListActivity) mActivity;
            mParent.mStopSlideActivity();
        }

        if (mActiviyName.equalsIgnoreCase("ReplicaActivity")) {
            ReplicaActivity mParent = (ReplicaActivity) mActivity;
            mParent.mStopSlideActivity();
        }

        if (mActiviyName.equalsIgnoreCase("GifViewActivity")) {
            GifViewActivity mParent = (GifViewActivity) mActivity;
            mParent.mStopGifActivity();
        }
        if (mActiviyName.equalsIgnoreCase("SpellOFunMainActivity")) {
            SpellOFunMainActivity mParent = (SpellOFunMainActivity) mActivity;
            mParent.mStopSpellOFunActivity();
        }

        if (mActiviyName.equalsIgnoreCase("SpellOFunLevelActivity")) {
            SpellOFunLevelActivity mParent = (SpellOFunLevelActivity) mActivity;
            mParent.mStopSpellOFunActivity();
        }

        if (mActiviyName.equalsIgnoreCase("ConversationMainActivity")) {
            ConversationMainActivity mParent = (ConversationMainActivity) mActivity;
            mParent.mStopConversationActivity();
        }
        if (mActiviyName.equalsIgnoreCase("ConversationMenuActivity")) {
            ConversationMenuActivity mParent = (ConversationMenuActivity) mActivity;
            mParent.mStopConversationActivity();
        }

        if (mActiviyName.equalsIgnoreCase("SetsListenActivity")) {
            SetsListenActivity mParent = (SetsListenActivity) mActivity;
            mParent.mStopConversationActivity();
        }

        if (mActiviyName.equalsIgnoreCase("SetsPracticeActivity")) {
            SetsPracticeActivity mParent = (SetsPracticeActivity) mActivity;
            mParent.mStopConversationActivity();
        }

        if (mActiviyName.equalsIgnoreCase("SetsSpeakActivity")) {
            SetsSpeakActivity mParent = (SetsSpeakActivity) mActivity;
            mParent.mStopConversationActivity();
        }

        if (mActiviyName.equalsIgnoreCase("ExerciseActivity")) {//Exercise
            ExerciseActivity mParent = (ExerciseActivity) mActivity;
            mParent.mExercisetStop();
        }
        if (mActiviyName.equalsIgnoreCase("ExerciseListActivity")) {//Exercise
            ExerciseListActivity mParent = (ExerciseListActivity) mActivity;
            mParent.mExercisetStop();
        }
        if (mActiviyName.equalsIgnoreCase("ExerciseMcqTimingActivity")) {//Exercise
            ExerciseMcqTimingActivity mParent = (ExerciseMcqTimingActivity) mActivity;
            mParent.mExercisetStop();
        }
        if (mActiviyName.equalsIgnoreCase("ExerciseMultipleTypeActivity")) {//Exercise
            ExerciseMultipleTypeActivity mParent = (ExerciseMultipleTypeActivity) mActivity;
            mParent.mExercisetStop();
        }

        if (mActiviyName.equalsIgnoreCase("ExerciseTypingActivity")) {//Exercise
            ExerciseTypingActivity mParent = (ExerciseTypingActivity) mActivity;
            mParent.mExercisetStop();
        }

        if (mActiviyName.equalsIgnoreCase("WheelViewActivity")) {
            WheelViewActivity mParent = (WheelViewActivity) mActivity;
            mParent.mExercisetStop();
        }

        if (mActiviyName.equalsIgnoreCase("PronunciationActivity")) {
            PronunciationActivity mParent = (PronunciationActivity) mActivity;
            mParent.mExercisetStop();
        }

        // This branch does no cast. It opens ChapterListActivity directly and finishes the current
        // screen.
        if (mActiviyName.equalsIgnoreCase("AudioPlayer")) {
            mActivity.startActivity(new Intent(mActivity, ChapterListActivity.class));
            mActivity.finish();
        }
    }

    private ArrayAdapter<String> menuAdapter(String[] buttonTitle, Context mContext) {

        // Every row is a new TextView built with the app font, so the item layout passed to the
        // adapter is never inflated.
        return new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_1, buttonTitle) {
            @Override
            public View getView(int position, View convertView, ViewGroup viewGroup) {
                final Context context = getContext();


                Typeface mFontRegular = Typeface.createFromAsset(context.getAssets(), ResponseString.FONT_TYPE);
                final String item = getItem(position);
                // getDimension returns pixels, which is why setTextSize below uses
                // COMPLEX_UNIT_PX; otherwise the size would be scaled a second time.
                float mFontText = context.getResources().getDimension(R.dimen.font_xsmall);

                float mPadding = context.getResources().getDimension(R.dimen.micro);
                float mPaddingVertical = context.getResources().getDimension(R.dimen.small);

                TextView textView = new TextView(context);
                textView.setText(item);
                textView.setTag(position);

                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontText);
                textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);

                textView.setTextColor(Color.WHITE);
                textView.setTypeface(mFontRegular);
                // The padding values are cut down to whole pixels. Example: 7.5 becomes 7.
                textView.setPadding((int) mPadding, (int) mPaddingVertical, (int) mPadding, (int) mPaddingVertical);
                return textView;
            }
        };

    }

    /**
     * Looks up file as a raw resource name in the package of the given context, then plays it
     * through the shared static player.
     */
    public void mPlayAudio(Context mContext, String file) {
        try {
            mStopAudio();
            // A clip that finished on its own is still held (mStopAudio releases only a playing
            // one), so it is released before the new player replaces it.
            if (mPlayer != null) {
                mPlayer.release();
            }
            mPlayer = MediaPlayer.create(mContext, mContext.getResources().getIdentifier(file, "raw", mContext.getPackageName()));
            // The listener calls mStopAudio when a clip ends, so the exercise completion check
            // runs after every clip that finishes.
            mPlayer.setOnCompletionListener(onCompletionListener);
            mPlayer.start();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Releases the player only while it is playing; a paused or finished player is kept until the
     * next mPlayAudio. The completion check below runs either way.
     */
    public void mStopAudio() {
        if (mPlayer != null) {
            if (mPlayer.isPlaying()) {
                mPlayer.stop();
                mPlayer.release();
                mPlayer = null;
            }
        }
        try {
            // all questions answered: show the completion dialog
            if (ParseContent.optionCorrectBeanMap.size() == EXERCISE_LIST.size()) {
                if (OPEN_EXERCISE.equals(this.getResources().getString(R.string.practise))) {
                    // The cast works because mContext is this activity. The last argument tells
                    // the dialog which mode finished.
                    mShowDialog.showDialogFinishExercise((Activity) mContext, this.getResources().getString(R.string.on_exercise_completion), true, mContext.getString(R.string.practise));
                }
                if (OPEN_EXERCISE.equals(this.getResources().getString(R.string.exercise))) {
                    mShowDialog.showDialogFinishExercise((Activity) mContext, this.getResources().getString(R.string.on_exercise_completion), true, mContext.getString(R.string.exercise));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A field rather than an anonymous listener per call, so every player started by mPlayAudio
     * shares the same handler.
     */
    public MediaPlayer.OnCompletionListener onCompletionListener = new MediaPlayer.OnCompletionListener() {

        @Override
        public void onCompletion(MediaPlayer mp) {
            mStopAudio();
        }
    };

    /**
     * Hook for subclasses; empty here, so a screen that does not override it ignores the call.
     */
    public void fromDialogBack() {
        // override in view
    }

    /**
     * Hook for subclasses; mStarAnimation calls it once the star burst ends.
     */
    public void goRight() {
        // override in view

    }

    public void goLeft() {
        // override in view
    }

    /**
     * From API 24 a manifest receiver gets no CONNECTIVITY_CHANGE, so the screen in front listens
     * while it is resumed.
     */
    private final NetworkStateReceiver mNetworkStateReceiver = new NetworkStateReceiver();

    @Override
    protected void onResume() {
        super.onResume();
        // The receiver is registered on every resume and removed on every pause. Unregistering a
        // receiver that is not registered throws IllegalArgumentException, so these two calls must
        // stay paired.
        registerReceiver(mNetworkStateReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onPause() {
        unregisterReceiver(mNetworkStateReceiver);
        super.onPause();
    }

    @Override
    public void onNetworkAvailable() {
    }

    @Override
    public void onNetworkUnavailable() {
    }

    @Override
    public void onServiceError(VolleyError error, int requestCode, ProgressDialog mDialog) {
        // Error handling and dismissing the progress dialog are both left to ParseContent.
        pContent.onResponseError(error, requestCode, mDialog);
    }

    @Override
    public void onServiceError(ProgressDialog mDialog) {
        pContent.mDismissProgress(mDialog);
    }

    @Override
    public void onServiceResponse(String response, int requestCode, ProgressDialog dialog) {
        // Successful responses go to ParseContent together with the request code and the dialog to
        // dismiss.
        pContent.onResponseSuccess(response, requestCode, dialog);
    }

    @Override
    public void onParseError(int resultCode) {
    }

    @Override
    public void onParseSuccess(int requestCode) {
    }

    public void mStarAnimation(View mIncludeStar) {
        // Uses at most 10 star particles, each living 3000 ms.
        final ParticleSystem mPS = new ParticleSystem(this, 10, R.drawable.star, 3000);
        // Horizontal speed is -0.1 to 0.1 px/ms and vertical is -0.1 to 0.02, so most stars move
        // upward. An acceleration at 90 degrees pulls them down. They grow from scale 0 to 1.5
        // over the first 1500 ms, fade out over 2000 ms, and oneShot emits 10 of them from the
        // view.
        mPS.setSpeedByComponentsRange(-0.1f, 0.1f, -0.1f, 0.02f)
                .setAcceleration(0.000003f, 90)
                .setInitialRotationRange(0, 360)
                .setRotationSpeed(120)
                .setFadeOut(2000)
                .addModifier(new ScaleModifier(0f, 1.5f, 0, 1500))
                .oneShot(mIncludeStar, 10);
        // The delay of 3000 ms matches the particle lifetime, so goRight runs as the last stars
        // disappear and playStar is then cleared. The runnable is posted to the calling thread's
        // looper and still runs if the screen has finished in the meantime.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    goRight();
                    pHelper.setBoolean("playStar", false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 3000);
    }
}
