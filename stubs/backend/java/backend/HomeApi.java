/*
 * Backend stand-in: the home screen's endpoints. game_name.php lists the main markets from the
 * store's "markets" table with today's declared panas; each digit is worked out from its pana (the
 * last digit of the sum of its three digits) and is empty while the pana is not declared.
 * organisation.php answers the store's "organisation" record (contacts, rates, notice) as a one-row
 * array.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

final class HomeApi {

    private HomeApi() {
    }

    static void install(Backend b) {
        b.route("game_name.php", req -> markets(b.store));
        b.route("organisation.php", req -> {
            synchronized (b.store) {
                JSONObject org = b.store.org();
                return new JSONArray().put(org == null ? new JSONObject() : new JSONObject(org.toString()));
            }
        });
    }

    private static JSONArray markets(Store s) throws Exception {
        synchronized (s) {
            JSONArray out = new JSONArray();
            JSONArray t = s.table("markets");
            for (int i = 0; i < t.length(); i++) {
                JSONObject m = t.getJSONObject(i);
                String openPana = m.optString("open_pana");
                String closePana = m.optString("close_pana");
                out.put(new JSONObject().put("id", m.getString("id")).put("name1", m.getString("name1"))
                        .put("from_time", m.getString("from_time")).put("to_time", m.getString("to_time"))
                        .put("open_pana", openPana).put("open_digit", digit(openPana))
                        .put("close_digit", digit(closePana)).put("close_pana", closePana)
                        .put("force_close", m.optString("force_close", "0")));
            }
            return out;
        }
    }

    /** The single digit a pana declares: its digits summed, mod 10; "" for no pana. */
    static String digit(String pana) {
        if (pana.isEmpty()) {
            return "";
        }
        int sum = 0;
        for (char c : pana.toCharArray()) {
            sum += c - '0';
        }
        return String.valueOf(sum % 10);
    }
}
