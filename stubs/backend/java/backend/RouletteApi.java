/*
 * Backend stand-in: the Roulette endpoints. The day's rounds follow the store's "roulette" schedule
 * (start of the first round, round length in seconds, end of the last round, holiday flag); a round's
 * id is its number in the day. roulette_game.php lists rounds: the ones not yet ended at the time the
 * app sends, a day's declared ones ("declared"), or else today's started ones. roulette_gaming.php
 * takes a bid on a digit until one minute before the round ends (minimum points, wallet balance),
 * stores it and debits the wallet, and lists a user's bids in a round ("view"). roulette_declare.php
 * answers a round's digit. Once a round has ended its digit is declared: the digit with the fewest
 * points bid on it (a tie is drawn from the date and round), and each winning bid is paid its points
 * times the organisation's roulette_per_point into the wallet.
 */
package backend;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

final class RouletteApi {

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm:ss");

    private RouletteApi() {
    }

    static void install(Backend b) {
        b.route("roulette_game.php", req -> {
            synchronized (b.store) {
                return games(b.store, req);
            }
        });
        b.route("roulette_gaming.php", req -> {
            synchronized (b.store) {
                return "view".equals(req.get("type")) ? bids(b.store, req) : bid(b.store, req);
            }
        });
        b.route("roulette_declare.php", req -> {
            synchronized (b.store) {
                return declared(b.store, req);
            }
        });
    }

    /** The rounds of a day, each {from, to}; round i has id i + 1. */
    static List<LocalTime[]> rounds(Store s) throws Exception {
        JSONObject c = s.data.getJSONObject("roulette");
        int first = LocalTime.parse(c.getString("first")).toSecondOfDay();
        int last = LocalTime.parse(c.getString("last")).toSecondOfDay();
        int length = Math.max(1, c.getInt("length"));
        List<LocalTime[]> out = new ArrayList<>();
        for (int start = first; start < last; start += length) {
            out.add(new LocalTime[]{LocalTime.ofSecondOfDay(start), LocalTime.ofSecondOfDay(Math.min(start + length, last))});
        }
        return out;
    }

    private static boolean holiday(Store s) throws Exception {
        return "1".equals(s.data.getJSONObject("roulette").optString("holiday", "0"));
    }

    private static double org(Store s, String key, double otherwise) {
        JSONObject o = s.org();
        try {
            return o == null ? otherwise : Double.parseDouble(o.optString(key, "" + otherwise));
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    private static JSONObject result(Store s, String date, String gameId) {
        JSONArray t = s.table("roulette_results");
        for (int i = 0; i < t.length(); i++) {
            JSONObject r = t.optJSONObject(i);
            if (r.optString("date").equals(date) && r.optString("g_id").equals(gameId)) {
                return r;
            }
        }
        return null;
    }

    private static JSONObject row(Store s, String date, int index, LocalTime[] round) throws Exception {
        JSONObject r = result(s, date, "" + (index + 1));
        return new JSONObject().put("id", "" + (index + 1)).put("from_time", round[0].format(TIME))
                .put("to_time", round[1].format(TIME)).put("declare", r == null ? JSONObject.NULL : r.get("declare"))
                .put("close", holiday(s) ? "1" : "0");
    }

    /** Declares each round of the date that has ended by now and has no digit yet. */
    static void declareDue(Store s, LocalDate date) throws Exception {
        LocalDate today = LocalDate.now();
        LocalTime now = LocalTime.now();
        if (date.isAfter(today) || holiday(s)) {
            return;
        }
        List<LocalTime[]> rounds = rounds(s);
        for (int i = 0; i < rounds.size(); i++) {
            boolean ended = date.isBefore(today) || !rounds.get(i)[1].isAfter(now);
            if (ended && result(s, date.toString(), "" + (i + 1)) == null) {
                declare(s, date.toString(), "" + (i + 1));
            }
        }
    }

    private static void declare(Store s, String date, String gameId) throws Exception {
        JSONArray bids = s.table("roulette_bids");
        double[] totals = new double[10];
        for (int i = 0; i < bids.length(); i++) {
            JSONObject bid = bids.getJSONObject(i);
            if (bid.getString("date").equals(date) && bid.getString("g_id").equals(gameId)) {
                totals[Integer.parseInt(bid.getString("digits"))] += bid.getDouble("points");
            }
        }
        List<Integer> fewest = new ArrayList<>();
        for (int d = 0; d < 10; d++) {
            if (fewest.isEmpty() || totals[d] < totals[fewest.get(0)]) {
                fewest.clear();
            }
            if (fewest.isEmpty() || totals[d] == totals[fewest.get(0)]) {
                fewest.add(d);
            }
        }
        String digit = "" + fewest.get(new Random((date + "#" + gameId).hashCode()).nextInt(fewest.size()));
        s.table("roulette_results").put(new JSONObject().put("date", date).put("g_id", gameId).put("declare", digit));

        double rate = org(s, "roulette_per_point", 9);
        for (int i = 0; i < bids.length(); i++) {
            JSONObject bid = bids.getJSONObject(i);
            if (bid.getString("date").equals(date) && bid.getString("g_id").equals(gameId)) {
                double win = bid.getString("digits").equals(digit) ? bid.getDouble("points") * rate : 0;
                bid.put("Winamt", "" + win).put("declare", "1");
                JSONObject user = s.user(bid.getString("u_id"));
                if (win > 0 && user != null) {
                    user.put("wallet", user.getDouble("wallet") + win);
                    WalletApi.record(s, user.getString("id"), "cr", win, "success", "Won in", "Roulette " + bid.getString("sub_game") + " win", "admin", "yes");
                }
            }
        }
    }

    private static JSONArray games(Store s, Req req) throws Exception {
        JSONArray out = new JSONArray();
        List<LocalTime[]> rounds = rounds(s);
        if (!req.get("declared").isEmpty()) {
            LocalDate date = LocalDate.parse(req.get("declared"));
            declareDue(s, date);
            for (int i = 0; i < rounds.size(); i++) {
                if (result(s, date.toString(), "" + (i + 1)) != null) {
                    out.put(row(s, date.toString(), i, rounds.get(i)));
                }
            }
            return out;
        }
        LocalDate today = LocalDate.now();
        declareDue(s, today);
        LocalTime now = LocalTime.now();
        LocalTime from = req.get("time").isEmpty() ? null : LocalTime.parse(req.get("time"), TIME);
        for (int i = 0; i < rounds.size(); i++) {
            boolean listed = from != null ? rounds.get(i)[1].isAfter(from) : !rounds.get(i)[0].isAfter(now);
            if (listed) {
                out.put(row(s, today.toString(), i, rounds.get(i)));
            }
        }
        return out;
    }

    private static JSONObject answer(String error, String bidError, String msg) throws Exception {
        return new JSONObject().put("error", error).put("bid_error", bidError).put("msg", msg);
    }

    private static JSONObject bid(Store s, Req req) throws Exception {
        JSONObject user = s.user(req.get("u_id"));
        String digit = req.get("digits");
        List<LocalTime[]> rounds = rounds(s);
        int index = -1;
        try {
            index = Integer.parseInt(req.get("g_id")) - 1;
        } catch (NumberFormatException e) {
            // no such round
        }
        double points;
        try {
            points = Double.parseDouble(req.get("points"));
        } catch (NumberFormatException e) {
            return answer("true", "", "Enter points");
        }
        if (user == null) {
            return answer("true", "", "Unknown user");
        }
        if (!digit.matches("[0-9]")) {
            return answer("true", "", "Choose a digit from 0 to 9");
        }
        if (index < 0 || index >= rounds.size()) {
            return answer("true", "", "No such round");
        }
        double minimum = org(s, "min_bid_point", 10);
        if (points < minimum) {
            return answer("true", "", "Points should be at least " + (long) minimum);
        }
        LocalTime[] round = rounds.get(index);
        if (holiday(s)) {
            return answer("false", "Roulette is closed today", "");
        }
        if (!LocalTime.now().isBefore(round[1].minusMinutes(1))) {
            return answer("false", "Bidding is closed for this round", "");
        }
        double price = org(s, "point_per_price", 1);
        double amount = points * price;
        double wallet = user.getDouble("wallet");
        if (amount > wallet) {
            return answer("true", "", "Low points in wallet!");
        }
        user.put("wallet", wallet - amount);
        WalletApi.record(s, user.getString("id"), "dr", amount, "success", "Bid on", "Roulette " + req.get("sub_game"), "customer", "yes");
        s.table("roulette_bids").put(new JSONObject().put("id", "" + s.nextId("roulette_bids"))
                .put("u_id", user.getString("id")).put("g_id", "" + (index + 1)).put("date", LocalDate.now().toString())
                .put("from_time", round[0].format(TIME)).put("to_time", round[1].format(TIME))
                .put("game_name", "Roulette").put("sub_game", req.get("sub_game")).put("digits", digit)
                .put("points", req.get("points")).put("point_per_price", "" + price).put("total_amt", "" + amount)
                .put("Winamt", "0").put("declare", "0"));
        return answer("false", "", "Bid placed successfully");
    }

    private static JSONArray bids(Store s, Req req) throws Exception {
        String date = req.get("date").isEmpty() ? LocalDate.now().toString() : req.get("date");
        declareDue(s, LocalDate.parse(date));
        JSONArray out = new JSONArray();
        JSONArray t = s.table("roulette_bids");
        for (int i = 0; i < t.length(); i++) {
            JSONObject bid = t.getJSONObject(i);
            if (bid.getString("u_id").equals(req.get("u_id")) && bid.getString("g_id").equals(req.get("g_id"))
                    && bid.getString("date").equals(date)) {
                out.put(new JSONObject(bid.toString()));
            }
        }
        return out;
    }

    private static JSONArray declared(Store s, Req req) throws Exception {
        String date = req.get("curdate").isEmpty() ? LocalDate.now().toString() : req.get("curdate");
        declareDue(s, LocalDate.parse(date));
        JSONArray out = new JSONArray();
        int index;
        try {
            index = Integer.parseInt(req.get("g_id")) - 1;
        } catch (NumberFormatException e) {
            return out;
        }
        if (index >= 0 && index < rounds(s).size()) {
            JSONObject r = result(s, date, req.get("g_id"));
            out.put(new JSONObject().put("id", req.get("g_id")).put("declare", r == null ? JSONObject.NULL : r.get("declare")));
        }
        return out;
    }
}
