/*
 * Builds an ad config in memory and installs it into a new QfqAdSdkCore, so ad screens can run
 * without a server. entry creates one ad entry. load sets up MMKV, replaces the SDK singleton,
 * gives it a context, a minimal config and a single csj platform, and then stores the entries.
 */
package vip.qfq.sdk.ad.impl;

import com.tencent.mmkv.MMKV;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import vip.qfq.sdk.ad.QfqConfig;
import vip.qfq.sdk.ad.model.QfqAdConfig;
import vip.qfq.sdk.ad.model.QfqAdInfo;
import vip.qfq.sdk.ad.startup.QfqAdSdkCore;
import vip.qfq.sdk.ad.util.AdConfigStore;

/**
 * Puts a loaded config with the given ad entries into a fresh SDK, as a config response would.
 */
public class AdConfigFixture {

    public static QfqAdInfo entry(String code, String channel, String adId, int renderType) {
        QfqAdInfo info = new QfqAdInfo(adId, channel, renderType);
        info.setAdModule(code);
        return info;
    }

    public static QfqAdConfig.AdConfigModel load(QfqAdInfo... entries) {
        // MMKV is initialized before AdConfigStore writes to it.
        MMKV.initialize(RuntimeEnvironment.getApplication());
        // Clears the singleton so getInstance builds a fresh one, with no state left from an
        // earlier test.
        QfqAdSdkCore.instance = null;
        QfqAdSdkCore sdk = QfqAdSdkCore.getInstance();
        sdk.context = RuntimeEnvironment.getApplication();
        sdk.config = new QfqConfig.Builder().appName("test").build();
        QfqAdConfig.PlatformInfo csj = new QfqAdConfig.PlatformInfo();
        csj.channel = "csj";
        csj.appId = "5001";
        QfqAdConfig.AdConfigModel model = new QfqAdConfig.AdConfigModel();
        model.platforms = new ArrayList<>(Arrays.asList(csj));
        model.csj_unEnable = new QfqAdConfig.CsjUnEnable();
        model.csj_unEnable.splashBottomCode = "887001";
        model.adList = new ArrayList<>(Arrays.asList(entries));
        sdk.adConfig = model;
        // Both the SDK's field and the store receive the model, as a config response would set
        // them.
        AdConfigStore.update(model);
        return model;
    }
}
