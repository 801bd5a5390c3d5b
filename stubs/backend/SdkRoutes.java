/*
 * Part of the backend stand-in (see BackendServer): the SDK's own paths (config, sign-in,
 * lock-screen setting, update check, startup and ad reports, statistics, analytics).
 */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.zip.GZIPInputStream;

class SdkRoutes {

    static void register(BackendServer server) {
        server.register("sdk/config", SdkRoutes::config);
        server.register("user/login", SdkRoutes::login);
        server.register("Home/GetLockScreenSetting", SdkRoutes::lockScreenSetting);
        server.register("app/update", SdkRoutes::update);
        server.register("sdk/startup", SdkRoutes::record);
        server.register("sdk/ad-report", SdkRoutes::record);
        server.register("sdk/event", SdkRoutes::record);
        server.register("sa", SdkRoutes::analytics);
    }

    static JSONObject config(Call call) throws Exception {
        String deviceId = call.params.optString("deviceId");
        if (deviceId.isEmpty()) {
            return call.fail(1, "deviceId missing");
        }
        Settings settings = call.server.settings;
        String channel = call.params.optString("channel");
        User user = call.user != null ? call.user : call.server.users.byDevice(deviceId);
        long registerTime = user != null ? user.registerTime : System.currentTimeMillis();

        JSONArray platforms = new JSONArray();
        for (Map.Entry<String, String> e : settings.platformAppIds.entrySet()) {
            platforms.put(new JSONObject().put("channel", e.getKey()).put("appId", e.getValue()));
        }
        JSONObject template = new JSONObject()
                .put("weChatAppID", settings.weChatAppId)
                .put("bottomNavigationList", new JSONObject()
                        .put("defaultIndex", settings.defaultTab)
                        .put("list", settings.tabs));
        JSONObject model = new JSONObject()
                .put("appId", call.params.optInt("appId"))
                .put("channel", channel)
                .put("turn", settings.turn)
                .put("adTurn", settings.adTurn)
                .put("register_time", registerTime)
                .put("day", (System.currentTimeMillis() - registerTime) / (24 * 3600 * 1000L))
                .put("ab_test_groups", (deviceId.hashCode() & 1) == 0 ? "A" : "B")
                .put("appOpen", settings.reviewChannels.contains(channel) ? 0 : 1)
                .put("platforms", platforms)
                .put("csj_unEnable", new JSONObject()
                        .put("rewardEnable", settings.rewardEnable)
                        .put("splashBottomCode", settings.splashBottomCode))
                .put("template", template)
                .put("adList", settings.adList);
        return call.ok(model);
    }

    static JSONObject login(Call call) throws Exception {
        String deviceId = call.params.optString("deviceId");
        if (deviceId.isEmpty()) {
            return call.fail(1, "deviceId missing");
        }
        User user = call.server.users.signIn(deviceId);
        JSONObject model = new JSONObject()
                .put("id", user.id)
                .put("coin", user.coin)
                .put("registTime", user.registerTime);
        return Call.answer(0, "", model, user);
    }

    static JSONObject lockScreenSetting(Call call) throws Exception {
        Settings settings = call.server.settings;
        return call.ok(new JSONObject()
                .put("turn", settings.lockScreenTurn)
                .put("interval", settings.lockScreenInterval)
                .put("times", settings.lockScreenTimes));
    }

    static JSONObject update(Call call) throws Exception {
        Settings settings = call.server.settings;
        JSONObject model = new JSONObject().put("version", settings.latestVersion)
                .put("must", settings.latestMust);
        if (call.params.optInt("versionCode") < settings.latestVersionCode) {
            model.put("apk", settings.latestApk).put("content", settings.latestContent);
        }
        return call.ok(model);
    }

    static JSONObject record(Call call) throws Exception {
        JSONObject entry = new JSONObject(call.params.toString()).put("path", call.path);
        if (call.user != null) {
            entry.put("userId", call.user.id);
        }
        call.server.received.add(entry);
        return call.ok(new JSONObject().put("received", call.server.received.size()));
    }

    /**
     * The analytics SDK's upload, a form: data_list is the event list (JSON), gzip then base64 when
     * gzip is "1". Records each event's name and properties.
     */
    static JSONObject analytics(Call call) throws Exception {
        JSONObject form = BackendServer.parseQuery(call.params.optString("body"));
        String data = form.optString("data_list", "[]");
        if ("1".equals(form.optString("gzip"))) {
            byte[] zipped = Base64.getMimeDecoder().decode(data);
            try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(zipped))) {
                data = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        }
        JSONArray events = new JSONArray(data);
        for (int i = 0; i < events.length(); i++) {
            JSONObject event = events.getJSONObject(i);
            call.server.received.add(new JSONObject().put("path", call.path)
                    .put("event", event.optString("event")).put("properties", event.optJSONObject("properties")));
        }
        return call.ok(new JSONObject().put("received", events.length()));
    }
}
