/*
 * Backend stand-in: the info and support endpoints. pages.php serves a static page by id (the "How to
 * play" page), notifications.php lists the notifications the store holds, and chat.php lists and adds
 * the support-chat messages of a user: text, a Base64 image (form post) or an uploaded file (multipart
 * post, part "doc_file"). Uploaded media are kept in the store and served under their file name, as
 * the chat's media host would serve them.
 */
package backend;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

final class InfoApi {

    private InfoApi() {
    }

    static void install(Backend b) {
        b.route("pages.php", req -> page(b.store, req));
        b.route("notifications.php", req -> {
            synchronized (b.store) {
                return new JSONArray(b.store.table("notifications").toString());
            }
        });
        b.route("chat.php", req -> chat(b, req));
    }

    private static Object page(Store s, Req req) throws Exception {
        JSONObject p = s.find("pages", "id", req.get("id"));
        if (p == null) {
            throw new IllegalArgumentException("no page " + req.get("id"));
        }
        return "<html><head><title>" + p.getString("title") + "</title></head><body>" + p.getString("content")
                + "</body></html>";
    }

    private static Object chat(Backend b, Req req) throws Exception {
        Store s = b.store;
        Map<String, String> params = new HashMap<>(req.params);
        Map<String, byte[]> files = new HashMap<>();
        String type = req.header("content-type");
        if (type != null && type.startsWith("multipart/form-data")) {
            multipart(req.body, type.substring(type.indexOf("boundary=") + 9).trim(), params, files);
        }
        String uId = params.getOrDefault("u_id", "");
        if ("view".equals(params.get("type"))) {
            JSONArray out = new JSONArray();
            synchronized (s) {
                JSONArray t = s.table("chat");
                for (int i = 0; i < t.length(); i++) {
                    if (t.getJSONObject(i).getString("u_id").equals(uId)) {
                        out.put(new JSONObject(t.getJSONObject(i).toString()));
                    }
                }
            }
            return out;
        }
        if (!"add".equals(params.get("type"))) {
            return new JSONObject().put("error", "true").put("error_msg", "unknown type");
        }
        if (s.user(uId) == null) {
            return new JSONObject().put("error", "true").put("error_msg", "unknown user");
        }
        String message = params.getOrDefault("message", "");
        byte[] media = null;
        String ext = "";
        if (files.containsKey("doc_file")) {
            media = files.get("doc_file");
            String name = params.getOrDefault("doc_file", "");
            ext = name.contains(".") ? name.substring(name.lastIndexOf('.')) : "";
        } else if (!params.getOrDefault("image", "").isEmpty()) {
            media = Base64.getMimeDecoder().decode(params.get("image"));
            ext = ".png";
        }
        if (message.trim().isEmpty() && media == null) {
            return new JSONObject().put("error", "true").put("error_msg", "empty message");
        }
        synchronized (s) {
            int id = s.nextId("chat");
            String mediaName = "";
            if (media != null) {
                mediaName = "chat_" + id + ext;
                s.table("chat_media").put(new JSONObject().put("id", String.valueOf(id)).put("name", mediaName)
                        .put("data", Base64.getEncoder().encodeToString(media)));
                b.route(mediaName, r -> media(s, r.endpoint));
            }
            JSONObject row = new JSONObject().put("id", String.valueOf(id)).put("h_id", params.getOrDefault("h_id", "1"))
                    .put("u_id", uId).put("message", message).put("image", mediaName)
                    .put("m_type", media == null ? "" : params.getOrDefault("m_type", ""))
                    .put("date_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()))
                    .put("source", params.getOrDefault("source", "client"));
            s.table("chat").put(row);
            return new JSONObject().put("error", "false").put("id", String.valueOf(id));
        }
    }

    private static byte[] media(Store s, String name) {
        JSONObject m = s.find("chat_media", "name", name);
        if (m == null) {
            throw new IllegalArgumentException("no media " + name);
        }
        return Base64.getDecoder().decode(m.optString("data"));
    }

    /** Splits a multipart/form-data body into text fields and files (a file part's name maps to its file name). */
    private static void multipart(byte[] body, String boundary, Map<String, String> fields, Map<String, byte[]> files) {
        String all = new String(body, StandardCharsets.ISO_8859_1);
        String delim = "--" + boundary;
        int pos = all.indexOf(delim);
        while (pos >= 0) {
            int start = pos + delim.length();
            if (all.startsWith("--", start)) {
                return;
            }
            int next = all.indexOf("\r\n" + delim, start);
            if (next < 0) {
                return;
            }
            String part = all.substring(start + 2, next);
            int sep = part.indexOf("\r\n\r\n");
            if (sep >= 0) {
                String head = part.substring(0, sep);
                String content = part.substring(sep + 4);
                String name = attr(head, "name");
                String file = attr(head, "filename");
                if (name != null && file != null) {
                    files.put(name, content.getBytes(StandardCharsets.ISO_8859_1));
                    fields.put(name, file.substring(file.lastIndexOf('/') + 1));
                } else if (name != null) {
                    fields.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                }
            }
            pos = next + 2;
        }
    }

    private static String attr(String head, String key) {
        int i = head.indexOf(key + "=\"");
        while (i > 0 && Character.isLetter(head.charAt(i - 1))) {
            i = head.indexOf(key + "=\"", i + 1);
        }
        if (i < 0) {
            return null;
        }
        int from = i + key.length() + 2;
        return head.substring(from, head.indexOf('"', from));
    }
}
