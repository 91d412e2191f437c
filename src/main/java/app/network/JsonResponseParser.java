/*
 * Holds a String and parses it into a JSONObject when parse is called. Both fields are static, so
 * every instance shares the most recently given text and the last result.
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
            // On malformed text the trace is printed, and parse returns the previously stored
            // object, or null if none was ever parsed.
            e.printStackTrace ();
        }

        return jsonObject;
    }
}
