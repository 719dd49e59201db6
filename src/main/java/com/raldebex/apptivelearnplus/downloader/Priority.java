/*
 * The builder accepts these levels but never stores them, so they change nothing.
 */
package com.raldebex.apptivelearnplus.downloader;

public enum Priority {
    LOW, MEDIUM, HIGH, IMMEDIATE
}
