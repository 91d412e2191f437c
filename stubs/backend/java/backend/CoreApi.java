/*
 * Backend stand-in: the app-version endpoint, answered from the "version" record of the store.
 */
package backend;

import org.json.JSONObject;

final class CoreApi {

    private CoreApi() {
    }

    static void install(Backend b) {
        b.route("version.php", req -> {
            JSONObject v = b.store.data.getJSONObject("version");
            if (!"view".equals(req.get("type"))) {
                return new JSONObject().put("error", "true").put("error_msg", "unknown type");
            }
            return new JSONObject(v.toString()).put("error", "false");
        });
    }
}
