/*
 * Static entry point that stores the application and the app credentials, toggles logging and sets
 * the title size. init must run before getApplication, which throws otherwise.
 */
package com.elririo.sdklibrary.helper;

import android.app.Application;
import android.content.Context;

import com.elririo.sdklibrary.constants.Constants;
import com.elririo.sdklibrary.utils.LogUtil;
import com.elririo.sdklibrary.utils.Utils;
import com.elririo.sdklibrary.utils.XQConfigManager;

import f.g.a.q;

/**
 * helper 初始化
 */
public class XQAdSdk {

    public static Application application;

    /**
     * Always throws, so the class is used only through its static members.
     */
    public XQAdSdk() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * init
     */
    public static void init(Application app, String appId, String appSecret) {
        //null check
        Utils.checkNotNull(app, "application is null, please check.");
        Utils.checkNotEmpty(appId, "appId is empty, please check.");
        Utils.checkNotEmpty(appSecret, "appSecret is empty, please check.");
        //helper
        application = app;
        Utils.init(application);

        q.h(application);
        //save app info
        XQConfigManager.saveXQAppID(appId);
        XQConfigManager.saveXQAppSecret(appSecret);
    }

    public static void showLOG(boolean isShow) {
        LogUtil.setSHOW(isShow);
    }


    /**
     * Overwrites the shared Constants value for the whole process.
     */
    public static void setTitleSize(float size) {
        Constants.XW_HOME_TITLE_SIZE = size;
    }

    public static Context getApplication() {
        if (application == null) throw new NullPointerException("u should init first");
        return application;
    }
}
