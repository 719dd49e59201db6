/*
 * Sends registration parameters to a server on a background thread, then on the main thread parses
 * the JSON reply, records registration status when the reply confirms success, and moves to
 * BookSelectionActivity. doInBackground yields the body text, null when the response has no
 * entity, or the EXCEPTION text on any error. onPostExecute ends the button's loading state before
 * handling the reply, whatever the outcome.
 */
package com.raldebex.apptivelearnplus.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.raldebex.apptivelearnplus.R;
import com.raldebex.apptivelearnplus.customView.CustomLoadingButton;
import com.raldebex.apptivelearnplus.model.ResponseString;
import com.raldebex.apptivelearnplus.ui.BookSelectionActivity;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class RegistrationTaskHelper extends AsyncTask <String,String,String> {

    /**
     * Sentinel returned on failure; it is not JSON, so parsing it raises JSONException and
     * navigation still follows.
     */
    private final String EXCEPTION = "Registration Exception";
    /**
     * Replaced by the list passed to the constructor.
     */
    private List<NameValuePair> param = new LinkedList<NameValuePair>();
    private Context mContext;
    private PreferenceHelper pHelper;
    private CustomLoadingButton btnRegister;
    private Activity mActivity;


    /**
     * context serves resources and preferences, mActivity the screen change and finish.
     */
    public RegistrationTaskHelper(Activity mActivity,Context context, List<NameValuePair> params, CustomLoadingButton mBtnVerify)
    {

        mContext =context;
        param = params;
        pHelper = new PreferenceHelper(context);
        btnRegister = mBtnVerify;
        this.mActivity = mActivity;
    }


    @Override
    protected void onPreExecute() {
    }


    @Override
    protected String doInBackground(String... value) {


        // Parameters go into the URL query, not the request body; for name "A B" and grade "3",
        // format yields name=A+B&grade=3 after the "?".
        String url = mContext.getResources().getString(R.string.userRegistration);
        url += "?";
        url += URLEncodedUtils.format(param, "utf-8");
        System.out.println("Redeem url is:- "+url);

        try{
            BasicHttpParams httpParams = new BasicHttpParams();
            // Ten second connect and read timeouts; expiry raises an IOException subtype, which
            // returns EXCEPTION.
            HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
            HttpConnectionParams.setSoTimeout(httpParams, 10000);

            HttpClient client = new DefaultHttpClient(httpParams);
            HttpPost request = new HttpPost(url);
            // The request carries no body; only this header is set.
            request.setHeader("content-type", "text/xml;charset=utf-8");
            HttpResponse response = null;
            String str = null;
            try
            {
                response = client.execute(request);
                Log.d("Http Response:", response.toString());
                HttpEntity httpEntity = response.getEntity();
                // Returns null when the response has no body. A protocol, I/O or any other error
                // returns EXCEPTION.
                if (httpEntity == null) {
                    return null;
                } else {
                    str = EntityUtils.toString(httpEntity);
                }
            }
            catch (ClientProtocolException e) {
                e.printStackTrace();
                return EXCEPTION;
            }
            catch (IOException e) {
                e.printStackTrace();
                Log.e("Registration ", "exception", e);
                return EXCEPTION;
            }
            catch (Exception e) {
                e.printStackTrace();
                Log.e("Registration ", "exception2", e);
                return EXCEPTION;
            }

            return str;
        }

        catch (Exception e) {
            e.printStackTrace();
            return EXCEPTION;
        }

    }

    /**
     * Runs on the UI thread; loadingSuccessful is called for errors too.
     */
    @Override
    protected void onPostExecute(String response) {
        btnRegister.loadingSuccessful();
        mResponseRegister(response);
        super.onPostExecute(response);
    }


    private void mResponseRegister(String response) {
       try {
           System.out.println("Registration resonse is:- "+response);

           try {
               // If doInBackground returned null, toString throws NullPointerException, which the
               // inner catch does not handle, so the outer catch runs and no navigation happens.
               JSONObject jsonObjressult = new JSONObject(response.toString());
               JSONObject dataobj = jsonObjressult.getJSONObject("response");
               int result = dataobj.getInt("result");
               String message = dataobj.getString("message");

               // Status becomes 1 only when result is 1, message is exactly "successfully" and
               // REGISTRATION_WITH is stored as 1; otherwise it is left unchanged.
               if(result==1 && message.equals("successfully")){
               if(pHelper.getInt(ResponseString.REGISTRATION_WITH,0)==1)
                   pHelper.setInt(ResponseString.REGISTRATION_STATUS,1);
                                     }
           } catch (JSONException e) {
               e.printStackTrace();
           }

           //go for Book Selection screen
           Intent intent = new Intent(mActivity,BookSelectionActivity.class);
           mActivity.startActivity(intent);
           mActivity.overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
           // Finishing removes the registration screen from the back stack.
           mActivity.finish();
       } catch (Exception e) {
           e.printStackTrace();
       }
    }


}
