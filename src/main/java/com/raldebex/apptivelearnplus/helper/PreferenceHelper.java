/*
 * Wraps one private SharedPreferences file named "AL" with typed getters and setters, each setter
 * writing through a shared editor and committing synchronously. pref and editor are static, so
 * every constructor call re-points them for all instances and for the static billing methods,
 * which work only after some PreferenceHelper has been constructed. The book billing list is kept
 * as a single Gson JSON string under BOOKBILLINGDATA and rewritten whole on each change.
 */
package com.raldebex.apptivelearnplus.helper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.raldebex.apptivelearnplus.inAppBilling.BookBilling;
import com.raldebex.apptivelearnplus.model.ResponseString;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class PreferenceHelper {


    // Shared preferences file name
    private static final String PREF_NAME = "AL";
    /**
     * Static and replaced by every constructor call.
     */
    private static SharedPreferences pref;
    int PRIVATE_MODE = Context.MODE_PRIVATE;

    /**
     * One editor reused by all instances and static methods.
     */
    private static SharedPreferences.Editor editor;
    private Context _context;


    /**
     * The editor from edit() is kept for later commits instead of being committed here, hence the
     * suppressed lint warning.
     */
    @SuppressLint("CommitPrefEdits")
    public PreferenceHelper(Context context) {
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }

    /*   Settings for string values*/
    public String getString(String key, String value) {
        return pref.getString(key, value);
    }

    /**
     * commit writes synchronously; its boolean result is ignored.
     */
    public void setString(String key, String value) {
        editor.putString(key, value);
        editor.commit();
    }

    @SuppressLint("CommitPrefEdits")
    public void clear() {
        pref.edit();
        // Removes every key in the "AL" file, billing data included, once committed.
        editor.clear();
        editor.commit();
    }


    /*   Settings for Integer values*/

    public int getInt(String key, int value) {
        return pref.getInt(key, value);
    }

    public void setInt(String key, int value) {
        editor.putInt(key, value);
        editor.commit();
    }

    /*   Settings for Boolean values*/
    public boolean getBoolean(String key, boolean value) {
        return pref.getBoolean(key, value);
    }

    public void setBoolean(String key, boolean value) {
        editor.putBoolean(key, value);
        editor.commit();
    }


    /*   Settings for Long*/
    public void setLong(String key, long value) {
        editor.putLong(key, value);
        editor.commit();
    }

    public long getLong(String key, long value) {
        return pref.getLong(key, value);
    }

    /**
     * Values are stored as float, so a double is limited to float precision; the stored float is
     * widened on return.
     */
    public double getDouble(String key, float value) {
        return pref.getFloat(key, value);
    }

    public void setDouble(String key, float value) {
        editor.putFloat(key, value);
        editor.commit();
    }

    /**
     * Stores BLANK under the key rather than removing it, and getbookbillinglist parses whatever
     * string is there.
     */
    public static void setbookbillinglistBlank(){
        editor.putString(ResponseString.BOOKBILLINGDATA,ResponseString.BLANK);
        editor.commit();
    }

    public static void setbookbillinglist(ArrayList<BookBilling> arrayList) {
        Gson gson = new Gson();
        String json = gson.toJson(arrayList);
        editor.putString(ResponseString.BOOKBILLINGDATA, json);
        editor.commit();
    }

    public static ArrayList<BookBilling> getbookbillinglist() {
        ArrayList<BookBilling> _bookinclubdata;
        // With no stored list the default "" reaches Gson, which returns null for empty input, so
        // callers get null rather than an empty list.
        String jsonString = pref.getString(ResponseString.BOOKBILLINGDATA,"");
        Gson gson = new Gson();
        // The anonymous TypeToken subclass captures the generic type, so Gson builds BookBilling
        // elements.
        Type type = new TypeToken<ArrayList<BookBilling>>() {}.getType();
        _bookinclubdata = gson.fromJson(jsonString, type);

        return _bookinclubdata;
    }

    /**
     * Read-modify-write of the whole list: a stored list must exist and pos must be within
     * 0..size-1; for a list of three, pos 1 replaces the second entry and the size stays three.
     */
    public static void setBookBillingstatus(int pos, BookBilling book) {
        String jsonString = pref.getString(ResponseString.BOOKBILLINGDATA,"");
        Gson gson = new Gson();
        Type type = new TypeToken<ArrayList<BookBilling>>() {}.getType();
        ArrayList<BookBilling> booklist = gson.fromJson(jsonString, type);
        booklist.set(pos, book);
        gson = new Gson();
        String json = gson.toJson(booklist);
        editor.putString(ResponseString.BOOKBILLINGDATA, json);
        editor.commit();


    }

}
