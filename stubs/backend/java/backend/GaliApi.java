/*
 * Backend stand-in: the Gali Desawar endpoints. A Gali Desawar market (table gd_games: id, name,
 * open_time "HH:mm:ss", force_close) takes bids until its time each day; its per-date result is a jodi
 * (table gd_results: g_id, date, jodi). game_name_gd.php lists the markets by time with today's jodi;
 * game_gd.php stores a bid list ("digits-points|...") as one bid each and debits the wallet, refusing
 * it past the balance, after the market's time, on a closed market, for a number not of its sub game
 * or under the organisation's minimum points; history() lists a user's bids of a market on a date
 * (reached through starline_game.php with market "gali_desawar", where the bid history screen looks),
 * with the won amount once the jodi is declared (gd_ld/gd_rd/gd_jd_per_point); gd_chart.php is the
 * results as an HTML table.
 */
package backend;

import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

final class GaliApi {

    /** The market key the app's bid history sends for Gali Desawar markets. */
    static final String MARKET = "gali_desawar";

    private GaliApi() {
    }

    static void install(Backend b) {
        b.route("game_name_gd.php", req -> games(b.store));
        b.route("game_gd.php", req -> bid(b.store, req));
        b.route("gd_chart.php", req -> chart(b.store));
    }

    private static JSONObject result(Store s, String gameId, String date) throws Exception {
        JSONArray t = s.table("gd_results");
        for (int i = 0; i < t.length(); i++) {
            JSONObject r = t.getJSONObject(i);
            if (r.getString("g_id").equals(gameId) && r.getString("date").equals(date)) {
                return r;
            }
        }
        return null;
    }

    /** The markets by time, each with today's jodi ("" while none is declared). */
    private static JSONArray games(Store s) throws Exception {
        String today = LocalDate.now().toString();
        List<JSONObject> rows = new ArrayList<>();
        synchronized (s) {
            JSONArray t = s.table("gd_games");
            for (int i = 0; i < t.length(); i++) {
                JSONObject g = t.getJSONObject(i);
                JSONObject r = result(s, g.getString("id"), today);
                rows.add(new JSONObject().put("id", g.getString("id")).put("name", g.getString("name"))
                        .put("open_time", g.getString("open_time")).put("force_close", g.getString("force_close"))
                        .put("jodi", r == null ? "" : r.getString("jodi")).put("game_date", today));
            }
        }
        rows.sort((x, y) -> x.optString("open_time").compareTo(y.optString("open_time")));
        return new JSONArray(rows);
    }

    private static JSONObject answer(boolean error, String msg) throws Exception {
        return new JSONObject().put("error", error ? "true" : "false").put("msg", msg);
    }

    /** The pattern of a sub game's numbers: one digit for Left/Right Digit, two for Jodi. */
    private static String numbers(String subGame) {
        return "Jodi".equals(subGame) ? "\\d{2}" : "Left Digit".equals(subGame) || "Right Digit".equals(subGame) ? "\\d" : null;
    }

    private static JSONObject bid(Store s, Req req) throws Exception {
        synchronized (s) {
            JSONObject user = s.user(req.get("u_id"));
            JSONObject game = s.find("gd_games", "id", req.get("g_id"));
            String pattern = numbers(req.get("sub_game"));
            if (!"start".equals(req.get("type")) || user == null || game == null || pattern == null) {
                return answer(true, "Invalid request");
            }
            LocalTime closes = LocalTime.parse(game.getString("open_time"));
            if ("1".equals(game.getString("force_close")) || !LocalTime.now().isBefore(closes)) {
                return answer(true, "Bid Time Closed");
            }
            JSONObject org = s.org();
            double price = org == null ? 1 : org.optDouble("point_per_price", 1);
            double minimum = org == null ? 10 : org.optDouble("min_bid_point", 10);
            List<String[]> bids = new ArrayList<>();
            double total = 0;
            for (String entry : req.get("bid_array").split("\\|")) {
                if (entry.isEmpty()) {
                    continue;
                }
                String[] f = entry.split("-");
                if (f.length != 2 || !f[0].matches(pattern) || !f[1].matches("\\d+(\\.\\d+)?")) {
                    return answer(true, "Invalid bid " + entry);
                }
                if (Double.parseDouble(f[1]) < minimum) {
                    return answer(true, "Points should be at least " + (long) minimum);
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
                s.table("gd_bids").put(new JSONObject().put("id", String.valueOf(s.nextId("gd_bids")))
                        .put("u_id", user.getString("id")).put("g_id", game.getString("id")).put("date", date)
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

    /** The user's bids of one market and date, oldest first; Winamt and declare once the jodi is in. */
    static JSONArray history(Store s, Req req) throws Exception {
        JSONArray out = new JSONArray();
        synchronized (s) {
            JSONObject r = result(s, req.get("g_id"), req.get("date"));
            JSONObject org = s.org();
            JSONArray t = s.table("gd_bids");
            for (int i = 0; i < t.length(); i++) {
                JSONObject bid = t.getJSONObject(i);
                if (!bid.getString("u_id").equals(req.get("u_id")) || !bid.getString("g_id").equals(req.get("g_id"))
                        || !bid.getString("date").equals(req.get("date"))) {
                    continue;
                }
                JSONObject row = new JSONObject(bid.toString()).put("Winamt", "0").put("declare", r == null ? "0" : "1");
                if (r != null) {
                    String sub = bid.getString("sub_game");
                    String jodi = r.getString("jodi");
                    String won = "Left Digit".equals(sub) ? jodi.substring(0, 1) : "Right Digit".equals(sub) ? jodi.substring(1) : jodi;
                    if (bid.getString("digits_view").equals(won)) {
                        String rate = "Left Digit".equals(sub) ? "gd_ld_per_point" : "Right Digit".equals(sub) ? "gd_rd_per_point" : "gd_jd_per_point";
                        row.put("Winamt", String.valueOf(bid.getDouble("points") * (org == null ? 0 : org.optDouble(rate, 0))));
                    }
                }
                out.put(row);
            }
        }
        return out;
    }

    /** One row per date (newest first), one column per market, each cell the jodi. */
    private static String chart(Store s) throws Exception {
        TreeMap<String, String> markets = new TreeMap<>();
        TreeMap<String, TreeMap<String, String>> dates = new TreeMap<>();
        synchronized (s) {
            JSONArray g = s.table("gd_games");
            for (int i = 0; i < g.length(); i++) {
                markets.put(g.getJSONObject(i).getString("open_time"), g.getJSONObject(i).getString("name"));
            }
            JSONArray t = s.table("gd_results");
            for (int i = 0; i < t.length(); i++) {
                JSONObject r = t.getJSONObject(i);
                JSONObject game = s.find("gd_games", "id", r.getString("g_id"));
                if (game != null) {
                    dates.computeIfAbsent(r.getString("date"), d -> new TreeMap<>()).put(game.getString("open_time"), r.getString("jodi"));
                }
            }
        }
        StringBuilder html = new StringBuilder("<html><head><title>Gali Desawar Result Chart</title></head><body><table border=\"1\"><tr><th>Date</th>");
        for (String name : markets.values()) {
            html.append("<th>").append(name).append("</th>");
        }
        html.append("</tr>");
        for (String date : dates.descendingKeySet()) {
            html.append("<tr><td>").append(date).append("</td>");
            for (String time : markets.keySet()) {
                html.append("<td>").append(dates.get(date).getOrDefault(time, "**")).append("</td>");
            }
            html.append("</tr>");
        }
        return html.append("</table></body></html>").toString();
    }
}
