/*
 * Builds a Volley request that sends a JSON object and expects a JSON array back, on top of
 * JsonRequest. The constructor turns the object into body text. parseNetworkResponse decodes the
 * raw reply bytes with the charset named in the response headers, parses the array and attaches
 * cache metadata read from the same headers.
 */
package com.android.volley.toolbox;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;

/**
 * Sends a JSONObject as the JSON body and parses the reply as a JSONArray.
 */
public class JsonObjectRequestArrayResponse extends JsonRequest<JSONArray> {

    public JsonObjectRequestArrayResponse(int method, String url, JSONObject jsonRequest,
                                          Response.Listener<JSONArray> listener, Response.ErrorListener errorListener) {
        // A null object is passed on as a null body string instead of being converted with
        // toString.
        super(method, url, jsonRequest == null ? null : jsonRequest.toString(), listener, errorListener);
    }

    @Override
    protected Response<JSONArray> parseNetworkResponse(NetworkResponse response) {
        try {
            String json = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers, PROTOCOL_CHARSET));
            // Text that is not a JSON array, such as an object, throws JSONException and comes
            // back as a ParseError below.
            return Response.success(new JSONArray(json), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JSONException e) {
            return Response.error(new ParseError(e));
        }
    }
}
