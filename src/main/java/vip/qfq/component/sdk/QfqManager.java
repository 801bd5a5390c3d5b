/*
 * Coordinates app start-up on the main process. init stores the channel config and builds a
 * callback, then initSdk starts the ad SDK with that callback. On success the callback starts
 * Umeng analytics and push, logs the user in and sets up WeChat mini-program launching. The login
 * result, or a start failure, is cached in sdkInitResult and handed to the registered
 * BoolCallbacks. reloadSdk restarts the SDK once storage permission arrives later. initSdk throws
 * unless init has run first, and reloadSdk needs it as well. A process lifecycle observer feeds
 * foreground and background state into a static LiveData.
 */
package vip.qfq.component.sdk;

import android.Manifest;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.bytedance.hume.readapk.HumeSDK;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

import app.push.callback.IntentCallback;
import app.navigation.module.NavigationManager;
import app.push.model.BoolCallback;
import app.push.model.ChannelConfig;
import app.push.model.PushClickHandler;
import app.push.model.PushNotificationHandler;
import app.util.AppUtil;
import app.util.PrefsUtil;

import vip.qfq.component.R;
import vip.qfq.sdk.ad.QfqAdSdk;
import vip.qfq.sdk.ad.QfqConfig;
import vip.qfq.sdk.ad.QfqInitializeCallback;
import vip.qfq.sdk.ad.QfqUserManager;
import vip.qfq.sdk.ad.inner.QfqInnerEventUtil;
import vip.qfq.sdk.ad.inner.QfqSdkInnerApi;
import vip.qfq.sdk.ad.inner.QfqSensorsUtil;
import vip.qfq.sdk.ad.model.QfqTemplate;
import vip.qfq.sdk.ad.model.QfqUserInfo;

public class QfqManager {

    public static final String TAG = QfqManager.class.getSimpleName();

    public static final QfqManager INSTANCE = new QfqManager();

    /**
     * It is static, so every instance shares it. The lifecycle observer sets it on ON_START and
     * ON_STOP; it stays unset until the first of those events.
     */
    public final static MutableLiveData<Boolean> foregroundLiveData = new MutableLiveData<>();
    /**
     * Listeners for the start-up result. The list is cleared only after a success, so after a
     * failure the same listeners hear the next attempt too.
     */
    public final List<BoolCallback> callbacks = new ArrayList<>();

    public ChannelConfig config;
    public QfqInitializeCallback initCallback;
    public boolean permissionGranted;
    public IntentCallback intentCallback;
    /**
     * null means there is no outcome yet, either because nothing has run or because an attempt is
     * in progress. initSdk and reloadSdk reset it to null before each attempt.
     */
    public Boolean sdkInitResult = null;

    public void addCallback(BoolCallback callback) {
        Log.i(TAG, "addCallback:" + Thread.currentThread().getName());
        // Removing first keeps one entry per callback, judged by equals, so adding it again does
        // not double its notifications.
        callbacks.remove(callback);
        // A known result fires at once. The callback is still added, so after a failure it also
        // hears the retry, and after a success it stays until the next success clears the list.
        if (sdkInitResult != null) {
            callback.onResult(sdkInitResult);
        }
        callbacks.add(callback);
    }

    /**
     * init calls this every time it runs on the main process, so a second init registers a second
     * observer.
     */
    public final void registerLifecycleObserver() {
        ProcessLifecycleOwner.get().getLifecycle().addObserver(new LifecycleObserver() {

            @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
            public void onBackground() {
                foregroundLiveData.setValue(false);
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_START)
            public void onForeground() {
                getForegroundLiveData().setValue(true);
            }
        });
    }

    public ChannelConfig getConfig() {
        return config;
    }

    public IntentCallback getIntentCallback() {
        return intentCallback;
    }

    public void init(Application application, ChannelConfig config) {
        // On other processes init returns silently and leaves config null. A null config throws
        // only on the main process.
        if (!AppUtil.isMainProcess(application)) return;
        if (config == null) throw new IllegalArgumentException();
        registerLifecycleObserver();
        this.config = config;
        if (TextUtils.isEmpty(this.config.getName())) {
            this.config.setName(application.getString(R.string.app_name));
        }
        // Replaces the default channel id with the manifest or HumeSDK value; see getChannel for
        // how "0" is handled.
        this.config.setDefaultChannelId(getChannel(application));
        // Built here but only fired once initSdk or reloadSdk hands it to QfqAdSdk. On SDK
        // success, the login outcome, not the start itself, decides what notifySdkInitResult
        // reports.
        this.initCallback = new QfqInitializeCallback() {
            @Override
            public void onQfqInitFailed(String errorMsg) {
                Log.e(TAG, "onQfqInitFailed:[errorMsg=" + errorMsg + "]");
                notifySdkInitResult(false);
            }

            @Override
            public void onQfqInitSucceed() {
                Log.d(TAG, "onQfqInitSucceed");
                QfqInnerEventUtil.eventStatistics("AppInit", "sdk_success");
                initUmeng(application, config);
                QfqAdSdk.getUserManager().login(new QfqUserManager.UserListener() {
                    @Override
                    public void loginSucceed(QfqUserInfo info) {
                        Log.d(TAG, "loginSucceed");
                        QfqSensorsUtil.profileSetOnce(false);
                        QfqInnerEventUtil.eventStatistics("AppInit", "login_success");
                        notifySdkInitResult(true);
                    }

                    @Override
                    public void loginFailed(String errorMsg) {
                        Log.e(TAG, "loginFailed:[errorMsg=" + errorMsg + "]");
                        notifySdkInitResult(false);
                    }
                });
                // Runs right after the login call, whichever way login turns out.
                initWeChat(application);
            }
        };
        // The permission answer is taken once, here. It decides the flag that initSdk passes, and
        // whether reloadSdk acts at all later.
        permissionGranted = checkStoragePermission(application);
        Log.i(TAG, "init:[permissionFlag=" + permissionGranted + "]");
        // The install event is tracked now only if permission is already granted. Otherwise
        // reloadSdk tracks it when permission arrives.
        if (permissionGranted) {
            QfqSensorsUtil.trackAppInstall();
        }
    }

    public void initSdk(Application application) {
        if (!AppUtil.isMainProcess(application)) return;
        Log.d(TAG, "initSdk");
        // Requires init to have run on this process first; otherwise it throws.
        if (config == null || initCallback == null) throw new IllegalArgumentException();
        QfqConfig qfqConfig = new QfqConfig.Builder()
                .appId(config.getAppId())
                .appName(config.getName())
                .appChannel(config.getChannelId())
                .componentVersion("1.4.6-sensors")
                .appPackage(application.getPackageName())
                .secret(config.getSecret())
                .isDebug(config.isTestEnvironment())
                .build();
        // Clearing the cached result makes callbacks added during this attempt wait for the new
        // outcome instead of receiving an old one.
        sdkInitResult = null;
        // The two branches differ only in the storage-permission flag given to QfqAdSdk.init.
        if (!permissionGranted) {
            // 未授予存储权限
            QfqAdSdk.init(application, qfqConfig, false, initCallback);
        } else {
            // 已授予存储权限
            QfqAdSdk.init(application, qfqConfig, true, initCallback);
        }
    }

    public final void notifySdkInitResult(boolean success) {
        // The result is stored before the loop runs, so any callback added afterwards gets it
        // immediately through addCallback.
        sdkInitResult = success;
        Log.i(TAG, "notifySdkInitResult:[success=" + success + "]-" + Thread.currentThread().getName());
        for (BoolCallback cb : callbacks) {
            cb.onResult(success);
        }
        // On failure the listeners stay registered, so a later reloadSdk or initSdk reaches them
        // again.
        if (success) callbacks.clear();
    }

    public void reloadSdk(Context context) {
        if (!AppUtil.isMainProcess(context)) return;
        // It acts only when permission was missing at init and the SDK is not yet ready. It trusts
        // the caller that permission is now granted and does not recheck it.
        if (permissionGranted) return;
        if (initCallback == null) throw new IllegalArgumentException();
        if (QfqSdkInnerApi.getApiManager().isSdkReady()) return;
        Log.d(TAG, "reloadSdk");
        // Setting this first makes any later call return at the permission check. The stored pref
        // makes checkStoragePermission return true on later launches.
        permissionGranted = true;
        PrefsUtil.putBoolean(context, "hasRequestPermission", true);
        sdkInitResult = null;
        QfqAdSdk.reloadSdk(true, initCallback);
        QfqSensorsUtil.trackAppInstall();
    }

    public static void initUmeng(Context context, ChannelConfig config) {
        Log.d(TAG, "initUmengSdk");
        String label = config.getLabel();
        // Without a label neither analytics nor push starts, and nothing is retried.
        if (TextUtils.isEmpty(label)) {
            Log.w(TAG, "缺少友盟配置");
            return;
        }
        UMConfigure.setLogEnabled(config.isTestEnvironment());
        UMConfigure.init(context, null, config.getChannelId(), 1, label);
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);

        // Push also needs a push secret, so a label alone gives analytics without push.
        if (!TextUtils.isEmpty(config.getPushSecret()))
            initPush(context);
    }

    public static void initWeChat(Context context) {
        Log.d(TAG, "initWeChat");
        QfqUserManager userManager = QfqAdSdk.getUserManager();
        // Without a template or a WeChat app id, no bind listener is set.
        QfqTemplate template = NavigationManager.getInstance().getTemplate(context);
        if (template != null) {
            String weChatAppID = template.getWeChatAppID();
            if (!TextUtils.isEmpty(weChatAppID))
                userManager.setWxBindListener((userName, path) -> {
                    // A new IWXAPI is created for each launch request, using the template's WeChat
                    // app id.
                    IWXAPI api = WXAPIFactory.createWXAPI(context, weChatAppID);
                    WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                    req.userName = userName; // 填小程序原始id
                    req.path = path;  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
                    req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE; // 正式版
                    api.sendReq(req);
                });
        }
    }

    public static void initPush(Context context) {
        // The channel PushNotificationHandler posts on; from Android 8 a notification needs it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (nm != null) {
                nm.createNotificationChannel(new NotificationChannel("common",
                        context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
            }
        }
        // The sound setting is applied three times in a row, and the last call passes 0.
        PushAgent pushAgent = PushAgent.getInstance(context);
        pushAgent.setNotificationPlaySound(1);
        pushAgent.setNotificationPlaySound(2);
        pushAgent.setNotificationPlaySound(0);
        pushAgent.setNotificationPlayLights(2);
        pushAgent.setNotificationPlayVibrate(2);
        pushAgent.setMessageHandler(new PushNotificationHandler());
        pushAgent.setNotificationClickHandler(new PushClickHandler());
        pushAgent.setNoDisturbMode(0, 0, 0, 0);
        // Registration only logs its outcome; the device token is not stored here.
        pushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                Log.d(TAG, "友盟推送注册成功:" + deviceToken);
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                Log.w(TAG, "友盟推送注册失败:[errorCode=" + errorCode + ", errorMessage=" + errorMessage + "]");
            }
        });
    }

    public static boolean hasStoragePermission(Context context) {
        // Below Android 6 this returns true without asking. From Android 6 on, both write and read
        // storage permissions must be granted.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || (context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && context.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Once any launch stores true, later launches return true without asking the system again. A
     * false result is rechecked and rewritten on each call.
     */
    public static boolean checkStoragePermission(Context context) {
        // 如果已经请求过权限,就不需要再次请求
        if (PrefsUtil.getBoolean(context, "hasRequestPermission", false)) {
            return true;
        }
        boolean hasPermission = hasStoragePermission(context);
        PrefsUtil.putBoolean(context, "hasRequestPermission", hasPermission);
        return hasPermission;
    }

    /**
     * Example: manifest value "0" means HumeSDK is asked, and an empty answer from it ends as "0".
     * Any other value passes through unchanged, including null from a failed lookup.
     */
    public static String getChannel(Context context) {
        String channel = getUmengChannel(context);
        if ("0".equals(channel)) {
            channel = HumeSDK.getChannel(context);
            if (TextUtils.isEmpty(channel)) {
                channel = "0";
            }
        }
        return channel;
    }

    /**
     * 获取友盟渠道号
     *
     * @return 渠道号
     */
    public static String getUmengChannel(Context context) {
        // String.valueOf turns a missing key into the text "null". Only an exception leaves this
        // null, for example when metadata is absent or the package lookup fails.
        String channel = null;
        try {
            channel = String.valueOf(context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA).metaData.get("UMENG_CHANNEL"));
        } catch (Exception e) {
            Log.w(TAG, "获取友盟渠道失败:" + e.getMessage());
        }
        return channel;
    }

    public static QfqManager getInstance() {
        return INSTANCE;
    }

    /**
     * Returns the same static LiveData without its type argument, so callers get no Boolean type
     * check.
     */
    public static MutableLiveData getForegroundLiveData() {
        return foregroundLiveData;
    }

    public static String getTag() {
        return TAG;
    }
}
