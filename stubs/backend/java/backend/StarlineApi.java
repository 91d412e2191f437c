/*
 * Backend stand-in: the Starline endpoints. A Starline market ("market" key, e.g. "starline") has
 * timed slots (table starline_games: id, market, name1 = "HH:mm", force_close) and per-date results
 * (table starline_results: g_id, date, open_pana, open_digit). starline_game_name.php lists a
 * market's slots with today's results; multibid_starlinegame.php stores a bid list for a slot and
 * debits the wallet, refusing it past the balance, after the slot's time or on a closed slot;
 * starline_game.php lists the user's bids of a slot on a date (won amounts once the slot's result is
 * declared, at the organisation's m1*_per_point rates); starline_chart.php is the results as an HTML
 * table.
 */
package backend;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

final class StarlineApi {

    private StarlineApi() {
    }

    static void install(Backend b) {
        b.route("starline_game_name.php", req -> slots(b.store, req.get("market")));
        b.route("multibid_starlinegame.php", req -> bid(b.store, req));
        b.route("starline_game.php", req -> GaliApi.MARKET.equals(req.get("market")) ? GaliApi.history(b.store, req)
                : history(b.store, req));
        b.route("starline_chart.php", req -> chart(b.store, req.get("market")));
    }

    /** The market's slots by time, each with today's result ("" while none is declared). */
    private static JSONArray slots(Store s, String market) throws Exception {
        String today = LocalDate.now().toString();
        List<JSONObject> rows = new ArrayList<>();
        synchronized (s) {
            JSONArray t = s.table("starline_games");
            for (int i = 0; i < t.length(); i++) {
                JSONObject g = t.getJSONObject(i);
                if (!g.getString("market").equals(market)) {
                    continue;
                }
                JSONObject r = result(s, g.getString("id"), today);
                rows.add(new JSONObject().put("id", g.getString("id")).put("market", market)
                        .put("name1", g.getString("name1")).put("force_close", g.getString("force_close"))
                        .put("open_pana", r == null ? "" : r.getString("open_pana"))
                        .put("open_digit", r == null ? "" : r.getString("open_digit")));
            }
        }
        rows.sort((x, y) -> x.optString("name1").compareTo(y.optString("name1")));
        return new JSONArray(rows);
    }

    private static JSONObject result(Store s, String gameId, String date) throws Exception {
        JSONArray t = s.table("starline_results");
        for (int i = 0; i < t.length(); i++) {
            JSONObject r = t.getJSONObject(i);
            if (r.getString("g_id").equals(gameId) && r.getString("date").equals(date)) {
                return r;
            }
        }
        return null;
    }

    private static JSONObject answer(boolean error, String msg) throws Exception {
        return new JSONObject().put("error", error ? "true" : "false").put("msg", msg);
    }

    /** Stores every "number-points-session|" entry of bid_array as one bid and debits their total. */
    private static JSONObject bid(Store s, Req req) throws Exception {
        synchronized (s) {
            JSONObject user = s.user(req.get("u_id"));
            JSONObject game = s.find("starline_games", "id", req.get("g_id"));
            if (!"start".equals(req.get("type")) || user == null || game == null
                    || !game.getString("market").equals(req.get("market"))) {
                return answer(true, "Invalid request");
            }
            LocalTime closes = LocalTime.parse(game.getString("name1"));
            if ("1".equals(game.getString("force_close")) || !LocalDateTime.now().toLocalTime().isBefore(closes)) {
                return answer(true, "Bid Time Closed");
            }
            JSONObject org = s.org();
            double price = org == null ? 1 : org.optDouble("point_price", 1);
            List<String[]> bids = new ArrayList<>();
            double total = 0;
            for (String entry : req.get("bid_array").split("\\|")) {
                String[] f = entry.split("-");
                if (entry.isEmpty()) {
                    continue;
                }
                if (f.length != 3 || !f[0].matches("\\d{1,3}") || !f[1].matches("\\d+(\\.\\d+)?")) {
                    return answer(true, "Invalid bid " + entry);
                }
                total += Double.parseDouble(f[1]) * price;
                bids.add(f);
            }
            if (bids.isEmpty()) {
                return answer(true, "No Bid Added");
            }
            double wallet = user.getDouble("wallet");
            if (total > wallet) {
                return answer(true, "Low points in wallet!");
            }
            String date = LocalDate.now().toString();
            for (String[] f : bids) {
                s.table("starline_bids").put(new JSONObject().put("id", String.valueOf(s.nextId("starline_bids")))
                        .put("u_id", user.getString("id")).put("g_id", game.getString("id"))
                        .put("market", game.getString("market")).put("date", date)
                        .put("from_time", req.get("from_time")).put("to_time", req.get("to_time"))
                        .put("game_name", req.get("game_name")).put("sub_game", req.get("sub_game"))
                        .put("digits_view", f[0]).put("points", f[1]).put("point_per_price", String.valueOf(price))
                        .put("total_amt", String.valueOf(Double.parseDouble(f[1]) * price)));
            }
            user.put("wallet", wallet - total);
            WalletApi.record(s, user.getString("id"), "dr", total, "success", "Bid on", req.get("game_name") + " " + req.get("sub_game"), "customer", "yes");
            return answer(false, "Bid Placed Successfully");
        }
    }

    /** The user's bids of one slot and date, oldest first; Winamt and declare once the result is in. */
    private static JSONArray history(Store s, Req req) throws Exception {
        JSONArray out = new JSONArray();
        synchronized (s) {
            JSONObject r = result(s, req.get("g_id"), req.get("date"));
            JSONObject org = s.org();
            JSONArray t = s.table("starline_bids");
            for (int i = 0; i < t.length(); i++) {
                JSONObject bid = t.getJSONObject(i);
                if (!bid.getString("u_id").equals(req.get("u_id")) || !bid.getString("g_id").equals(req.get("g_id"))
                        || !bid.getString("date").equals(req.get("date")) || !bid.getString("market").equals(req.get("market"))) {
                    continue;
                }
                JSONObject row = new JSONObject(bid.toString()).put("Winamt", "0").put("declare", r == null ? "0" : "1");
                if (r != null) {
                    String sub = bid.getString("sub_game");
                    boolean digit = "Digit".equals(sub);
                    if (bid.getString("digits_view").equals(r.getString(digit ? "open_digit" : "open_pana"))) {
                        String rate = digit ? "m1d_per_point" : "Single Pana".equals(sub) ? "m1sp_per_point"
                                : "Double Pana".equals(sub) ? "m1dp_per_point" : "m1tp_per_point";
                        double perPoint = org == null ? 0 : org.optDouble(rate, 0);
                        row.put("Winamt", String.valueOf(bid.getDouble("points") * perPoint));
                    }
                }
                out.put(row);
            }
        }
        return out;
    }

    /** One row per date (newest first), one column per slot time, each cell "pana-digit". */
    private static String chart(Store s, String market) throws Exception {
        TreeMap<String, String> times = new TreeMap<>();
        TreeMap<String, TreeMap<String, String>> dates = new TreeMap<>();
        synchronized (s) {
            JSONArray t = s.table("starline_results");
            for (int i = 0; i < t.length(); i++) {
                JSONObject r = t.getJSONObject(i);
                JSONObject g = s.find("starline_games", "id", r.getString("g_id"));
                if (g == null || !market.isEmpty() && !market.equals(g.getString("market"))) {
                    continue;
                }
                times.put(g.getString("name1"), g.getString("name1"));
                dates.computeIfAbsent(r.getString("date"), d -> new TreeMap<>())
                        .put(g.getString("name1"), r.getString("open_pana") + "-" + r.getString("open_digit"));
            }
        }
        StringBuilder html = new StringBuilder("<html><head><title>Starline Result Chart</title></head><body><table border=\"1\"><tr><th>Date</th>");
        for (String time : times.keySet()) {
            html.append("<th>").append(time).append("</th>");
        }
        html.append("</tr>");
        for (String date : dates.descendingKeySet()) {
            html.append("<tr><td>").append(date).append("</td>");
            for (String time : times.keySet()) {
                html.append("<td>").append(dates.get(date).getOrDefault(time, "***-*")).append("</td>");
            }
            html.append("</tr>");
        }
        return html.append("</table></body></html>").toString();
    }
}
