/*
 * Holds the SDK's shared values: permission name arrays, shared-preferences file and key names,
 * the default list and detail page link bases, and toolbar defaults. Fields without final are
 * mutable process-wide state; XQADPage checks XQAppID and XQAppSecret, and XQAdSdk.setTitleSize
 * overwrites XW_HOME_TITLE_SIZE.
 */
package com.elririo.sdklibrary.constants;

import android.Manifest;

import com.elririo.sdklibrary.R;

/**
 * 常量
 */
public class Constants {

    //xq
    public static final String[] PERMISSIONS = new String[]{Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * Subset of PERMISSIONS with only the two storage entries.
     */
    public static final String[] STORAGE_PERMISSIONS = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    //关于xq的一些sp storeName
    public static final String SHARED_PREFERENCES_NAME_OF_XQ = "xiqu_sp_config_table";
    public static final String XIQU_PACK = "xiqu";
    public static final String WEB_INTERFACE_NAME = "android";
    public static final String PHONE_TYPE = "2";
    public static final String SP_XQAD_H5_DETAIL_LINK = "xq_ad_h5_detail_link",
    SP_XQAD_H5_LIST_LINK = "xq_ad_h5_list_link";
    /**
     * Both bases end in a query separator, so XQADPage.getADLink appends its first parameter
     * directly without adding one.
     */
    public static final String DEFAULT_XQ_DETAIL_LINK = "https://h5.offerwall.example/try/try_cpl_plus.aspx?",
    DEFAULT_XQ_LIST_LINK = "https://h5.offerwall.example/try/try_list_plus.aspx?";
    public static final String SP_XQ_OAID = "xq_app_oaid", SP_XQ_MSA_OAID = "xq_msa_oaid";

    public static final String SP_XQ_APP_ID = "xq_app_id", SP_XQ_APP_SECRET = "xq_app_secret", SP_XQ_APP_SIGN = "xq_app_sign"
    , SP_XQ_APP_AD_ID = "xq_app_adId";
    public static final String SP_XQ_WEB_PAGE_FIRST_TITLE = "web_page_first_title",
            SP_XQ_TOOL_BAR_TITLE_COLOR = "toolbar_title_color", SP_XQ_TOOL_BAR_COLOR = "toolbar_color";

    /**
     * Mutable, not final; the two link fields start at the defaults and the rest start null.
     */
    public static String XQAdListLink = DEFAULT_XQ_LIST_LINK,
    XQAdDetailLink = DEFAULT_XQ_DETAIL_LINK
            , XQOAID, XQMSAOAID;
    public static String XQToolBGColor, XQToolTitleColor, XQToolTitle;

    /**
     * Starts at 17 and is replaced for the whole process by XQAdSdk.setTitleSize.
     */
    public static float XW_HOME_TITLE_SIZE = 17;
    public static final String XQ_PAGE_ACTION_COLOR = "#FF4081"; //ActionBar背景色/工具栏背景色
    public static final int XQ_PAGE_BACK_IMAGE = R.mipmap.icon_return_clicked;
    public static final String XQ_PAGE_TITLE_COLOR = "#ffffff"; //标题颜色
    public static String XQAppID;
    public static String XQAppSecret;
    public static final String XQ_HOME_TITLE = "嘻趣";
}
