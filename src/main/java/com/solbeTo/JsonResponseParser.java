/*
 * Wraps a response string and parses it into a JSONObject, returning an empty object instead of
 * throwing when the text is not valid JSON.
 */
package com.solbeTo;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonResponseParser {
    static String responseText;
    static JSONObject parsedJson;

    public JsonResponseParser(String responseText) {
        this.responseText = responseText;
    }

    public JSONObject parse() {
        try {
            parsedJson = new JSONObject(responseText);
        } catch (JSONException e) {
            e.printStackTrace();
            parsedJson = new JSONObject();
        }
        return parsedJson;
    }
}
