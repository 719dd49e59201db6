/*
 * Callback pair for the network becoming available or unavailable.
 */
package com.raldebex.apptivelearnplus.interfaces;

public interface NetworkStateReceiverListener {
    void onNetworkAvailable();

    void onNetworkUnavailable();
}
