/*
 * Single no-argument callback for retrying after an internet problem.
 */
package com.raldebex.apptivelearnplus.interfaces;

public interface InternetRetryListener {
    void onRetry();
}
