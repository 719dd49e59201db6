/*
 * Delivers a notification's URI string and integer id to a listener.
 */
package com.raldebex.apptivelearnplus.interfaces;

public interface NotificationListener {

    void onNotification(String notificationUri, int notificationID);

}
