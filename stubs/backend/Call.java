/*
 * Part of the backend stand-in (see BackendServer): one request as a handler sees it, and the
 * answer envelope every caller parses (status, msg, model, ext with the user's token and coins).
 */
package backend;

import org.json.JSONObject;

public class Call {

    public final BackendServer server;
    public final String method;
    public final String path;
    public final JSONObject params;
    /** The user whose token the request carries, or null. */
    public final User user;

    Call(BackendServer server, String method, String path, JSONObject params) {
        this.server = server;
        this.method = method;
        this.path = path;
        this.params = params;
        this.user = server.users.byToken(params.optString("token", null));
    }

    public JSONObject ok(Object model) throws Exception {
        return answer(0, "", model, user);
    }

    public JSONObject fail(int status, String msg) throws Exception {
        return answer(status, msg, null, user);
    }

    static JSONObject answer(int status, String msg, Object model, User user) throws Exception {
        long now = System.currentTimeMillis();
        JSONObject ext = new JSONObject()
                .put("systime", String.valueOf(now))
                .put("ts", String.valueOf(now / 1000))
                .put("token", user == null ? "" : user.token)
                .put("ltype", user == null ? 0 : 1)
                .put("coin", user == null ? 0 : user.coin)
                .put("cash", user == null ? 0 : user.coin / 10000.0)
                .put("bonusCash", user == null ? 0 : user.coin / 10000.0);
        JSONObject answer = new JSONObject().put("status", status).put("msg", msg).put("ext", ext);
        if (model != null) {
            answer.put("model", model);
        }
        return answer;
    }
}
