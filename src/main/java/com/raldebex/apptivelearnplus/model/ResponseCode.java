/*
 * Holds app-wide constants: request codes, timings in milliseconds, status codes and numeric ids
 * for entity lists. Most fields are public static but not final, so any code can reassign them at
 * run time.
 */
package com.raldebex.apptivelearnplus.model;

public class ResponseCode {
    public static String BOOK_NAME = "GK NOW";
    public static int PERMISSION_REQUEST_CODE = 100;

    public static final boolean LOG_DEBUG_ENABLED = false;

    public static long INTERVAL = 1000;
    public static long SPLASH_MILLIS = 1 * 1000;
    public static final int PLAY_SERVICES_RESOLUTION_REQUEST = 1000;

    //Status
    public static boolean API_RESPONSE_SUCCESSES;
    /**
     * Status values do not follow declaration order: PAUSED is 2 and COMPLETED is 4.
     */
    public static int UNKNOWN = 0;
    public static int LIVE_OR_TESTING = 1;
    public static int COMPLETED = 4;
    public static int PAUSED = 2;


    //INT ZERO zero
    public static int ZERO = 0;
    //INT ONE one
    public static int ONE = 1;
    //INT TWO two
    public static int TWO = 2;
    //INT THREE three
    public static int THREE = 3;
    public static int RUNNING = 1;
    public static int NOTIFICATION_ID = 0;
    public static int NOTIFICATION_ID_BIG_IMAGE = 0;



    /**
     * Copies ZERO's value when the class initializes, so reassigning ZERO later leaves this field
     * at 0.
     */
    public static int APP_TYPE_DEMO = ZERO;
    public static int IMAGE_CODE = ONE;
    public static int MCM_LIST = 3;
    //INT BOOK Install
    public static int INSTALL_BOOK_STATUS = 7;

    //ENTITY LIST
    public static int API_LIST = 0;
    /**
     * These ids run 0 to 9 with no repeats, counting MCM_LIST 3 and INSTALL_BOOK_STATUS 7.
     */
    public static int STATE_LIST = 1;
    public static int CITY_LIST = 2;
    public static int BOOKS_LIST = 5;
    public static int CLASS_LIST = 4;
    public static int REGISTRATION = 6;
    public static int REGISTRATION_LIST = 8;
    public static int HELP_CONTENTS = 9;
    /**
     * Together with APP_TYPE_DEMO (0), this tells the two app types apart.
     */
    public static int APP_TYPE_ONLINE=1;

}
