/*
 * Reports parse success or failure to a listener, tagged by an integer key.
 */
package com.raldebex.apptivelearnplus.interfaces;

public interface DataParseListener {
    void onParseSuccess(int  key);

    void onParseError(int key);

}
