/*
 * Builds a request whose response body becomes a JSONArray handed to a listener, and exposes a Map
 * of parameters through v. M turns the raw response into a p result, and l passes a parsed array
 * on to the stored listener. Encoding or JSON parse failures are caught and wrapped in m through
 * p.a rather than thrown.
 */
package app.network;

import c.a.a.k;
import c.a.a.m;
import c.a.a.n;
import c.a.a.p;
import c.a.a.x.g;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class JsonArrayRequestWithParams extends n<JSONArray> {

    private p.b_2<JSONArray> listener;
    private Map<String, String> params;

    public JsonArrayRequestWithParams (String url, p.b_2<JSONArray> reponseListener, p.a_2 errorListener,
                             Map params) {
        super (1, url, errorListener);
        this.listener = reponseListener;
        // The raw Map is kept exactly as passed, and v returns this same reference, including
        // null.
        this.params = params;
    }

    // Decodes the body with the charset from the headers and parses it as a JSON array.
    @Override
    protected p<JSONArray> M(k response) {

        // Both checked failures are caught here, so a malformed body never escapes M as an
        // exception.
        try {
            String jsonString = new String (response.b, g.f (response.c));
            return p.c (new JSONArray (jsonString), g.e (response));
        } catch (UnsupportedEncodingException e) {
            return p.a (new m (e));
        } catch (JSONException je) {
            return p.a (new m (je));
        }
    }

    // Hands the parsed array to the response listener.
    @Override
    protected void l(JSONArray response) {
        listener.a (response);
    }

    // Supplies the request parameters.
    @Override
    protected Map<String, String> v () {
        return params;
    }
}
