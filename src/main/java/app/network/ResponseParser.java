/*
 * Parses a stored String into a JSONObject on request. The static fields mean all instances share
 * the latest text, and a failed parse returns an empty object, not the earlier result.
 */
package app.network;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseParser {

    static String jsonSource = null;
    static JSONObject jsonResult = null;

    public ResponseParser (String data) {
        jsonSource = data;
    }

    public JSONObject parse () {

        try {
            jsonResult = new JSONObject (jsonSource);
        } catch (JSONException e) {
            e.printStackTrace ();
            jsonResult = new JSONObject ();
        }

        return jsonResult;
    }
}
