/*
 * Backend stand-in: the main-market bid endpoints (shared by the main-market bid screens).
 * check_avail_amount.php answers a user's wallet; date_time.php the server's date and time;
 * number_master.php the numbers of a sub game (digits, jodis and the panas: three digits in rising
 * order with 0 counted after 9; Single Pana all different, Double Pana one digit twice, Triple Pana
 * one digit three times; type=sangam all panas). multibid_game.php stores each
 * "number-points-session|" entry of bid_array as one bid of the market (table "markets": id, name1,
 * from_time = open, to_time = close, today's open_pana/close_pana, force_close) and debits the
 * wallet by points x point_per_price, refusing the list past the balance, a number not of its sub
 * game, points under min_bid_point, a closed market, or a session whose time has passed (open and
 * jodi bids close at the open time, close bids at the close time). game.php?type=start stores one bid
 * of digits (and digits2) the same way; game.php?type=view lists a user's bids of a market on a date
 * with the won amount once the result is declared (declare = open pana, declare1 = close pana;
 * results of past dates in table "market_results": g_id, date, open_pana, close_pana).
 * standard_chart.php is a market's results as a plain HTML table.
 */
package backend;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

final class BidsApi {

    private BidsApi() {
    }

    static void install(Backend b) {
        b.route("check_avail_amount.php", req -> wallet(b.store, req));
        b.route("date_time.php", req -> new JSONObject().put("date", LocalDate.now().toString())
                .put("time", LocalTime.now().format(DateTimeFormatter.ofPattern("HH:mm:ss"))));
        b.route("number_master.php", req -> numbers("sangam".equals(req.get("type")) ? "sangam" : req.get("sub_game")));
        b.route("multibid_game.php", req -> multibid(b.store, req));
        b.route("game.php", req -> "view".equals(req.get("type")) ? history(b.store, req) : single(b.store, req));
        b.route("standard_chart.php", req -> chart(b.store, req.get("g_id")));
    }

    private static JSONObject wallet(Store s, Req req) throws Exception {
        synchronized (s) {
            JSONObject user = s.user(req.get("user_id"));
            if (!"wallet".equals(req.get("type")) || user == null) {
                return new JSONObject().put("error", "true").put("msg", "Invalid user");
            }
            return new JSONObject().put("error", "false").put("avail_amount", amount(user.getDouble("wallet")));
        }
    }

    /** "120" for 120.0, "87.5" for 87.5. */
    static String amount(double value) {
        return value == Math.rint(value) ? String.valueOf((long) value) : String.valueOf(value);
    }

    /** A pana's digits in the chart's order: 1 to 9, then 0. */
    private static int rank(char digit) {
        return digit == '0' ? 10 : digit - '0';
    }

    /** All panas: three digits, none ranked below the one before it. */
    private static List<String> panas() {
        List<String> out = new ArrayList<>();
        String order = "1234567890";
        for (int a = 0; a < 10; a++) {
            for (int b = a; b < 10; b++) {
                for (int c = b; c < 10; c++) {
                    out.add("" + order.charAt(a) + order.charAt(b) + order.charAt(c));
                }
            }
        }
        return out;
    }

    /** How many different digits a pana has: 3 Single, 2 Double, 1 Triple Pana. */
    private static int kinds(String pana) {
        return (int) pana.chars().distinct().count();
    }

    static List<String> numberList(String subGame) {
        List<String> out = new ArrayList<>();
        switch (subGame) {
            case "Single Digits":
            case "Left Digit":
            case "Right Digit":
                for (int d = 0; d < 10; d++) {
                    out.add(String.valueOf(d));
                }
                break;
            case "Jodi Digits":
            case "Jodi":
                for (int d = 0; d < 100; d++) {
                    out.add(String.format("%02d", d));
                }
                break;
            case "Single Pana":
            case "Double Pana":
            case "Triple Pana":
                int kinds = subGame.startsWith("Single") ? 3 : subGame.startsWith("Double") ? 2 : 1;
                for (String p : panas()) {
                    if (kinds(p) == kinds) {
                        out.add(p);
                    }
                }
                break;
            case "sangam":
                out.addAll(panas());
                break;
            default:
                break;
        }
        return out;
    }

    private static JSONArray numbers(String subGame) throws Exception {
        JSONArray out = new JSONArray();
        int id = 1;
        for (String n : numberList(subGame)) {
            out.put(new JSONObject().put("id", String.valueOf(id++)).put("sub_game", subGame).put("number", n));
        }
        return out;
    }

    private static JSONObject answer(boolean error, String msg) throws Exception {
        return new JSONObject().put("error", error ? "true" : "false").put("bid_error", "").put("msg", msg);
    }

    /** The time a session's bids close at: the open time for "open" and "" (jodi), else the close time. */
    private static LocalTime closes(JSONObject market, String session) throws Exception {
        return LocalTime.parse(market.getString("close".equals(session) ? "to_time" : "from_time"));
    }

    /** One bid: {digits, digits2, points, session}; null when its number is not of the sub game. */
    private static String[] check(String subGame, String digits, String digits2, String points, String session) {
        boolean valid;
        if (subGame.equals("Half Sangam")) {
            valid = "open".equals(session) ? numberList("Single Digits").contains(digits) && numberList("sangam").contains(digits2)
                    : numberList("sangam").contains(digits) && numberList("Single Digits").contains(digits2);
        } else if (subGame.equals("Full Sangam")) {
            valid = numberList("sangam").contains(digits) && numberList("sangam").contains(digits2);
        } else {
            valid = numberList(subGame).contains(digits) && digits2.isEmpty();
        }
        return valid && points.matches("\\d+(\\.\\d+)?") ? new String[]{digits, digits2, points, session} : null;
    }

    /** Stores the bids of one market for the user and debits their cost, or says why not. */
    private static JSONObject place(Store s, Req req, List<String[]> bids) throws Exception {
        JSONObject user = s.user(req.get("u_id"));
        JSONObject market = s.find("markets", "id", req.get("g_id"));
        if (!"start".equals(req.get("type")) || user == null || market == null) {
            return answer(true, "Invalid request");
        }
        if (bids.isEmpty()) {
            return answer(true, "No Bid Added");
        }
        JSONObject org = s.org();
        double price = org == null ? 1 : org.optDouble("point_per_price", 1);
        double minimum = org == null ? 0 : org.optDouble("min_bid_point", 0);
        LocalTime now = LocalDateTime.now().toLocalTime();
        double total = 0;
        for (String[] bid : bids) {
            if ("1".equals(market.optString("force_close")) || !now.isBefore(closes(market, bid[3]))) {
                return answer(true, "Bid Time Closed");
            }
            if (Double.parseDouble(bid[2]) < minimum) {
                return answer(true, "Points should be greater than " + amount(minimum));
            }
            total += Double.parseDouble(bid[2]) * price;
        }
        double wallet = user.getDouble("wallet");
        if (total > wallet) {
            return answer(true, "Low points in wallet!");
        }
        String date = LocalDate.now().toString();
        for (String[] bid : bids) {
            s.table("bids").put(new JSONObject().put("id", String.valueOf(s.nextId("bids")))
                    .put("u_id", user.getString("id")).put("g_id", market.getString("id")).put("date", date)
                    .put("from_time", req.get("from_time")).put("to_time", req.get("to_time"))
                    .put("game_name", req.get("game_name")).put("sub_game", req.get("sub_game"))
                    .put("session", bid[3]).put("digits", bid[0]).put("digits2", bid[1])
                    .put("digits_view", bid[1].isEmpty() ? bid[0] : bid[0] + "-" + bid[1])
                    .put("points", bid[2]).put("point_per_price", amount(price))
                    .put("total_amt", amount(Double.parseDouble(bid[2]) * price)));
        }
        user.put("wallet", wallet - total);
        WalletApi.record(s, user.getString("id"), "dr", total, "success", "Bid on", req.get("game_name") + " " + req.get("sub_game"), "customer", "yes");
        return answer(false, "Bid Placed Successfully");
    }

    private static JSONObject multibid(Store s, Req req) throws Exception {
        synchronized (s) {
            List<String[]> bids = new ArrayList<>();
            for (String entry : req.get("bid_array").split("\\|")) {
                if (entry.isEmpty()) {
                    continue;
                }
                String[] f = entry.split("-", -1);
                String[] bid = f.length == 3 ? check(req.get("sub_game"), f[0], "", f[1], f[2]) : null;
                if (bid == null || !bid[3].matches("open|close|")) {
                    return answer(true, "Invalid bid " + entry);
                }
                bids.add(bid);
            }
            return place(s, req, bids);
        }
    }

    private static JSONObject single(Store s, Req req) throws Exception {
        synchronized (s) {
            String[] bid = check(req.get("sub_game"), req.get("digits"), req.get("digits2"), req.get("points"), req.get("session"));
            if (bid == null || !bid[3].matches("open|close|")) {
                return answer(true, "Invalid bid");
            }
            List<String[]> bids = new ArrayList<>();
            bids.add(bid);
            return place(s, req, bids);
        }
    }

    /** The market's result of a date: today's from the market, earlier ones from market_results. */
    private static JSONObject result(Store s, String gameId, String date) throws Exception {
        if (LocalDate.now().toString().equals(date)) {
            JSONObject m = s.find("markets", "id", gameId);
            return m == null ? null : new JSONObject().put("open_pana", m.optString("open_pana")).put("close_pana", m.optString("close_pana"));
        }
        JSONArray t = s.table("market_results");
        for (int i = 0; i < t.length(); i++) {
            JSONObject r = t.getJSONObject(i);
            if (r.getString("g_id").equals(gameId) && r.getString("date").equals(date)) {
                return r;
            }
        }
        return null;
    }

    /** The won amount of a bid against a declared result, 0 when it lost or is not decided yet. */
    private static double won(JSONObject bid, String open, String close, JSONObject org) throws Exception {
        String openDigit = HomeApi.digit(open), closeDigit = HomeApi.digit(close);
        String session = bid.getString("session");
        String pana = "close".equals(session) ? close : open;
        String digit = "close".equals(session) ? closeDigit : openDigit;
        String digits = bid.getString("digits"), digits2 = bid.getString("digits2");
        String rate;
        boolean hit;
        switch (bid.getString("sub_game")) {
            case "Single Digits":
                hit = !digit.isEmpty() && digits.equals(digit);
                rate = "sd_per_point";
                break;
            case "Jodi Digits":
                hit = !openDigit.isEmpty() && !closeDigit.isEmpty() && digits.equals(openDigit + closeDigit);
                rate = "jd_per_point";
                break;
            case "Single Pana":
            case "Double Pana":
            case "Triple Pana":
                hit = !pana.isEmpty() && digits.equals(pana);
                rate = bid.getString("sub_game").startsWith("Single") ? "sp_per_point"
                        : bid.getString("sub_game").startsWith("Double") ? "dp_per_point" : "tp_per_point";
                break;
            case "Half Sangam":
                hit = !open.isEmpty() && !close.isEmpty() && ("open".equals(session)
                        ? digits.equals(openDigit) && digits2.equals(close) : digits.equals(open) && digits2.equals(closeDigit));
                rate = "hs_per_point";
                break;
            case "Full Sangam":
                hit = !open.isEmpty() && !close.isEmpty() && digits.equals(open) && digits2.equals(close);
                rate = "fs_per_point";
                break;
            default:
                return 0;
        }
        return hit && org != null ? bid.getDouble("points") * org.optDouble(rate, 0) : 0;
    }

    /** The user's bids of one market and date, oldest first, with Winamt, declare and declare1. */
    private static JSONArray history(Store s, Req req) throws Exception {
        JSONArray out = new JSONArray();
        synchronized (s) {
            JSONObject r = result(s, req.get("g_id"), req.get("date"));
            String open = r == null ? "" : r.optString("open_pana");
            String close = r == null ? "" : r.optString("close_pana");
            JSONArray t = s.table("bids");
            for (int i = 0; i < t.length(); i++) {
                JSONObject bid = t.getJSONObject(i);
                if (!bid.getString("u_id").equals(req.get("u_id")) || !bid.getString("g_id").equals(req.get("g_id"))
                        || !bid.getString("date").equals(req.get("date"))) {
                    continue;
                }
                out.put(new JSONObject(bid.toString()).put("Winamt", amount(won(bid, open, close, s.org())))
                        .put("declare", open.isEmpty() ? "0" : "1").put("declare1", close.isEmpty() ? "0" : "1"));
            }
        }
        return out;
    }

    /** One row per date (newest first): open pana, jodi and close pana; "***" where not declared. */
    private static String chart(Store s, String gameId) throws Exception {
        TreeMap<String, JSONObject> dates = new TreeMap<>();
        String name;
        synchronized (s) {
            JSONObject market = s.find("markets", "id", gameId);
            if (market == null) {
                return "<html><body><p>No chart for this market.</p></body></html>";
            }
            name = market.getString("name1");
            JSONArray t = s.table("market_results");
            for (int i = 0; i < t.length(); i++) {
                JSONObject r = t.getJSONObject(i);
                if (r.getString("g_id").equals(gameId)) {
                    dates.put(r.getString("date"), r);
                }
            }
            dates.put(LocalDate.now().toString(), result(s, gameId, LocalDate.now().toString()));
        }
        StringBuilder html = new StringBuilder("<html><head><title>" + name + " Chart</title></head><body><h3>")
                .append(name).append("</h3><table border=\"1\"><tr><th>Date</th><th>Open</th><th>Jodi</th><th>Close</th></tr>");
        for (String date : dates.descendingKeySet()) {
            String open = dates.get(date).optString("open_pana");
            String close = dates.get(date).optString("close_pana");
            String jodi = (open.isEmpty() ? "*" : HomeApi.digit(open)) + (close.isEmpty() ? "*" : HomeApi.digit(close));
            html.append("<tr><td>").append(date).append("</td><td>").append(open.isEmpty() ? "***" : open)
                    .append("</td><td>").append(jodi).append("</td><td>").append(close.isEmpty() ? "***" : close)
                    .append("</td></tr>");
        }
        return html.append("</table></body></html>").toString();
    }
}
