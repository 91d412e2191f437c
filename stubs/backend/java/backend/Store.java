/*
 * The backend stand-in's in-memory state: the seed data file (seed.json beside it) loaded into one
 * JSON object that the handlers read and change.
 */
package backend;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class Store {

    public JSONObject data;

    Store() {
        reset();
    }

    /** Loads the seed again: every test starts from the same state. */
    public synchronized void reset() {
        try (InputStream in = Store.class.getResourceAsStream("/seed.json")) {
            data = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("seed.json", e);
        }
    }

    /** The named list, made empty when the seed has none. */
    public synchronized JSONArray table(String name) {
        JSONArray t = data.optJSONArray(name);
        if (t == null) {
            t = new JSONArray();
            put(name, t);
        }
        return t;
    }

    /** One more than the largest numeric "id" in the table. */
    public synchronized int nextId(String table) {
        JSONArray t = table(table);
        int max = 0;
        for (int i = 0; i < t.length(); i++) {
            max = Math.max(max, t.optJSONObject(i).optInt("id", 0));
        }
        return max + 1;
    }

    /** The first row of the table whose key holds the value (case-sensitive), or null. */
    public synchronized JSONObject find(String table, String key, String value) {
        JSONArray t = table(table);
        for (int i = 0; i < t.length(); i++) {
            JSONObject row = t.optJSONObject(i);
            if (row != null && value.equals(row.optString(key, null))) {
                return row;
            }
        }
        return null;
    }

    public synchronized JSONObject user(String id) {
        return find("users", "id", id);
    }

    public synchronized JSONObject org() {
        return data.optJSONObject("organisation");
    }

    private void put(String name, Object value) {
        try {
            data.put(name, value);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
