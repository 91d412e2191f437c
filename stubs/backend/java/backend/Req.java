/*
 * One request that the backend stand-in received: method, host, path, the endpoint's file name,
 * the query and form parameters merged, the headers and the raw body.
 */
package backend;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public final class Req {

    public final String method;
    public final String host;
    public final String path;
    public final String endpoint;
    public final Map<String, String> params = new HashMap<>();
    public final Map<String, String> headers;
    public final byte[] body;

    Req(String method, String target, String tlsHost, Map<String, String> headers, byte[] body) {
        this.method = method;
        this.headers = headers;
        this.body = body;
        String rest = target;
        String h = tlsHost;
        int scheme = rest.indexOf("://");
        if (scheme >= 0) {
            rest = rest.substring(scheme + 3);
            int slash = rest.indexOf('/');
            h = slash < 0 ? rest : rest.substring(0, slash);
            rest = slash < 0 ? "/" : rest.substring(slash);
        }
        if (h == null) {
            h = headers.getOrDefault("host", "");
        }
        host = h.split(":")[0];
        int q = rest.indexOf('?');
        path = q < 0 ? rest : rest.substring(0, q);
        endpoint = path.substring(path.lastIndexOf('/') + 1);
        if (q >= 0) {
            parse(rest.substring(q + 1));
        }
        if (headers.getOrDefault("content-type", "").startsWith("application/x-www-form-urlencoded")) {
            parse(new String(body, StandardCharsets.UTF_8));
        }
    }

    private void parse(String form) {
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    /** The parameter's value, or "" when the app did not send it. */
    public String get(String name) {
        return params.getOrDefault(name, "");
    }

    public String header(String name) {
        return headers.get(name.toLowerCase(java.util.Locale.ROOT));
    }
}
