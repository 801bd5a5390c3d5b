// Stand-in for Umeng push's UMessage: the fields of a push message the app's handlers read.
package com.umeng.message.entity;

import android.text.TextUtils;

import java.util.Map;

public class UMessage {
    public String title;
    public String text;
    public String ticker;
    /** Name of a drawable of the app for the small icon. */
    public String icon;
    /** Name of a drawable of the app for the large icon. */
    public String largeIcon;
    /** URL of the large icon. */
    public String img;
    public String expand_image;
    public String bar_image;
    /** Class name of the activity to open. */
    public String activity;
    public String custom;
    public Map<String, String> extra;

    /**
     * The large icon comes from the internet when the message gives its URL.
     */
    public boolean isLargeIconFromInternet() {
        return !TextUtils.isEmpty(img);
    }
}
