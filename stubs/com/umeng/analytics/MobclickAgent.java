// Stand-in for Umeng analytics' MobclickAgent: the page collection mode is accepted; nothing is
// collected.
package com.umeng.analytics;

public class MobclickAgent {

    public static void setPageCollectionMode(PageMode mode) {
    }

    public enum PageMode {
        AUTO
    }
}
