/*
 * Part of the backend stand-in (see BackendServer): the user paths: the check-in setting and the
 * check-in itself, the newcomer reward, the user centre's task entries and its statistic.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;

public class UserRoutes {

    /** One user's check-in and newcomer-reward state (kept in User.data under "checkIn"). */
    public static class CheckIn {
        /** The day of the last check-in (epoch day), -1 before the first. */
        public long lastDay = -1;
        /** Days in a row up to lastDay, 1 to 7; the eighth day starts a new round at 1. */
        public int keepDays;
        /** Check-ins on lastDay, and when the last one was (ms). */
        public int dayCount;
        public long lastTime;
        public int totalCount;
        public boolean firstRewarded;
    }

    static void register(BackendServer server) {
        server.register("Home/GetCheckinSetting", UserRoutes::checkInSetting);
        server.register("Home/Checkin", UserRoutes::checkIn);
        server.register("Home/DoFirst", UserRoutes::doFirst);
        server.register("v1/OtherTabs", UserRoutes::otherTabs);
        server.register("home/Recommend2Summary0602", SdkRoutes::record);
    }

    /**
     * Three user-centre entries: a web page, an app to download and a web module. They carry no
     * icon, so the app shows its placeholder.
     */
    static JSONObject defaultOtherTabs() {
        try {
            JSONArray list = new JSONArray()
                    .put(entry(1, "每日红包", "看视频领红包", 6, "https://site.example/packet", "", ""))
                    .put(entry(2, "下载领金币", "安装试玩得金币", 4, "https://site.example/app.apk", "趣玩", "vip.example.play"))
                    .put(entry(3, "成语闯关", "答题赢现金", 7, "https://site.example/game/idiom", "", ""));
            return new JSONObject().put("usercenter", list);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static JSONObject entry(int id, String title, String desc, int action, String url, String name,
                            String packageName) throws Exception {
        return new JSONObject().put("id", id).put("title", title).put("desc", desc)
                .put("icon", "").put("action", action)
                .put("actionSetting", new JSONObject().put("url", url).put("name", name)
                        .put("packageName", packageName));
    }

    public static CheckIn checkInOf(User user) {
        CheckIn state = (CheckIn) user.data.get("checkIn");
        if (state == null) {
            state = new CheckIn();
            user.data.put("checkIn", state);
        }
        return state;
    }

    static long today() {
        return LocalDate.now().toEpochDay();
    }

    /** The streak as it stands today: kept through yesterday, broken before that. */
    static int currentKeepDays(CheckIn state) {
        return state.lastDay >= today() - 1 ? state.keepDays : 0;
    }

    /** The streak day the next check-in counts as, 1 to 7. */
    static int nextDay(CheckIn state) {
        if (state.lastDay == today()) {
            return state.keepDays;
        }
        int kept = currentKeepDays(state);
        return kept >= 7 ? 1 : kept + 1;
    }

    static int remainToday(Settings settings, CheckIn state) {
        int done = state.lastDay == today() ? state.dayCount : 0;
        return Math.max(settings.checkInTimesPerDay - done, 0);
    }

    /** Seconds until the next check-in is open: 0 when open, else the gap or the night left. */
    static int countdown(Settings settings, CheckIn state) {
        if (state.lastDay != today() || state.dayCount == 0) {
            return 0;
        }
        long now = System.currentTimeMillis();
        if (remainToday(settings, state) == 0) {
            LocalDateTime midnight = LocalDate.now().plusDays(1).atStartOfDay();
            return (int) LocalDateTime.now().until(midnight, ChronoUnit.SECONDS);
        }
        long left = state.lastTime + settings.checkInGapSeconds * 1000L - now;
        return left > 0 ? (int) ((left + 999) / 1000) : 0;
    }

    static JSONObject checkInSetting(Call call) throws Exception {
        if (call.user == null) {
            return call.fail(401, "请先登录");
        }
        Settings settings = call.server.settings;
        CheckIn state = checkInOf(call.user);
        JSONArray coins = new JSONArray();
        for (int coin : settings.checkInCoins) {
            coins.put(coin);
        }
        JSONObject model = new JSONObject()
                .put("checkinKeepDays", currentKeepDays(state))
                .put("checkinRemain", remainToday(settings, state))
                .put("checkinCountdown", countdown(settings, state))
                .put("checkinTimes", state.totalCount)
                .put("checkinCloseAble", settings.checkInCloseAble)
                .put("checkinFromGeneral", settings.checkInCoins[nextDay(state) - 1])
                .put("checkinList", coins)
                .put("firstStatus", state.firstRewarded ? 0 : 1)
                .put("firstReward", settings.firstReward)
                .put("firstCountdown", 0)
                .put("firstTitle", settings.firstTitle)
                .put("isAutoGetVideo", settings.firstAutoGetVideo)
                .put("noticeList", new JSONArray());
        return call.ok(model);
    }

    static JSONObject checkIn(Call call) throws Exception {
        if (call.user == null) {
            return call.fail(401, "请先登录");
        }
        Settings settings = call.server.settings;
        CheckIn state = checkInOf(call.user);
        if (remainToday(settings, state) == 0) {
            return call.fail(1, "今日已签到，明天再来吧");
        }
        if (countdown(settings, state) > 0) {
            return call.fail(2, "还没到下次签到时间");
        }
        int day = nextDay(state);
        int coin = settings.checkInCoins[day - 1];
        long today = today();
        state.dayCount = state.lastDay == today ? state.dayCount + 1 : 1;
        state.keepDays = day;
        state.lastDay = today;
        state.lastTime = System.currentTimeMillis();
        state.totalCount++;
        PowerSavingRoutes.grant(call.user, coin);
        // The app plays the doubling video under the key's name, so the key is that ad code;
        // Charge/MultipleDo (PowerSavingRoutes) grants its coins once.
        String key = settings.checkInVideoCode;
        PowerSavingRoutes.state(call.user).charges.put(key, coin * settings.checkInMultiple);
        JSONObject model = new JSONObject()
                .put("coin", coin)
                .put("checkinType", call.params.optInt("checkinType"))
                .put("checkinKeepDays", day)
                .put("mutiple", new JSONObject().put("mutiple", settings.checkInMultiple).put("key", key));
        return call.ok(model);
    }

    static JSONObject doFirst(Call call) throws Exception {
        if (call.user == null) {
            return call.fail(401, "请先登录").put("message", "请先登录");
        }
        CheckIn state = checkInOf(call.user);
        if (state.firstRewarded) {
            return call.fail(1, "新人奖励已领取").put("message", "新人奖励已领取");
        }
        state.firstRewarded = true;
        int coin = call.server.settings.firstReward;
        PowerSavingRoutes.grant(call.user, coin);
        return call.ok(new JSONObject().put("coin", coin));
    }

    /** The entry lists named in "flags" (comma separated), under model.tabs. */
    static JSONObject otherTabs(Call call) throws Exception {
        JSONObject tabs = new JSONObject();
        for (String flag : call.params.optString("flags").split(",")) {
            JSONArray list = call.server.settings.otherTabs.optJSONArray(flag.trim());
            if (list != null) {
                tabs.put(flag.trim(), list);
            }
        }
        return call.ok(new JSONObject().put("tabs", tabs));
    }
}
