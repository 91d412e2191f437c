/*
 * Handles responses the same way as JsonArrayRequestWithParams but has no parameter map.
 * parseNetworkResponse builds a String from response.data and parses it into a JSONArray. An
 * UnsupportedEncodingException or JSONException is wrapped in ParseError via Response.error, and
 * deliverResponse forwards each parsed array to the listener stored at construction.
 */
package app.network;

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

    public JsonArrayRequest (String url, Response.Listener<JSONArray> reponseListener,
                             Response.ErrorListener errorListener) {
        super (Request.Method.POST, url, errorListener);
        this.listener = reponseListener;
    }

    // Decodes the body with the charset from the headers and parses it as a JSON array.
    @Override
    protected Response<JSONArray> parseNetworkResponse(NetworkResponse response) {

        try {
            String jsonString = new String (response.data, HttpHeaderParser.parseCharset (response.headers));
            return Response.success (new JSONArray (jsonString), HttpHeaderParser.parseCacheHeaders (response));
        } catch (UnsupportedEncodingException e) {
            return Response.error (new ParseError (e));
        } catch (JSONException je) {
            return Response.error (new ParseError (je));
        }
    }

    // Hands the parsed array to the response listener.
    @Override
    protected void deliverResponse(JSONArray response) {
        listener.onResponse (response);
    }

}
