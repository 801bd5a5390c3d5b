/*
 * Part of the backend stand-in (see BackendServer): what the operator sets for the app; the
 * handlers compute their answers from these and from what the app sends.
 */
package backend;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class Settings {

    /** Channels under store review: the app is closed (audit mode) for them. */
    public final Set<String> reviewChannels = new HashSet<>();
    public int turn = 1;
    public int adTurn = 1;
    /** Ad platform name -> app id on that platform. */
    public final Map<String, String> platformAppIds = new LinkedHashMap<>();
    /** Ad entries: adModule (the code), channel (the platform), adId, renderType. */
    public JSONArray adList = new JSONArray();
    public int rewardEnable = 0;
    public String splashBottomCode = "887000001";
    public String weChatAppId = "wx0000000000000001";
    /** The bottom tabs sent to open apps. */
    public JSONArray tabs = new JSONArray();
    public int defaultTab = 0;

    /** Lock-screen view: turn, seconds between views, views a day. */
    public int lockScreenTurn = 1;
    public int lockScreenInterval = 600;
    public int lockScreenTimes = 3;

    /** The latest release. */
    public int latestVersionCode = 1;
    public String latestVersion = "1.0";
    public String latestApk = "";
    public String latestContent = "";
    public int latestMust = 0;

    /** Check-in: the coins of streak days 1 to 7, check-ins a day and seconds between two. */
    public int[] checkInCoins = {100, 150, 300, 200, 250, 300, 600};
    public int checkInTimesPerDay = 1;
    public int checkInGapSeconds = 3600;
    /**
     * The extra multiple of a check-in's coins offered for a video, the ad code of that video
     * (also its charge key), and whether the dialog closes.
     */
    public int checkInMultiple = 1;
    public String checkInVideoCode = "checkin_double";
    public int checkInCloseAble = 1;
    /** The newcomer reward, once per user, and whether its dialog claims it by itself. */
    public int firstReward = 5000;
    public String firstTitle = "新人红包";
    public boolean firstAutoGetVideo = false;
    /** The entries v1/OtherTabs lists, by flag ("usercenter"). */
    public JSONObject otherTabs = UserRoutes.defaultOtherTabs();

    public Settings() {
        platformAppIds.put("csj", "5000001");
        platformAppIds.put("csj_un", "5000002");
        platformAppIds.put("gdt", "1100000001");
        platformAppIds.put("ks", "500100001");
        platformAppIds.put("ow", "ow0000000001");
        try {
            tabs.put(tab("native_power_saver", "省电", null));
            tabs.put(tab("QFQ_WEB", "福利", "https://site.example/welfare"));
            tabs.put(tab("native_power_tool", "工具", null));
            tabs.put(tab("native_setting", "设置", null));
        } catch (Exception ignore) {
        }
    }

    private static JSONObject tab(String name, String title, String url) throws Exception {
        JSONObject tab = new JSONObject().put("name", name).put("title", title)
                .put("selectedColor", "#2E7DFF").put("normalColor", "#999999");
        if (url != null) {
            tab.put("url", url);
        }
        return tab;
    }
}
