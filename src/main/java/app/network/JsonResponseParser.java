/*
 * Holds a String and parses it into a JSONObject when parse is called. Both fields are static, so
 * every instance shares the most recently given text and the last result; malformed text gives an
 * empty object.
 */
package app.network;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonResponseParser {

    private static String jsonText = null;
    private static JSONObject jsonObject = null;

    public JsonResponseParser (String data) {
        jsonText = data;
    }

    public JSONObject parse () {

        try {

            jsonObject = new JSONObject (jsonText);
        } catch (JSONException e) {
            // On malformed text the trace is printed, and parse returns an empty object, not the
            // one stored from an earlier response.
            e.printStackTrace ();
            jsonObject = new JSONObject ();
        }

        return jsonObject;
    }
}
