/*
 * Runs SDK startup. init stores the host config and, when enabled, sends a config request either
 * at once or after AdInitializer setup with a 2 s fallback. A successful response (status 0 with a
 * model) is saved to MMKV and initializes each ad network SDK that AdEventReporter has an id for.
 * It then preloads ads and notifies every registered QfqInitializeCallback, and finally reports
 * startup, fetches the lock-screen setting, starts one-minute polling and starts QfqNormalService.
 * State sits in public fields; the static flags initDone and configRequested guard the start
 * sequence.
 */
package vip.qfq.sdk.ad.startup;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.google.gson.Gson;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.SdkConfig;
import com.qq.e.comm.managers.GDTADManager;
import com.tencent.mmkv.MMKV;
import com.elririo.sdklibrary.helper.XQAdSdk;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import me.weishu.reflection.Reflection;

import mobi.oneway.export.Ad.OnewaySdk;

import org.json.JSONObject;

import ui.loading.status.core.LoadingStatus;
import vip.qfq.sdk.ad.QfqConfig;
import vip.qfq.sdk.ad.QfqInitializeCallback;
import vip.qfq.sdk.ad.bootstrap.AdSdkBootstrap;
import vip.qfq.sdk.ad.config.LocalConfigManager;
import vip.qfq.sdk.ad.inner.QfqSensorsUtil;
import vip.qfq.sdk.ad.manager.AdManager;
import vip.qfq.sdk.ad.model.QfqAdConfig;
import vip.qfq.sdk.ad.model.QfqNormalConfig;
import vip.qfq.sdk.ad.model.QfqUser;
import vip.qfq.sdk.ad.model.request.ConfigRequest;
import vip.qfq.sdk.ad.model.request.StartupReportRequest;
import vip.qfq.sdk.ad.outer.network.NetworkClient;
import vip.qfq.sdk.ad.outer.network.NetworkError;
import vip.qfq.sdk.ad.service.QfqNormalService;
import vip.qfq.sdk.ad.util.AdConfigStore;
import vip.qfq.sdk.ad.util.AdEventReporter;
import vip.qfq.sdk.ad.util.AdInitializer;
import vip.qfq.sdk.ad.util.AdPlatformUtils;
import vip.qfq.sdk.ad.util.AdPreloadHelper;
import vip.qfq.sdk.ad.util.FullVideoAdCache;
import vip.qfq.sdk.ad.util.FullVideoAdPreloader;
import vip.qfq.sdk.ad.util.LogManager;
import vip.qfq.sdk.ad.util.RepeatingTimer;
import vip.qfq.sdk.ad.util.RewardAdPreloader;
import vip.qfq.sdk.ad.util.RewardVideoAdManager;
import app.util.PrefsUtil;
import vip.qfq.sdk.ad.util.StringUtils;
import vip.qfq.sdk.ad.view.GlobalAdapter;

/**
 * Process-wide singleton holding the host config, the server ad config and user state. It
 * initializes every ad network SDK once a server config is available.
 */
public class QfqAdSdkCore {

    /**
     * Set once startup begins; initWithEnabled clears it before a fresh start and sets it on the
     * cached-config path.
     */
    public static AtomicBoolean initDone = new AtomicBoolean(false);
    /**
     * True once a config request has been sent in the current start; startInit resets it and the 2
     * s fallback reads it.
     */
    public static AtomicBoolean configRequested = new AtomicBoolean(false);
    /**
     * A callback is added at most once, by equals, and the list is never cleared.
     */
    public final List<QfqInitializeCallback> initCallbacks = new ArrayList<>();

    public static volatile QfqAdSdkCore instance = null;

    /**
     * The host config from init. initCsj, initCsjUnion and fetchLockScreenSetting dereference it
     * without a null check, so init must run before them.
     */
    public QfqConfig config;
    public Context context;
    /**
     * Gates getDeviceId and the startup path; set by init and initWithEnabled.
     */
    public boolean enabled;
    public boolean debugLogLevel;
    public boolean warnLogLevel;

    /**
     * Set through setUser; getUserToken reads it, and that token goes into every request's params.
     */
    public QfqUser user;

    /**
     * Null until a successful response arrives or getAdConfig restores the saved copy; getAppId
     * and getChannel prefer its values over the host config.
     */
    public QfqAdConfig.AdConfigModel adConfig;
    /**
     * Replaced only by a successful parse in fetchLockScreenSetting.
     */
    public QfqNormalConfig.NormalModel normalConfig;

    /**
     * Kept after the first non-empty read in getDeviceId.
     */
    public String deviceId;
    /**
     * The last non-empty userParam given to requestAdConfig; fetchAdConfig reuses it.
     */
    public String userParam;

    /**
     * Created once by startPolling; once set, the one-minute job is already scheduled.
     */
    public RepeatingTimer pollingTimer;

    /**
     * Holds the Handler from the latest scheduleInitTimeout call.
     */
    public Handler handler;

    public AdInitializer adInitializer;

    /**
     * Stays null until initCsj finds a csj app id.
     */
    public TTAdManager ttAdManager;


    /**
     * Double-checked locking; the volatile field keeps other threads from seeing a partly built
     * instance.
     */
    public static QfqAdSdkCore getInstance() {
        if (instance == null) {
            synchronized (QfqAdSdkCore.class) {
                if (instance == null) {
                    instance = new QfqAdSdkCore();
                }
            }
        }
        return instance;
    }

    /**
     * Exceptions and Errors are both swallowed so a failing initializer does not abort startup.
     */
    private void initAdInitializer() {
        adInitializer = new AdInitializer();
        try {
            adInitializer.init(context);
        } catch (Exception e) {
        } catch (Error e) {
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Lazily restores the ad config from the MMKV copy written after the last successful config
     * request, so a cold start can use it before the network answers. Returns null if nothing was
     * saved, the JSON does not parse, or it has no model.
     */
    public QfqAdConfig.AdConfigModel getAdConfig() {
        if (adConfig == null) {
            synchronized (this) {
                try {
                    // Any exception, a parse failure included, is swallowed and leaves adConfig
                    // null.
                    String adInfo = MMKV.defaultMMKV().decodeString("QFQ_AD_INFO_268");
                    if (!AdPlatformUtils.isEmpty(adInfo)) {
                        QfqAdConfig adConfig = new Gson().fromJson(adInfo, QfqAdConfig.class);
                        if (adConfig != null && adConfig.getModel() != null) {
                            this.adConfig = adConfig.getModel();
                        }
                    }
                } catch (Exception ignore) {
                }
            }
        }
        return adConfig;
    }

    public QfqNormalConfig.NormalModel getNormalConfig() {
        return normalConfig;
    }

    public String getUserParam() {
        return userParam;
    }

    /**
     * While disabled this returns null without reading the device id. A failed or empty read
     * leaves it empty, so the next call tries again.
     */
    public String getDeviceId() {
        if (!isEnabled()) {
            return null;
        }
        if (AdPlatformUtils.isEmpty(deviceId)) {
            try {
                if (context != null) {
                    synchronized (this) {
                        deviceId = AdPlatformUtils.getDeviceId(context);
                    }
                }
            } catch (Exception ignore) {
            }
        }
        return deviceId;
    }

    public String getUserId() {
        String result = null;
        // An empty id counts as no user, so callers get null rather than an empty string.
        if (user != null && !AdPlatformUtils.isEmpty(user.getModel().getId())) {
            result = user.getModel().getId();
        }
        return result;
    }

    public String getUserToken() {
        String result = null;
        // Null when there is no user, no ext or an empty token, and BaseRequest then leaves the
        // token param out.
        if (user != null && user.getExt() != null &&
                !AdPlatformUtils.isEmpty(user.getExt().getToken())) {
            result = user.getExt().getToken();
        }
        return result;
    }

    /**
     * A positive server app id wins; otherwise the host QfqConfig value is used, which may be
     * null.
     */
    public String getAppId() {
        // A server appId of 123 returns "123"; 0 or a negative value falls back to the host
        // config.
        if (adConfig != null && adConfig.getAppId() > 0) {
            return adConfig.getAppId() + "";
        } else {
            return getConfigAppId();
        }
    }

    /**
     * A non-empty server channel wins; otherwise the host QfqConfig channel is used, which may be
     * null.
     */
    public String getChannel() {
        if (adConfig != null && !AdPlatformUtils.isEmpty(adConfig.getChannel())) {
            return adConfig.getChannel();
        } else {
            return getConfigChannel();
        }
    }

    /**
     * Reads the host config only, never the server one, and turns empty strings into null; the
     * other getConfig accessors follow the same rule.
     */
    public String getConfigAppId() {
        String result = null;
        if (config != null && !AdPlatformUtils.isEmpty(config.getAppId())) {
            result = config.getAppId();
        }
        return result;
    }

    public String getConfigChannel() {
        String result = null;
        if (config != null && !AdPlatformUtils.isEmpty(config.getAppChannel())) {
            result = config.getAppChannel();
        }
        return result;
    }

    public String getConfigAppName() {
        String result = null;
        if (config != null && !AdPlatformUtils.isEmpty(config.getAppName())) {
            result = config.getAppName();
        }
        return result;
    }

    public String getConfigAppSecret() {
        String result = null;
        if (config != null && !AdPlatformUtils.isEmpty(config.getAppSecret())) {
            result = config.getAppSecret();
        }
        return result;
    }

    /**
     * A fixed string sent as sdkVersion in every request's params.
     */
    public String getSdkVersion() {
        return "2.8.0.1-sensors";
    }

    public QfqUser getUser() {
        return user;
    }

    /**
     * Until a csj app id is available, every call retries initCsj and returns null; after that the
     * first manager is kept.
     */
    public TTAdManager getTtAdManager() {
        if (ttAdManager == null) {
            initCsj();
        }
        return ttAdManager;
    }

    /**
     * Returns early without a csj app id, leaving ttAdManager null, so getTtAdManager tries again
     * on each call. config must already be set because appName and debug are read from it.
     */
    private void initCsj() {

        // The id comes from AdEventReporter under the key csj, while appName and debug come from
        // the host config.
        String appId = AdEventReporter.getAppId("csj");
        if (AdPlatformUtils.isEmpty(appId)) {
            return;
        }
        ttAdManager = TTAdSdk.init(context,
                new TTAdConfig.Builder()
                        .appId(appId)
                        // 是否使用TextureView渲染视频
                        .useTextureView(true)
                        .appName(config.getAppName())
                        .titleBarTheme(1)
                        // 是否允许sdk展示通知栏提示
                        .allowShowNotify(true)
                        .debug(config.isDebug())
                        // 设置默认下载网络类型
                        .directDownloadNetworkType(4, 3)
                        .supportMultiProcess(false)
                        .asyncInit(true)
                        .build());

    }


    /**
     * Initialized only when AdEventReporter has a non-empty gdt id, and given the application
     * context.
     */
    private void initGdt() {
        //初始化广点通
        String gdtId = AdEventReporter.getAppId("gdt");
        if (!StringUtils.isEmpty(gdtId)) {
            GDTADManager.getInstance().initWith(context.getApplicationContext(), gdtId);
        }
    }

    /**
     * Same rule as initGdt, keyed by ks.
     */
    private void initKs() {
        //快手
        String ksId = AdEventReporter.getAppId("ks");
        if (!StringUtils.isEmpty(ksId)) {
          KsAdSDK.init(context.getApplicationContext(),
                    new SdkConfig.Builder()
                            .appId(ksId)
                            .showNotification(true) // 是否显示下载通知栏
                            .build());
        }
    }

    /**
     * The app id and secret come from manifest meta-data, not the server config, and both must be
     * non-empty. Exceptions and Errors thrown by the library are swallowed.
     */
    private void initXq() {
        try {
            String appId = AdPlatformUtils.getMetaData(context.getApplicationContext(),
                    "QFQ_XQ_APPID");
            String appSecret = AdPlatformUtils.getMetaData(context.getApplicationContext(),
                    "QFQ_XQ_APPSECRET");

            if (!StringUtils.isEmpty(appId) && !StringUtils.isEmpty(appSecret)) {
                XQAdSdk.init(
                        (Application) context.getApplicationContext(), appId, appSecret);
            }
        } catch (
                Exception ignore) {
        } catch (Error e) {
        }
    }

    /**
     * The ow id is passed to configure as returned, with no empty check, after debug mode is
     * switched off; an Exception is printed rather than rethrown.
     */
    private void initOneway() {
        try {
            String owId = AdEventReporter.getAppId("ow");
            OnewaySdk.setDebugMode(false);
            OnewaySdk.configure(context.getApplicationContext(), owId);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Skipped without a csj_un id; MediationInitializer also receives the host app name.
     */
    private void initCsjUnion() {

        String csjUn = AdEventReporter.getAppId("csj_un");
        if (AdPlatformUtils.isEmpty(csjUn)) {
            return;
        }
        MediationInitializer.initialize(context.getApplicationContext(), config.getAppName(), csjUn);
    }

    /**
     * initDone is set before any config request starts, so it means "initialization started"
     * rather than "config loaded". Either request now, or set up AdInitializer and let the 2 s
     * fallback request only if nothing else has.
     */
    private void startInit() {
        initDone.set(true);
        // A new start may request again: the flag only keeps the 2 s fallback below from sending a
        // second request for this start.
        configRequested.set(false);
        // Levels are applied here, so setDebugLogLevel and setWarnLogLevel must be called before
        // init or initWithEnabled to count for this start.
        applyLogLevels();
        // In the delayed branch nothing is sent here: another caller or the timer must send the
        // request.
        if (!AdPlatformUtils.shouldDelayInit()) {
            requestAdConfig(null);
        } else {
            initAdInitializer();
            scheduleInitTimeout();
        }
        // Runs on both branches, after the request or timer has been set up.
        LogManager.start();
    }

    /**
     * WARN is applied after DEBUG, so with both flags set, WARN is what remains.
     */
    private void applyLogLevels() {
        // With neither flag set, LogManager keeps whatever level it already had.
        if (debugLogLevel) {
            LogManager.setLevel(LogManager.DEBUG);
        }
        if (warnLogLevel) {
            LogManager.setLevel(LogManager.WARN);
        }
    }

    public void init(Application application, QfqConfig config, boolean isEnabled,
                     QfqInitializeCallback callback) {
        // The Application is kept as context for later SDK inits, requests and service starts.
        context = application;
        this.config = config;
        enabled = isEnabled;
        // MMKV must be initialized before getAdConfig or a config response reads or writes
        // QFQ_AD_INFO_268.
        MMKV.initialize(context);
        Reflection.unseal(context);
        // LogManager.init runs before startInit sets the levels and calls LogManager.start.
        LogManager.init();
        if (isEnabled) {
            addInitCallback(callback);
            startInit();
        } else {
            // A disabled start tells only this callback and does not store it, unlike
            // initWithEnabled, which notifies every stored callback.
            if (callback != null) {
                callback.onQfqInitFailed("尚未执行权限申请");
            }
        }
    }

    /**
     * Callbacks added here stay in the list, and every later success or failure notifies all of
     * them, including those from earlier calls. With a cached config the SDKs are set up and
     * callbacks succeed at once, without a network round trip. Otherwise the full startInit path
     * runs.
     */
    public void initWithEnabled(boolean isEnabled, QfqInitializeCallback callback) {
        if (callback != null && !initCallbacks.contains(callback)) {
            initCallbacks.add(callback);
        }
        enabled = isEnabled;
        if (enabled) {
            // getAdConfig may restore the MMKV copy, so a config saved by an earlier run counts as
            // cached.
            if (QfqAdSdkCore.getInstance().getAdConfig() != null) {
                initDone.set(true);
                configureAllSdks();
                for (QfqInitializeCallback item : initCallbacks) {
                    item.onQfqInitSucceed();
                }
            } else {
                // Only this branch sends a network request; the cached branch leaves refreshing to
                // fetchAdConfig.
                initDone.set(false);
                startInit();
            }
        } else {
            for (QfqInitializeCallback item : initCallbacks) {
                item.onQfqInitFailed("尚未执行权限申请");
            }
        }
    }

    /**
     * Locks the instance while checking and adding; a null callback is ignored.
     */
    private synchronized void addInitCallback(QfqInitializeCallback callback) {
        if (callback == null) {
            return;
        }
        if (!initCallbacks.contains(callback)) {
            initCallbacks.add(callback);
        }
    }

    public static AtomicBoolean getInitDone() {
        return initDone;
    }

    public static AtomicBoolean getConfigRequested() {
        return configRequested;
    }

    /**
     * Runs in this order; initXq and initOneway catch their own exceptions, while an exception
     * from one of the earlier initializers reaches the caller and skips those after it.
     */
    private void configureAllSdks() {
        initCsj();
        initGdt();
        initKs();
        initCsjUnion();
        initXq();
        initOneway();
    }

    /**
     * new Handler() binds to the calling thread's Looper, so this must be called on a thread that
     * has one.
     */
    public void scheduleInitTimeout() {
        // Each call replaces handler and posts another delayed check, and checks posted earlier
        // still run.
        handler = new Handler();
        // 2秒内仍未发起配置请求时直接请求
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Skipped when another caller already sent a request within the 2000 ms, so the
                // config is not requested twice.
                if (!getConfigRequested().get()) {
                    requestAdConfig(null);
                }
            }
        }, 2000);
    }

    public void requestAdConfig(String userParam) {
        // Set before sending so the 2 s fallback in scheduleInitTimeout does not send a second
        // request.
        configRequested.set(true);
        ConfigRequest request = new ConfigRequest();
        // A blank userParam leaves the stored userParam unchanged.
        if (!AdPlatformUtils.isEmpty(userParam)) {
            request.setUserParam(userParam);
            this.userParam = userParam;
        }
        // The answer comes back through the NetworkClient listener types passed to
        // AdManager.request.
        AdManager.getInstance().request(request, new NetworkClient.ResponseListener<JSONObject>() {
            // A plain method on the anonymous class, reached only through onResponse below.
            public void handleResponse(JSONObject response) {
                QfqAdConfig adConfig = new Gson().fromJson(response.toString(), QfqAdConfig.class);
                // Only status 0 with a model counts as success. Any other response does nothing at
                // all: no callback fires and no startup report is sent.
                if (adConfig != null && adConfig.getModel() != null && adConfig.getStatus() == 0) {
                    setAdConfig(adConfig.getModel());
                    // turn and adTurn go to PrefsUtil under qfq_turn and qfq_ad_turn before the
                    // raw JSON is saved.
                    PrefsUtil.putInt(getContext(), "qfq_turn", adConfig.getModel().getTurn());
                    PrefsUtil.putInt(getContext(), "qfq_ad_turn", adConfig.getModel().getAdTurn());
                    // The raw JSON is stored under the same key that getAdConfig reads, so the
                    // next start can skip waiting for the network.
                    MMKV.defaultMMKV().encode("QFQ_AD_INFO_268", response.toString());
                    AdConfigStore.update(adConfig.getModel());
                    // This runs on every successful response. MediationInitializer skips repeated
                    // calls, but the other SDK init calls here run again each time.
                    configureAllSdks();
                    // These run on every success, and the cast relies on context being the
                    // Application set by init.
                    LocalConfigManager.getInstance().init(getContext());
                    AdSdkBootstrap.init((Application) getContext());
                    LoadingStatus.setDefaultAdapter(new GlobalAdapter());
                    // Preloading starts before the callbacks fire.
                    preloadAds();
                    AdPreloadHelper.preload(getContext());
                    // Callbacks fire after the setup above, so a host reacting to success finds
                    // adConfig set and the SDKs initialized.
                    for (QfqInitializeCallback item : initCallbacks) {
                        item.onQfqInitSucceed();
                    }
                    // The startup report, lock-screen fetch, polling and service start follow the
                    // callbacks; startPolling creates its timer only once.
                    reportStartup();
                    fetchLockScreenSetting();
                    startPolling();
                    startNormalService();
                }
            }

            @Override
            public void onResponse(JSONObject response) {
                handleResponse(response);
            }
        }, new NetworkClient.ErrorListener() {
            @Override
            public void onErrorResponse(NetworkError networkError) {
                // On a network error every registered callback gets the message and startup is
                // still reported, unlike a non-zero status response.
                for (QfqInitializeCallback item : initCallbacks) {
                    item.onQfqInitFailed(networkError.getMessage());
                }
                // 发送启动事件
                reportStartup();
            }
        });
    }

    /**
     * Replaces the model without writing MMKV; callers save the raw JSON themselves.
     */
    private void setAdConfig(QfqAdConfig.AdConfigModel adConfig) {
        this.adConfig = adConfig;

    }

    /**
     * getRewardEnable() == 0 selects the reward and full-screen preloaders, and any other value
     * preloads only FullVideoAdCache. Nothing is preloaded when the csj_un settings are absent.
     * Each preload swallows its exceptions so one failing network cannot stop the rest of startup.
     */
    private void preloadAds() {
        if (adConfig != null && adConfig.getCsj_unEnable() != null) {
            if (adConfig.getCsj_unEnable().getRewardEnable() == 0) {
                try {
                    RewardVideoAdManager.getInstance().init(context);
                    RewardVideoAdManager.getInstance().preload();
                } catch (Exception e) {
                }

                try {
                    RewardAdPreloader.getInstance().preload("qfq_preload_reward");
                    FullVideoAdPreloader.getInstance().preload("qfq_preload_full");
                } catch (Exception e) {
                }
            } else {
                try {
                    FullVideoAdCache.getInstance().preload();
                } catch (Exception e) {
                }
            }
        }

    }

    /**
     * Both listeners passed are null, so the outcome is ignored.
     */
    private void reportStartup() {
        AdManager.getInstance().request(new StartupReportRequest(), null, null);
    }

    /**
     * A debug config selects the beta host. normalConfig is replaced only when the response parses
     * with a model, so errors keep the previous value.
     */
    private void fetchLockScreenSetting() {
        String url;
        if (config.isDebug()) {
            url = "http://webservice.beta.example/";
        } else {
            url = "https://api.example/v2/";
        }
        // A fresh ConfigRequest has no userParam, so only the shared params go out.
        AdManager.getInstance().requestUrl(
                url,
                "Home/GetLockScreenSetting",
                new ConfigRequest().toParams(),
                new NetworkClient.ResponseListener<JSONObject>() {
                    public void handleResponse(JSONObject response) {
                        QfqNormalConfig normalConfig = new Gson().fromJson(response.toString(),
                                QfqNormalConfig.class);
                        if (normalConfig != null && normalConfig.getModel() != null) {
                            setNormalConfig(normalConfig.getModel());
                        }
                    }

                    @Override
                    public void onResponse(JSONObject response) {
                        handleResponse(response);
                    }
                },
                new NetworkClient.ErrorListener() {
                    @Override
                    public void onErrorResponse(NetworkError networkError) {
                    }
                });
    }

    private void setNormalConfig(QfqNormalConfig.NormalModel normalConfig) {
        this.normalConfig = normalConfig;
    }

    /**
     * Only the first call creates the timer. Later calls return early, so repeated successful
     * config requests do not stack timers. The job runs on the main looper with a 60000 ms (one
     * minute) interval.
     */
    private void startPolling() {
        if (pollingTimer == null) {
            pollingTimer = new RepeatingTimer(new Handler(Looper.getMainLooper()));
        } else {
            return;
        }
        Runnable job = new Runnable() {
            @Override
            public void run() {
                // 更新活跃状态
                QfqSensorsUtil.updateActiveState();
                try {
                    Log.i("startPolling", "riseService");
                    // Each tick starts QfqNormalService again, and the running service keeps its
                    // single unlock receiver.
                    startNormalService();
                } catch (Exception e) {
                    Log.i("startPolling", "exception:" + e.getMessage());
                }
            }
        };
        pollingTimer.schedule(job, 60000, true);
    }

    /**
     * Needs context from init; called after each successful config request and on every polling
     * tick.
     */
    private void startNormalService() {
        Intent intent = new Intent(context, QfqNormalService.class);
        context.startService(intent);
    }

    /**
     * Refreshes the server config without the first-start work: no callbacks, preloading, startup
     * report or polling. It does nothing when isInit is false, and errors are ignored.
     */
    public void fetchAdConfig(boolean isInit) {
        // 加载普通广告参数配置
        if (!isInit) return;
        ConfigRequest request = new ConfigRequest();
        // Reuses the userParam stored by the last requestAdConfig call that had one.
        if (!AdPlatformUtils.isEmpty(userParam)) {
            request.setUserParam(userParam);
        }
        AdManager.getInstance().request(request, new NetworkClient.ResponseListener<JSONObject>() {
            public void handleResponse(JSONObject response) {
                QfqAdConfig adConfig = new Gson().fromJson(response.toString(),
                        QfqAdConfig.class);
                if (adConfig != null && adConfig.getModel() != null && adConfig.getStatus() == 0) {
                    setAdConfig(adConfig.getModel());
                    PrefsUtil.putInt(getContext(), "qfq_turn",
                            adConfig.getModel().getTurn());
                    PrefsUtil.putInt(getContext(), "qfq_ad_turn",
                            adConfig.getModel().getAdTurn());
                    MMKV.defaultMMKV().encode("QFQ_AD_INFO_268", response.toString());
                    // AdConfigStore.update is not called here, so AdConfigStore keeps the model
                    // from the last requestAdConfig success.
                    configureAllSdks();
                    fetchLockScreenSetting();
                }
            }

            @Override
            public void onResponse(JSONObject response) {
                handleResponse(response);
            }
        }, new NetworkClient.ErrorListener() {
            @Override
            public void onErrorResponse(NetworkError networkError) {

            }
        });
    }

    /**
     * Takes effect only at the next startInit, where applyLogLevels reads it.
     */
    public void setDebugLogLevel(boolean flag) {
        this.debugLogLevel = flag;
    }

    /**
     * Like the debug flag, read only by applyLogLevels, and it wins when both are set.
     */
    public void setWarnLogLevel(boolean flag) {
        this.warnLogLevel = flag;
    }

    /**
     * From the next request on, BaseRequest sends this user's token.
     */
    public void setUser(QfqUser user) {
        this.user = user;
    }
}
