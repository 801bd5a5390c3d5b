/*
 * Plain holder for the config answer. Its model carries the app's ids, switches, platforms,
 * mediation settings, template and ad list. QfqInnerApiManagerImp reads this model from
 * QfqAdSdkCore.
 */
package vip.qfq.sdk.ad.model;

import java.util.List;

/**
 * The SDK config answer: status and the config model.
 */
public class QfqAdConfig {

    public int status;
    public String msg;
    public AdConfigModel model;

    public int getStatus() {
        return status;
    }

    public AdConfigModel getModel() {
        return model;
    }

    /**
     * isAppOpen reads appOpen from this model, and getQfqTemplateConfig reads template.
     */
    public static class AdConfigModel {

        public int appId;
        public String channel;
        public int turn;
        public int adTurn;
        public long register_time;
        public int day;
        public String ab_test_groups;
        /** 1 when the app is open; 0 while its channel is under review. */
        public int appOpen;
        /**
         * Each entry pairs a channel name with the app's id on that platform.
         */
        public List<PlatformInfo> platforms;
        public CsjUnEnable csj_unEnable;
        public QfqTemplate template;
        /** The ad entries: code (adModule), platform (channel), ad id, render type. */
        public List<QfqAdInfo> adList;

        public int getAppId() {
            return appId;
        }

        public String getChannel() {
            return channel;
        }

        public int getTurn() {
            return turn;
        }

        public int getAdTurn() {
            return adTurn;
        }

        public long getRegister_time() {
            return register_time;
        }

        public int getDay() {
            return day;
        }

        public String getAb_test_groups() {
            return ab_test_groups;
        }

        public int getAppOpen() {
            return appOpen;
        }

        public List<PlatformInfo> getPlatforms() {
            return platforms;
        }

        public CsjUnEnable getCsj_unEnable() {
            return csj_unEnable;
        }

        public QfqTemplate getTemplate() {
            return template;
        }

        public List<QfqAdInfo> getAdList() {
            return adList;
        }
    }

    /** One ad platform and the app's id on it. */
    public static class PlatformInfo {

        public String channel;
        public String appId;

        public String getChannel() {
            return channel;
        }

        public String getAppId() {
            return appId;
        }
    }

    /** Settings of the mediation platform (csj_un). */
    public static class CsjUnEnable {

        public int rewardEnable;
        public String splashBottomCode;

        public int getRewardEnable() {
            return rewardEnable;
        }

        public String getSplashBottomCode() {
            return splashBottomCode;
        }
    }
}
