/*
 * Part of the backend stand-in (see BackendServer): charge keys. A reward that offers a multiple
 * hands out a key with the extra coins; Charge/MultipleDo grants them once for that key. A key is
 * either new (newKey) or, where the app also plays its video under the key, that ad code.
 */
package backend;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class Charges {

    static void register(BackendServer server) {
        server.register("Charge/MultipleDo", Charges::multipleDo);
    }

    @SuppressWarnings("unchecked")
    static Map<String, Integer> of(User user) {
        return (Map<String, Integer>) user.data.computeIfAbsent("charges", k -> new HashMap<String, Integer>());
    }

    public static String newKey() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** Lets the key grant the user the given extra coins once; a pending grant under it is replaced. */
    public static String offer(User user, String key, int coins) {
        of(user).put(key, coins);
        return key;
    }

    static JSONObject multipleDo(Call call) throws Exception {
        if (call.user == null) {
            return call.fail(401, "请先登录");
        }
        Integer coins = of(call.user).remove(call.params.optString("code"));
        if (coins == null) {
            return call.fail(1, "奖励已领取");
        }
        call.user.coin += coins;
        return call.ok(new JSONObject().put("coin", coins));
    }
}
