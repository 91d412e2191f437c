/*
 * Volley request that POSTs to the given URL and hands the reply, parsed as a JSON array, to the
 * listener.
 */
package com.solbeTo;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;

public class JsonArrayRequest extends Request<JSONArray> {
    private Response.Listener<JSONArray> listener;

    public JsonArrayRequest(String url, Response.Listener<JSONArray> listener, Response.ErrorListener errorListener) {
        super(Method.POST, url, errorListener);
        this.listener = listener;
    }

    @Override
    protected Response<JSONArray> parseNetworkResponse(NetworkResponse response) {
        try {
            // The body is decoded with the charset named in the Content-Type header, or Volley's
            // default when none is given.
            String jsonString =
                    new String(response.data,
                            HttpHeaderParser.parseCharset(response.headers));
            // Cache headers are parsed so the queue can cache the reply; malformed JSON or an
            // unknown charset becomes a ParseError, which goes to the error listener instead.
            return Response.success(new JSONArray(jsonString),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JSONException je) {
            return Response.error(new ParseError(je));
        }
    }

    @Override
    protected void deliverResponse(JSONArray response) {
        // Volley calls this on the main thread with the parsed array.
        listener.onResponse(response);
    }
}
