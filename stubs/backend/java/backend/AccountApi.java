/*
 * Backend stand-in: the account endpoints. customer.php dispatches on "type" (login, registration,
 * user_details here; other areas add their types with customerType), check_user.php finds a user by
 * email, mobile or username. Answers come from the store's "users" table and what the app sent.
 */
package backend;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

final class AccountApi {

    private static final Map<String, Backend.Handler> customerTypes = new ConcurrentHashMap<>();

    private AccountApi() {
    }

    /** Adds a customer.php branch for one value of "type". */
    static void customerType(String type, Backend.Handler handler) {
        customerTypes.put(type, handler);
    }

    static void install(Backend b) {
        customerType("login", req -> login(b.store, req));
        customerType("registration", req -> register(b.store, req));
        customerType("user_details", req -> userDetails(b.store, req));
        b.route("customer.php", req -> {
            Backend.Handler h = customerTypes.get(req.get("type"));
            if (h == null) {
                return new JSONObject().put("error", "true").put("error_msg", "Unknown request type.")
                        .put("msg", "Unknown request type.");
            }
            return h.handle(req);
        });
        b.route("check_user.php", req -> checkUser(b.store, req));
    }

    /** The user whose username or mobile is the given id. */
    private static JSONObject byLoginId(Store s, String id) {
        JSONObject u = s.find("users", "username", id);
        return u != null ? u : s.find("users", "mobile", id);
    }

    private static Object login(Store s, Req req) throws Exception {
        synchronized (s) {
            JSONObject u = byLoginId(s, req.get("username"));
            if (u == null || req.get("password").isEmpty() || !req.get("password").equals(u.optString("password"))) {
                return new JSONObject().put("error", "true").put("error_msg", "Invalid username or password.");
            }
            return session(u).put("error", "false");
        }
    }

    private static Object register(Store s, Req req) throws Exception {
        String username = req.get("username").trim();
        String mobile = req.get("mobile").trim();
        synchronized (s) {
            String problem = null;
            if (s.find("users", "username", username) != null) {
                problem = "Username already taken.";
            } else if (s.find("users", "mobile", mobile) != null) {
                problem = "Mobile number already registered.";
            }
            if (problem != null) {
                return new JSONObject().put("error", "true").put("msg", problem);
            }
            int id = s.nextId("users");
            JSONObject u = new JSONObject()
                    .put("id", String.valueOf(id)).put("fullname", req.get("fullname").trim())
                    .put("username", username).put("mobile", mobile).put("email", req.get("email").trim())
                    .put("password", req.get("password")).put("uidai", req.get("uidai"))
                    .put("cref_code", (username.replaceAll("[^A-Za-z0-9]", "") + "XXXX").substring(0, 4).toUpperCase()
                            + String.format("%02d", id))
                    .put("photo", "").put("dob", "").put("facebook", "").put("address", "")
                    .put("trash", "null").put("suspend", "0").put("betting", "1").put("notify_me", "0")
                    .put("paytm", "").put("phonepe", "").put("googlepay", "").put("bank_details", "")
                    .put("wallet", 0);
            s.table("users").put(u);
            return session(u).put("error", "false").put("msg", "Registration successful.");
        }
    }

    /** The signed-in user's profile, as a one-row array; an unknown id answers an error object. */
    private static Object userDetails(Store s, Req req) throws Exception {
        synchronized (s) {
            JSONObject u = s.user(req.get("id"));
            if (u == null) {
                return new JSONObject().put("error", "true").put("error_msg", "User not found.");
            }
            JSONObject profile = new JSONObject(u.toString());
            profile.remove("password");
            return new JSONArray().put(profile);
        }
    }

    private static Object checkUser(Store s, Req req) throws Exception {
        String id = req.get("username").trim();
        synchronized (s) {
            JSONObject u = id.isEmpty() ? null : byLoginId(s, id);
            if (u == null && !id.isEmpty()) {
                u = s.find("users", "email", id);
            }
            if (u == null) {
                return new JSONObject().put("error", "true")
                        .put("error_msg", "No account found with this email, mobile or username.");
            }
            return new JSONObject().put("error", "false").put("id", u.getString("id"))
                    .put("fullname", u.getString("fullname")).put("username", u.getString("username"))
                    .put("mobile", u.getString("mobile")).put("email", u.getString("email"));
        }
    }

    /** The fields the app stores as its session. */
    private static JSONObject session(JSONObject u) throws Exception {
        return new JSONObject().put("id", u.getString("id")).put("fullname", u.getString("fullname"))
                .put("uidai", u.optString("uidai")).put("username", u.getString("username"))
                .put("mobile", u.getString("mobile")).put("email", u.optString("email"))
                .put("cref_code", u.optString("cref_code"));
    }
}
