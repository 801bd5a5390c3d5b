/*
 * Part of the backend stand-in (see BackendServer): the power-saving paths (home index with float
 * coins and daily missions, mission and tool awards, float-coin awards, multiple charges) and the
 * coin totals (withdrawlist, blank). State is kept per user in User.data; missions reset daily,
 * each float coin can be claimed once per period.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class PowerSavingRoutes {

    /** Float coins: id, type (1 timed, 2 video), seconds into the period before it can be claimed, coins. */
    public static int[][] floatCoins = {
            {1, 1, 0, 20}, {2, 2, 0, 50}, {3, 1, 60, 20}, {4, 1, 120, 30}, {5, 2, 0, 50}, {6, 1, 180, 30}};
    /** Length of a float-coin period. */
    public static long floatCoinPeriodMillis = 30 * 60 * 1000L;
    /** Multiple offered after a float coin or tool award, claimed once through Charge/MultipleDo. */
    public static int multiple = 2;
    /** Daily missions: id, times needed, coins, title. Mission 2 (five minutes of saving) is timed by the app. */
    public static Object[][] missions = {
            {1, 1, 100, "开启省电模式"}, {2, 1, 200, "省电模式持续5分钟"}, {3, 1, 100, "手机降温"}};
    /** power-saving/award type -> mission it completes (type 6: saving mode enabled, 5: cool-down). */
    public static Map<Integer, Integer> missionByAwardType = new HashMap<>();
    /** power-saving/award type -> coins granted (1 super saver, 2 battery care, 5 cool-down, 6 saving mode). */
    public static Map<Integer, Integer> coinsByAwardType = new HashMap<>();
    /** Withdraw options in coins (10000 coins are 1 yuan). */
    public static int[] withdrawCoins = {3000, 10000, 50000, 100000};

    static {
        missionByAwardType.put(6, 1);
        missionByAwardType.put(5, 3);
        coinsByAwardType.put(1, 100);
        coinsByAwardType.put(2, 100);
        coinsByAwardType.put(5, 100);
        coinsByAwardType.put(6, 0);
    }

    /** One user's power-saving state. */
    static class State {
        String day;
        /** Mission id -> completions today. */
        final Map<Integer, Integer> completed = new HashMap<>();
        /** Mission ids whose coins were claimed today. */
        final Map<Integer, Boolean> claimed = new HashMap<>();
        /** Float coin id -> period index it was last claimed in. */
        final Map<Integer, Long> coinPeriods = new HashMap<>();
        /** Charge key -> coins it grants; removed once used. */
        final Map<String, Integer> charges = new HashMap<>();
        String todayDay;
        int todayCoin;
    }

    static void register(BackendServer server) {
        server.register("power-saving/index", PowerSavingRoutes::index);
        server.register("power-saving/mission", PowerSavingRoutes::mission);
        server.register("power-saving/award", PowerSavingRoutes::award);
        server.register("power-saving/float-coin-award", PowerSavingRoutes::floatCoinAward);
        server.register("power-saving/mission-award", PowerSavingRoutes::missionAward);
        server.register("Charge/MultipleDo", PowerSavingRoutes::multipleDo);
        server.register("withdrawlist", PowerSavingRoutes::withdrawList);
        server.register("blank", PowerSavingRoutes::blank);
    }

    static JSONObject index(Call call) throws Exception {
        if (call.user == null) {
            return answer(call, 401, "not signed in", null);
        }
        State state = state(call.user);
        long now = System.currentTimeMillis();
        long period = now / floatCoinPeriodMillis;
        long periodStart = period * floatCoinPeriodMillis;
        JSONArray coins = new JSONArray();
        for (int[] coin : floatCoins) {
            long readyAt = periodStart + coin[2] * 1000L;
            Long claimedIn = state.coinPeriods.get(coin[0]);
            coins.put(new JSONObject()
                    .put("id", coin[0])
                    .put("type", coin[1])
                    .put("second", Math.max(0, (readyAt - now + 999) / 1000))
                    .put("isfinish", claimedIn != null && claimedIn == period));
        }
        return answer(call, 0, "", new JSONObject()
                .put("floatcoins", coins)
                .put("mission", new JSONObject().put("mission", missionList(state))));
    }

    static JSONObject mission(Call call) throws Exception {
        if (call.user == null) {
            return answer(call, 401, "not signed in", null);
        }
        return answer(call, 0, "", new JSONObject().put("mission", missionList(state(call.user))));
    }

    /** A tool award by type: grants its coins with a multiple offer and completes its mission. */
    static JSONObject award(Call call) throws Exception {
        if (call.user == null) {
            return answer(call, 401, "not signed in", null);
        }
        int type = call.params.optInt("type");
        Integer coins = coinsByAwardType.get(type);
        if (coins == null) {
            return answer(call, 1, "unknown award type", null);
        }
        State state = state(call.user);
        Integer missionId = missionByAwardType.get(type);
        boolean completed = false;
        if (missionId != null) {
            Object[] mission = findMission(missionId);
            int done = count(state, missionId);
            if (done < (Integer) mission[1]) {
                state.completed.put(missionId, done + 1);
                completed = true;
            }
        }
        JSONObject model = new JSONObject().put("result", coins > 0 || completed).put("coin", coins);
        if (coins > 0) {
            grant(call.user, coins);
            model.put("mutiple", offerMultiple(state, coins));
        }
        return answer(call, 0, "", model);
    }

    /** A float coin by id: once per coin and period, once its countdown has run out. */
    static JSONObject floatCoinAward(Call call) throws Exception {
        if (call.user == null) {
            return answer(call, 401, "not signed in", null);
        }
        int id = call.params.optInt("id");
        int[] coin = null;
        for (int[] c : floatCoins) {
            if (c[0] == id) {
                coin = c;
            }
        }
        if (coin == null) {
            return answer(call, 1, "no such coin", null);
        }
        State state = state(call.user);
        long now = System.currentTimeMillis();
        long period = now / floatCoinPeriodMillis;
        Long claimedIn = state.coinPeriods.get(id);
        if (claimedIn != null && claimedIn == period) {
            return answer(call, 1, "已领取", null);
        }
        if (now < period * floatCoinPeriodMillis + coin[2] * 1000L) {
            return answer(call, 1, "未到领取时间", null);
        }
        state.coinPeriods.put(id, period);
        grant(call.user, coin[3]);
        return answer(call, 0, "", new JSONObject()
                .put("result", true)
                .put("coin", coin[3])
                .put("mutiple", offerMultiple(state, coin[3])));
    }

    /**
     * A completed mission's coins, once a day. Mission 2 is timed by the app, which claims it when
     * its five minutes are up.
     */
    static JSONObject missionAward(Call call) throws Exception {
        if (call.user == null) {
            return answer(call, 401, "not signed in", null);
        }
        int id = call.params.optInt("id");
        Object[] mission = findMission(id);
        if (mission == null) {
            return answer(call, 1, "no such mission", null);
        }
        State state = state(call.user);
        if (state.claimed.containsKey(id)) {
            return answer(call, 1, "已领取", null);
        }
        if (id != 2 && count(state, id) < (Integer) mission[1]) {
            return answer(call, 1, "任务未完成", null);
        }
        if (id == 2) {
            state.completed.put(id, (Integer) mission[1]);
        }
        state.claimed.put(id, true);
        int coins = (Integer) mission[2];
        grant(call.user, coins);
        return answer(call, 0, "", new JSONObject().put("result", true).put("coin", coins));
    }

    /** Grants the multiple a charge key offers, once. */
    static JSONObject multipleDo(Call call) throws Exception {
        if (call.user == null) {
            return answer(call, 401, "not signed in", null);
        }
        Integer coins = state(call.user).charges.remove(call.params.optString("code"));
        if (coins == null) {
            return answer(call, 1, "领取码无效或已使用", null);
        }
        grant(call.user, coins);
        return answer(call, 0, "", new JSONObject().put("coin", coins));
    }

    static JSONObject withdrawList(Call call) throws Exception {
        JSONArray list = new JSONArray();
        for (int coins : withdrawCoins) {
            list.put(new JSONObject().put("coin", coins));
        }
        return answer(call, 0, "", new JSONObject().put("list", list));
    }

    /** No model: the coin, cash and today totals in ext. */
    static JSONObject blank(Call call) throws Exception {
        return answer(call, 0, "", null);
    }

    /** Call's envelope with statuscode and error as the power-saving callers read them, and the totals in ext. */
    static JSONObject answer(Call call, int status, String msg, Object model) throws Exception {
        JSONObject answer = Call.answer(status, msg, model, call.user).put("statuscode", status).put("error", msg);
        JSONObject ext = answer.getJSONObject("ext");
        if (call.user != null) {
            State state = state(call.user);
            ext.put("cash", call.user.coin / 10000.0).put("today", today().equals(state.todayDay) ? state.todayCoin : 0);
        }
        return answer;
    }

    static JSONObject offerMultiple(State state, int coins) throws Exception {
        String key = UUID.randomUUID().toString().replace("-", "");
        state.charges.put(key, coins * (multiple - 1));
        return new JSONObject().put("mutiple", multiple).put("key", key);
    }

    static void grant(User user, int coins) {
        State state = state(user);
        String today = today();
        if (!today.equals(state.todayDay)) {
            state.todayDay = today;
            state.todayCoin = 0;
        }
        state.todayCoin += coins;
        user.coin += coins;
    }

    static JSONArray missionList(State state) throws Exception {
        JSONArray list = new JSONArray();
        for (Object[] mission : missions) {
            int id = (Integer) mission[0];
            list.put(new JSONObject()
                    .put("missionId", id)
                    .put("title", mission[3])
                    .put("coin", mission[2])
                    .put("needTheNumber", mission[1])
                    .put("completionCount", count(state, id))
                    .put("status", state.claimed.containsKey(id) ? 2 : count(state, id) >= (Integer) mission[1] ? 1 : 0));
        }
        return list;
    }

    static Object[] findMission(int id) {
        for (Object[] mission : missions) {
            if ((Integer) mission[0] == id) {
                return mission;
            }
        }
        return null;
    }

    static int count(State state, int missionId) {
        Integer done = state.completed.get(missionId);
        return done == null ? 0 : done;
    }

    /** The user's state, with the missions reset on a new day. */
    static State state(User user) {
        State state = (State) user.data.get("powerSaving");
        if (state == null) {
            state = new State();
            user.data.put("powerSaving", state);
        }
        String today = today();
        if (!today.equals(state.day)) {
            state.day = today;
            state.completed.clear();
            state.claimed.clear();
        }
        return state;
    }

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }
}
