/*
 * Reads header_footer.json from app storage on a background thread and copies its header, footer
 * and notification entries into static fields of ResponseString. It then rebuilds
 * ResponseString.NOTIFICATION_LIST from the entries whose flag is "Y". On the UI thread, FROM
 * equal to ResponseCode.ZERO opens the first screen: IntegratedSeriesActivity or
 * ChapterListActivity, chosen by the "integrated" preference. Any other FROM refreshes the
 * notification view of a MenuActivity. The static ResponseString fields are the shared state, so
 * screens that read them get the new values only after doInBackground has run.
 */
package com.raldebex.apptivelearnplus.downloaderTask;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;

import com.raldebex.apptivelearnplus.R;
import com.raldebex.apptivelearnplus.helper.PreferenceHelper;
import com.raldebex.apptivelearnplus.model.ResponseCode;
import com.raldebex.apptivelearnplus.model.ResponseString;
import com.raldebex.apptivelearnplus.ui.ChapterListActivity;
import com.raldebex.apptivelearnplus.ui.IntegratedSeriesActivity;
import com.raldebex.apptivelearnplus.ui.menuHome.MenuActivity;
import com.raldebex.apptivelearnplus.util.Utils;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

public class HeaderFooterSelectionTask extends AsyncTask<String, Void, String> {

    /**
     * Never reassigned, so the result handed to onPostExecute carries no success or failure
     * information.
     */
    private String m_response = "";
    /**
     * Flag value compared with equalsIgnoreCase, so both "Y" and "y" turn an entry on.
     */
    private String YES = "Y";
    /**
     * JSON keys whose values are copied into the ResponseString fields of the same name.
     */
    private String APP_HEADER_BACKGROUND = "app_header_background";
    private String APP_HEADER_RIGHT_IMAGE = "app_header_right_image";
    private String APP_HEADER_LEFT_IMAGE = "app_header_left_image";
    private String APP_HEADER_TITLE = "app_header_title";

    private String APP_FOOTER_BACKGROUND = "app_footer_background";
    private String APP_FOOTER_CENTER_IMAGE = "app_footer_center_image";
    private String APP_FOOTER_RIGHT_IMAGE = "app_footer_right_image";
    private String APP_FOOTER_LEFT_IMAGE = "app_footer_left_image";
    private String APP_FOOTER_RIGHT_IMAGE1 = "app_footer_right_image_1";
    private String APP_FOOTER_LEFT_IMAGE1 = "app_footer_left_image_1";
    private String APP_FOOTER_TITLE_RIGHT = "app_footer_title_right";
    private String APP_FOOTER_TITLE_LEFT = "app_footer_title_left";


    /**
     * JSON keys for the status entries, each stored in the ResponseString field of the matching
     * name.
     */
    private String HEADER_BACKGROUND = "header_background_status";
    private String HEADER_RIGHT_IMAGE = "header_right_image_status";
    private String HEADER_LEFT_IMAGE = "header_left_image_status";
    private String HEADER_TITLE = "header_title_status";

    private String FOOTER_BACKGROUND = "footer_background_status";
    private String FOOTER_CENTER_IMAGE = "footer_center_image_status";
    private String FOOTER_RIGHT_IMAGE = "footer_right_image_status";
    private String FOOTER_LEFT_IMAGE = "footer_left_image_status";
    private String FOOTER_RIGHT_IMAGE1 = "footer_right_image_1_status";
    private String FOOTER_LEFT_IMAGE1 = "footer_left_image_1_status";
    private String FOOTER_TITLE_RIGHT = "footer_title_right_status";
    private String FOOTER_TITLE_LEFT = "footer_title_left_status";


    /**
     * Public keys for the notification entries, read from the same JSON object. The APP_ entries
     * hold the text added to NOTIFICATION_LIST, and the unprefixed entries hold the "Y" flags
     * deciding whether that text is added.
     */
    public static String APP_NOTIFICATION_SCAN = "app_notification_scan";
    public static String APP_NOTIFICATION_HELP = "app_notification_help";
    public static String APP_NOTIFICATION_ABOUT_US = "app_notification_about_us";
    public static String APP_NOTIFICATION_PRIVACY_POLICY = "app_notification_privacy_policy";
    public static String APP_NOTIFICATION_CREDITS = "app_notification_credits";
    public static String APP_NOTIFICATION_DOWNLOAD = "app_notification_downloads";
    public static String APP_NOTIFICATION_NOTIFICATIONS = "app_notification_notification";
    public static String APP_NOTIFICATION_ENGLISH_PRO = "app_notification_english_pro";
    public static String APP_NOTIFICATION_MOTIVATION_PRO = "app_notification_motivational_pro";
    public static String NOTIFICATION_SCAN = "notification_scan";
    public static String NOTIFICATION_HELP = "notification_help";
    public static String NOTIFICATION_ABOUT_US = "notification_about_us";
    public static String NOTIFICATION_PRIVACY_POLICY = "notification_privacy_policy";
    public static String NOTIFICATION_CREDITS = "notification_credits";
    public static String NOTIFICATION_DOWNLOAD = "notification_downloads";
    public static String NOTIFICATION_NOTIFICATIONS = "notification_notification";
    public static String NOTIFICATION_ENGLISH_PRO = "notification_english_pro";
    public static String NOTIFICATION_MOTIVATION_PRO = "notification_motivational_pro";
    private Activity mActivity;
    private Intent mIntent;
    /**
     * Selects what onPostExecute does: ResponseCode.ZERO navigates to the first screen, and
     * anything else requires mActivity to be a MenuActivity.
     */
    private int FROM;
    PreferenceHelper pHelper;

    /**
     * Pass ResponseCode.ZERO for the startup path; otherwise the activity must be a MenuActivity,
     * or the cast in onPostExecute throws ClassCastException.
     */
    public HeaderFooterSelectionTask(Activity mActivity, int FROM, PreferenceHelper pHelper) {
        this.mActivity = mActivity;
        this.FROM = FROM;
        this.pHelper = pHelper;
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... args) {
        JSONObject jo;
        try {
            // Builds a path of the form separator, APP folder, separator, header_footer.json,
            // which Utils.loadJSONFromStorage resolves against the activity.
            String mPathToFetchJsonData = File.separator + ResponseString.APP + File.separator + "header_footer.json";
            String jsonString = Utils.loadJSONFromStorage(mPathToFetchJsonData, mActivity);
            // Each field below uses optString, which yields an empty string for a missing key, so
            // absent entries never throw and their flags never match YES.
            jo = new JSONObject(jsonString);
            ResponseString.APP_HEADER_BACKGROUND = jo.optString(APP_HEADER_BACKGROUND);
            ResponseString.APP_HEADER_RIGHT_IMAGE = jo.optString(APP_HEADER_RIGHT_IMAGE);
            ResponseString.APP_HEADER_LEFT_IMAGE = jo.optString(APP_HEADER_LEFT_IMAGE);
            ResponseString.APP_HEADER_TITLE = jo.optString(APP_HEADER_TITLE);

            ResponseString.APP_FOOTER_BACKGROUND = jo.optString(APP_FOOTER_BACKGROUND);
            ResponseString.APP_FOOTER_CENTER_IMAGE = jo.optString(APP_FOOTER_CENTER_IMAGE);
            ResponseString.APP_FOOTER_RIGHT_IMAGE = jo.optString(APP_FOOTER_RIGHT_IMAGE);
            ResponseString.APP_FOOTER_LEFT_IMAGE = jo.optString(APP_FOOTER_LEFT_IMAGE);
            ResponseString.APP_FOOTER_RIGHT_IMAGE1 = jo.optString(APP_FOOTER_RIGHT_IMAGE1);
            ResponseString.APP_FOOTER_LEFT_IMAGE1 = jo.optString(APP_FOOTER_LEFT_IMAGE1);
            ResponseString.APP_FOOTER_TITLE_RIGHT = jo.optString(APP_FOOTER_TITLE_RIGHT);
            ResponseString.APP_FOOTER_TITLE_LEFT = jo.optString(APP_FOOTER_TITLE_LEFT);

            ResponseString.HEADER_BACKGROUND = jo.optString(HEADER_BACKGROUND);
            ResponseString.HEADER_RIGHT_IMAGE = jo.optString(HEADER_RIGHT_IMAGE);
            ResponseString.HEADER_LEFT_IMAGE = jo.optString(HEADER_LEFT_IMAGE);
            ResponseString.HEADER_TITLE = jo.optString(HEADER_TITLE);

            ResponseString.FOOTER_BACKGROUND = jo.optString(FOOTER_BACKGROUND);
            ResponseString.FOOTER_CENTER_IMAGE = jo.optString(FOOTER_CENTER_IMAGE);
            ResponseString.FOOTER_RIGHT_IMAGE = jo.optString(FOOTER_RIGHT_IMAGE);
            ResponseString.FOOTER_LEFT_IMAGE = jo.optString(FOOTER_LEFT_IMAGE);
            ResponseString.FOOTER_RIGHT_IMAGE1 = jo.optString(FOOTER_RIGHT_IMAGE1);
            ResponseString.FOOTER_LEFT_IMAGE1 = jo.optString(FOOTER_LEFT_IMAGE1);
            ResponseString.FOOTER_TITLE_RIGHT = jo.optString(FOOTER_TITLE_RIGHT);
            ResponseString.FOOTER_TITLE_LEFT = jo.optString(FOOTER_TITLE_LEFT);

            ResponseString.APP_NOTIFICATION_SCAN = jo.optString(APP_NOTIFICATION_SCAN);
            ResponseString.APP_NOTIFICATION_HELP = jo.optString(APP_NOTIFICATION_HELP);
            ResponseString.APP_NOTIFICATION_ABOUT_US = jo.optString(APP_NOTIFICATION_ABOUT_US);
            ResponseString.APP_NOTIFICATION_PRIVACY_POLICY = jo.optString(APP_NOTIFICATION_PRIVACY_POLICY);
            ResponseString.APP_NOTIFICATION_CREDITS = jo.optString(APP_NOTIFICATION_CREDITS);
            ResponseString.APP_NOTIFICATION_DOWNLOAD = jo.optString(APP_NOTIFICATION_DOWNLOAD);
            ResponseString.APP_NOTIFICATION_NOTIFICATIONS = jo.optString(APP_NOTIFICATION_NOTIFICATIONS);
            ResponseString.APP_NOTIFICATION_ENGLISH_PRO = jo.optString(APP_NOTIFICATION_ENGLISH_PRO);
            // Normalizes the label text, for example "Motivational Pro" becomes "Motivation Pro",
            // before it is stored.
            ResponseString.APP_NOTIFICATION_MOTIVATION_PRO = jo.optString(APP_NOTIFICATION_MOTIVATION_PRO).replace("Motivational", "Motivation");

            ResponseString.NOTIFICATION_SCAN = jo.optString(NOTIFICATION_SCAN);
            ResponseString.NOTIFICATION_HELP = jo.optString(NOTIFICATION_HELP);
            ResponseString.NOTIFICATION_ABOUT_US = jo.optString(NOTIFICATION_ABOUT_US);
            ResponseString.NOTIFICATION_PRIVACY_POLICY = jo.optString(NOTIFICATION_PRIVACY_POLICY);
            ResponseString.NOTIFICATION_CREDITS = jo.optString(NOTIFICATION_CREDITS);
            ResponseString.NOTIFICATION_DOWNLOAD = jo.optString(NOTIFICATION_DOWNLOAD);
            ResponseString.NOTIFICATION_NOTIFICATIONS = jo.optString(NOTIFICATION_NOTIFICATIONS);
            ResponseString.NOTIFICATION_ENGLISH_PRO = jo.optString(NOTIFICATION_ENGLISH_PRO);
            ResponseString.NOTIFICATION_MOTIVATION_PRO = jo.optString(NOTIFICATION_MOTIVATION_PRO);

            // A fresh list on every run keeps repeated runs from adding duplicates. The order of
            // the checks below sets the order of the entries, so if only help and credits are "Y",
            // the list is [help text, credits text].
            ResponseString.NOTIFICATION_LIST = new ArrayList<>();
            // The scan flag adds APP_NOTIFICATION_CHAPTER, a ResponseString value that this method
            // does not assign, rather than APP_NOTIFICATION_SCAN.
            if (ResponseString.NOTIFICATION_SCAN.equalsIgnoreCase(YES))
                ResponseString.NOTIFICATION_LIST.add(ResponseString.APP_NOTIFICATION_CHAPTER);
            if (ResponseString.NOTIFICATION_HELP.equalsIgnoreCase(YES))
                ResponseString.NOTIFICATION_LIST.add(ResponseString.APP_NOTIFICATION_HELP);
            // replace is case-sensitive and hits every "US", so "About US" becomes "About Us".
            if (ResponseString.NOTIFICATION_ABOUT_US.equalsIgnoreCase(YES))
                ResponseString.NOTIFICATION_LIST.add(ResponseString.APP_NOTIFICATION_ABOUT_US.replace("US", "Us"));
            if (ResponseString.NOTIFICATION_PRIVACY_POLICY.equalsIgnoreCase(YES))
                ResponseString.NOTIFICATION_LIST.add(ResponseString.APP_NOTIFICATION_PRIVACY_POLICY);
            if (ResponseString.NOTIFICATION_CREDITS.equalsIgnoreCase(YES))
                ResponseString.NOTIFICATION_LIST.add(ResponseString.APP_NOTIFICATION_CREDITS);
            if (ResponseString.NOTIFICATION_DOWNLOAD.equalsIgnoreCase(YES))
                ResponseString.NOTIFICATION_LIST.add(ResponseString.APP_NOTIFICATION_DOWNLOAD);
            if (ResponseString.NOTIFICATION_NOTIFICATIONS.equalsIgnoreCase(YES))
                ResponseString.NOTIFICATION_LIST.add(ResponseString.APP_NOTIFICATION_NOTIFICATIONS);
            if (ResponseString.NOTIFICATION_ENGLISH_PRO.equalsIgnoreCase(YES))
                ResponseString.NOTIFICATION_LIST.add(ResponseString.APP_NOTIFICATION_ENGLISH_PRO);
            if (ResponseString.NOTIFICATION_MOTIVATION_PRO.equalsIgnoreCase(YES))
                ResponseString.NOTIFICATION_LIST.add(ResponseString.APP_NOTIFICATION_MOTIVATION_PRO.replace("Motivational", "Motivation"));

        } catch (Exception e) {
            // A missing file or invalid JSON lands here. Fields assigned before the failure keep
            // their new values, and NOTIFICATION_LIST is not rebuilt if the failure came earlier.
            e.printStackTrace();
        }

        return m_response;
    }

    @Override
    protected void onPostExecute(String response) {
        super.onPostExecute(response);
        // Startup path. The other branch casts the activity to MenuActivity and refreshes its
        // notification view with the values just loaded.
        if (FROM == ResponseCode.ZERO) {
            String mJsonString;
            // Only the value 1 selects the integrated series. A missing preference defaults to 0
            // and leads to the chapter list.
            int isIntegrated = pHelper.getInt("integrated", 0);
            if (isIntegrated == 1) {
                // This path has no leading separator, unlike the one built in doInBackground.
                mJsonString = ResponseString.APP + File.separator + "semBookList.json";
                mJsonString = Utils.loadJSONFromStorage(mJsonString, mActivity);
                // The raw series JSON is saved as the "app_description" preference before the next
                // screen starts, so it is already stored when that screen opens.
                pHelper.setString("app_description", mJsonString);
                mIntent = new Intent(mActivity, IntegratedSeriesActivity.class);
                // FLAG_ACTIVITY_CLEAR_TASK works only together with FLAG_ACTIVITY_NEW_TASK.
                // Together they clear the current task, so the new screen becomes its root and
                // Back does not return here.
                mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mActivity.startActivity(mIntent);
                // The transition override must follow startActivity immediately to replace the
                // default animation for this launch.
                mActivity.overridePendingTransition(R.anim.push_up_in,
                        R.anim.push_up_out);
            } else {
                mIntent = new Intent(mActivity, ChapterListActivity.class);
                mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Stores a fixed "chapterList" marker in preferences before the chapter list
                // screen is launched.
                pHelper.setString("chapterList", "chapterList");
                mActivity.startActivity(mIntent);
                mActivity.overridePendingTransition(R.anim.push_up_in,
                        R.anim.push_up_out);
            }
        } else {
            ((MenuActivity) mActivity).setNotificationView();
        }

    }
}
