/*
 * Part of the backend stand-in (see BackendServer): one signed-in device's account.
 */
package backend;

import java.util.HashMap;
import java.util.Map;

public class User {

    public final String id;
    public final String token;
    public final String deviceId;
    public final long registerTime;
    public int coin;
    /** State the feature paths keep for this user (missions, check-in, withdrawals, ...). */
    public final Map<String, Object> data = new HashMap<>();

    User(String id, String token, String deviceId, long registerTime) {
        this.id = id;
        this.token = token;
        this.deviceId = deviceId;
        this.registerTime = registerTime;
    }
}
