/*
 * Part of the backend stand-in (see BackendServer): the system cleaner's award path, which the
 * RAM boost (type 3) and junk clean (type 4) screens report to once the reward video was watched.
 */
package backend;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

class CleanerRoutes {

    /** Coins per award type, as the power tools tab offers them: 3 speed-up, 4 clean. */
    static final Map<Integer, Integer> AWARD_COINS = new HashMap<>();

    static {
        AWARD_COINS.put(3, 88);
        AWARD_COINS.put(4, 88);
    }

    static void register(BackendServer server) {
        server.register("api/power-saving/award", CleanerRoutes::award);
    }

    /**
     * Grants the type's coins to the signed-in user, counted in the day's coins; the answer's ext
     * carries the new balance.
     */
    static JSONObject award(Call call) throws Exception {
        if (call.user == null) {
            return call.fail(401, "not signed in");
        }
        int type = call.params.optInt("type", -1);
        Integer coin = AWARD_COINS.get(type);
        if (coin == null) {
            return call.fail(1, "unknown award type " + type);
        }
        PowerSavingRoutes.grant(call.user, coin);
        return call.ok(new JSONObject().put("type", type).put("coin", coin));
    }
}
