/*
 * Declares a class that has no fields or methods.
 */
package com.raldebex.apptivelearnplus.ui;

public class SwitchRegistrationActivity {
}
