/*
 * Part of the backend stand-in (see BackendServer): the users in memory. Sign-in is a plain
 * stand-in: a new device gets a new user and token, a known device gets its own back.
 */
package backend;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class Users {

    private final Map<String, User> byDevice = new ConcurrentHashMap<>();
    private final Map<String, User> byToken = new ConcurrentHashMap<>();
    private int lastId = 10000;

    public synchronized User signIn(String deviceId) {
        User user = byDevice.get(deviceId);
        if (user == null) {
            lastId++;
            user = new User(String.valueOf(lastId), UUID.randomUUID().toString().replace("-", ""),
                    deviceId, System.currentTimeMillis());
            byDevice.put(deviceId, user);
            byToken.put(user.token, user);
        }
        return user;
    }

    public User byToken(String token) {
        return token == null ? null : byToken.get(token);
    }

    public User byDevice(String deviceId) {
        return deviceId == null ? null : byDevice.get(deviceId);
    }
}
