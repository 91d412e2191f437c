/*
 * Builds a request whose response body becomes a JSONArray handed to a listener, and exposes a Map
 * of parameters through getParams. parseNetworkResponse turns the raw response into a Response, and
 * deliverResponse passes a parsed array on to the stored listener. Encoding or JSON parse failures
 * are caught and wrapped in ParseError through Response.error rather than thrown.
 */
package app.network;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class JsonArrayRequestWithParams extends Request<JSONArray> {

    private Response.Listener<JSONArray> listener;
    private Map<String, String> params;

    public JsonArrayRequestWithParams (String url, Response.Listener<JSONArray> reponseListener, Response.ErrorListener errorListener,
                             Map params) {
        super (Request.Method.POST, url, errorListener);
        this.listener = reponseListener;
        // The raw Map is kept exactly as passed, and getParams returns this same reference, including
        // null.
        this.params = params;
    }

    // Decodes the body with the charset from the headers and parses it as a JSON array.
    @Override
    protected Response<JSONArray> parseNetworkResponse(NetworkResponse response) {

        // Both checked failures are caught here, so a malformed body never escapes parseNetworkResponse as an
        // exception.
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

    // Supplies the request parameters.
    @Override
    protected Map<String, String> getParams () {
        return params;
    }
}
