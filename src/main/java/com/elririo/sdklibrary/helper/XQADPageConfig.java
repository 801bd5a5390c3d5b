/*
 * Carries the settings for one ad page: app sign, page type, advert id, MSA OAID, and toolbar
 * title, colors and back icon. Builder takes the app sign up front, starts the toolbar fields from
 * Constants defaults and the page type at PAGE_AD_LIST, and build copies every field into a new
 * config. XQADPage reads it to validate, launch XQWebActivity or build the link.
 */
package com.elririo.sdklibrary.helper;

import androidx.annotation.DrawableRes;

import com.elririo.sdklibrary.constants.Constants;

import java.io.Serializable;

/**
 * 页面配置
 */
public class XQADPageConfig implements Serializable {

    /**
     * Page type values; XQADPage treats only PAGE_AD_DETAIL specially, so any other int acts as a
     * list page.
     */
    public final static int PAGE_AD_LIST = 0;
    public final static int PAGE_AD_DETAIL = 1;

    public String appSign;
    public String actionBarTitle;
    public String actionBarTitleColor;
    public String actionBarBgColor;
    /**
     * Holds a drawable resource id; a config made with new rather than Builder keeps 0 here and
     * null in the string fields.
     */
    public int actionBarBackImageRes;
    public int pageType;
    public String advertID;
    public String msaOAID;


    public String getAdvertID() {
        return advertID;
    }

    public String getMsaOAID() {
        return msaOAID;
    }

    public void setMsaOAID(String msaOAID) {
        this.msaOAID = msaOAID;
    }

    public void setAdvertID(String advertID) {
        this.advertID = advertID;
    }

    public void setAppSign(String appSign) {
        this.appSign = appSign;
    }

    public void setPageType(int pageType) {
        this.pageType = pageType;
    }

    public String getActionBarTitle() {
        return actionBarTitle;
    }

    public void setActionBarTitle(String actionBarTitle) {
        this.actionBarTitle = actionBarTitle;
    }

    public String getActionBarTitleColor() {
        return actionBarTitleColor;
    }

    public void setActionBarTitleColor(String actionBarTitleColor) {
        this.actionBarTitleColor = actionBarTitleColor;
    }

    public String getActionBarBgColor() {
        return actionBarBgColor;
    }

    public void setActionBarBgColor(String actionBarBgColor) {
        this.actionBarBgColor = actionBarBgColor;
    }

    public int getActionBarBackImageRes() {
        return actionBarBackImageRes;
    }

    public void setActionBarBackImageRes(@DrawableRes int actionBarBackImageRes) {
        this.actionBarBackImageRes = actionBarBackImageRes;
    }

    public int getPageType() {
        return pageType;
    }

    public String getAppSign() {
        return appSign;
    }

    /**
     * BUILDER
     */
    public static class Builder {


        /**
         * @param sign appSign
         */
        public Builder(String sign) {
            appSign = sign;
        }

        /**
         * The app sign is fixed at construction and has no chained setter.
         */
        public final String appSign;
        /**
         * Defaults come from Constants: the home title, the title color constant, the toolbar
         * background color constant and the return icon.
         */
        public String actionBarTitle = Constants.XQ_HOME_TITLE;
        public String actionBarTitleColor = Constants.XQ_PAGE_TITLE_COLOR; //标题颜色
        public String actionBarBgColor = Constants.XQ_PAGE_ACTION_COLOR; //ActionBar背景色/工具栏背景色
        public int actionBarBackImageRes = Constants.XQ_PAGE_BACK_IMAGE;

        public String advertID;

        public Builder advertID(String advertID) {
            this.advertID = advertID;
            return this;
        }

        public String msaOAID;

        public Builder msaOAID(String msaOAID) {
            this.msaOAID = msaOAID;
            return this;
        }

        /**
         * Defaults to PAGE_AD_LIST; pass PAGE_AD_DETAIL together with advertID for a detail page,
         * since the detail link is built only when both are set.
         */
        public int pageType = PAGE_AD_LIST;

        /**
         * Stores any int without checking it against the two page constants.
         */
        public Builder pageType(int pageType) {
            this.pageType = pageType;
            return this;
        }

        public Builder actionBarTitle(String title) {
            this.actionBarTitle = title;
            return this;

        }

        public Builder actionBarTitleColor(String color) {
            this.actionBarTitleColor = color;
            return this;
        }

        public Builder actionBarBgColor(String color) {
            this.actionBarBgColor = color;
            return this;
        }


        public Builder actionBarBackImageRes(@DrawableRes int res) {
            this.actionBarBackImageRes = res;
            return this;
        }

        /**
         * create config
         *
         * @return XQADPageConfig
         */
        public XQADPageConfig build() {

            // Fields are assigned directly, not through setters, and each Builder field is copied,
            // so later Builder changes do not affect a config already built.
            XQADPageConfig config = new XQADPageConfig();
            //appSign
            config.appSign = appSign;

            config.actionBarTitle = actionBarTitle;
            config.actionBarTitleColor = actionBarTitleColor;
            config.actionBarBgColor = actionBarBgColor;

            config.pageType = pageType;

            config.advertID = advertID;
            config.msaOAID = msaOAID;
            config.actionBarBackImageRes = actionBarBackImageRes;


            return config;
        }


    }


}
