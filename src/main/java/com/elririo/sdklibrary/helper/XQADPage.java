/*
 * Validates a page config and either starts XQWebActivity with it or builds the signed link for
 * the caller to open. Both jumpToAD overloads run the same checks before launching: the config,
 * the stored app id and secret, the app sign, and the advert id for detail pages. The second
 * overload also needs a non-null activity and passes a request code through. getADLink reads the
 * same stored credentials and hashes them with device values into a keycode parameter.
 */
package com.elririo.sdklibrary.helper;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;

import com.elririo.sdklibrary.constants.Constants;
import com.elririo.sdklibrary.page.XQWebActivity;
import com.elririo.sdklibrary.utils.LogUtil;
import com.elririo.sdklibrary.utils.MD5Utils;
import com.elririo.sdklibrary.utils.Utils;
import com.elririo.sdklibrary.utils.XQConfigManager;

/**
 * 封装了广告页面打开逻辑
 */
public class XQADPage {
    public static final String TAG = "XQADPage";

    /**
     * 打开页面 不支持返回监听 会携带config中ActionBar配置信息
     *
     * @param config 页面配置
     */
    public static void jumpToAD(XQADPageConfig config) {

        Utils.checkNotNull(config, "config can not be null,please check.");

        //读取已保存的appId和appSecret
        XQConfigManager.getXQAppID();
        // Return values are discarded; the checks below read the static Constants fields instead.
        XQConfigManager.getXQAppSecret();

        Utils.checkNotEmpty(Constants.XQAppID, "appId can not be empty,please check.");
        Utils.checkNotEmpty(Constants.XQAppSecret, "appId can not be empty,please check.");
        Utils.checkNotNull(config.getAppSign(), "config->appSign can not be empty,please check.");

        //如果跳转详情页 广告id 必传
        if (config.getPageType() == XQADPageConfig.PAGE_AD_DETAIL) {
            Utils.checkNotEmpty(config.getAdvertID(), " If you choose to go to the details page  config->advertID can not be empty,please check.");
        }

        XQWebActivity.startActivity(config);

    }


    /**
     * 打开页面 支持返回监听  会携带config中ActionBar配置信息
     * requestCode 区分打开页面
     *
     * @param activity    activity 回调
     * @param config      页面配置
     * @param requestCode requestCode 区分打开页面
     */
    public static void jumpToAD(Activity activity, XQADPageConfig config, int requestCode) {

        Utils.checkNotNull(config, "config can not be null,please check.");

        //读取已保存的appId和appSecret
        XQConfigManager.getXQAppID();
        XQConfigManager.getXQAppSecret();

        Utils.checkNotEmpty(Constants.XQAppID, "appId can not be empty,please check.");
        Utils.checkNotEmpty(Constants.XQAppSecret, "appId can not be empty,please check.");
        Utils.checkNotNull(config.getAppSign(), "config->appSign can not be empty,please check.");

        //如果跳转详情页 广告id 必传
        if (config.getPageType() == XQADPageConfig.PAGE_AD_DETAIL) {
            Utils.checkNotEmpty(config.getAdvertID(), " If you choose to go to the details page  config->advertID can not be empty,please check.");
        }
        // Checked after the config checks; a null activity only logs an error and returns,
        // starting nothing.
        if (activity == null) {
            LogUtil.e(TAG, "activity is null,please check.");
            return;
        }
        XQWebActivity.startActivity(activity, config, requestCode);
    }

    /**
     * 获得跳转链接 可自己打开
     *
     * @param config 页面配置
     * @param aid    设备id
     */
    public static String getADLink(XQADPageConfig config, String aid) {

        final int sdkLevel = Build.VERSION.SDK_INT;
        //params
        final String appID = XQConfigManager.getXQAppID();
        final String appSecret = XQConfigManager.getXQAppSecret();
        final String appSign = Utils.getNotNull(config.getAppSign());
        final String adId = config.getAdvertID();

        final String msaOaid = Utils.getNotNull(config.getMsaOAID());

        //helper check not null
        Utils.checkNotNull(config, "config can not be null,please check.");


        final String deviceId = Utils.getNotNull(aid);
        LogUtil.d(TAG, "getADLink: appID->" + appID + "\nappSign->"
                + appSign + "\nadId->" + adId);
        // Hash input for the list page: app id, device id, MSA OAID, SDK level, phone type, app
        // sign, then app secret, concatenated with no separator. The secret enters only the hash
        // and is never appended to the link.
        String
                key = appID
                + deviceId + msaOaid + sdkLevel + Constants.PHONE_TYPE + appSign + appSecret;

        String defaultLink = Constants.DEFAULT_XQ_LIST_LINK;
        // has ID && go to AD
        if (config.getPageType() == XQADPageConfig.PAGE_AD_DETAIL && !TextUtils.isEmpty(adId)) {
            defaultLink = Constants.DEFAULT_XQ_DETAIL_LINK;
            key = Constants.PHONE_TYPE + deviceId + msaOaid +
                    sdkLevel + appID + appSign + adId + appSecret;
        }

        // MD5 of the key, lowercased, sent as the keycode parameter.
        String
                keyCode = MD5Utils.md5(key).toLowerCase();

        final StringBuilder link = new StringBuilder(defaultLink);

        link.append("ptype=")
                .append(Constants.PHONE_TYPE);

        if (config.getPageType() == XQADPageConfig.PAGE_AD_DETAIL && !TextUtils.isEmpty(adId))
            link.append("&adid=")
                    .append(adId);

        // For example, with SDK level 29 the query continues with &androidosv=29, and it always
        // ends with &version=2.
        link.append("&deviceid=").append(deviceId)
                .append("&appid=")
                .append(appID).append("&msaoaid=").append(msaOaid)
                .append("&androidosv=")
                .append(sdkLevel).append("&appsign=")
                .append(appSign).append("&keycode=")
                .append(keyCode).append("&version=").append(2);

        LogUtil.d(TAG, "getADLink: link ->" + link.toString());

        return link.toString();
    }


}
