/*
 * Handles responses the same way as JsonArrayRequestWithParams but has no parameter map. M builds
 * a String from response.b and parses it into a JSONArray. An UnsupportedEncodingException or
 * JSONException is wrapped in m via p.a, and l forwards each parsed array to the listener stored
 * at construction.
 */
package app.network;

import c.a.a.k;
import c.a.a.m;
import c.a.a.n;
import c.a.a.p;
import c.a.a.x.g;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;

public class JsonArrayRequest extends n<JSONArray> {

    private p.b_2<JSONArray> listener;

    public JsonArrayRequest (String url, p.b_2<JSONArray> reponseListener,
                             p.a_2 errorListener) {
        super (1, url, errorListener);
        this.listener = reponseListener;
    }

    // Decodes the body with the charset from the headers and parses it as a JSON array.
    @Override
    protected p<JSONArray> M(k response) {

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

}
