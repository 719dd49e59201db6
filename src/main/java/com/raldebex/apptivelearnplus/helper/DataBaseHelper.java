/*
 * Keeps the app's local SQLite store in one helper: per-book learning content (dashboard tiles,
 * animations, PDFs, exercises, replica images, pronunciation words, spelling items, audio), a
 * parallel set of wheel tables with matching layouts, lookup lists for API endpoints, states,
 * cities, schools and classes, the book catalogue with download tracking, notifications and a
 * video list. Almost every public method opens the database through the helper, runs one insert,
 * update, delete or select, and closes the database before returning, so no cursor or connection
 * outlives a call. Readers walk a cursor row by row into bean lists, decoding columns that hold
 * JSON lists with Gson. No table declares a primary key or unique constraint, so duplicate rows
 * are kept out only by the exists and empty checks or by clearing a table before refilling it.
 */
package com.raldebex.apptivelearnplus.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.raldebex.apptivelearnplus.bean.AnimationBean;
import com.raldebex.apptivelearnplus.bean.Audio;
import com.raldebex.apptivelearnplus.bean.BookSelectionDetails;
import com.raldebex.apptivelearnplus.bean.CityDetails;
import com.raldebex.apptivelearnplus.bean.DashboardBean;
import com.raldebex.apptivelearnplus.bean.ExercisesDataBean;
import com.raldebex.apptivelearnplus.bean.ItemBean;
import com.raldebex.apptivelearnplus.bean.NotificationDetails;
import com.raldebex.apptivelearnplus.bean.PDFBean;
import com.raldebex.apptivelearnplus.bean.ParentAnimationBean;
import com.raldebex.apptivelearnplus.bean.PronunciationExerciseBean;
import com.raldebex.apptivelearnplus.bean.QuestionBean;
import com.raldebex.apptivelearnplus.bean.ReplicaDataBean;
import com.raldebex.apptivelearnplus.bean.SchoolDetails;
import com.raldebex.apptivelearnplus.bean.StateDetails;
import com.raldebex.apptivelearnplus.model.ResponseCode;
import com.raldebex.apptivelearnplus.model.ResponseString;
import com.raldebex.apptivelearnplus.util.CommonUtils;
import com.raldebex.apptivelearnplus.wheelview.WheelItem;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * SQLiteOpenHelper defers all file work: the database named by DATABASE_NAME is created, and
 * onCreate runs, only on the first getWritableDatabase or getReadableDatabase call, not when this
 * object is constructed.
 */
public class DataBaseHelper extends SQLiteOpenHelper {

    /**
     * Twenty-seven table names, each created once in onCreate. The five TABLE_WHEEL_ tables after
     * TABLE_WHEEL repeat the column layouts of their unprefixed counterparts, so wheel content
     * lives apart from per-book content while being written and read the same way.
     */
    private static final String TABLE_WHEEL = "WheelInformation";
    private static final String TABLE_WHEEL_ANIMATION = "WheelAnimationInformation";
    private static final String TABLE_WHEEL_EXERCISES_DATA = "WheelExercisesDataInformation";
    private static final String TABLE_WHEEL_REPLICA_DATA = "WheelReplicaDataInformation";
    private static final String TABLE_WHEEL_EXERCISE = "WheelExerciseInformation";
    private static final String TABLE_WHEEL_REPLICA = "WheelReplicaInformation";
    private static final String TABLE_DASHBOARD = "DashboardInformation";
    private static final String TABLE_AUDIO_DATA = "AudioInformation";
    private static final String TABLE_ANIMATION = "AnimationInformation";
    private static final String TABLE_EXERCISES_DATA = "ExercisesDataInformation";
    private static final String TABLE_REPLICA_DATA = "ReplicaDataInformation";
    private static final String TABLE_EXERCISE = "ExerciseInformation";
    private static final String TABLE_REPLICA = "ReplicaInformation";
    private static final String TABLE_PRONUNCIATION = "PronunciationInformation";
    private static final String TABLE_SPELL_O_FUN = "SpellOFunInformation";
    private static final String TABLE_PARENT_ANIMATION = "ParentAnimationInformation";
    private static final String TABLE_PDF = "PdfInformation";
    private static final String TABLE_API_LIST = "ApiListInformation";
    private static final String TABLE_STATE_LIST = "StateListInformation";
    private static final String TABLE_CITY_LIST = "CityListInformation";
    private static final String TABLE_SCHOOL_LIST = "SchoolListInformation";
    private static final String TABLE_CLASS_LIST = "ClassListInformation";
    private static final String TABLE_BOOK_DOWNLOAD_INFORMATION = "BookDownloadInformation";
    private static final String TABLE_BOOK_SELECTION = "BookSelectionInformation";
    private static final String TABLE_DOWNLOADED_BOOK = "DownloadedBookInformation";
    private static final String TABLE_NOTIFICATION = "NotificationInformation";
    private static final String TABLE_VIDEOS_LIST = "tableVideos";
    /**
     * The two columns of the videos table; their declaration order in CREATE_VIDEOS_LIST_TABLE
     * matters because getAllVideos reads them by position rather than by name.
     */
    private static final String KEY_FILE_NAME = "file_name";
    private static final String KEY_VIDEO_NAME = "video_name";

    /**
     * Passed to SQLiteOpenHelper; raising it makes the helper call onUpgrade on existing installs,
     * which does nothing here, so a changed CREATE string only takes effect where the database
     * file is created fresh.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "apptiveLearnplus.db";

    /**
     * Column names. Several constants resolve to the same text and so name the same column:
     * ITEM_NAME and PDF_ITEM are both "ItemName", ANIMATION_LINK and PDF_LINK are both "ItemLink",
     * and STATE_CODE, CITY_STATE_CODE and SCHOOL_STATE_CODE are all "state_code". Changing the
     * text of one member of such a pair splits a column that inserts and reads currently share.
     */
    private static final String API_BASE_URL = "base_url";
    private static final String API_NAME = "api_name";
    private static final String API_CODE = "api_code";
    private static final String API_URL = "api_url";
    private static final String STATE_CODE = "state_code";
    private static final String STATE_NAME = "state_name";
    /**
     * Same text as STATE_CODE; insertCityListData writes with STATE_CODE while getCityList reads
     * with CITY_STATE_CODE, and both reach the one state_code column of the city table.
     */
    private static final String CITY_STATE_CODE = "state_code";
    private static final String CITY_NAME = "city_name";
    private static final String SCHOOL_CODE = "mcm_no";
    private static final String SCHOOL_NAME = "name";
    private static final String SCHOOL_CITY = "city";
    private static final String SCHOOL_STATE_CODE = "state_code";
    private static final String SCHOOL_ADDRESS = "address";
    private static final String QUESTION_TYPE = "QuestionType";
    private static final String ITEM_NAME = "ItemName";
    private static final String ITEM_DATA = "ItemData";
    private static final String DASHBOARD_NAME = "dashboard_name";
    private static final String DASHBOARD_IMAGE = "dashboard_image";
    private static final String DASHBOARD_COLOR = "dashboard_color";
    private static final String DASHBOARD_BACKGROUND_COLOR = "dashboard_background_color";
    private static final String DASHBOARD_SHADOW_COLOR = "dashboard_shadow_color";
    private static final String HEAD = "head";
    private static final String QUESTION_NO = "questionNo";
    private static final String QUESTION = "question";
    private static final String OPTION_LIST = "optionList";
    private static final String RIGHT_ANSWER = "rightAnswer";
    private static final String IMAGE_LINK = "imageLink";
    private static final String IMAGE_ITEM_NAME = "imageItemName";
    private static final String IMAGE_NAME = "imageName";
    private static final String ANIMATION_VIDEO = "videoName";
    private static final String ANIMATION_LINK = "ItemLink";
    /**
     * The PDF table is declared with ITEM_NAME and PDF_LINK but written and read through PDF_ITEM
     * and PDF_LINK, which works because PDF_ITEM and ITEM_NAME carry the same text.
     */
    private static final String PDF_ITEM = "ItemName";
    private static final String PDF_LINK = "ItemLink";
    private static final String PDF_NAME = "pdfName";

    /**
     * AUDIO_NAME and WHEEL_THEME_ITEM_NAME are "itemName", differing only in case from ITEM_NAME;
     * each is used in its own table, so the near-clash has no effect on queries.
     */
    private static final String AUDIO_NAME = "itemName";
    private static final String AUDIO_LINK = "audioLink";
    private static final String AUDIO_DURATION = "audioDuration";
    /**
     * The downloaded-book, book-selection and book-download groups reuse the texts "book_id",
     * "book_title", "book_code", "updated_date" and "book_status"; each constant is only applied
     * to its own table, so the overlap never mixes rows between tables.
     */
    private static final String DOWNLOADED_BOOK_ID = "book_id";
    private static final String DOWNLOADED_BOOK_TITLE = "book_title";
    private static final String DOWNLOADED_BOOK_CODE = "book_code";

    private static final String BOOK_SELECTION_ID = "book_id";
    private static final String BOOK_SELECTION_CLASS = "book_class";
    private static final String BOOK_SELECTION_TITLE = "book_title";
    private static final String BOOK_SELECTION_CODE = "book_code";
    private static final String BOOK_SELECTION_TYPE = "book_type";
    private static final String BOOK_SELECTION_COVER_IMAGE = "book_cover_image";
    private static final String BOOK_SELECTION_ASSETS_PATH = "book_assets_path";
    private static final String BOOK_SELECTION_ASSETS_FILE = "book_assets_file";
    private static final String BOOK_SELECTION_ASSETS_SIZE = "book_assets_size";
    private static final String BOOK_SELECTION_ASSETS_UPDATED_SIZE = "book_assets_updated_size";
    private static final String BOOK_SELECTION_UPDATE_DATE = "updated_date";
    private static final String BOOK_SELECTION_LAST_UPDATE_DATE = "last_updated_date";
    private static final String BOOK_SELECTION_DOWNLOAD_STATUS = "book_download_status";
    private static final String BOOK_SELECTION_IS_VALID = "is_valid";
    private static final String BOOK_WEB_LINKS = "web_links";
    private static final String BOOK_APP_DESCRIPTION = "app_description";

    private static final String NOTIFICATION_ID = "id";
    private static final String NOTIFICATION_BOOK_ID = "bookId";
    private static final String NOTIFICATION_TITLE = "title";
    private static final String NOTIFICATION_MESSAGE = "message";
    private static final String NOTIFICATION_TIME = "timestamp";
    private static final String NOTIFICATION_IMAGE = "image";
    private static final String NOTIFICATION_CAMPAIGN_NAME = "campaignName";
    private static final String NOTIFICATION_READ = "read";

    private static final String BOOK_DOWNLOAD_ID = "download_id";
    private static final String BOOK_DOWNLOAD_TITLE = "book_title";
    private static final String BOOK_DOWNLOAD_CODE = "book_code";
    private static final String BOOK_DOWNLOAD_DATE = "updated_date";
    private static final String BOOK_DOWNLOAD_CURRENT_BYTES = "book_currentBytes";
    private static final String BOOK_DOWNLOAD_TOTAL_BYTES = "book_totalBytes";
    private static final String BOOK_DOWNLOAD_STATUS = "book_status";

    /**
     * Shares the text "book_status" with BOOK_DOWNLOAD_STATUS but is declared in and used only
     * with TABLE_DOWNLOADED_BOOK.
     */
    private static final String DOWNLOADED_BOOK_STATUS = "book_status";
    private static final String WORD = "word";
    private static final String PRE_RECORDED_AUDIO_LINK = "preRecordedAudioLink";
    private static final String QUESTION_TEXT = "questionText";
    private static final String QUESTION_IMAGE_LINK = "questionImageLink";
    private static final String WORD_AUDIO_LINK = "wordAudioLink";
    private static final String WORD_LIST_FOR_LEVEL1 = "fillWordsListForLevel1";
    private static final String WORD_LIST_FOR_LEVEL2 = "fillWordsListForLevel2";
    private static final String CLASS_NAME = "sclass";

    private static final String WHEEL_THEME_NAME = "themeName";
    private static final String WHEEL_THEME_TYPE = "themeType";
    private static final String WHEEL_THEME_ITEM_NAME = "itemName";
    private static final String WHEEL_COLOR = "themeColor";
    /**
     * ItemType is the filter column for animation, PDF, replica-data and wheel-animation lookups;
     * exercise-data tables use QuestionType instead.
     */
    private static final String ITEM_TYPE = "ItemType";

    /**
     * The CREATE strings are plain concatenations evaluated at class load. SQLite column types
     * only set affinity: an INT column turns numeric-looking text such as "12" into the integer 12
     * on insert and keeps other text as text, and getString returns either form as text.
     */
    public static final String CREATE_TABLE_API_LIST = "CREATE TABLE " + TABLE_API_LIST +
            "(" + API_BASE_URL + " TEXT, " + API_NAME + " TEXT, "
            + API_CODE + " INT, " + API_URL + " TEXT " + ")";

    /**
     * The image and the three colour values are written with put(int) and read back with getInt,
     * so any 32-bit value round-trips unchanged.
     */
    public static final String CREATE_TABLE_DASHBOARD = "CREATE TABLE " + TABLE_DASHBOARD +
            "(" + DASHBOARD_NAME + " TEXT, " + DASHBOARD_IMAGE + " INT, "
            + DASHBOARD_COLOR + " INT, " + DASHBOARD_BACKGROUND_COLOR + " INT, " + DASHBOARD_SHADOW_COLOR + " INT " + ")";

    /**
     * Four columns: a type that getAnimationList filters on, the item name, a link and a video
     * name; the wheel animation table repeats this exact layout.
     */
    public static final String CREATE_TABLE_ANIMATION = "CREATE TABLE " + TABLE_ANIMATION +
            "(" + ITEM_TYPE + " TEXT, " + ITEM_NAME + " TEXT, "
            + ANIMATION_LINK + " TEXT, " + ANIMATION_VIDEO + " TEXT " + ")";
    /**
     * Three columns only; getPDFList rebuilds each PDFBean from type, item name and link.
     */
    public static final String CREATE_TABLE_PDF = "CREATE TABLE " + TABLE_PDF +
            "(" + ITEM_TYPE + " TEXT, " + ITEM_NAME + " TEXT, "
            + PDF_LINK + " TEXT " + ")";

    /**
     * head is declared INT though both insert methods pass a String; affinity stores numeric heads
     * as integers and readers fetch them with getString, so a head of "3" comes back as "3".
     * optionList holds a JSON array of strings that the exercise readers decode with Gson.
     */
    public static final String CREATE_TABLE_EXERCISE = "CREATE TABLE " + TABLE_EXERCISE +
            "(" + HEAD + " INT, " + QUESTION_NO + " TEXT, "
            + QUESTION + " TEXT, "
            + OPTION_LIST + " TEXT, "
            + RIGHT_ANSWER + " TEXT, "
            + IMAGE_LINK + " TEXT " + ")";

    /**
     * ItemData holds a JSON array of QuestionBean objects; QuestionType is the column the
     * exercise-data readers filter on with = or !=.
     */
    public static final String CREATE_TABLE_EXERCISES_DATA = "CREATE TABLE " + TABLE_EXERCISES_DATA +
            "(" + QUESTION_TYPE + " TEXT, " + ITEM_NAME + " TEXT, "
            + ITEM_DATA + " TEXT " + ")";
    /**
     * Same shape as the exercise-data table, but filtered by ItemType, and its ItemData is a JSON
     * array of plain strings.
     */
    public static final String CREATE_TABLE_REPLICA_DATA = "CREATE TABLE " + TABLE_REPLICA_DATA +
            "(" + ITEM_TYPE + " TEXT, " + ITEM_NAME + " TEXT, "
            + ITEM_DATA + " TEXT " + ")";

    public static final String CREATE_TABLE_REPLICA = "CREATE TABLE " + TABLE_REPLICA +
            "(" + IMAGE_ITEM_NAME + " TEXT, " + IMAGE_NAME + " TEXT " + ")";
    /**
     * One row per word with the link to its recorded audio, both stored as text exactly as given.
     */
    public static final String CREATE_TABLE_PRONUNCIATION = "CREATE TABLE " + TABLE_PRONUNCIATION +
            "(" + WORD + " TEXT, " + PRE_RECORDED_AUDIO_LINK + " TEXT " + ")";

    public static final String CREATE_TABLE_SPELL_O_FUN = "CREATE TABLE " + TABLE_SPELL_O_FUN +
            "(" + QUESTION_TEXT + " TEXT, " + QUESTION_IMAGE_LINK + " TEXT, " + WORD_AUDIO_LINK + " TEXT, "
            + RIGHT_ANSWER + " TEXT, " + WORD_LIST_FOR_LEVEL1 + " TEXT, " + WORD_LIST_FOR_LEVEL2 + " TEXT " + ")";

    /**
     * Declared with PDF_LINK while insertParentAnimationData and getParentAnimationList use
     * ANIMATION_LINK; both constants are "ItemLink", so they must keep the same text for inserts
     * to find the column.
     */
    public static final String CREATE_TABLE_PARENT_ANIMATION = "CREATE TABLE " + TABLE_PARENT_ANIMATION +
            "(" + ITEM_TYPE + " TEXT, " + ITEM_NAME + " TEXT, "
            + PDF_LINK + " TEXT, " + ANIMATION_VIDEO + " TEXT " + ")";

    /**
     * Codes and names are plain text with no uniqueness, which is why getStateList removes
     * repeated names in Java instead of relying on the table.
     */
    public static final String CREATE_TABLE_STATE_LIST = "CREATE TABLE " + TABLE_STATE_LIST +
            "(" + STATE_CODE + " TEXT, " + STATE_NAME + " TEXT " + ")";

    /**
     * Each city carries the state_code it belongs to, though getCityList returns every city
     * regardless of that code.
     */
    public static final String CREATE_TABLE_CITY_LIST = "CREATE TABLE " + TABLE_CITY_LIST +
            "(" + CITY_STATE_CODE + " TEXT, " + CITY_NAME + " TEXT " + ")";
    /**
     * state_code is INT here while the other tables hold it as TEXT; getSchoolCode binds the state
     * code as a string, and SQLite applies the column's numeric affinity to that operand, so "7"
     * still matches a stored 7.
     */
    public static final String CREATE_TABLE_SCHOOL_LIST = "CREATE TABLE " + TABLE_SCHOOL_LIST +
            "(" + SCHOOL_CODE + " TEXT, " + SCHOOL_NAME + " TEXT, "
            + SCHOOL_CITY + " TEXT, " + SCHOOL_STATE_CODE + " INT, " + SCHOOL_ADDRESS + " TEXT " + ")";

    public static final String CREATE_TABLE_CLASS_LIST = "CREATE TABLE " + TABLE_CLASS_LIST +
            "(" + CLASS_NAME + " TEXT " + ")";
    /**
     * download_id and book_status are INT while both byte counts are TEXT, which is why the byte
     * getters parse them with Long.parseLong. The update, read and delete methods address rows by
     * book_code.
     */
    public static final String CREATE_BOOK_DOWNLOAD_INFORMATION_TABLE = "CREATE TABLE " + TABLE_BOOK_DOWNLOAD_INFORMATION +
            "(" + BOOK_DOWNLOAD_ID + " INT, " + BOOK_DOWNLOAD_TITLE + " TEXT, " + BOOK_DOWNLOAD_CODE + " TEXT, " + BOOK_DOWNLOAD_DATE + " TEXT, "
            + BOOK_DOWNLOAD_CURRENT_BYTES + " TEXT, " + BOOK_DOWNLOAD_TOTAL_BYTES + " TEXT, " + BOOK_DOWNLOAD_STATUS + " INT " + ")";
    /**
     * book_id is TEXT and is the key both update methods use; is_valid and book_download_status
     * are INT and drive the filtering and ordering in getBookSelectionDetails.
     */
    public static final String CREATE_BOOK_SELECTION_TABLE = "CREATE TABLE " + TABLE_BOOK_SELECTION +
            "(" + BOOK_SELECTION_ID + " TEXT, " + BOOK_SELECTION_CLASS + " TEXT, " + BOOK_SELECTION_TITLE + " TEXT, " + BOOK_SELECTION_CODE + " TEXT, " + BOOK_SELECTION_TYPE + " TEXT, "
            + BOOK_SELECTION_COVER_IMAGE + " TEXT, " + BOOK_SELECTION_ASSETS_PATH + " TEXT," + BOOK_SELECTION_ASSETS_FILE + " TEXT," + BOOK_SELECTION_ASSETS_SIZE + " INT," + BOOK_SELECTION_ASSETS_UPDATED_SIZE + " INT,"
            + BOOK_SELECTION_UPDATE_DATE + " TEXT," + BOOK_SELECTION_LAST_UPDATE_DATE + " TEXT," + BOOK_SELECTION_DOWNLOAD_STATUS + " INT, " + BOOK_SELECTION_IS_VALID + " INT, " + BOOK_WEB_LINKS + " TEXT, " + BOOK_APP_DESCRIPTION + " TEXT " + ")";
    /**
     * One row per downloaded book with a text id and an integer status; getBookDownloadDetails
     * selects ids by that status.
     */
    public static final String CREATE_TABLE_DOWNLOADED_BOOK = "CREATE TABLE " + TABLE_DOWNLOADED_BOOK +
            "(" + DOWNLOADED_BOOK_ID + " TEXT, " + DOWNLOADED_BOOK_TITLE + " TEXT, "
            + DOWNLOADED_BOOK_CODE + " TEXT, " + DOWNLOADED_BOOK_STATUS + " INT " + ")";
    /**
     * Every notification column is TEXT, including timestamp, so ordering by it in
     * mNotificationListData compares strings character by character; that matches time order only
     * while every stored timestamp has the same fixed-width format.
     */
    public static final String CREATE_NOTIFICATION_TABLE = "CREATE TABLE " + TABLE_NOTIFICATION +
            "(" + NOTIFICATION_ID + " TEXT, " + NOTIFICATION_BOOK_ID + " TEXT, " + NOTIFICATION_TITLE + " TEXT, " + NOTIFICATION_MESSAGE + " TEXT, "
            + NOTIFICATION_TIME + " TEXT, " + NOTIFICATION_IMAGE + " TEXT," + NOTIFICATION_CAMPAIGN_NAME + " TEXT," + NOTIFICATION_READ + " TEXT " + ")";

    /**
     * video_name is declared first and file_name second; getAllVideos reads columns 0 and 1 and
     * relies on this order.
     */
    public static final String CREATE_VIDEOS_LIST_TABLE = "CREATE TABLE " + TABLE_VIDEOS_LIST +
            "(" + KEY_VIDEO_NAME + " TEXT, " + KEY_FILE_NAME + " TEXT " + ")";

    /**
     * The audio duration is kept as text, so it is returned exactly as it was inserted, with no
     * parsing.
     */
    public static final String CREATE_TABLE_AUDIO_DATA = "CREATE TABLE " + TABLE_AUDIO_DATA +
            "(" + AUDIO_NAME + " TEXT, " + AUDIO_LINK + " TEXT, "
            + AUDIO_DURATION + " TEXT " + ")";

    /**
     * Theme name, theme type and item name are text; themeColor is an integer read back with
     * getInt in getWheelList.
     */
    public static final String CREATE_TABLE_WHEEL = "CREATE TABLE " + TABLE_WHEEL +
            "(" + WHEEL_THEME_NAME + " TEXT, " + WHEEL_THEME_TYPE + " TEXT, "
            + WHEEL_THEME_ITEM_NAME + " TEXT, " + WHEEL_COLOR + " INT " + ")";
    /**
     * Same layout as CREATE_TABLE_ANIMATION, so the wheel animation methods mirror
     * insertAnimationData and getAnimationList column for column.
     */
    public static final String CREATE_TABLE_WHEEL_ANIMATION = "CREATE TABLE " + TABLE_WHEEL_ANIMATION +
            "(" + ITEM_TYPE + " TEXT, " + ITEM_NAME + " TEXT, "
            + ANIMATION_LINK + " TEXT, " + ANIMATION_VIDEO + " TEXT " + ")";
    public static final String CREATE_WHEEL_TABLE_EXERCISE = "CREATE TABLE " + TABLE_WHEEL_EXERCISE +
            "(" + HEAD + " INT, " + QUESTION_NO + " TEXT, "
            + QUESTION + " TEXT, "
            + OPTION_LIST + " TEXT, "
            + RIGHT_ANSWER + " TEXT, "
            + IMAGE_LINK + " TEXT " + ")";
    public static final String CREATE_WHEEL_TABLE_EXERCISES_DATA = "CREATE TABLE " + TABLE_WHEEL_EXERCISES_DATA +
            "(" + QUESTION_TYPE + " TEXT, " + ITEM_NAME + " TEXT, "
            + ITEM_DATA + " TEXT " + ")";
    public static final String CREATE_WHEEL_TABLE_REPLICA_DATA = "CREATE TABLE " + TABLE_WHEEL_REPLICA_DATA +
            "(" + ITEM_TYPE + " TEXT, " + ITEM_NAME + " TEXT, "
            + ITEM_DATA + " TEXT " + ")";
    public static final String CREATE_WHEEL_TABLE_REPLICA = "CREATE TABLE " + TABLE_WHEEL_REPLICA +
            "(" + IMAGE_ITEM_NAME + " TEXT, " + IMAGE_NAME + " TEXT " + ")";

    /**
     * A null cursor factory selects the default cursors; nothing is opened or created until a
     * database is first requested.
     */
    public DataBaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * SQLiteOpenHelper calls this only when the database file does not exist yet and runs it
     * inside its own transaction, so a failing CREATE aborts creation as a whole and no partial
     * schema is left behind.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // create table
        db.execSQL(CREATE_TABLE_API_LIST);
        db.execSQL(CREATE_TABLE_DASHBOARD);
        db.execSQL(CREATE_TABLE_ANIMATION);
        db.execSQL(CREATE_TABLE_PDF);
        db.execSQL(CREATE_TABLE_EXERCISE);
        db.execSQL(CREATE_TABLE_EXERCISES_DATA);
        db.execSQL(CREATE_TABLE_REPLICA_DATA);
        db.execSQL(CREATE_TABLE_REPLICA);
        db.execSQL(CREATE_TABLE_PRONUNCIATION);
        db.execSQL(CREATE_TABLE_SPELL_O_FUN);
        db.execSQL(CREATE_TABLE_PARENT_ANIMATION);
        db.execSQL(CREATE_TABLE_STATE_LIST);
        db.execSQL(CREATE_TABLE_CITY_LIST);
        db.execSQL(CREATE_TABLE_SCHOOL_LIST);
        db.execSQL(CREATE_TABLE_CLASS_LIST);
        db.execSQL(CREATE_BOOK_DOWNLOAD_INFORMATION_TABLE);
        db.execSQL(CREATE_BOOK_SELECTION_TABLE);
        db.execSQL(CREATE_NOTIFICATION_TABLE);
        db.execSQL(CREATE_VIDEOS_LIST_TABLE);
        db.execSQL(CREATE_TABLE_AUDIO_DATA);

        // Wheel tables follow the per-book ones; creation order has no effect because no table
        // references another.
        db.execSQL(CREATE_TABLE_WHEEL);
        db.execSQL(CREATE_TABLE_WHEEL_ANIMATION);
        db.execSQL(CREATE_WHEEL_TABLE_EXERCISE);
        db.execSQL(CREATE_WHEEL_TABLE_EXERCISES_DATA);
        db.execSQL(CREATE_WHEEL_TABLE_REPLICA_DATA);
        db.execSQL(CREATE_WHEEL_TABLE_REPLICA);
        // The last of twenty-seven execSQL calls, one for each CREATE constant declared above.
        db.execSQL(CREATE_TABLE_DOWNLOADED_BOOK);
    }

    /**
     * Delegating to the super implementation means opening a file whose version is higher than
     * DATABASE_VERSION throws an SQLiteException instead of migrating anything.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        super.onDowngrade(db, oldVersion, newVersion);
    }

    /**
     * Empty: with DATABASE_VERSION at 1 it is never reached; if the version is raised, existing
     * tables stay as they are and none of the CREATE strings is applied again.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Empties the eleven per-book content tables, from dashboard through audio, leaving the wheel
     * tables, lookup lists, book catalogue, download records, notifications and videos untouched.
     * Each delete is a separate statement with no surrounding transaction, so a failure partway
     * leaves the earlier tables already emptied.
     */
    public void deletePreviousBookData() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from " + TABLE_DASHBOARD);
        db.execSQL("delete from " + TABLE_ANIMATION);
        db.execSQL("delete from " + TABLE_PDF);
        db.execSQL("delete from " + TABLE_EXERCISES_DATA);
        db.execSQL("delete from " + TABLE_REPLICA_DATA);
        db.execSQL("delete from " + TABLE_EXERCISE);
        db.execSQL("delete from " + TABLE_REPLICA);
        db.execSQL("delete from " + TABLE_PRONUNCIATION);
        db.execSQL("delete from " + TABLE_SPELL_O_FUN);
        db.execSQL("delete from " + TABLE_PARENT_ANIMATION);
        db.execSQL("delete from " + TABLE_AUDIO_DATA);

        // Closing here means the next call on this helper opens the database again; the helper
        // gives out one shared database object, so closing it in one method ends it for every
        // holder.
        db.close();
    }

    /**
     * Empties all six wheel tables, including TABLE_WHEEL itself, which deleteWheelData clears on
     * its own.
     */
    public void deleteAllWheelData() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from " + TABLE_WHEEL);
        db.execSQL("delete from " + TABLE_WHEEL_ANIMATION);
        db.execSQL("delete from " + TABLE_WHEEL_EXERCISES_DATA);
        db.execSQL("delete from " + TABLE_WHEEL_REPLICA_DATA);
        db.execSQL("delete from " + TABLE_WHEEL_EXERCISE);
        db.execSQL("delete from " + TABLE_WHEEL_REPLICA);
        db.close();
    }

    /**
     * Reads every wheel theme row into WheelItem objects. There is no ORDER BY, so SQLite returns
     * rows in scan order, which for these keyless tables is usually insertion order but isn't
     * guaranteed.
     */
    public List<WheelItem> getWheelList() {
        List<WheelItem> wheelItems = new ArrayList<>();
        wheelItems.clear();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db
                .rawQuery("select * from " + TABLE_WHEEL,
                        null);
        // moveToFirst returns false for an empty result, so the do-while body never runs and an
        // empty list comes back rather than null; the readers below use the same pattern with the
        // same outcome.
        if (cursor.moveToFirst()) {
            do {
                String themeName = cursor.getString(cursor.getColumnIndex(WHEEL_THEME_NAME));
                String themeType = cursor.getString(cursor.getColumnIndex(WHEEL_THEME_TYPE));
                String itemName = cursor.getString(cursor.getColumnIndex(WHEEL_THEME_ITEM_NAME));
                int color = cursor.getInt(cursor.getColumnIndex(WHEEL_COLOR));
                wheelItems.add(new WheelItem(themeName, themeType, itemName, color));
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return wheelItems;
    }

    /**
     * Sorts by dashboard_name under SQLite's default BINARY collation, which compares bytes, so
     * capital letters come first: "Zebra" is listed before "apple".
     */
    public List<DashboardBean> getDashBoardList() {
        List<DashboardBean> dashboardBeans = new ArrayList<>();
        dashboardBeans.clear();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db
                .rawQuery("select * from " + TABLE_DASHBOARD + " order by (" + DASHBOARD_NAME + ")" + " asc", null);
        if (cursor.moveToFirst()) {
            do {
                String title = cursor.getString(cursor.getColumnIndex(DASHBOARD_NAME));
                int image = cursor.getInt(cursor.getColumnIndex(DASHBOARD_IMAGE));
                int color = cursor.getInt(cursor.getColumnIndex(DASHBOARD_COLOR));
                int bgColor = cursor.getInt(cursor.getColumnIndex(DASHBOARD_BACKGROUND_COLOR));
                int shadowColor = cursor.getInt(cursor.getColumnIndex(DASHBOARD_SHADOW_COLOR));
                dashboardBeans.add(new DashboardBean(title, image, color, bgColor, shadowColor));
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return dashboardBeans;
    }

    /**
     * Clears only the dashboard table; the other per-book tables keep their rows.
     */
    public void deleteDashBoardData() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from " + TABLE_DASHBOARD);
        db.close();
    }

    /**
     * Clears only TABLE_WHEEL, leaving the five other wheel tables as they are, unlike
     * deleteAllWheelData.
     */
    public void deleteWheelData() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from " + TABLE_WHEEL);
        db.close();
    }

    /**
     * Returns PDF rows whose ItemType equals type exactly. String.valueOf on a null String yields
     * the text "null", so a null type matches only rows holding that literal text, never rows
     * whose type is NULL.
     */
    public List<PDFBean> getPDFList(String type) {
        List<PDFBean> pdfBeans = new ArrayList<>();
        pdfBeans.clear();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db
                .rawQuery("select * from " + TABLE_PDF + " where " + ITEM_TYPE + "=?",
                        new String[]{String.valueOf(type)});
        if (cursor.moveToFirst()) {
            do {
                String itemType = cursor.getString(cursor.getColumnIndex(ITEM_TYPE));
                String itemName = cursor.getString(cursor.getColumnIndex(PDF_ITEM));
                String link = cursor.getString(cursor.getColumnIndex(PDF_LINK));
                pdfBeans.add(new PDFBean(itemType, itemName, link));
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return pdfBeans;
    }

    /**
     * Adds one theme row per call. The result is always true: the row id that insert returns, -1
     * when SQLite rejects the row, is not passed on.
     */
    public boolean insertWheelData(String themeName, String themeType, String itemName, int color) {
        SQLiteDatabase db = this.getWritableDatabase();
        // The transaction wraps a single insert; marking it successful before endTransaction is
        // what makes endTransaction commit, and without that call the row would be rolled back.
        db.beginTransaction(); // Begin transaction
        ContentValues contentValues = new ContentValues();
        contentValues.put(WHEEL_THEME_NAME, themeName);
        contentValues.put(WHEEL_THEME_TYPE, themeType);
        contentValues.put(WHEEL_THEME_ITEM_NAME, itemName);
        contentValues.put(WHEEL_COLOR, color);
        db.insert(TABLE_WHEEL, null, contentValues);

        db.setTransactionSuccessful(); // Transaction Success
        db.endTransaction(); // End Transaction
        db.close();
        return true;
    }

    public boolean insertPDFData(String itemType, String pdfName, String link) {
        // Logs name, type and link joined with no separators at info level under the tag
        // TABLEDATA, so the three values run together in the log line.
        Log.i("TABLEDATA", pdfName + itemType + link);
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction(); // Begin transaction
        ContentValues contentValues = new ContentValues();
        contentValues.put(ITEM_TYPE, itemType);
        contentValues.put(PDF_ITEM, pdfName);
        contentValues.put(PDF_LINK, link);
        db.insert(TABLE_PDF, null, contentValues);

        db.setTransactionSuccessful(); // Transaction Success
        db.endTransaction(); // End Transaction
        db.close();
        return true;
    }


    /**
     * Writes one wheel animation row; getWheelList(String) later reads it back by type and
     * getWheelAnimationList by item name.
     */
    public boolean insertWheelAnimationData(String type, String itemName, String link, String videoName) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction(); // Begin transaction
        ContentValues contentValues = new ContentValues();
        contentValues.put(ITEM_TYPE, type);
        contentValues.put(ITEM_NAME, itemName);
        contentValues.put(ANIMATION_LINK, link);
        contentValues.put(ANIMATION_VIDEO, videoName);
        db.insert(TABLE_WHEEL_ANIMATION, null, contentValues);

        db.setTransactionSuccessful(); // Transaction Success
        db.endTransaction(); // End Transaction
        db.close();
        return true;
    }

    /**
     * Overload of getWheelList reading a different table: returns only the ItemName of wheel
     * animation rows whose ItemType equals type, duplicates included, so two rows with item "cat"
     * give ["cat", "cat"].
     */
    public List<String> getWheelList(String type) {
        List<String> itemNames = new ArrayList<>();
        itemNames.clear();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db
                .rawQuery("select * from " + TABLE_WHEEL_ANIMATION + " where " + ITEM_TYPE + "=?",
                        new String[]{String.valueOf(type)});
        if (cursor.moveToFirst()) {
            do {
                String itemName = cursor.getString(cursor.getColumnIndex(ITEM_NAME));
                itemNames.add(itemName);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return itemNames;
    }

    /**
     * Filters by ItemName rather than by type, so it returns every wheel animation stored under
     * one item name whatever its type.
     */
    public List<AnimationBean> getWheelAnimationList(String item) {
        List<AnimationBean> playList = new ArrayList<>();
        playList.clear();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db
                .rawQuery("select * from " + TABLE_WHEEL_ANIMATION + " where " + ITEM_NAME + "=?",
                        new String[]{String.valueOf(item)});
        if (cursor.moveToFirst()) {
            do {
                String type = cursor.getString(cursor.getColumnIndex(ITEM_TYPE));
                String itemName = cursor.getString(cursor.getColumnIndex(ITEM_NAME));
                String link = cursor.getString(cursor.getColumnIndex(ANIMATION_LINK));
                String videoName = cursor.getString(cursor.getColumnIndex(ANIMATION_VIDEO));
                playList.add(new AnimationBean(type, itemName, link, videoName));
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return playList;
    }

    /**
     * ItemData is stored as given and only parsed by the readers, so a value that is not JSON for
     * a list of QuestionBean surfaces as an error when it is read, not here.
     */
    public boolean insertWheelExercisesData(String questionType, String itemName, String itemData) {
        SQLiteDatabase db = this.getWritableDatabase();

        db.beginTransaction(); // Begin transaction
        ContentValues contentValues = new ContentValues();
        contentValues.put(QUESTION_TYPE, questionType);
        contentValues.put(ITEM_NAME, itemName);
        contentValues.put(ITEM_DATA, itemData);

        db.insert(TABLE_WHEEL_EXERCISES_DATA, null, contentValues);

        db.setTransactionSuccessful(); // Transaction Success
        db.endTransaction(); // End Transaction
        db.close();
        return true;
    }

    /**
     * Reads every wheel exercise-data row and decodes each ItemData into a list of QuestionBean.
     */
    public List<ExercisesDataBean> getWheelExerciseDataList() {

        List<ExercisesDataBean> exercisesDataList = new ArrayList<>();
        exercisesDataList.clear();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db
                .rawQuery("select * from " + TABLE_WHEEL_EXERCISES_DATA,
                        null);
        if (cursor.moveToFirst()) {
            do {
                String type = cursor.getString(cursor.getColumnIndex(QUESTION_TYPE));
                String name = cursor.getString(cursor.getColumnIndex(ITEM_NAME));
                String data = cursor.getString(cursor.getColumnIndex(ITEM_DATA));
                // The anonymous TypeToken subclass keeps the generic type List<QuestionBean>,
                // which erasure would otherwise drop, so Gson builds QuestionBean elements instead
                // of generic maps.
                Type listType = new TypeToken<List<QuestionBean>>() {
                }.getType();
                // Malformed ItemData makes Gson throw JsonSyntaxException, which leaves this
                // method without a result; a NULL ItemData decodes to a null list inside the bean.
                List<QuestionBean> questionBeans = new Gson().fromJson(data, listType);
                exercisesDataList.add(new ExercisesDataBean(type, name, questionBeans));
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return exercisesDataList;
    }

    /**
     * Same decoding as the unfiltered reader, limited to rows whose QuestionType equals type.
     */
    public List<ExercisesDataBean> getWheelExerciseDataList(String type) {
        List<ExercisesDataBean> exercisesDataList = new ArrayList<>();
        exercisesDataList.clear();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db
                .rawQuery("select * from " + TABLE_WHEEL_EXERCISES_DATA + " where " + QUESTION_TYPE + "=?",
                        new String[]{String.valueOf(type)});
        if (cursor.moveToFirst()) {
            do {
                String questionType = cursor.getString(cursor.getColumnIndex(QUESTION_TYPE));
                String name = cursor.getString(cursor.getColumnIndex(ITEM_NAME));
                String data = cursor.getString(cursor.getColumnIndex(ITEM_DATA));
                Type listType = new TypeToken<List<QuestionBean>>() {
                }.getType();
                List<QuestionBean> questionBeans = new Gson().fromJson(data, listType);
                exercisesDataList.add(new ExercisesDataBean(questionType, name, questionBeans));
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return exercisesDataList;
    }

    /**
     * Uses != so it returns every row of a different question type. Rows with a NULL QuestionType
     * are left out as well, since SQLite evaluates NULL != x to NULL: rows typed A, B and NULL
     * queried with A return only the B row.
     */
    public List<ExercisesDataBean> getWheelMultiExerciseDataList(String type) {
        List<ExercisesDataBean> exercisesDataList = new ArrayList<>();
        exercisesDataList.clear();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db
                .rawQuery("select * from " + TABLE_WHEEL_EXERCISES_DATA + " where " + QUESTION_TYPE + "!=?",
                        new String[]{String.valueOf(type)});
        if (cursor.moveToFirst()) {
            do {
                String questionType = cursor.getString(cursor.getColumnIndex(QUESTION_TYPE));
                String name = cursor.getString(cursor.getColumnIndex(ITEM_NAME));
                String data = cursor.getString(cursor.getColumnIndex(ITEM_DATA));
                Type listType = new TypeToken<List<QuestionBean>>() {
                }.getType();
                List<QuestionBean> questionBeans = new Gson().fromJson(data, listType);
                exercisesDataList.add(new ExercisesDataBean(questionType, name, questionBeans));
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return exercisesDataList;
    }

    /**
     * Writes one wheel question; optionList must already be a JSON array of strings because
     * getWheelExerciseList decodes it with Gson.
     */
    public boolean insertWheelExerciseData(String head, String questionNo, String question, String optionList, String rightAnswer, String imageLink) {
        SQLiteDatabase db = this.getWritableDatabase();

        db.beginTransaction(); // Begin transaction
        ContentValues contentValues = new ContentValues();
        contentValues.put(HEAD, head);
        contentValues.put(QUESTION_NO, questionNo);
        contentValues.put(QUESTION, question);
        contentValues.put(OPTION_LIST, optionList);
        contentValues.put(RIGHT_ANSWER, rightAnswer);
        contentValues.put(IMAGE_LINK, imageLink);
        db.insert(TABLE_WHEEL_EXERCISE, null, contentValues);

        db.setTransactionSuccessful(); // Transaction Success
        db.endTransaction(); // End Transaction
        db.close();
        return true;
    }

    /**
     * Reads every wheel question and rebuilds its options from JSON, so an optionList of ["a","b"]
     * becomes a two-element List<String>.
     */
    public List<QuestionBean> getWheelExerciseList() {
        List<QuestionBean> exerciseList = new ArrayList<>();
        exerciseList.clear();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db
                .rawQuery("select * from " + TABLE_WHEEL_EXERCISE,
                        null);
        if (cursor.moveToFirst()) {
            do {
                // head is read with getString, so a value stored as the integer 3 under the INT
                // affinity comes back as "3".
                String head = cursor.getString(cursor.getColumnIndex(HEAD));
                String qNo = cursor.getString(cursor.getColumnIndex(QUESTION_NO));
                String question = cursor.getString(cursor.getColumnIndex(QUESTION));
                String data = cursor.getString(cursor.getColumnIndex(OPTION_LIST));
                String answer = cursor.getString(cursor.getColumnIndex(RIGHT_ANSWER));
                String imageLink = cursor.getString(cursor.getColumnIndex(IMAGE_LINK));
                // TypeToken keeps List<String> through erasure so Gson returns strings rather than
                // untyped objects.
                Type listType = new TypeToken<List<String>>() {
                }.getType();
                List<String> options = new Gson().fromJson(data, listType);

                exerciseList.add(new QuestionBean(head, qNo, question, options, answer, imageLink));
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return exerciseList;
    }

    public void deleteWheelExerciseData() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from " + TABLE_WHEEL_EXERCISE);
        db.close();
    }

    /**
     * ItemData must be a JSON array of strings, the form getWheelReplicasDataList decodes.
     */
    public boolean insertWheelReplicasData(String type, String itemName, String itemData) {
        SQLiteDatabase db = this.getWritableDatabase();

        db.beginTransaction(); // Begin transaction
        ContentValues contentValues = new ContentValues();
        contentValues.put(ITEM_TYPE, type);
        contentValues.put(ITEM_NAME, itemName);
        contentValues.put(ITEM_DATA, itemData);

        db.insert(TABLE_WHEEL_REPLICA_DATA, null, contentValues);

        db.setTransactionSuccessful(); // Transaction Success
        db.endTransaction(); // End Transaction
        db.close();
        return true;
    }

    /**
     * Returns the wheel replica-data rows of one ItemType, each with its string list decoded from
     * ItemData.
     */
    public List<ReplicaDataBean> getWheelReplicasDataList(String type) {
        List<ReplicaDataBean> replicasDataList = new ArrayList<>();
        replicasDataList.clear();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db
                .rawQuery("select * from " + TABLE_WHEEL_REPLICA_DATA + " where " + ITEM_TYPE + "=?",
                        new String[]{String.valueOf(type)});
        if (cursor.moveToFirst()) {
            do {
                String qType = cursor.getString(cursor.getColumnIndex(ITEM_TYPE));
                String name = cursor.getString(cursor.getColumnIndex(ITEM_NAME));
                String data = cursor.getString(cursor.getColumnIndex(ITEM_DATA));
                Type listType = new TypeToken<List<String>>() {
                }.getType();
                List<String> options = new Gson().fromJson(data, listType);
                replicasDataList.add(new ReplicaDataBean(qType, name, options));
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return replicasDataList;
    }

    /**
     * Stores a pair of image names; getWheelReplicaList reads back only the second.
     */
    public boolean insertWheelReplicaData(String imageItemName, String imageName) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction(); // Begin transaction
        ContentValues contentValues = new ContentValues();
        contentValues.put(IMAGE_ITEM_NAME, imageItemName);
        contentValues.put(IMAGE_NAME, imageName);

        db.insert(TABLE_WHEEL_REPLICA, null, contentValues);

        db.setTransactionSuccessful(); // Transaction Success
        db.endTransaction(); // End Transaction
        db.close();
        return true;
    }

    /**
     * Returns only the imageName of each wheel replica row, in scan order, with duplicates kept.
     */
    public List<String> getWheelReplicaList() {
        List<String> imageName = new ArrayList<>();
        imageName.clear();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db
                .rawQuery("select * from " + TABLE_WHEEL_REPLICA,
                        null);
        if (cursor.moveToFirst()) {
            do {
                String name = cursor.getString(cursor.getColumnIndex(IMAGE_NAME));
                imageName.add(name);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return imageName;
    }

    public void deleteWheelReplicaData() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from " + TABLE_WHEEL_REPLICA);
        db.close();
    }


    /**
     * Adds one dashboard tile; getDashBoardList later returns tiles sorted by this name.
     */
    public boolean insertDashBoardData(String name, int image, int color, int bgColor, int shadowColor) {
        SQLiteDatabase db = this.getWritableDatabase();

        db.beginTransaction(); // Begin transaction
        ContentValues contentValues = new ContentValues();
        contentValues.put(DASHBOARD_NAME, name);
        contentValues.put(DASHBOARD_IMAGE, image);
        contentValues.put(DASHBOARD_COLOR, color);
        contentValues.put(DASHBOARD_BACKGROUND_COLOR, bgColor);
        contentValues.put(DASHBOARD_SHADOW_COLOR, shadowColor);
        db.insert(TABLE_DASHBOARD, null, contentValues);

        db.setTransactionSuccessful(); // Transaction Success
        db.endTransaction(); // End Transaction
        db.close();
        return true;
    }

    /**
     * Duration is stored as the text given, so getPlayList returns it unchanged.
     */
    public boolean insertAudioData(String itemName, String link, String duration) {
        SQLiteDatabase db = this.getWritableDatabase();

        db.beginTransaction(); // Begin transaction
        ContentValues contentValues = new ContentValues();
        contentValues.put(AUDIO_NAME, itemName);
        contentValues.put(AUDIO_LINK, link);
        contentValues.put(AUDIO_DURATION, duration);
        db.insert(TABLE_AUDIO_DATA, null, contentValues);

        db.setTransactionSuccessful(); // Transaction Success
        db.endTransaction(); // End Transaction
        db.close();
        return true;
    }

    /**
     * Returns every audio row with no filter and no ordering clause.
     */
    public List<Audio> getPlayList() {
        List<Audio> playListData = new ArrayList<>();
        playListData.clear();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db
                .rawQuery("select * from " + TABLE_AUDIO_DATA,
                        null);
        if (cursor.moveToFirst()) {
            do {
                String name = cursor.getString(cursor.getColumnIndex(AUDIO_NAME));
                String link = cursor.getString(cursor.getColumnIndex(AUDIO_LINK));
                String duration = cursor.getString(cursor.getColumnIndex(AUDIO_DURATION));
                playListData.add(new Audio(name, link, duration));
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return playListData;
    }

    /**
     * Writes one animation row; getAnimationList later selects these rows by type.
     */
    public boolean insertAnimationData(String type, String itemName, String link, String videoName) {
        SQLiteDatabase db = this.getWritableDatabase();

        db.beginTransaction(); // Begin transaction
        ContentValues contentValues = new ContentValues();
        contentValues.put(ITEM_TYPE, type);
        contentValues.put(ITEM_NAME, itemName);
        contentValues.put(ANIMATION_LINK, link);
        contentValues.put(ANIMATION_VIDEO, videoName);
        db.insert(TABLE_ANIMATION, null, contentValues);

        db.setTransactionSuccessful(); // Transaction Success
        db.endTransaction(); // End Transaction
        db.close();
        return true;
    }

    /**
     * Filters by ItemType, whereas the wheel counterpart getWheelAnimationList filters by item
     * name.
     */
    public List<AnimationBean> getAnimationList(String type) {
        List<AnimationBean> playList = new ArrayList<>();
        playList.clear();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db
                .rawQuery("select * from " + TABLE_ANIMATION + " where " + ITEM_TYPE + "=?",
                        new String[]{String.valueOf(type)});
        if (cursor.moveToFirst()) {
            do {
                String itemType = cursor.getString(cursor.getColumnIndex(ITEM_TYPE));
                String itemName = cursor.getString(cursor.getColumnIndex(ITEM_NAME));
                String link = cursor.getString(cursor.getColumnIndex(ANIMATION_LINK));
                String videoName = cursor.getString(cursor.getColumnIndex(ANIMATION_VIDEO));
                playList.add(new AnimationBean(itemType, itemName, link, videoName));
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return playList;
    }

    /**
     * ItemData is stored unparsed; it must be a JSON array of QuestionBean for the readers below
     * to decode it.
     */
    public boolean insertExercisesData(String questionType, String itemName, String itemData) {
        SQLiteDatabase db = this.getWritableDatabase();

        db.beginTransaction(); // Begin transaction
        ContentValues contentValues = new ContentValues();
        contentValues.put(QUESTION_TYPE, questionType);
        contentValues.put(ITEM_NAME, itemName);
        contentValues.put(ITEM_DATA, itemData);

        db.insert(TABLE_EXERCISES_DATA, null, contentValues);

        db.setTransactionSuccessful(); // Transaction Success
        db.endTransaction(); // End Transaction
        db.close();
        return true;
    }

    /**
     * Reads every exercise-data row and decodes each ItemData into QuestionBean objects; bad JSON
     * throws from Gson.
     */
    public List<ExercisesDataBean> getExerciseDataList() {
        List<ExercisesDataBean> exercisesDataList = new ArrayList<>();
        exercisesDataList.clear();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db
                .rawQuery("select * from " + TABLE_EXERCISES_DATA,
                        null);
        if (cursor.moveToFirst()) {
            do {
                String type = cursor.getString(cursor.getColumnIndex(QUESTION_TYPE));
                String name = cursor.getString(cursor.getColumnIndex(ITEM_NAME));
                String data = cursor.getString(cursor.getColumnIndex(ITEM_DATA));
                Type listType = new TypeToken<List<QuestionBean>>() {
                }.getType();
                List<QuestionBean> questionBeans = new Gson().fromJson(data, listType);
                exercisesDataList.add(new ExercisesDataBean(type, name, questionBeans));
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return exercisesDataList;
    }

    /**
     * Same decoding, limited to rows whose QuestionType equals type.
     */
    public List<ExercisesDataBean> getExerciseDataList(String type) {
        List<ExercisesDataBean> exercisesDataList = new ArrayList<>();
        exercisesDataList.clear();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db
                .rawQuery("select * from " + TABLE_EXERCISES_DATA + " where " + QUESTION_TYPE + "=?",
                        new String[]{String.valueOf(type)});
        if (cursor.moveToFirst()) {
            do {
                String questionType = cursor.getString(cursor.getColumnIndex(QUESTION_TYPE));
                String name = cursor.getString(cursor.getColumnIndex(ITEM_NAME));
                String data = cursor.getString(cursor.getColumnIndex(ITEM_DATA));
                Type listType = new TypeToken<List<QuestionBean>>() {
                }.getType();
                List<QuestionBean> questionBeans = new Gson().fromJson(data, listType);
                exercisesDataList.add(new ExercisesDataBean(questionType, name, questionBeans));
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return exercisesDataList;
    }

    /**
     * Returns rows of every other question type; rows whose QuestionType is NULL are excluded
     * because NULL != x is not true in SQLite.
     */
    public List<ExercisesDataBean> getMultiExerciseDataList(String type) {
        List<ExercisesDataBean> exercisesDataList = new ArrayList<>();
        exercisesDataList.clear();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db
                .rawQuery("select * from " + TABLE_EXERCISES_DATA + " where " +
                        QUESTION_TYPE + "!=?", new String[]{String.valueOf(type)});
        if (cursor.moveToFirst()) {
            do {
                String questionType = cursor.getString(cursor.getColumnIndex(QUESTION_TYPE));
                String name = cursor.getString(cursor.getColumnIndex(ITEM_NAME));
                String data = cursor.getString(cursor.getColumnIndex(ITEM_DATA));
                Type listType = new TypeToken<List<QuestionBean>>() {
                }.getType();
                List<QuestionBean> questionBeans = new Gson().fromJson(data, listType);
                exercisesDataList.add(new ExercisesDataBean(questionType, name, questionBeans));
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return exercisesDataList;
    }

    /**
     * Both conditions must hold; the bind array supplies type for the first placeholder and
     * itemName for the second, in that order.
     */
    public List<ExercisesDataBean> getExerciseDataListWithName(String type, String itemName) {
        List<ExercisesDataBean> exercisesDataList = new ArrayList<>();
        exercisesDataList.clear();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db
                .rawQuery("select * from " + TABLE_EXERCISES_DATA + " where " + QUESTION_TYPE + "=?"
                        + " And " + ITEM_NAME + "=?",
                        new String[]{String.valueOf(type), String.valueOf(itemName)});
        if (cursor.moveToFirst()) {
            do {
                String questionType = cursor.getString(cursor.getColumnIndex(QUESTION_TYPE));
                String name = cursor.getString(cursor.getColumnIndex(ITEM_NAME));
                String data = cursor.getString(cursor.getColumnIndex(ITEM_DATA));
                Type listType = new TypeToken<List<QuestionBean>>() {
                }.getType();
                List<QuestionBean> questionBeans = new Gson().fromJson(data, listType);
                exercisesDataList.add(new ExercisesDataBean(questionType, name, questionBeans));
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return exercisesDataList;
    }

    /**
     * Filters only by ItemName, so it returns rows of every question type stored for that item.
     */
    public List<ExercisesDataBean> getMultiExerciseDataListWithName(String itemName) {
        List<ExercisesDataBean> exercisesDataList = new ArrayList<>();
        exercisesDataList.clear();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db
                .rawQuery("select * from " + TABLE_EXERCISES_DATA + " where " +
                        ITEM_NAME + "=?", new String[]{String.valueOf(itemName)});
        if (cursor.moveToFirst()) {
            do {
                String questionType = cursor.getString(cursor.getColumnIndex(QUESTION_TYPE));
                String name = cursor.getString(cursor.getColumnIndex(ITEM_NAME));
                String data = cursor.getString(cursor.getColumnIndex(ITEM_DATA));
                Type listType = new TypeToken<List<QuestionBean>>() {
                }.getType();
                List<QuestionBean> questionBeans = new Gson().fromJson(data, listType);
                exercisesDataList.add(new ExercisesDataBean(questionType, name, questionBeans));
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return exercisesDataList;
    }

    /**
     * Writes one question; optionList must already be JSON text for a list of strings.
     */
    public boolean insertExerciseData(String head, String questionNo, String question, String optionList, String rightAnswer, String imageLink) {
        SQLiteDatabase db = this.getWritableDatabase();

        db.beginTransaction(); // Begin transaction
        ContentValues contentValues = new ContentValues();
        contentValues.put(HEAD, head);
        contentValues.put(QUESTION_NO, questionNo);
        contentValues.put(QUESTION, question);
        contentValues.put(OPTION_LIST, optionList);
        contentValues.put(RIGHT_ANSWER, rightAnswer);
        contentValues.put(IMAGE_LINK, imageLink);
        db.insert(TABLE_EXERCISE, null, contentValues);

        db.setTransactionSuccessful(); // Transaction Success
        db.endTransaction(); // End Transaction
        db.close();
        return true;
    }

    /**
     * Reads every question and decodes its option list from JSON; a NULL optionList gives a null
     * options list in the bean.
     */
    public List<QuestionBean> getExerciseList() {
        List<QuestionBean> exerciseList = new ArrayList<>();
        exerciseList.clear();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db
                .rawQuery("select * from " + TABLE_EXERCISE,
                        null);
        if (cursor.moveToFirst()) {
            do {
                String head = cursor.getString(cursor.getColumnIndex(HEAD));
                String qNo = cursor.getString(cursor.getColumnIndex(QUESTION_NO));
                String question = cursor.getString(cursor.getColumnIndex(QUESTION));
                String data = cursor.getString(cursor.getColumnIndex(OPTION_LIST));
                String answer = cursor.getString(cursor.getColumnIndex(RIGHT_ANSWER));
                String imageLink = cursor.getString(cursor.getColumnIndex(IMAGE_LINK));
                Type listType = new TypeToken<List<String>>() {
                }.getType();
                List<String> options = new Gson().fromJson(data, listType);

                exerciseList.add(new QuestionBean(head, qNo, question, options, answer, imageLink));
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return exerciseList;
    }

    /**
     * Clears only the exercise question table; exercise-data rows stay.
     */
    public void deleteExerciseData() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from " + TABLE_EXERCISE);
        db.close();
    }

    /**
     * ItemData must be JSON for a list of strings, the form getReplicasDataList decodes.
     */
    public boolean insertReplicasData(String type, String itemName, String itemData) {
        SQLiteDatabase db = this.getWritableDatabase();

        db.beginTransaction(); // Begin transaction
        ContentValues contentValues = new ContentValues();
        contentValues.put(ITEM_TYPE, type);
        contentValues.put(ITEM_NAME, itemName);
        contentValues.put(ITEM_DATA, itemData);

        db.insert(TABLE_REPLICA_DATA, null, contentValues);

        db.setTransactionSuccessful(); // Transaction Success
        db.endTransaction(); // End Transaction
        db.close();
        return true;
    }


    /**
     * Returns replica-data rows of one ItemType, each with its string list decoded from ItemData.
     */
    public List<ReplicaDataBean> getReplicasDataList(String type) {
        List<ReplicaDataBean> replicasDataList = new ArrayList<>();
        replicasDataList.clear();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db
                .rawQuery("select * from " + TABLE_REPLICA_DATA + " where " + ITEM_TYPE + "=?",
                        new String[]{String.valueOf(type)});
        if (cursor.moveToFirst()) {
            do {
                String qType = cursor.getString(cursor.getColumnIndex(ITEM_TYPE));
                String name = cursor.getString(cursor.getColumnIndex(ITEM_NAME));
                String data = cursor.getString(cursor.getColumnIndex(ITEM_DATA));
                Type listType = new TypeToken<List<String>>() {
                }.getType();
                List<String> options = new Gson().fromJson(data, listType);
                replicasDataList.add(new ReplicaDataBean(qType, name, options));
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return replicasDataList;
    }

    /**
     * Stores one image-name pair; getReplicaList returns only imageName.
     */
    public boolean insertReplicaData(String imageItemName, String imageName) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction(); // Begin transaction
        ContentValues contentValues = new ContentValues();
        contentValues.put(IMAGE_ITEM_NAME, imageItemName);
        contentValues.put(IMAGE_NAME, imageName);

        db.insert(TABLE_REPLICA, null, contentValues);

        db.setTransactionSuccessful(); // Transaction Success
        db.endTransaction(); // End Transaction
        db.close();
        return true;
    }

    /**
     * Returns the imageName of every replica row in scan order, duplicates included.
     */
    public List<String> getReplicaList() {
        List<String> imageName = new ArrayList<>();
        imageName.clear();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db
                .rawQuery("select * from " + TABLE_REPLICA,
                        null);
        if (cursor.moveToFirst()) {
            do {
                String name = cursor.getString(cursor.getColumnIndex(IMAGE_NAME));
                imageName.add(name);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return imageName;
    }

    public void deleteReplicaData() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from " + TABLE_REPLICA);
        db.close();
    }

    /**
     * Adds a word with its recorded audio link; nothing stops the same word being stored twice.
     */
    public boolean insertPronunciationData(String word, String preRecordedAudioLink) {
        SQLiteDatabase db = this.getWritableDatabase();

        db.beginTransaction(); // Begin transaction
        ContentValues contentValues = new ContentValues();
        contentValues.put(WORD, word);
        contentValues.put(PRE_RECORDED_AUDIO_LINK, preRecordedAudioLink);
        db.insert(TABLE_PRONUNCIATION, null, contentValues);

        db.setTransactionSuccessful(); // Transaction Success
        db.endTransaction(); // End Transaction
        db.close();
        return true;
    }

    /**
     * Returns every pronunciation row as word and link, in scan order.
     */
    public List<PronunciationExerciseBean> getPronunciationList() {
        List<PronunciationExerciseBean> pronunciationList = new ArrayList<>();
        pronunciationList.clear();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db
                .rawQuery("select * from " + TABLE_PRONUNCIATION,
                        null);
        if (cursor.moveToFirst()) {
            do {
                String word = cursor.getString(cursor.getColumnIndex(WORD));
                String link = cursor.getString(cursor.getColumnIndex(PRE_RECORDED_AUDIO_LINK));
                pronunciationList.add(new PronunciationExerciseBean(word, link));
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return pronunciationList;
    }

    public void deletePronunciationData() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from " + TABLE_PRONUNCIATION);
        db.close();
    }

    /**
     * Stores one spelling item; the two level word lists are kept as whatever text the caller
     * passes.
     */
    public boolean insertSpellOFunData(String questionText, String questionImageLink, String wordAudioLink, String rightAnswer, String level1, String level2) {
        SQLiteDatabase db = this.getWritableDatabase();

        db.beginTransaction(); // Begin transaction
        ContentValues contentValues = new ContentValues();
        contentValues.put(QUESTION_TEXT, questionText);
        contentValues.put(QUESTION_IMAGE_LINK, questionImageLink);
        contentValues.put(WORD_AUDIO_LINK, wordAudioLink);
        contentValues.put(RIGHT_ANSWER, rightAnswer);
        contentValues.put(WORD_LIST_FOR_LEVEL1, level1);
        contentValues.put(WORD_LIST_FOR_LEVEL2, level2);
        db.insert(TABLE_SPELL_O_FUN, null, contentValues);

        db.setTransactionSuccessful(); // Transaction Success
        db.endTransaction(); // End Transaction
        db.close();
        return true;
    }

    public void deleteSpellOFunData() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from " + TABLE_SPELL_O_FUN);
        db.close();
    }

    /**
     * Writes three of the table's four columns, so these rows have a NULL ItemType.
     */
    public boolean insertParentAnimationData(String itemName, String link, String videoName) {
        SQLiteDatabase db = this.getWritableDatabase();

        db.beginTransaction(); // Begin transaction
        ContentValues contentValues = new ContentValues();
        contentValues.put(ITEM_NAME, itemName);
        contentValues.put(ANIMATION_LINK, link);
        contentValues.put(ANIMATION_VIDEO, videoName);
        db.insert(TABLE_PARENT_ANIMATION, null, contentValues);

        db.setTransactionSuccessful(); // Transaction Success
        db.endTransaction(); // End Transaction
        db.close();
        return true;
    }

    /**
     * Returns every parent animation row; no filter is applied, so the NULL ItemType does not
     * matter here.
     */
    public List<ParentAnimationBean> getParentAnimationList() {
        List<ParentAnimationBean> parentAnimationList = new ArrayList<>();
        parentAnimationList.clear();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db
                .rawQuery("select * from " + TABLE_PARENT_ANIMATION,
                        null);
        if (cursor.moveToFirst()) {
            do {
                String itemName = cursor.getString(cursor.getColumnIndex(ITEM_NAME));
                String link = cursor.getString(cursor.getColumnIndex(ANIMATION_LINK));
                String videoName = cursor.getString(cursor.getColumnIndex(ANIMATION_VIDEO));
                parentAnimationList.add(new ParentAnimationBean(itemName, link, videoName));
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return parentAnimationList;
    }

    public void deleteParentAnimationData() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from " + TABLE_PARENT_ANIMATION);
        db.close();
    }

    /**
     * Appends an endpoint row without looking for an existing name, so one name can end up in
     * several rows unless notApiAvailable or updateApiListData is used to avoid that.
     */
    public boolean insertApiListData(String baseUrl, String apiName, int code, String apiUrl) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        ContentValues contentValues = new ContentValues();
        contentValues.put(API_BASE_URL, baseUrl);
        contentValues.put(API_NAME, apiName);
        contentValues.put(API_CODE, code);
        contentValues.put(API_URL, apiUrl);
        db.insert(TABLE_API_LIST, null, contentValues);
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
        return true;
    }

    /**
     * Rewrites the base URL, code and path of every row whose api_name equals apiName, keeping the
     * name itself. When no row has that name nothing changes and no row is added.
     */
    public void updateApiListData(String baseUrl, String apiName, int code, String apiUrl) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        ContentValues contentValues = new ContentValues();
        contentValues.put(API_BASE_URL, baseUrl);
        contentValues.put(API_CODE, code);
        contentValues.put(API_URL, apiUrl);
        db.update(TABLE_API_LIST, contentValues, API_NAME + " = ?", new String[]{apiName});
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
    }

    /**
     * Joins base_url and api_url of the first row with that code, so base "A/" and path "b" give
     * "A/b"; returns null when no row has the code.
     */
    public String getApiURL(int apiCode) {
        String baseUrl = null;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = null;
        // The code is spliced in double quotes; since no column bears that name, SQLite treats it
        // as a string literal, and the INT column's affinity turns it back into a number for the
        // comparison.
        String query = "select * from " + TABLE_API_LIST + " where " + API_CODE + "=" + "\"" + apiCode + "\"";
        cursor = db.rawQuery(query, null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            // Java string concatenation turns a NULL column into the text "null", so a missing
            // base URL gives "null" followed by the path.
            baseUrl = cursor.getString(cursor.getColumnIndex(API_BASE_URL)) + cursor.getString(cursor.getColumnIndex(API_URL));
            cursor.close();
        }
        cursor.close();
        db.close();
        return baseUrl;
    }

    /**
     * Returns true when no endpoint row has the name and false when at least one does.
     */
    public boolean notApiAvailable(String apiName) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = null;
        String query = "select * from " + TABLE_API_LIST + " where " + API_NAME + "=?";
        cursor = db.rawQuery(query, new String[]{String.valueOf(apiName)});
        if (cursor.getCount() > 0) {
            cursor.close();
            db.close();
            return false;
        }
        cursor.close();
        db.close();
        return true;
    }

    /**
     * True when the endpoint table has no rows; getCount walks the whole result to find out.
     */
    public boolean isApiListDataEmpty() {
        SQLiteDatabase db = this.getWritableDatabase();
        String query = "select * from " + TABLE_API_LIST;
        Cursor cursor = db.rawQuery(query, null);
        boolean exists = (cursor != null) && (cursor.getCount() > 0);
        cursor.close();
        db.close();
        return !exists;
    }

    /**
     * Appends a state without checking its code; mStateExist is the lookup for that.
     */
    public boolean insertStateListData(String stateCode, String name) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        ContentValues contentValues = new ContentValues();
        contentValues.put(STATE_CODE, stateCode);
        contentValues.put(STATE_NAME, name);
        db.insert(TABLE_STATE_LIST, null, contentValues);
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
        return true;
    }

    /**
     * Returns states with repeated names removed, keeping the first code seen for each: rows (01,
     * X), (02, X), (03, Y) give (01, X) and (03, Y). The check uses List.contains, so work grows
     * with the square of the row count.
     */
    public List<StateDetails> getStateList() {
        List<StateDetails> stateDetails = new ArrayList<>();
        stateDetails.clear();
        List<String> stateNames = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db
                .rawQuery("select * from " + TABLE_STATE_LIST,
                        null);
        if (cursor.moveToFirst()) {
            do {
                String code = cursor.getString(cursor.getColumnIndex(STATE_CODE));
                String name = cursor.getString(cursor.getColumnIndex(STATE_NAME));
                if (!stateNames.contains(name)) {
                    stateNames.add(name);
                    stateDetails.add(new StateDetails(code, name));
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return stateDetails;
    }

    /**
     * Returns the code of the first row with that name, or ResponseString.BLANK when no row
     * matches.
     */
    public String getStateCode(String stateName) {
        String stateCode = ResponseString.BLANK;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = null;
        String query = "select * from " + TABLE_STATE_LIST + " where " + STATE_NAME + "=?"; // State Name
        cursor = db.rawQuery(query, new String[]{String.valueOf(stateName)});
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            stateCode = cursor.getString(cursor.getColumnIndex(STATE_CODE));  // State Code
        }
        cursor.close();
        db.close();
        return stateCode;
    }

    /**
     * Returns false when a state with that code exists and true when none does, the same polarity
     * as mCityExist and mSchoolExist.
     */
    public boolean mStateExist(String code) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = null;
        String query = "select * from " + TABLE_STATE_LIST + " where " + STATE_CODE + "=?";
        cursor = db.rawQuery(query, new String[]{String.valueOf(code)});
        if (cursor.getCount() > 0) {
            cursor.close();
            db.close();
            return false;
        }
        cursor.close();
        db.close();
        return true;
    }

    public void deleteAllState() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from " + TABLE_STATE_LIST);
        db.close();
    }

    /**
     * True when the state table has no rows.
     */
    public boolean isStateListDataEmpty() {
        SQLiteDatabase db = this.getWritableDatabase();
        String query = "select * from " + TABLE_STATE_LIST;
        Cursor cursor = db.rawQuery(query, null);
        boolean exists = (cursor != null) && (cursor.getCount() > 0);
        cursor.close();
        db.close();
        return !exists;
    }

    /**
     * STATE_CODE and CITY_STATE_CODE name the same state_code column, so this writes the value
     * getCityList reads.
     */
    public boolean insertCityListData(String code, String name) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        ContentValues contentValues = new ContentValues();
        contentValues.put(STATE_CODE, code);
        contentValues.put(CITY_NAME, name);
        db.insert(TABLE_CITY_LIST, null, contentValues);
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
        return true;
    }

    /**
     * Removes repeated city names keeping the first row, so two cities sharing a name in different
     * states collapse into the first state's entry.
     */
    public List<CityDetails> getCityList() {
        List<CityDetails> cityDetails = new ArrayList<>();
        cityDetails.clear();
        List<String> cityNames = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db
                .rawQuery("select * from " + TABLE_CITY_LIST,
                        null);
        if (cursor.moveToFirst()) {
            do {
                String code = cursor.getString(cursor.getColumnIndex(CITY_STATE_CODE));
                String name = cursor.getString(cursor.getColumnIndex(CITY_NAME));
                if (!cityNames.contains(name)) {
                    cityNames.add(name);
                    cityDetails.add(new CityDetails(code, name));
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return cityDetails;
    }

    /**
     * Returns true when no city has that name and false when one does.
     */
    public boolean mCityExist(String cityName) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = null;
        String query = "select * from " + TABLE_CITY_LIST + " where " + CITY_NAME + "=?";
        cursor = db.rawQuery(query, new String[]{String.valueOf(cityName)});
        if (cursor.getCount() > 0) {
            cursor.close();
            db.close();
            return false;
        }
        cursor.close();
        db.close();
        return true;
    }

    public void deleteAllCity() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from " + TABLE_CITY_LIST);
        db.close();
    }

    /**
     * The state code arrives as a String but lands in an INT column, where numeric text is stored
     * as an integer.
     */
    public boolean insertSchoolListData(String code, String name, String city, String stateCode, String address) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        ContentValues contentValues = new ContentValues();
        contentValues.put(SCHOOL_CODE, code);
        contentValues.put(SCHOOL_NAME, name);
        contentValues.put(SCHOOL_CITY, city);
        contentValues.put(SCHOOL_STATE_CODE, stateCode);
        contentValues.put(SCHOOL_ADDRESS, address);
        db.insert(TABLE_SCHOOL_LIST, null, contentValues);
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
        return true;
    }

    /**
     * Removes repeated school codes (mcm_no), keeping the first row for each code.
     */
    public List<SchoolDetails> getSchoolList() {
        List<SchoolDetails> schoolDetails = new ArrayList<>();
        schoolDetails.clear();
        List<String> schoolCodes = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db
                .rawQuery("select * from " + TABLE_SCHOOL_LIST,
                        null);
        if (cursor.moveToFirst()) {
            do {
                String code = cursor.getString(cursor.getColumnIndex(SCHOOL_CODE));
                String name = cursor.getString(cursor.getColumnIndex(SCHOOL_NAME));
                String city = cursor.getString(cursor.getColumnIndex(SCHOOL_CITY));

                // state_code is INT in this table; getString returns its decimal text.
                String sCode = cursor.getString(cursor.getColumnIndex(SCHOOL_STATE_CODE));
                String address = cursor.getString(cursor.getColumnIndex(SCHOOL_ADDRESS));
                if (!schoolCodes.contains(code)) {
                    schoolCodes.add(code);
                    schoolDetails.add(new SchoolDetails(code, name, city, sCode, address));
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return schoolDetails;
    }

    /**
     * All four fields must match. When several rows do, the loop overwrites code each time, so the
     * last matching row's code is returned; with no match the result is ResponseString.BLANK.
     */
    public String getSchoolCode(String stateCode, String city, String name, String address) {
        String code = ResponseString.BLANK;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = null;
        String query = "select * from " + TABLE_SCHOOL_LIST + " where " + SCHOOL_STATE_CODE + "=?"
                + " And " + SCHOOL_CITY + "=?"  // School City
                + " And " + SCHOOL_NAME + "=?"  // School Name
                + " And " + SCHOOL_ADDRESS + "=?";  // School Address
        cursor = db.rawQuery(query, new String[]{String.valueOf(stateCode), String.valueOf(city),
                String.valueOf(name), String.valueOf(address)});
        if (cursor.moveToFirst()) {
            do {
                code = cursor.getString(cursor.getColumnIndex(SCHOOL_CODE));  // School Code
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return code;
    }

    /**
     * Returns false when a school with that code exists and true when none does.
     */
    public boolean mSchoolExist(String schoolCode) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = null;
        String query = "select * from " + TABLE_SCHOOL_LIST + " where " + SCHOOL_CODE + "=?";
        cursor = db.rawQuery(query, new String[]{String.valueOf(schoolCode)});
        if (cursor.getCount() > 0) {
            cursor.close();
            db.close();
            return false;
        }
        cursor.close();
        db.close();
        return true;
    }

    public void deleteAllSchool() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from " + TABLE_SCHOOL_LIST);
        db.close();
    }


    /**
     * Appends a class name; duplicates are kept and getClassList returns them all.
     */
    public boolean insertClassListData(String name) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        ContentValues contentValues = new ContentValues();
        contentValues.put(CLASS_NAME, name);
        db.insert(TABLE_CLASS_LIST, null, contentValues);
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
        return true;
    }

    /**
     * Returns every class name in scan order, duplicates included.
     */
    public List<String> getClassList() {
        List<String> classDetails = new ArrayList<>();
        classDetails.clear();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db
                .rawQuery("select * from " + TABLE_CLASS_LIST,
                        null);
        if (cursor.moveToFirst()) {
            do {
                String name = cursor.getString(cursor.getColumnIndex(CLASS_NAME));
                classDetails.add(name);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return classDetails;
    }

    public void deleteAllClass() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from " + TABLE_CLASS_LIST);
        db.close();
    }

    /**
     * Starts a download record. Every later update, read and delete finds it by book_code, so if
     * one code appears twice the updates change both rows and the readers use the first.
     */
    public void InsertBookDownloadInfoData(int downloadId, String bookTitle, String bookCode, String date, String currentBytes, String totalBytes, int status) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        ContentValues contentValues = new ContentValues();
        contentValues.put(BOOK_DOWNLOAD_ID, downloadId);
        contentValues.put(BOOK_DOWNLOAD_TITLE, bookTitle);
        contentValues.put(BOOK_DOWNLOAD_CODE, bookCode);
        contentValues.put(BOOK_DOWNLOAD_DATE, date);
        contentValues.put(BOOK_DOWNLOAD_CURRENT_BYTES, currentBytes);
        contentValues.put(BOOK_DOWNLOAD_TOTAL_BYTES, totalBytes);
        contentValues.put(BOOK_DOWNLOAD_STATUS, status);
        db.insert(TABLE_BOOK_DOWNLOAD_INFORMATION, null, contentValues);
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
    }


    /**
     * Replaces download_id on every record holding bookCode.
     */
    public void updateBookDownloadInfoData(int downloadId, String bookCode) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        ContentValues contentValues = new ContentValues();
        contentValues.put(BOOK_DOWNLOAD_ID, downloadId);
        db.update(TABLE_BOOK_DOWNLOAD_INFORMATION, contentValues, BOOK_DOWNLOAD_CODE + " = ?", new String[]{bookCode});
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
    }

    /**
     * Sets the status on every record holding bookCode; getDownloadBookStatus reads it back.
     */
    public void updateBookDownloadStatus(int status, String bookCode) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        ContentValues contentValues = new ContentValues();
        contentValues.put(BOOK_DOWNLOAD_STATUS, status);
        db.update(TABLE_BOOK_DOWNLOAD_INFORMATION, contentValues, BOOK_DOWNLOAD_CODE + " = ?", new String[]{bookCode});
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
    }

    /**
     * Both counts are stored as given; the getters parse them with Long.parseLong, so only plain
     * decimal text reads back.
     */
    public void updateBookDownloadProgressInfoData(String currentBytes, String totalBytes, String bookCode) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        ContentValues contentValues = new ContentValues();
        contentValues.put(BOOK_DOWNLOAD_CURRENT_BYTES, currentBytes);
        contentValues.put(BOOK_DOWNLOAD_TOTAL_BYTES, totalBytes);
        db.update(TABLE_BOOK_DOWNLOAD_INFORMATION, contentValues, BOOK_DOWNLOAD_CODE + " = ?", new String[]{bookCode});
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
    }

    /**
     * Removes every download record for the code; the bind argument keeps the code out of the SQL
     * text.
     */
    public void deleteBookDownloadProgressInfoData(String bookCode) {
        SQLiteDatabase db = this.getWritableDatabase();
        String DELETE_ROW_DOWNLOAD_INFORMATION_TABLE = "DELETE FROM " + TABLE_BOOK_DOWNLOAD_INFORMATION + " WHERE " + BOOK_DOWNLOAD_CODE + "=?";
        db.execSQL(DELETE_ROW_DOWNLOAD_INFORMATION_TABLE, new Object[]{String.valueOf(bookCode)});
        db.close();
    }

    /**
     * Returns the stored date of the first record for the code, or ResponseString.BLANK when there
     * is none.
     */
    public String getBookDownloadDate(String bookCode) {
        String previousDate = ResponseString.BLANK;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = null;
        String query = "select * from " + TABLE_BOOK_DOWNLOAD_INFORMATION + " where " + BOOK_DOWNLOAD_CODE + "=?";
        cursor = db.rawQuery(query, new String[]{String.valueOf(bookCode)});
        if (cursor != null && cursor.moveToFirst()) {
            previousDate = cursor.getString(cursor.getColumnIndex(BOOK_DOWNLOAD_DATE));
        }
        cursor.close();
        db.close();
        return previousDate;
    }

    /**
     * Returns 0 when no record matches. A stored value that isn't decimal text, or a NULL, makes
     * Long.parseLong throw NumberFormatException to the caller.
     */
    public long getBookDownloadCurrentByte(String code) {
        long book_currentBytes = 0;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = null;
        String query = "select * from " + TABLE_BOOK_DOWNLOAD_INFORMATION + " where " + BOOK_DOWNLOAD_CODE + "=?";
        cursor = db.rawQuery(query, new String[]{String.valueOf(code)});
        if (cursor != null && cursor.moveToFirst()) {
            book_currentBytes = Long.parseLong(cursor.getString(cursor.getColumnIndex(BOOK_DOWNLOAD_CURRENT_BYTES)));
        }
        cursor.close();
        db.close();
        return book_currentBytes;
    }

    /**
     * Same parsing and zero default as getBookDownloadCurrentByte, applied to book_totalBytes.
     */
    public long getBookDownloadTotalBytes(String code) {
        long book_totalBytes = 0;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = null;
        String query = "select * from " + TABLE_BOOK_DOWNLOAD_INFORMATION + " where " + BOOK_DOWNLOAD_CODE + "=?";
        cursor = db.rawQuery(query, new String[]{String.valueOf(code)});
        if (cursor != null && cursor.moveToFirst()) {
            book_totalBytes = Long.parseLong(cursor.getString(cursor.getColumnIndex(BOOK_DOWNLOAD_TOTAL_BYTES)));
        }
        cursor.close();
        db.close();
        return book_totalBytes;
    }

    /**
     * Returns 0 when no record matches, so a stored status of 0 and a missing record look the same
     * to callers.
     */
    public int getDownloadBookStatus(String bookCode) {
        int book_status = 0;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = null;
        String query = "select * from " + TABLE_BOOK_DOWNLOAD_INFORMATION + " where " + BOOK_DOWNLOAD_CODE + "=?";
        cursor = db.rawQuery(query, new String[]{String.valueOf(bookCode)});
        if (cursor != null && cursor.moveToFirst()) {
            book_status = cursor.getInt(cursor.getColumnIndex(BOOK_DOWNLOAD_STATUS));
        }
        cursor.close();
        db.close();
        return book_status;
    }

    /**
     * Returns 0 when no record matches, indistinguishable from a stored id of 0.
     */
    public int getDownloadBookId(String bookCode) {
        int book_id = 0;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = null;
        String query = "select * from " + TABLE_BOOK_DOWNLOAD_INFORMATION + " where " + BOOK_DOWNLOAD_CODE + "=?";
        cursor = db.rawQuery(query, new String[]{String.valueOf(bookCode)});
        if (cursor != null && cursor.moveToFirst()) {
            book_id = cursor.getInt(cursor.getColumnIndex(BOOK_DOWNLOAD_ID));
        }
        cursor.close();
        db.close();
        return book_id;
    }

    /**
     * Reverse lookup from download id to book code; when no record has the id the result is the
     * literal text "book_code".
     */
    public String getDownloadBookCode(int book_id) {
        String book_code = "book_code";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = null;
        // The id is spliced in double quotes, read by SQLite as a string literal and compared as a
        // number under the INT affinity.
        String query = "select * from " + TABLE_BOOK_DOWNLOAD_INFORMATION + " where " + BOOK_DOWNLOAD_ID + "=" + "\"" + book_id + "\"";
        cursor = db.rawQuery(query, null);
        if (cursor != null && cursor.moveToFirst()) {
            book_code = cursor.getString(cursor.getColumnIndex(BOOK_DOWNLOAD_CODE));
        }
        cursor.close();
        db.close();
        return book_code;
    }


    /**
     * Returns true when a record with that download id exists, the opposite polarity to
     * mStateExist.
     */
    public boolean existBookDownloadInfoId(int downloadId) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = null;
        String query = "select * from " + TABLE_BOOK_DOWNLOAD_INFORMATION + " where " + BOOK_DOWNLOAD_ID + "=" + "\"" + downloadId + "\"";
        cursor = db.rawQuery(query, null);
        if (cursor.getCount() > 0) {
            cursor.close();
            db.close();
            return true;
        }
        cursor.close();
        db.close();
        return false;
    }

    /**
     * Appends a downloaded-book row with its status; existBookDownloadId is the matching presence
     * check.
     */
    public void InsertBookDownloadData(String bookId, String bookTitle, String bookCode, int status) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        ContentValues contentValues = new ContentValues();
        contentValues.put(DOWNLOADED_BOOK_ID, bookId);
        contentValues.put(DOWNLOADED_BOOK_TITLE, bookTitle);
        contentValues.put(DOWNLOADED_BOOK_CODE, bookCode);
        contentValues.put(DOWNLOADED_BOOK_STATUS, status);
        db.insert(TABLE_DOWNLOADED_BOOK, null, contentValues);
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
    }

    /**
     * Sets the status of every downloaded-book row with that id.
     */
    public void updateBookDownloadData(String bookId, int status) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        ContentValues contentValues = new ContentValues();
        contentValues.put(DOWNLOADED_BOOK_STATUS, status);
        db.update(TABLE_DOWNLOADED_BOOK, contentValues, DOWNLOADED_BOOK_ID + " = ?", new String[]{bookId});
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
    }

    /**
     * Returns the book_id of every downloaded-book row with the given status; the status is
     * spliced in single quotes, and the INT affinity compares '2' as 2.
     */
    public List<String> getBookDownloadDetails(int status) {
        List<String> bookDetails = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db
                .rawQuery("select * from " + TABLE_DOWNLOADED_BOOK + " where " + DOWNLOADED_BOOK_STATUS + "=" + "'" + status
                        + "'", null);
        if (cursor.moveToFirst()) {
            do {
                bookDetails.add(cursor.getString(cursor.getColumnIndex(DOWNLOADED_BOOK_ID)));
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return bookDetails;
    }

    /**
     * Returns true when a downloaded-book row with that id exists.
     */
    public boolean existBookDownloadId(String id) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = null;
        String query = "select * from " + TABLE_DOWNLOADED_BOOK + " where " + DOWNLOADED_BOOK_ID + "=?";
        cursor = db.rawQuery(query, new String[]{String.valueOf(id)});
        if (cursor.getCount() > 0) {
            cursor.close();
            db.close();
            return true;
        }
        cursor.close();
        db.close();
        return false;
    }

    /**
     * Defaults to ResponseCode.ONE when no row has the id; with several rows the loop keeps the
     * last status.
     */
    public int existBookIdStatus(String id) {
        int status = ResponseCode.ONE;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db
                .rawQuery("select * from " + TABLE_DOWNLOADED_BOOK + " where " + DOWNLOADED_BOOK_ID + "=?",
                        new String[]{String.valueOf(id)});
        if (cursor.moveToFirst()) {
            do {
                status = cursor.getInt(cursor.getColumnIndex(DOWNLOADED_BOOK_STATUS));
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return status;
    }

    /**
     * Returns the last matching title, or ResponseString.BLANK when no row has the id.
     */
    public String getBookTitle(String id) {
        String bookTitle = ResponseString.BLANK;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db
                .rawQuery("select * from " + TABLE_DOWNLOADED_BOOK + " where " + DOWNLOADED_BOOK_ID + "=?",
                        new String[]{String.valueOf(id)});
        if (cursor.moveToFirst()) {
            do {
                bookTitle = cursor.getString(cursor.getColumnIndex(DOWNLOADED_BOOK_TITLE));
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return bookTitle;
    }

    /**
     * Returns the last matching book code, or ResponseString.BLANK when no row has the id.
     */
    public String getBookCode(String id) {
        String bookCode = ResponseString.BLANK;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db
                .rawQuery("select * from " + TABLE_DOWNLOADED_BOOK + " where " + DOWNLOADED_BOOK_ID + "=?",
                        new String[]{String.valueOf(id)});
        if (cursor.moveToFirst()) {
            do {
                bookCode = cursor.getString(cursor.getColumnIndex(DOWNLOADED_BOOK_CODE));
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return bookCode;
    }

    /**
     * Appends a catalogue row without checking for an existing id; existBookSelectionId lets a
     * caller choose between this and updateBookSelectionData.
     */
    public void InsertBookSelectionData(String id, String sClass, String bookTitle, String bookCode, String type, String image,
                                        String path, String file, int size, int updateSize, String updateDate, String lastUpdateDate, int status, int isValid, String webLinks, String appDescription) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        ContentValues contentValues = new ContentValues();
        contentValues.put(BOOK_SELECTION_ID, id);
        contentValues.put(BOOK_SELECTION_CLASS, sClass);
        contentValues.put(BOOK_SELECTION_TITLE, bookTitle);
        contentValues.put(BOOK_SELECTION_CODE, bookCode);
        contentValues.put(BOOK_SELECTION_TYPE, type);
        contentValues.put(BOOK_SELECTION_COVER_IMAGE, image);
        contentValues.put(BOOK_SELECTION_ASSETS_PATH, path);
        contentValues.put(BOOK_SELECTION_ASSETS_FILE, file);
        contentValues.put(BOOK_SELECTION_ASSETS_SIZE, size);
        contentValues.put(BOOK_SELECTION_ASSETS_UPDATED_SIZE, updateSize);
        contentValues.put(BOOK_SELECTION_UPDATE_DATE, updateDate);
        contentValues.put(BOOK_SELECTION_LAST_UPDATE_DATE, lastUpdateDate);
        contentValues.put(BOOK_SELECTION_DOWNLOAD_STATUS, status);
        contentValues.put(BOOK_SELECTION_IS_VALID, isValid);
        contentValues.put(BOOK_WEB_LINKS, webLinks);
        contentValues.put(BOOK_APP_DESCRIPTION, appDescription);
        db.insert(TABLE_BOOK_SELECTION, null, contentValues);
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
    }

    /**
     * Changes only the download status of catalogue rows with that id.
     */
    public void updateBookSelectionDownloadStatus(String id, int status) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        ContentValues contentValues = new ContentValues();
        contentValues.put(BOOK_SELECTION_DOWNLOAD_STATUS, status);
        db.update(TABLE_BOOK_SELECTION, contentValues, BOOK_SELECTION_ID + " = ?", new String[]{id});
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
    }


    /**
     * Rewrites every catalogue field of rows with that id except book_id and book_download_status,
     * so refreshing catalogue data keeps a book's download state.
     */
    public void updateBookSelectionData(String id, String sClass, String bookTitle, String bookCode, String type, String image,
                                        String path, String file, int size, int updateSize, String updateDate, String lastUpdateDate, int isValid, String webLinks, String appDescription) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        ContentValues contentValues = new ContentValues();
        contentValues.put(BOOK_SELECTION_CLASS, sClass);
        contentValues.put(BOOK_SELECTION_TITLE, bookTitle);
        contentValues.put(BOOK_SELECTION_CODE, bookCode);
        contentValues.put(BOOK_SELECTION_TYPE, type);
        contentValues.put(BOOK_SELECTION_COVER_IMAGE, image);
        contentValues.put(BOOK_SELECTION_ASSETS_PATH, path);
        contentValues.put(BOOK_SELECTION_ASSETS_FILE, file);
        contentValues.put(BOOK_SELECTION_ASSETS_SIZE, size);
        contentValues.put(BOOK_SELECTION_ASSETS_UPDATED_SIZE, updateSize);
        contentValues.put(BOOK_SELECTION_UPDATE_DATE, updateDate);
        contentValues.put(BOOK_SELECTION_LAST_UPDATE_DATE, lastUpdateDate);
        contentValues.put(BOOK_SELECTION_IS_VALID, isValid);
        contentValues.put(BOOK_WEB_LINKS, webLinks);
        contentValues.put(BOOK_APP_DESCRIPTION, appDescription);
        db.update(TABLE_BOOK_SELECTION, contentValues, BOOK_SELECTION_ID + " = ?", new String[]{id});
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
    }

    /**
     * Returns one class's books filtered by is_valid, ordered by download status descending then
     * title ascending: statuses 1, 0, 1 with titles B, A, A come out as (A,1), (B,1), (A,0).
     */
    public List<BookSelectionDetails> getBookSelectionDetails(String validClass) {
        List<BookSelectionDetails> bookSelectList = new ArrayList<>();
        try {
            bookSelectList.clear();
            SQLiteDatabase db = this.getReadableDatabase();
            String query = null;
            // When ResponseCode.LIVE_OR_TESTING equals ResponseCode.ONE only rows with is_valid
            // equal to ResponseCode.ONE are listed; otherwise rows with ResponseCode.TWO are
            // listed as well.
            if (ResponseCode.LIVE_OR_TESTING == ResponseCode.ONE) {
                // The validity value is spliced in double quotes, which SQLite reads as a string
                // literal; the closing quote directly before "order by" is still split into
                // separate tokens, so the query parses.
                query = "select * from " + TABLE_BOOK_SELECTION + " where " + BOOK_SELECTION_CLASS + "=? "
                        + "AND " + BOOK_SELECTION_IS_VALID + "=" + "\"" + ResponseCode.ONE + "\""
                        + "order by " + BOOK_SELECTION_DOWNLOAD_STATUS + " desc, " + BOOK_SELECTION_TITLE + " asc";
            } else {
                query = "select * from " + TABLE_BOOK_SELECTION + " where " + BOOK_SELECTION_CLASS + "=? "
                        + "AND (" + BOOK_SELECTION_IS_VALID + "=" + "\"" + ResponseCode.ONE + "\""
                        + " OR " + BOOK_SELECTION_IS_VALID + "=" + "\"" + ResponseCode.TWO + "\")"
                        + "order by " + BOOK_SELECTION_DOWNLOAD_STATUS + " desc, " + BOOK_SELECTION_TITLE + " asc";
            }

            // Only the class is bound; the validity values are already part of the query text.
            Cursor cursor = db
                    .rawQuery(query, new String[]{String.valueOf(validClass)});
            if (cursor.moveToFirst()) {
                do {
                    String book_id = cursor.getString(cursor.getColumnIndex(BOOK_SELECTION_ID));
                    String book_class = cursor.getString(cursor.getColumnIndex(BOOK_SELECTION_CLASS));
                    String book_title = cursor.getString(cursor.getColumnIndex(BOOK_SELECTION_TITLE));
                    String book_code = cursor.getString(cursor.getColumnIndex(BOOK_SELECTION_CODE));
                    String book_type = cursor.getString(cursor.getColumnIndex(BOOK_SELECTION_TYPE));
                    String book_image = cursor.getString(cursor.getColumnIndex(BOOK_SELECTION_COVER_IMAGE));
                    String book_path = cursor.getString(cursor.getColumnIndex(BOOK_SELECTION_ASSETS_PATH));
                    String book_file = cursor.getString(cursor.getColumnIndex(BOOK_SELECTION_ASSETS_FILE));
                    int book_size = cursor.getInt(cursor.getColumnIndex(BOOK_SELECTION_ASSETS_SIZE));
                    int book_update_size = cursor.getInt(cursor.getColumnIndex(BOOK_SELECTION_ASSETS_UPDATED_SIZE));
                    int book_download_status = cursor.getInt(cursor.getColumnIndex(BOOK_SELECTION_DOWNLOAD_STATUS));
                    int book_is_valid = cursor.getInt(cursor.getColumnIndex(BOOK_SELECTION_IS_VALID));
                    String book_update_date = cursor.getString(cursor.getColumnIndex(BOOK_SELECTION_UPDATE_DATE));
                    String book_last_update_date = cursor.getString(cursor.getColumnIndex(BOOK_SELECTION_LAST_UPDATE_DATE));
                    String book_web_links = cursor.getString(cursor.getColumnIndex(BOOK_WEB_LINKS));
                    String book_app_description = cursor.getString(cursor.getColumnIndex(BOOK_APP_DESCRIPTION));

                    bookSelectList.add(new BookSelectionDetails(book_id, book_title, book_code, book_type, book_image, book_path, book_file, book_size, book_update_size, book_update_date, book_last_update_date, book_download_status, book_is_valid, book_web_links, book_app_description));
                } while (cursor.moveToNext());
            }
            cursor.close();
            db.close();
        } catch (Exception e) {
            // Any exception is printed and the rows gathered before it are returned, so a failure
            // shows up as a partial or empty list rather than an error.
            e.printStackTrace();
        }
        return bookSelectList;
    }


    /**
     * Lists valid books of every class, using is_valid equal to ResponseCode.ONE regardless of
     * LIVE_OR_TESTING, with the same ordering as the per-class query.
     */
    public List<BookSelectionDetails> getBookSelectionDetails() {
        List<BookSelectionDetails> bookSelectList = new ArrayList<>();
        bookSelectList.clear();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db
                .rawQuery("select * from " + TABLE_BOOK_SELECTION + " where " + BOOK_SELECTION_IS_VALID + "=" + "\"" + ResponseCode.ONE + "\""
                        + "order by " + BOOK_SELECTION_DOWNLOAD_STATUS + " desc, " + BOOK_SELECTION_TITLE + " asc", null);
        if (cursor.moveToFirst()) {
            do {
                String book_id = cursor.getString(cursor.getColumnIndex(BOOK_SELECTION_ID));
                String book_class = cursor.getString(cursor.getColumnIndex(BOOK_SELECTION_CLASS));
                String book_title = cursor.getString(cursor.getColumnIndex(BOOK_SELECTION_TITLE));
                String book_code = cursor.getString(cursor.getColumnIndex(BOOK_SELECTION_CODE));
                String book_type = cursor.getString(cursor.getColumnIndex(BOOK_SELECTION_TYPE));
                String book_image = cursor.getString(cursor.getColumnIndex(BOOK_SELECTION_COVER_IMAGE));
                String book_path = cursor.getString(cursor.getColumnIndex(BOOK_SELECTION_ASSETS_PATH));
                String book_file = cursor.getString(cursor.getColumnIndex(BOOK_SELECTION_ASSETS_FILE));
                int book_size = cursor.getInt(cursor.getColumnIndex(BOOK_SELECTION_ASSETS_SIZE));
                int book_update_size = cursor.getInt(cursor.getColumnIndex(BOOK_SELECTION_ASSETS_UPDATED_SIZE));
                int book_download_status = cursor.getInt(cursor.getColumnIndex(BOOK_SELECTION_DOWNLOAD_STATUS));
                int book_is_valid = cursor.getInt(cursor.getColumnIndex(BOOK_SELECTION_IS_VALID));
                String book_update_date = cursor.getString(cursor.getColumnIndex(BOOK_SELECTION_UPDATE_DATE));
                String book_last_update_date = cursor.getString(cursor.getColumnIndex(BOOK_SELECTION_LAST_UPDATE_DATE));
                String book_web_links = cursor.getString(cursor.getColumnIndex(BOOK_WEB_LINKS));
                String book_app_description = cursor.getString(cursor.getColumnIndex(BOOK_APP_DESCRIPTION));

                bookSelectList.add(new BookSelectionDetails(book_id, book_title, book_code, book_type, book_image, book_path, book_file, book_size, book_update_size, book_update_date, book_last_update_date, book_download_status, book_is_valid, book_web_links, book_app_description));
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return bookSelectList;
    }


    /**
     * Returns true when a catalogue row with that id exists.
     */
    public boolean existBookSelectionId(String id) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = null;
        String query = "select * from " + TABLE_BOOK_SELECTION + " where " + BOOK_SELECTION_ID + "=?";
        cursor = db.rawQuery(query, new String[]{String.valueOf(id)});
        if (cursor.getCount() > 0) {
            cursor.close();
            db.close();
            return true;
        }
        cursor.close();
        db.close();
        return false;
    }

    /**
     * Empties only the catalogue; download records and downloaded-book rows remain.
     */
    public void deleteBooksListData() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from " + TABLE_BOOK_SELECTION);
        db.close();
    }

    /**
     * True when the catalogue table has no rows.
     */
    public boolean isBooksListDataEmpty() {
        SQLiteDatabase db = this.getWritableDatabase();
        String query = "select * from " + TABLE_BOOK_SELECTION;
        Cursor cursor = db.rawQuery(query, null);
        boolean exists = (cursor != null) && (cursor.getCount() > 0);
        cursor.close();
        db.close();
        return !exists;
    }


    /**
     * Appends a notification; the id column is not unique, so the same id can be stored twice.
     */
    public void InsertNotificationData(String id, String bookId, String title, String message, String timestamp, String image, String campaignName, String read) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        ContentValues contentValues = new ContentValues();
        contentValues.put(NOTIFICATION_ID, id);
        contentValues.put(NOTIFICATION_BOOK_ID, bookId);
        contentValues.put(NOTIFICATION_TITLE, title);
        contentValues.put(NOTIFICATION_MESSAGE, message);
        contentValues.put(NOTIFICATION_TIME, timestamp);
        contentValues.put(NOTIFICATION_IMAGE, image);
        contentValues.put(NOTIFICATION_CAMPAIGN_NAME, campaignName);
        contentValues.put(NOTIFICATION_READ, read);
        db.insert(TABLE_NOTIFICATION, null, contentValues);
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
    }

    /**
     * Bulk change: every notification whose read value equals oldRead is given newRead, so three
     * such rows all change in one statement.
     */
    public void updateNotificationStatus(String oldRead, String newRead) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        ContentValues contentValues = new ContentValues();
        contentValues.put(NOTIFICATION_READ, newRead);
        db.update(TABLE_NOTIFICATION, contentValues, NOTIFICATION_READ + "= ? ", new String[]{oldRead});
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
    }

    /**
     * Parameters arrive as campaignName then bookId but are bound in the query's order, bookId
     * first and campaign second; results come newest first by timestamp text.
     */
    public List<NotificationDetails> mNotificationListData(String campaignName, String bookId) {
        List<NotificationDetails> notificationDetails = new ArrayList<>();
        notificationDetails.clear();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("select * from " + TABLE_NOTIFICATION + " where " + NOTIFICATION_BOOK_ID + "=?"
                    + " AND " + NOTIFICATION_CAMPAIGN_NAME + "=?"
                    + " order by (" + NOTIFICATION_TIME + ")" + " desc",
                    new String[]{String.valueOf(bookId), String.valueOf(campaignName)});
            if (cursor.moveToFirst()) {
                do {
                    String id = cursor.getString(cursor.getColumnIndex(NOTIFICATION_ID));
                    String bId = cursor.getString(cursor.getColumnIndex(NOTIFICATION_BOOK_ID));
                    String title = cursor.getString(cursor.getColumnIndex(NOTIFICATION_TITLE));
                    String message = cursor.getString(cursor.getColumnIndex(NOTIFICATION_MESSAGE));
                    String dateTime = cursor.getString(cursor.getColumnIndex(NOTIFICATION_TIME));
                    String image = cursor.getString(cursor.getColumnIndex(NOTIFICATION_IMAGE));
                    String campainName = cursor.getString(cursor.getColumnIndex(NOTIFICATION_CAMPAIGN_NAME));
                    String read = cursor.getString(cursor.getColumnIndex(NOTIFICATION_READ));
                    // Each timestamp passes through CommonUtils.convertNotificationDate before
                    // reaching the bean, so the bean holds the converted form, not the raw column
                    // value.
                    String date = CommonUtils.convertNotificationDate(dateTime);
                    notificationDetails.add(new NotificationDetails(id, bId, title, message, date, image, campainName, read));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // Errors from the query or the date conversion are printed, and the notifications
            // gathered so far are returned.
            e.printStackTrace();
        }
        cursor.close();
        db.close();
        return notificationDetails;
    }

    /**
     * Counts notifications whose read column equals the argument.
     */
    public int countNotificationData(String read) {
        SQLiteDatabase db = this.getReadableDatabase();
        int cnt = 0;
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("select * from " + TABLE_NOTIFICATION + " where " + NOTIFICATION_READ + "=?",
                    new String[]{String.valueOf(read)});
            cnt = cursor.getCount();
        } catch (Exception e) {
            e.printStackTrace();
        }
        cursor.close();
        db.close();
        return cnt;
    }

    /**
     * Runs the delete on getReadableDatabase; SQLiteOpenHelper normally returns the same writable
     * database there, so the delete goes through unless only a read-only open succeeded.
     */
    public void deleteNotificationData(String notificationId) {
        SQLiteDatabase db = this.getReadableDatabase();
        db.execSQL("delete from " + TABLE_NOTIFICATION + " where " + NOTIFICATION_ID + "=?",
                new Object[]{String.valueOf(notificationId)});
        db.close();
    }

    /**
     * Inserts without a transaction and ignores the returned row id; the same file name can be
     * stored more than once.
     */
    public void addVideos(ItemBean itemBean) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_VIDEO_NAME, itemBean.getItemName());
        values.put(KEY_FILE_NAME, itemBean.getFileName());
        db.insert(TABLE_VIDEOS_LIST, null, values);
        db.close();
    }

    /**
     * Reads every video row by column position; a read error is printed and the list built so far
     * is returned.
     */
    public List<ItemBean> getAllVideos() {
        List<ItemBean> itemBeans = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = null;
        try {
            String query = "SELECT * FROM " + TABLE_VIDEOS_LIST;
            cursor = db.rawQuery(query, null);
            if (cursor.moveToFirst()) {
                do {
                    ItemBean itemBean = new ItemBean();
                    // Column 0 is video_name and column 1 is file_name, because select * follows
                    // the CREATE order.
                    itemBean.setItemName(cursor.getString(0));
                    itemBean.setFileName(cursor.getString(1));
                    itemBeans.add(itemBean);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // finally runs whether the loop completed or threw, so the cursor and database are
            // closed on both paths.
            cursor.close();
            db.close();
        }
        return itemBeans;
    }

    /**
     * Looks up a table by name in the database passed in, not this helper's own connection, and
     * neither opens nor closes it. A null name, null database or closed database returns false
     * without querying.
     */
    public boolean tableExists(SQLiteDatabase db, String tableName) {
        if (tableName == null || db == null || !db.isOpen()) {
            return false;
        }
        // Both values are bound, so the table name needs no escaping; type = 'table' excludes
        // indexes and views that share the name.
        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = ? AND name = ?", new String[]{"table", tableName});
        if (!cursor.moveToFirst()) {
            cursor.close();
            return false;
        }
        // COUNT(*) yields exactly one row, so count is 0 when the table is absent and positive
        // when it exists.
        int count = cursor.getInt(0);
        cursor.close();
        return count > 0;
    }

    /**
     * Deletes every video row with that file name, however many were added by addVideos.
     */
    public void deleteVideo(String fileName) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from " + TABLE_VIDEOS_LIST + " where " + KEY_FILE_NAME + "=?",
                new Object[]{String.valueOf(fileName)});
    }
}
