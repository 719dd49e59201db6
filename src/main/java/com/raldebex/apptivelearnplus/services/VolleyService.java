/*
 * Sends one HTTP call through the shared Volley request queue and hands its outcome to the calling
 * Activity. Building the object does all the work. The constructor stores the settings, may show a
 * wait dialog, and then picks one of seven request builders from the REQUEST and RESPONSE pair.
 * Each builder maps HITMODE to a Volley method, empties the queue cache, adds the JSON
 * content-type header, sets the timeout and queues the request. Every reply, whatever type it was
 * parsed as, is turned back into a string and passed through mResultSuccess or mResultError to the
 * Activity, which must implement OnServiceResponseListener.
 */
package com.raldebex.apptivelearnplus.services;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.os.StrictMode;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonObjectRequestArrayResponse;
import com.android.volley.toolbox.JsonPostArrayRequest;
import com.android.volley.toolbox.StringRequest;
import com.raldebex.apptivelearnplus.AppController;
import com.raldebex.apptivelearnplus.R;
import com.raldebex.apptivelearnplus.helper.PreferenceHelper;
import com.raldebex.apptivelearnplus.interfaces.OnServiceResponseListener;
import com.raldebex.apptivelearnplus.model.AppLogger;
import com.raldebex.apptivelearnplus.model.ResponseString;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class VolleyService {

    /**
     * Timeout in units of ten seconds: each retry-policy method multiplies it by 10000 to get
     * milliseconds, so 3 gives 30000 ms.
     */
    private int TIME_OUT;
    private HITMODE mMode;
    private REQUEST mREQUEST;
    private RESPONSE mRESPONSE;
    /**
     * Every callback casts this referent to OnServiceResponseListener. The constructor also reads
     * the wait text for the dialog through it.
     */
    private WeakReference<Activity> mWeakReference;
    private JSONObject mJSONObject;
    private JSONArray mJSONArray;
    private ProgressDialog progressDialog;
    private String SUB_URL;
    private String PATH;
    /**
     * Id chosen by the caller and passed back unchanged with each response and error, so one
     * listener can tell several calls apart.
     */
    private int what;
    private Context mContext;
    private PreferenceHelper pHelper;
    boolean isProgressDialogRequired;
    /**
     * Volley method constant for the request being built. mReturnMethod must set it before a
     * builder passes it to the request constructor.
     */
    private int mHITREQUEST;
    /**
     * Body of the last reply. An empty one only dismisses the dialog.
     */
    private String resultObj;

    /**
     * HTTP verb of the call. mReturnMethod turns it into the matching Request.Method constant.
     */
    public enum HITMODE {
        POST, GET, PUT
    }

    /**
     * STRING sends no body and appends PATH to SUB_URL. The JSON kinds send mJSONObject or
     * mJSONArray to SUB_URL alone.
     */
    public enum REQUEST {
        JSONOBJECT, JSONARRAY, STRING
    }

    /**
     * How Volley must parse the reply before it is flattened back to a string for the listener.
     */
    public enum RESPONSE {
        JSONOBJECT, JSONARRAY, STRING
    }

    /**
     * Building the object issues the request at once, so callers call nothing else. Spaces in PATH
     * become %20 here, so "a b" gives "a%20b".
     */
    public VolleyService(Activity context, String SUB_URL, int what, VolleyService.HITMODE mMode, String PATH, JSONObject mJSONObject,
                         JSONArray mJSONArray, boolean isProgressDialogRequired, VolleyService.REQUEST mREQUEST, VolleyService.RESPONSE mRESPONSE, int TIME_OUT) {
        this.mContext = context;
        this.mWeakReference = new WeakReference<>(context);
        this.what = what;
        this.mMode = mMode;
        this.mREQUEST = mREQUEST;
        this.mRESPONSE = mRESPONSE;
        this.TIME_OUT = TIME_OUT;
        this.PATH = PATH.replace(" ", "%20");
        this.SUB_URL = SUB_URL;
        this.isProgressDialogRequired = isProgressDialogRequired;
        this.mJSONObject = mJSONObject;
        this.mJSONArray = mJSONArray;
        Log.i("tag", String.valueOf(mJSONObject));
        pHelper = new PreferenceHelper(context);
        // Lifts every StrictMode thread check on the calling thread for API levels above
        // Gingerbread.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        // The dialog is indeterminate and is handed to the listener. Only an empty success body
        // dismisses it in this class.
        if (isProgressDialogRequired) {
            progressDialog = ProgressDialog.show(context, "", mWeakReference.get().getResources().getString(R.string.wait), true);
        }
        // The pairs are distinct, so at most one branch runs. A STRING response paired with a
        // JSONOBJECT or JSONARRAY request matches none, and no request is queued.
        if (mRESPONSE == VolleyService.RESPONSE.STRING && mREQUEST == VolleyService.REQUEST.STRING) {
            this.STRING_REQUEST_STRING_RESPONSE(mMode);
        }

        if (mRESPONSE == VolleyService.RESPONSE.JSONOBJECT && mREQUEST == VolleyService.REQUEST.STRING) {
            this.STRING_REQUEST_JSON_OBJECT_RESPONSE(mMode);
        }

        if (mRESPONSE == VolleyService.RESPONSE.JSONOBJECT && mREQUEST == VolleyService.REQUEST.JSONOBJECT) {
            this.JSON_OBJECT_REQUEST_JSON_OBJECT_RESPONSE(mMode);
        }
        if (mRESPONSE == VolleyService.RESPONSE.JSONOBJECT && mREQUEST == VolleyService.REQUEST.JSONARRAY) {
            this.JSON_ARRAY_REQUEST_JSON_OBJECT_RESPONSE(mMode);
        }
        if (mRESPONSE == VolleyService.RESPONSE.JSONARRAY && mREQUEST == VolleyService.REQUEST.STRING) {
            this.STRING_REQUEST_JSON_ARRAY_RESPONSE(mMode);
        }
        if (mRESPONSE == VolleyService.RESPONSE.JSONARRAY && mREQUEST == VolleyService.REQUEST.JSONOBJECT) {
            this.JSON_OBJECT_REQUEST_JSON_ARRAY_RESPONSE(mMode);
        }
        if (mRESPONSE == VolleyService.RESPONSE.JSONARRAY && mREQUEST == VolleyService.REQUEST.JSONARRAY) {
            this.JSON_ARRAY_REQUEST_JSON_ARRAY_RESPONSE(mMode);
        }
    }

    /**
     * Sends no body and hands Volley's raw string reply to mResultSuccess.
     */
    private void STRING_REQUEST_STRING_RESPONSE(HITMODE hitmode) {

        // Must run first, because the request constructor below reads mHITREQUEST.
        mReturnMethod(hitmode);

        String url = (SUB_URL + PATH).replaceAll(" ", "%20");
        url = url.replace(" ", "%20");
        RequestQueue reQueue = AppController.getInstance().getRequestQueue();
        // Removing this entry and then clearing the whole cache leaves Volley no stored reply to
        // answer from, so each call goes to the network.
        reQueue.getCache().remove(url);
        reQueue.getCache().clear();
        StringRequest jsonObjReq = new StringRequest(mHITREQUEST, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        mResultSuccess(response);

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                mResultError(error);

            }
        }) {
            // Replaces Volley's default empty header map with the map from mSetHeader.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return mSetHeader();
            }
        };

        // Queues the request. Nothing is sent before this call.
        setStringRetryPolicy(jsonObjReq, reQueue);
    }

    /**
     * Uses a JsonObjectRequest with a null body, so nothing is sent. The reply must parse as a
     * JSON object, which is then reserialised with toString.
     */
    private void STRING_REQUEST_JSON_OBJECT_RESPONSE(HITMODE hitmode) {

        mReturnMethod(hitmode);

        String url = (SUB_URL + PATH).replaceAll(" ", "%20");
        url = url.replace(" ", "%20");
        RequestQueue reQueue = AppController.getInstance().getRequestQueue();
        reQueue.getCache().remove(url);
        reQueue.getCache().clear();
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(mHITREQUEST, url, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {

                        // A reply that is not a JSON object never reaches this listener; Volley
                        // routes the parse failure to onErrorResponse instead.
                        mResultSuccess(response.toString());

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                mResultError(error);

            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return mSetHeader();
            }
        };
        setJsonObjectRetryPolicy(jsonObjReq, reQueue);

    }

    /**
     * Sends mJSONObject to SUB_URL only; PATH plays no part on this path.
     */
    private void JSON_OBJECT_REQUEST_JSON_OBJECT_RESPONSE(HITMODE hitmode) {

        mReturnMethod(hitmode);

        String url = SUB_URL.replaceAll(" ", "%20");
        RequestQueue reQueue = AppController.getInstance().getRequestQueue();
        reQueue.getCache().remove(url);
        reQueue.getCache().clear();
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(mHITREQUEST, url, mJSONObject,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {

                        mResultSuccess(response.toString());

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                mResultError(error);

            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return mSetHeader();
            }
        };
        setJsonObjectRetryPolicy(jsonObjReq, reQueue);

    }

    /**
     * Sends mJSONArray as the body through JsonPostArrayRequest and expects a JSON object back.
     */
    private void JSON_ARRAY_REQUEST_JSON_OBJECT_RESPONSE(HITMODE hitmode) {

        mReturnMethod(hitmode);

        String url = SUB_URL.replaceAll(" ", "%20");
        RequestQueue reQueue = AppController.getInstance().getRequestQueue();
        reQueue.getCache().remove(url);
        reQueue.getCache().clear();
        JsonPostArrayRequest jsonObjReq = new JsonPostArrayRequest(mHITREQUEST, url, mJSONArray,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {

                        mResultSuccess(response.toString());
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                mResultError(error);

            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return mSetHeader();
            }
        };
        setJsonPostArrayRetryPolicy(jsonObjReq, reQueue);

    }

    /**
     * Same as the string-to-string call, but the reply must parse as a JSON array. A reply that
     * does not parse goes to mResultError.
     */
    private void STRING_REQUEST_JSON_ARRAY_RESPONSE(HITMODE hitmode) {

        mReturnMethod(hitmode);
        String url = (SUB_URL + PATH).replaceAll(" ", "%20");
        RequestQueue reQueue = AppController.getInstance().getRequestQueue();
        reQueue.getCache().remove(url);
        reQueue.getCache().clear();
        JsonArrayRequest jsonObjReq = new JsonArrayRequest(mHITREQUEST, url, null,
                new Response.Listener<JSONArray>() {

                    @Override
                    public void onResponse(JSONArray response) {

                        mResultSuccess(response.toString());

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                mResultError(error);

            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return mSetHeader();
            }
        };
        setJsonArrayRetryPolicy(jsonObjReq, reQueue);

    }

    /**
     * Sends mJSONObject and expects a JSON array back, using JsonObjectRequestArrayResponse.
     */
    private void JSON_OBJECT_REQUEST_JSON_ARRAY_RESPONSE(HITMODE hitmode) {

        mReturnMethod(hitmode);
        String url = SUB_URL.replaceAll(" ", "%20");
        RequestQueue reQueue = AppController.getInstance().getRequestQueue();
        reQueue.getCache().remove(url);
        reQueue.getCache().clear();
        JsonObjectRequestArrayResponse jsonObjReq = new JsonObjectRequestArrayResponse(mHITREQUEST, url, mJSONObject,
                new Response.Listener<JSONArray>() {

                    @Override
                    public void onResponse(JSONArray response) {

                        mResultSuccess(response.toString());

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                mResultError(error);

            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return mSetHeader();
            }
        };
        setJsonObjectRequestArrayResponseRetryPolicy(jsonObjReq, reQueue);

    }

    /**
     * Sends mJSONArray and expects a JSON array back. It shares setJsonArrayRetryPolicy with the
     * string-to-array call.
     */
    private void JSON_ARRAY_REQUEST_JSON_ARRAY_RESPONSE(HITMODE hitmode) {

        mReturnMethod(hitmode);
        String url = SUB_URL.replaceAll(" ", "%20");
        RequestQueue reQueue = AppController.getInstance().getRequestQueue();
        reQueue.getCache().remove(url);
        reQueue.getCache().clear();
        JsonArrayRequest jsonObjReq = new JsonArrayRequest(mHITREQUEST, url, mJSONArray,
                new Response.Listener<JSONArray>() {

                    @Override
                    public void onResponse(JSONArray response) {
                        mResultSuccess(response.toString());
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                mResultError(error);

            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return mSetHeader();
            }
        };
        setJsonArrayRetryPolicy(jsonObjReq, reQueue);

    }

    /** Response success method **/
    private void mResultSuccess(String mResult) {

        // An empty body ends the call quietly: the dialog is dismissed and no listener method
        // runs. A non-empty body goes to onServiceResponse with the dialog still showing. A null
        // body throws at equals, and that exception, or one thrown by the listener, is turned into
        // onServiceError(progressDialog).
        try {
            AppLogger.i("Result : " + mResult);
            resultObj = mResult;
            if (resultObj.equals("")) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
            } else {
                // When the reference is empty, the result is dropped and the dialog is left as it
                // is.
                if (mWeakReference.get() != null) {
                    ((OnServiceResponseListener) mWeakReference.get())
                            .onServiceResponse(resultObj, what, progressDialog);
                }
            }
        } catch (Exception e) {
            System.out.println(e.toString());
            if (mWeakReference.get() != null) {
                ((OnServiceResponseListener) mWeakReference.get()).onServiceError(progressDialog);
            }
        }
    }

    /** error method **/
    private void mResultError(VolleyError volleyError) {
        // The listener gets the Volley error, the what id and the dialog. The dialog is not
        // dismissed here.
        System.out.println(volleyError.toString());
        if (mWeakReference.get() != null) {
            ((OnServiceResponseListener) mWeakReference.get())
                    .onServiceError(volleyError, what, progressDialog);
        }

    }

    /** HTTP POST, PUT or GET method **/
    private void mReturnMethod(HITMODE mode) {

        // Anything other than POST or PUT becomes GET, including a null mode, since the == checks
        // simply fail.
        if (mode == HITMODE.POST) {
            mHITREQUEST = Request.Method.POST;
        } else if (mode == HITMODE.PUT) {
            mHITREQUEST = Request.Method.PUT;
        } else {
            mHITREQUEST = Request.Method.GET;
        }

    }

    /** content-type header **/
    private Map<String, String> mSetHeader() {

        // Each call builds a fresh map holding only the content-type entry named by the
        // ResponseString constants.
        Map<String, String> mHeaders = new HashMap<String, String>();
        mHeaders.put(ResponseString.APP_CONTENT_TYPE, ResponseString.APP_APPLICATION_JSON);

        return mHeaders;
    }

    /** This method is used to handle request timeout and retry policy **/
    private void setStringRetryPolicy(StringRequest jsonObjReq, final RequestQueue reQueue) {
        // Volley's DefaultRetryPolicy takes the first timeout, the retry count and a backoff. With
        // one retry and backoff 1.0, the retry waits twice as long, so TIME_OUT 3 gives 30000 ms
        // and then 60000 ms. A TIME_OUT above 214748 overflows int.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(
                (TIME_OUT * 10000),
                1,
                1.0f));
        // Adding to the queue is what actually starts the call.
        reQueue.add(jsonObjReq);
    }

    /** This method is used to handle request timeout and retry policy **/
    private void setJsonObjectRetryPolicy(JsonObjectRequest jsonObjReq, final RequestQueue reQueue) {
        // Same timeout and single retry as setStringRetryPolicy. For example, TIME_OUT 1 gives
        // 10000 ms and then 20000 ms.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(
                (TIME_OUT * 10000),
                1,
                1.0f));
        reQueue.add(jsonObjReq);
    }

    /** This method is used to handle request timeout and retry policy **/
    private void setJsonPostArrayRetryPolicy(JsonPostArrayRequest jsonObjReq, final RequestQueue reQueue) {
        // Same policy for the JsonPostArrayRequest that carries mJSONArray.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(
                (TIME_OUT * 10000),
                1,
                1.0f));
        reQueue.add(jsonObjReq);
    }

    /** This method is used to handle request timeout and retry policy **/
    private void setJsonArrayRetryPolicy(JsonArrayRequest jsonObjReq, final RequestQueue reQueue) {
        // Serves both builders that expect a JSON array reply from a JsonArrayRequest.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(
                (TIME_OUT * 10000),
                1,
                1.0f));
        reQueue.add(jsonObjReq);
    }

    /** This method is used to handle request timeout and retry policy **/
    private void setJsonObjectRequestArrayResponseRetryPolicy(JsonObjectRequestArrayResponse jsonObjReq, final RequestQueue reQueue) {
        // Same policy for the JsonObjectRequestArrayResponse built by
        // JSON_OBJECT_REQUEST_JSON_ARRAY_RESPONSE.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(
                (TIME_OUT * 10000),
                1,
                1.0f));
        reQueue.add(jsonObjReq);
    }
}
