/*
 * Reports a Volley request's response string or VolleyError with its request code and passes the
 * ProgressDialog along; one error overload carries only the dialog.
 */
package com.raldebex.apptivelearnplus.interfaces;

import android.app.ProgressDialog;

import com.android.volley.VolleyError;

public interface OnServiceResponseListener {

    void onServiceResponse(String result, int requestCode, ProgressDialog progressDialog);

    void onServiceError(VolleyError volleyError, int requestCode, ProgressDialog progressDialog);

    void onServiceError(ProgressDialog progressDialog);
}
