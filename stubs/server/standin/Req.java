// Stand-in for the app's backend: one request to it (fields, uploaded files, caller).
package standin;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public final class Req {
    final StandIn s;
    final String path;
    final String host;
    final Map<String, String> params = new LinkedHashMap<>();
    final Map<String, byte[]> files = new HashMap<>();
    final Map<String, String> fileNames = new HashMap<>();

    Req(StandIn s, String path, String host) { this.s = s; this.path = path; this.host = host; }

    /** The field, or "". */
    public String p(String k) { String v = params.get(k); return v == null ? "" : v; }

    /** The field; Fail(0, ...) when empty. */
    public String need(String k) throws Fail {
        String v = p(k);
        if (v.isEmpty()) throw new Fail(0, "缺少参数 " + k);
        return v;
    }

    /** The logged-in user's row (by field "token"); Fail(-1, "请先登录") without one. */
    public JsonObject user() throws Fail {
        String id = s.userOfToken(p("token"));
        JsonObject u = id == null ? null : s.table("users").get(id);
        if (u == null) throw new Fail(-1, "请先登录");
        return u;
    }

    public String userId() throws Fail { return user().get("id").getAsString(); }

    /** Bytes of an uploaded multipart file field, or null. */
    public byte[] file(String field) { return files.get(field); }

    /** The client's name of an uploaded file field, or null. */
    public String fileName(String field) { return fileNames.get(field); }

    /** "http://HOST:PORT" as the caller addressed this server (for URLs it fetches back). */
    public String origin() { return "http://" + host; }
}
