/*
 * Holds every shared string as a public static, non-volatile field, with no methods. Any class
 * reads or assigns them directly, so an assignment is seen by all later readers in the process,
 * and the run-time fields must be set before they are read. Keys must match the other side exactly
 * (server, book JSON, stored preferences or receiving screen), since string comparison is
 * case-sensitive.
 */
package com.raldebex.apptivelearnplus.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared string keys and values: server wire keys, book-content JSON keys, dashboard types,
 * preference keys, Intent extras and run-time statics. Not final: several are reassigned at run time.
 */
public class ResponseString {

    public static String TAG = "ApptiveLearnPlus";
    public static String BLANK = "";
    /**
     * This is a path inside the assets folder. PdfListActivity loads it with
     * Typeface.createFromAsset, which throws if the asset is absent.
     */
    public static String FONT_TYPE = "fonts/app_font.ttf";

    // Server wire keys and headers
    public static String ERROR = "error";
    /**
     * The server's error text arrives under "message", a different key from ERROR.
     */
    public static String ERROR_MESSAGE = "message";
    public static String DATA = "data";
    public static String API_DETAILS = "api_details";
    /**
     * This header name and the value below are used together to mark JSON request bodies.
     */
    public static String APP_CONTENT_TYPE = "Content-Type";
    public static String APP_APPLICATION_JSON = "application/json";
    public static String REGISTRATION_ID = "registration_id";
    /**
     * The server's key for the selected class is the short form "sclass".
     */
    public static String SELECTED_CLASS = "sclass";
    public static String APP_VERSION = "app_version";
    public static String APP_TYPE = "app_type";
    public static String ANDROID_API = "android_api";
    public static String ANDROID_API_NAME = "android_api_name";
    public static String IS_LIVE = "is_live";
    public static String DEVICE_ID = "device_id";
    public static String REG_APP_ID = "app_id";
    public static String BOOK_CURRENT_STATUS = "book_status";
    /**
     * Holds the same value as USER_MOBILE; likewise DEVICE_ID equals USER_DEVICE_ID and REG_APP_ID
     * equals USER_APP_ID. Each pair is two separate fields, so changing one does not change its
     * twin.
     */
    public static String REG_MOBILE = "mobile";
    public static String OTP = "otp";
    public static String REG_VOUCHER = "voucher";
    public static String APP_CODE = "apptivelearnplus";
    public static String AUTHERIZATION = "Bearer apptive-standin";

    // Registration-record keys
    public static String USER_ID = "user_id";
    /**
     * Registration-record field names as the server spells them, with underscores.
     */
    public static String USER_MOBILE = "mobile";
    public static String USER_CLASS_NAME = "class_name";
    public static String USER_NAME = "user_name";
    public static String USER_SCHOOL_NAME = "school_name";
    public static String USER_SCHOOL_ADDRESS = "school_address";
    public static String USER_SCHOOL_CODE = "school_code";
    public static String USER_CITY = "city";
    public static String USER_STATE = "state";
    public static String USER_EMAIL = "email";
    public static String USER_DEVICE_ID = "device_id";
    public static String USER_DEVICE_TYPE = "device_type";
    public static String USER_APP_FCM_TOKEN = "app_fcm_token";
    public static String USER_PACKAGE_NAME = "package_name";
    public static String USER_DEVICE_NAME = "device_name";
    public static String USER_APP_ID = "app_id";

    // Book-content JSON keys
    public static String CONVERSATION_SETS = "conversationSets";
    /**
     * Camel-case keys as they appear in the book JSON; any change of spelling or case makes the
     * lookup miss.
     */
    public static String CONVERSATION_PRACTICE = "conversationPractice";
    public static String HEAD = "head";
    public static String QUESTION = "question";
    public static String IMAGE_LINK = "imageLink";
    public static String AUDIO_LINK = "audioLink";
    public static String AUDIO_DURATION = "audioDuration";
    public static String WHEEL_THEME_NAME = "themeName";
    public static String SUBJECT = "subject";
    /**
     * Subject, book and chapter names are read from the book JSON under these keys.
     */
    public static String BOOK_NAME = "bookName";
    public static String CHAPTER_NAME = "chapterName";
    public static String THEMES_ARRAY = "themes";
    public static String WHEEL_THEMES_ARRAY = "wheelThemes";
    public static String DASHBOARD_ITEMS = "dashboardItems";
    /**
     * DASHBOARD_TYPE names the field, while the dashboard type values further down are the strings
     * such a field can hold.
     */
    public static String DASHBOARD_TYPE = "dashboardType";
    public static String DASHBOARD_ITEM = "dashboardItem";
    public static String ITEM_NAME = "itemName";
    public static String VIDEO_LINK = "videoLink";
    public static String IMAGE_LINKS_ARRAY = "imageLinks";
    public static String QUESTIONS_ARRAY = "questions";
    public static String MCQ_QUESTIONS_ARRAY = "mcqQuestions";
    public static String TYPING_QUESTIONS_ARRAY = "typingQuestions";
    /**
     * Paid questions sit in their own arrays beside the free ones.
     */
    public static String MCQ_QUESTIONS_ARRAY_PAID = "mcqQuestionsPaid";
    public static String TYPING_QUESTIONS_ARRAY_PAID = "typingQuestionsPaid";
    public static String CORRECT_ANSWER = "correctAnswer";
    public static String ANSWER_CHOICES = "answerChoices";
    public static String PRONUNCIATION_TEXT = "pronunciationText";
    public static String SPELL_TEXT = "spellText";
    public static String PDF_LINK = "pdfLink";
    public static String HAVE_FUN = "haveFun";
    /**
     * This is a file name, not a JSON key.
     */
    public static String WHEEL_JSON = "wheel.json";

    // Dashboard type values (labels in strings.xml must agree)
    public static String DASHBOARD_ANIMATION = "Animation";
    /**
     * Differs from EXPERIMENT ("experiment") only in case, so equals never matches one against the
     * other.
     */
    public static String DASHBOARD_EXPERIMENT = "Experiment";
    /**
     * Spaced form; EXPLAINER_VIDEO holds the underscore form, and equals does not treat the two as
     * the same.
     */
    public static String DASHBOARD_EXPLAINER_VIDEO = "Explainer Video";
    public static String DASHBOARD_AROUND_THE_WORLD = "Around the World";
    /**
     * Belongs with the dashboard type values despite lacking the prefix.
     */
    public static String WE_SAY = "We Say Videos";
    public static String DASHBOARD_QUICK_MATHS = "Quick Maths";
    public static String DASHBOARD_SLIDE_SHOW = "Slide Show";
    public static String DASHBOARD_DIAGRAM = "Diagram";
    public static String DASHBOARD_INFOGRAPHIC = "Infographic";
    public static String DASHBOARD_BIO_SCOPE = "Bio Scope";
    public static String DASHBOARD_GIF = "GIF";
    public static String EXPLAINER_VIDEO = "Explainer_Video";
    public static String EXPERIMENT = "experiment";
    public static String DASHBOARD_EXERCISE = "Exercise";
    public static String DASHBOARD_COMPREHENSION = "Comprehension";
    public static String DASHBOARD_GRAMMAR = "Grammar";
    public static String DASHBOARD_VOCABULARY = "Vocabulary";
    public static String DASHBOARD_PRONUNCIATION = "Pronunciation";
    public static String DASHBOARD_SPELL_O_FUN = "Spell O Fun";
    public static String DASHBOARD_LUCKY_WHEEL = "Lucky Wheel";
    /**
     * PdfListActivity passes this to dbHelper.getPDFList to pick out the PDF rows.
     */
    public static String DASHBOARD_PDF = "PDF";

    // Menu and notification selectors
    public static String APP_NOTIFICATION_CHAPTER = "Chapters";
    /**
     * The menu labels here are spaced title case, while the two notification ids below are lower
     * case with underscores.
     */
    public static String TYPE_NOTIFICATION = "Notifications";
    public static String TYPE_NOTIFICATION_ENGLISH_PRO = "English Pro";
    public static String TYPE_MOTIVATION_PRO = "Motivation Pro";
    public static String MOTIVATIONAL_PRO_NOTIFICATION = "motivational_pro";
    public static String ENGLISH_PRO_NOTIFICATION = "english_pro";

    // Run-time statics
    public static String SELECTED_MENU = "";
    /**
     * Current selection; it stays empty until something assigns it.
     */
    public static String SELECTED_BOOK_ID = "";
    public static String SELECTED_BOOK_TYPE = "";
    public static String HAVE_PICTURE_FUN = "";
    /**
     * A single mutable list for the whole process, with no synchronization; adding to or clearing
     * it affects every holder of the reference.
     */
    public static List<String> NOTIFICATION_LIST = new ArrayList<>();

    /**
     * Header and footer settings, all empty until assigned; the APP_ prefixed group and the
     * unprefixed group are separate fields.
     */
    public static String APP_HEADER_BACKGROUND = "";
    public static String APP_HEADER_RIGHT_IMAGE = "";
    public static String APP_HEADER_LEFT_IMAGE = "";
    public static String APP_HEADER_TITLE = "";
    public static String APP_FOOTER_BACKGROUND = "";
    public static String APP_FOOTER_CENTER_IMAGE = "";
    public static String APP_FOOTER_RIGHT_IMAGE = "";
    public static String APP_FOOTER_LEFT_IMAGE = "";
    public static String APP_FOOTER_RIGHT_IMAGE1 = "";
    public static String APP_FOOTER_LEFT_IMAGE1 = "";
    public static String APP_FOOTER_TITLE_RIGHT = "";
    public static String APP_FOOTER_TITLE_LEFT = "";
    public static String HEADER_BACKGROUND = "";
    public static String HEADER_RIGHT_IMAGE = "";
    public static String HEADER_LEFT_IMAGE = "";
    public static String HEADER_TITLE = "";
    public static String FOOTER_BACKGROUND = "";
    public static String FOOTER_CENTER_IMAGE = "";
    public static String FOOTER_RIGHT_IMAGE = "";
    public static String FOOTER_LEFT_IMAGE = "";
    public static String FOOTER_RIGHT_IMAGE1 = "";
    public static String FOOTER_LEFT_IMAGE1 = "";
    public static String FOOTER_TITLE_RIGHT = "";
    public static String FOOTER_TITLE_LEFT = "";
    /**
     * Notification menu labels, again as one APP_ prefixed set and one unprefixed set.
     */
    public static String APP_NOTIFICATION_SCAN = "";
    public static String APP_NOTIFICATION_HELP = "";
    public static String APP_NOTIFICATION_ABOUT_US = "";
    public static String APP_NOTIFICATION_PRIVACY_POLICY = "";
    public static String APP_NOTIFICATION_CREDITS = "";
    public static String APP_NOTIFICATION_DOWNLOAD = "";
    public static String APP_NOTIFICATION_NOTIFICATIONS = "";
    public static String APP_NOTIFICATION_ENGLISH_PRO = "";
    public static String APP_NOTIFICATION_MOTIVATION_PRO = "";
    public static String NOTIFICATION_SCAN = "";
    public static String NOTIFICATION_HELP = "";
    public static String NOTIFICATION_ABOUT_US = "";
    public static String NOTIFICATION_PRIVACY_POLICY = "";
    public static String NOTIFICATION_CREDITS = "";
    public static String NOTIFICATION_DOWNLOAD = "";
    public static String NOTIFICATION_NOTIFICATIONS = "";
    public static String NOTIFICATION_ENGLISH_PRO = "";
    public static String NOTIFICATION_MOTIVATION_PRO = "";

    /**
     * PdfListActivity uses APP as the folder under getFilesDir() that holds book-relative PDF
     * links.
     */
    public static String APP = "";
    public static String FILE_ANDROID_ASSETS_FOLDER = "";
    /**
     * Asset folder paths, all empty until assigned.
     */
    public static String FILE_ANDROID_ASSETS_FOLDER_CHAPTERS = "";
    public static String FILE_ANDROID_ASSETS_CONVERSATION_FOLDER_RAW_DATA = "";
    public static String FILE_ANDROID_ASSETS_WEB = "";
    public static String ASSETS_DATA_SET_STRING = "";
    /**
     * The only preset path in this group: ParentAnimationService keeps its temp and finished
     * videos in filesDir/Download.
     */
    public static String DOWNLOAD_DIR = "Download";

    /**
     * Book types are held as text, so comparisons must be made against these strings, not against
     * numbers.
     */
    public static String SELECTED_BOOK_TYPE1 = "1";
    public static String SELECTED_BOOK_TYPE2 = "2";
    public static String SELECTED_BOOK_TYPE3 = "3";
    public static String ENGLISH = "English";
    public static String POEM = "Poem";
    /**
     * Exercise kinds and subject labels as plain text.
     */
    public static String MCQ_EXERCISE = "MCQ";
    public static String TYPING_EXERCISE = "Typing";
    public static String VIDEO = "Video";

    // Preference keys (file "AL")
    public static String BOOKBILLINGDATA = "book_billing_data";
    /**
     * Renaming a key here leaves values stored under the old key unreachable by the new name.
     */
    public static String REGISTER = "register";
    public static String REGISTERED_CLASS = "registered_class";
    public static String REGISTERED_CLASS_LIST = "registered_class_list";
    public static String REGISTRATION_STATUS = "registration_status";
    public static String REGISTRATION_WITH = "registration_with";
    public static String MCM_CODE = "mcm_code";
    public static String USER_DATA = "user_data";
    public static String PH_ANIM_DATA_NAME = "anim_data_name";
    public static String PH_FILE_FOLDER_NAME = "file_folder_name";
    public static String PH_SPELL_O_FUN_KEY = "spell_o_fun_data";
    public static String PH_SPELL_O_FUN_PAGER_INDEX = "spell_o_fun_pager_index";
    public static String SELECTED_LIST_ITEM = "selected_list_item";

    // Intent extra keys
    public static String COLOR = "color";
    /**
     * The sending and receiving screens must use the same constant for an extra to arrive.
     */
    public static String CLICK_POSITION = "click_position";
    public static String FROM_ACTIVITY = "from_activity";
    public static String ANIMATION = "animation";
    public static String REPLICA = "replica";
    public static String VIDEO_NAME = "video_name";
    public static String WHEEL_SUBJECT = "wheel_subject";
    public static String WHEEL_CHAPTER = "wheel_chapter";

    // Marker values
    public static String WHEEL_ACTIVITY = "wheel_activity";
    public static String DASHBOARD_ACTIVITY = "dashboard_activity";
    public static String PARENT_ACTIVITY = "parent_activity";
    public static String PARENT_ANIMATION = "parent_animation";
    public static String COLORING = "coloring";
}
