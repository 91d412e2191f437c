/*
 * Backend stand-in: the wallet and profile endpoints. Each user's balance is "wallet" in the users
 * table; every movement is a row of wallet_transactions (id, trans_id, f_uid, type, title, subject,
 * description, t_type cr/dr, amount, tax, date, status, log_by, lottery, t_method, t_response,
 * req_mthd, req_number, req_receipt). add_wallet.php records a top-up as "failure" (unpaid) and
 * answers its trans_id; wallet_status.php sets the status the app reports and credits the wallet
 * once when it becomes "success"; withdraw_request.php refuses an amount over the balance or under
 * the organisation's min_withdrawal, else debits the wallet and stores a pending request;
 * wallet_history.php lists a user's rows, newest first, ten a page, filtered by log_by, lottery and
 * t_type; kyc.php type=edit saves the payout details and address; customer.php type=change_pass
 * sets the password. The bid endpoints log each bid's debit and each win through record().
 */
package backend;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

final class WalletApi {

    static final int PAGE = 10;
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private WalletApi() {
    }

    static void install(Backend b) {
        b.route("add_wallet.php", req -> addWallet(b.store, req));
        b.route("wallet_status.php", req -> walletStatus(b.store, req));
        b.route("withdraw_request.php", req -> withdraw(b.store, req));
        b.route("wallet_history.php", req -> history(b.store, req));
        b.route("kyc.php", req -> kyc(b.store, req));
        AccountApi.customerType("change_pass", req -> changePassword(b.store, req));
    }

    private static JSONObject answer(boolean error, String msg) throws Exception {
        return new JSONObject().put("error", error ? "true" : "false").put("msg", msg);
    }

    private static double amount(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** Adds one wallet movement for the user and answers the stored row. */
    static JSONObject record(Store s, String uid, String tType, double amount, String status, String title,
                             String description, String logBy, String lottery) throws Exception {
        synchronized (s) {
            int id = s.nextId("wallet_transactions");
            JSONObject row = new JSONObject().put("id", String.valueOf(id))
                    .put("trans_id", "TXN" + LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMdd")) + id)
                    .put("f_uid", uid).put("type", "WALLET").put("title", title).put("subject", "Wallet")
                    .put("description", description).put("t_type", tType).put("amount", String.valueOf(amount))
                    .put("tax", "0").put("date", LocalDateTime.now().format(STAMP)).put("status", status)
                    .put("log_by", logBy).put("lottery", lottery);
            s.table("wallet_transactions").put(row);
            return row;
        }
    }

    private static Object addWallet(Store s, Req req) throws Exception {
        synchronized (s) {
            JSONObject user = s.user(req.get("f_uid"));
            double amount = amount(req.get("amount"));
            if (user == null) {
                return answer(true, "User not found.");
            }
            if (amount <= 0) {
                return answer(true, "Enter a valid amount.");
            }
            JSONObject row = record(s, user.getString("id"), "cr", amount, "failure", req.get("title"),
                    req.get("description"), "customer", "no");
            row.put("subject", req.get("subject")).put("t_method", req.get("t_method"))
                    .put("t_response", req.get("t_response"));
            return answer(false, "Wallet request added.").put("trans_id", row.getString("trans_id"))
                    .put("amount", row.getString("amount"));
        }
    }

    private static Object walletStatus(Store s, Req req) throws Exception {
        String status = req.get("status");
        synchronized (s) {
            JSONObject row = s.find("wallet_transactions", "trans_id", req.get("trans_id"));
            if (row == null) {
                return answer(true, "Transaction not found.");
            }
            if (!status.matches("success|failed|cancel|pending")) {
                return answer(true, "Unknown status.");
            }
            if ("success".equals(row.getString("status"))) {
                return answer(true, "Transaction already paid.");
            }
            row.put("status", status).put("t_method", req.get("t_method")).put("t_response", req.get("t_response"));
            if ("success".equals(status)) {
                JSONObject user = s.user(row.getString("f_uid"));
                user.put("wallet", user.getDouble("wallet") + row.getDouble("amount"));
            }
            return answer(false, "Status updated.");
        }
    }

    private static Object withdraw(Store s, Req req) throws Exception {
        synchronized (s) {
            JSONObject user = s.user(req.get("f_uid"));
            double amount = amount(req.get("amount"));
            JSONObject org = s.org();
            double min = org == null ? 0 : amount(org.optString("min_withdrawal", "0"));
            if (user == null) {
                return answer(true, "User not found.");
            }
            if (!"add".equals(req.get("action")) || req.get("req_mthd").isEmpty() || req.get("req_number").isEmpty()) {
                return answer(true, "Select a payment method.");
            }
            if (amount <= 0 || amount < min) {
                return answer(true, "Withdrawal should be at least " + min);
            }
            if (amount > user.getDouble("wallet")) {
                return answer(true, "Low points in wallet!");
            }
            user.put("wallet", user.getDouble("wallet") - amount);
            JSONObject row = record(s, user.getString("id"), "dr", amount, "pending", req.get("title"),
                    req.get("description"), "customer", "no");
            row.put("req_mthd", req.get("req_mthd")).put("req_number", req.get("req_number"));
            return answer(false, "Withdraw request sent.");
        }
    }

    private static Object history(Store s, Req req) throws Exception {
        int page = Math.max(1, (int) Math.max(1, amount(req.get("page"))));
        List<JSONObject> rows = new ArrayList<>();
        synchronized (s) {
            JSONArray t = s.table("wallet_transactions");
            for (int i = 0; i < t.length(); i++) {
                JSONObject r = t.getJSONObject(i);
                if (r.getString("f_uid").equals(req.get("f_uid"))
                        && matches(r, req, "log_by") && matches(r, req, "lottery") && matches(r, req, "t_type")) {
                    rows.add(new JSONObject(r.toString()));
                }
            }
        }
        rows.sort((x, y) -> y.optString("date").compareTo(x.optString("date")) != 0
                ? y.optString("date").compareTo(x.optString("date")) : y.optInt("id") - x.optInt("id"));
        JSONArray out = new JSONArray();
        for (int i = (page - 1) * PAGE; i < Math.min(rows.size(), page * PAGE); i++) {
            out.put(rows.get(i));
        }
        return out;
    }

    private static boolean matches(JSONObject row, Req req, String key) {
        return req.get(key).isEmpty() || req.get(key).equals(row.optString(key));
    }

    private static Object kyc(Store s, Req req) throws Exception {
        if (!"edit".equals(req.get("type"))) {
            return answer(true, "Unknown request type.");
        }
        synchronized (s) {
            JSONObject user = s.user(req.get("id"));
            if (user == null) {
                return answer(true, "User not found.");
            }
            for (String key : new String[]{"googlepay", "phonepe", "paytm", "bank_details", "address"}) {
                user.put(key, req.get(key));
            }
            return answer(false, "Details updated successfully.");
        }
    }

    private static Object changePassword(Store s, Req req) throws Exception {
        synchronized (s) {
            JSONObject user = s.user(req.get("id"));
            if (user == null) {
                return answer(true, "User not found.");
            }
            if (req.get("password").isEmpty()) {
                return answer(true, "Enter a new password.");
            }
            user.put("password", req.get("password"));
            return answer(false, "Password changed successfully.");
        }
    }
}
