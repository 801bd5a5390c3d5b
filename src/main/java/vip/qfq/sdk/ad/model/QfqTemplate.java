/*
 * Plain holder with getters; QfqInnerApiManagerImp hands it out from the loaded config's template.
 */
package vip.qfq.sdk.ad.model;

import java.util.List;
import java.util.Map;

/**
 * The app template from the server config: the bottom tabs and the WeChat app id.
 */
public class QfqTemplate {

    public String weChatAppID;
    public BottomNavigationList bottomNavigationList;

    public String getWeChatAppID() {
        return weChatAppID;
    }

    public BottomNavigationList getBottomNavigationList() {
        return bottomNavigationList;
    }

    /**
     * The tabs, as in src/main/res/raw/*.json: the default index and one map per tab.
     */
    public static class BottomNavigationList {

        public int defaultIndex;
        /**
         * Each tab is a loose key-value map, so its fields are read by key rather than through
         * typed members.
         */
        public List<Map<String, Object>> list;

        public int getDefaultIndex() {
            return defaultIndex;
        }

        public List<Map<String, Object>> getList() {
            return list;
        }
    }
}
