/*
 * Parses a response string into a JSONObject; on invalid JSON it prints the stack trace and
 * returns the stored result unchanged.
 */
package com.solbeTo;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonStringParser {
    private static String responseText;
    private static JSONObject parsedJson;

    public JsonStringParser(String responseText) {
        this.responseText = responseText;
    }

    public JSONObject parse() {
        try {
            parsedJson = new JSONObject(responseText);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return parsedJson;
    }
}
