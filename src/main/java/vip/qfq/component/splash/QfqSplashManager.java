/*
 * Runs a splash-ad screen at app start and when the app comes back to the foreground, and reports
 * how it ended to registered listeners. startSplashWithCode opens QfqSplashActivity, or fires the
 * app's launch intent through a PendingIntent when an activity cannot be started directly.
 * loadSplashWithBackup asks the ad SDK for the ad, arms a 7-second main-thread timer, and falls
 * back once to a backup platform. Every outcome goes through finishSplash, which empties the
 * listener list, or through notifyAdShown. The shared singleton state (listeners, config LiveData,
 * backgroundTime, interceptor) is set up by init, which must run in the main process before
 * isTimeout can return true.
 */
package vip.qfq.component.splash;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import app.ui.dialog.AdEventListener;
import app.ui.dialog.StringFilter;
import app.util.ActivityNav;
import app.util.PrefsUtil;
import app.util.JsonUtil;
import app.util.AppUtil;

import org.apache.http.conn.ssl.SSLSocketFactory;

import vip.qfq.sdk.ad.QfqAdSdk;
import vip.qfq.sdk.ad.QfqSplashAdLoader;
import vip.qfq.sdk.ad.inner.QfqInnerEventUtil;
import vip.qfq.sdk.ad.inner.QfqSensorsUtil;
import vip.qfq.sdk.ad.model.QfqAdSlot;

/**
 * 启动页管理
 */
public class QfqSplashManager {
    public static final String TAG = QfqSplashManager.class.getSimpleName();

    // 最大超时时间
    private static final int MSG_TIME_OUT = 0x2e;
    /**
     * Only a primary load arms this timer; a backup load keeps the timer left running by the
     * primary attempt.
     */
    private static final int DEFAULT_SPLASH_MAX_TIMEOUT_MS = 7000;

    public static final QfqSplashManager INSTANCE = new QfqSplashManager();

    /**
     * Listeners stay registered until finishSplash reports a result, so each one gets at most one
     * end code per registration.
     */
    public final List<AdEventListener> callbacks = new ArrayList<>();
    public final MutableLiveData<QfqSplashConfig> configLiveData = new MutableLiveData<>();
    /**
     * Holds the System.nanoTime() value from the last ON_STOP and is reset to 0 on ON_START;
     * isTimeout treats 0 as "never went to background".
     */
    public long backgroundTime;
    /**
     * When set and it rejects a code, startSplashWithCode skips the splash and reports result 3.
     */
    public StringFilter interceptor;
    /**
     * Bound to the main looper, so the timeout result reaches listeners on the UI thread.
     */
    public final Handler timeoutHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);

            // Code 4 tells finishSplash not to cancel a timer whose message is already being
            // handled.
            if (msg.what == MSG_TIME_OUT) {
                // 4: 计时器超时
                finishSplash(4);
                QfqInnerEventUtil.eventStatistics("AppStartSplashTimer", "end");
            }
        }
    };

    /**
     * 通过应用的启动Intent发送Splash
     *
     * @param context 上下文
     * @param code    code
     */
    public static void sendSplashIntent(Context context, String code) {
        Log.i(TAG, "sendSplashIntent:[code=" + code + "]");

        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // With no launch intent nothing is sent and no listener is told.
        if (null == launchIntent) {
            Log.w(TAG, "获取launchIntent失败");
            return;
        }

        launchIntent.putExtra("code", code);
        // A new random request code makes a new PendingIntent instead of matching an existing one
        // that carries an older "code" extra.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, new Random(System.nanoTime()).nextInt(), launchIntent, 0);
        try {
            Log.d(TAG, "发送PendingIntent");
            pendingIntent.send();
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();

            Log.w(TAG, "PendingIntent发送失败:" + e.getMessage());
        }
    }

    public static void startSplash(Context context) {
        startSplashWithCode(context, null);
    }

    /**
     * The code may be null (startSplash), and the interceptor decides on that null like any other
     * value.
     */
    public static void startSplashWithCode(Context context, String code) {
        Log.d(TAG, "startSplash");

        StringFilter stringFilter = QfqSplashManager.getInstance().getInterceptor();
        if (null != stringFilter) {
            //被拦截了,不需要展示开屏
            if (!stringFilter.accept(code)) {
                Log.d(TAG, "splash intercepted");
                QfqSplashManager.getInstance().finishSplash(3);
                return;
            }
        }

        if (AppUtil.canStartActivity(context)) {
            Bundle bundle = new Bundle();
            bundle.putString("code", code);
            Intent intent = new Intent(context, QfqSplashActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            intent.putExtras(bundle);
            ActivityNav.startActivity(context, intent);
        } else {
            QfqSplashManager.sendSplashIntent(context, code);
        }

        // Used together with FLAG_ACTIVITY_NO_ANIMATION so the splash opens without a transition;
        // a non-Activity context such as the Application gets no override.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(0, 0);
        }
    }

    public static QfqSplashManager getInstance() {
        return INSTANCE;
    }

    /**
     * Result codes used here: 0 skipped, 1 ad timeout, 2 load error, 3 intercepted, 4 timer
     * timeout.
     */
    public final void finishSplash(int resultCode) {
        // 计时器超时触发时无需再取消计时器
        if (resultCode != 4) {
            cancelTimer();
        }

        // Removing through the iterator while notifying avoids ConcurrentModificationException and
        // leaves the list empty afterwards.
        Iterator<AdEventListener> iterator = callbacks.iterator();
        while (iterator.hasNext()) {
            AdEventListener callback = iterator.next();

            callback.onAdErrorCode(resultCode);
            iterator.remove();
        }
    }

    /**
     * Listeners are kept here so the later skip or timeout result still reaches them.
     */
    public final void notifyAdShown(String code) {
        // 收到展示,取消超时提示
        cancelTimer();

        for (AdEventListener callback : callbacks) {
            callback.onAdShow(code);
        }
    }

    public final void cancelTimer() {
        // The guard means the "close" statistic is logged only when a timer was actually pending.
        if (!timeoutHandler.hasMessages(MSG_TIME_OUT)) {
            return;
        }

        // A null token clears every message and callback on this handler, not only MSG_TIME_OUT.
        timeoutHandler.removeCallbacksAndMessages(null);
        QfqInnerEventUtil.eventStatistics("AppStartSplashTimer", "close");
    }

    public QfqSplashConfig getConfig() {
        QfqSplashConfig config = configLiveData.getValue();
        // The fallback default is built fresh on each call and is never stored in the LiveData.
        return (null == config) ? new QfqSplashConfig() : config;
    }

    public StringFilter getInterceptor() {
        return interceptor;
    }

    public LiveData<QfqSplashConfig> getConfigLiveData() {
        return configLiveData;
    }

    public void setInterceptor(StringFilter stringFilter) {
        interceptor = stringFilter;
    }

    public void init(Application application) {
        init(application, null);
    }

    /**
     * LiveData.setValue inside loadConfigFromLocal requires the main thread, so init must be
     * called from it.
     */
    public void init(final Application application, QfqSplashConfig defaultConfig) {
        if (!AppUtil.isMainProcess(application)) {
            return;
        }

        loadConfigFromLocal(application, defaultConfig);

        ProcessLifecycleOwner.get().getLifecycle().addObserver(new LifecycleObserver() {
            // 监听应用退出到后台
            @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
            public void onBackground() {
                Log.d(QfqSplashManager.getTag(), "onBackground");
                backgroundTime = System.nanoTime();
            }

            // 监听应用切换到前台
            @OnLifecycleEvent(Lifecycle.Event.ON_START)
            public void onForeground() {
                Log.d(QfqSplashManager.getTag(), "onForeground");
                // isTimeout is checked before backgroundTime is cleared, because it needs the
                // stored stop time.
                if (isTimeout()) {
                    // The application context is not an Activity, so no transition override is
                    // applied to this relaunch.
                    startSplashWithCode(application, "splash2");
                }
                backgroundTime = 0;
            }
        });
    }

    public boolean isTimeout() {
        QfqSplashConfig config = configLiveData.getValue();
        if (null == config || !config.isSupportTimeoutStarted()) {
            return false;
        }
        if (0 == backgroundTime) {
            return false;
        }

        // Nanoseconds to milliseconds: after 10 s in background this gives 10,000,000,000 /
        // 1,000,000 = 10,000, which beats a getMaxTimeout() of 5000 and returns true.
        long time = (System.nanoTime() - backgroundTime) / 1000000;
        return time > config.getMaxTimeout();
    }

    /**
     * 加载开屏配置,优先使用传入的配置,取不到使用缓存的配置,再取不到使用默认配置
     */
    public final void loadConfigFromLocal(Context context, QfqSplashConfig defaultConfig) {
        Log.d(TAG, "loadConfigFromLocal");
        QfqSplashConfig localConfig = defaultConfig;

        if (null == localConfig) {
            Log.d(TAG, "从缓存中获取配置");

            // A pref value that does not parse into a config leaves localConfig null, so it falls
            // through to the default below.
            localConfig = JsonUtil.fromJson(PrefsUtil.getString(context, "qfq_splash_config"),
                    QfqSplashConfig.class);
        }

        if (null == localConfig) {
            Log.d(TAG, "使用默认配置");

            localConfig = new QfqSplashConfig();
        }

        configLiveData.setValue(localConfig);
    }

    /**
     * 加载Splash
     *
     * @param activity  类型为AppCompatActivity
     * @param container 承载Splash View的容器
     * @param code      代码位
     */
    public void loadSplash(final AppCompatActivity activity, final ViewGroup container, String code) {
        loadSplashWithBackup(activity, container, code, null);
    }

    /**
     * An empty backupPlatform marks the primary attempt; the "default" label used in statistics is
     * then replaced by the backup platform name.
     */
    public final void loadSplashWithBackup(final AppCompatActivity activity, final ViewGroup container, final String code, final String backupPlatform) {
        Log.i(TAG, "loadSplash:[code=" + code + "]");

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            SSLSocketFactory.getSocketFactory().setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
        }

        QfqAdSlot slot = new QfqAdSlot.Builder()
                .adCode(code)
                .adViewAcceptedSize(1080, 1920)
                .build();

        // 加载主平台广告
        QfqSplashAdLoader splashAdLoader = null;
        String backupParam = "default";
        if (TextUtils.isEmpty(backupPlatform)) {
            timeoutHandler.sendEmptyMessageDelayed(MSG_TIME_OUT, DEFAULT_SPLASH_MAX_TIMEOUT_MS);
            Log.i("SPLASH_TEST", "timer start");

            QfqInnerEventUtil.eventStatistics("AppStartSplashTimer", "start");

            splashAdLoader = QfqAdSdk.getAdManager().createSplashAdLoader(slot, activity);
        } else {
            backupParam = backupPlatform;
            splashAdLoader = QfqAdSdk.getAdManager().createBackupSplashAdLoader(slot, backupPlatform, activity);
        }

        // Without a loader no listener callback will come, so the result is reported here as code
        // 2.
        if (null == splashAdLoader) {
            Log.w(TAG, "loadSplash:无法获取QfqSplashAdLoader");
            finishSplash(2);

            QfqInnerEventUtil.eventStatistics("AppStartSplash", backupParam + "_error");
            return;
        }

        QfqInnerEventUtil.eventStatistics("AppStartSplash", backupParam + "_load");

        QfqSensorsUtil.track("appSenseVisitor", null);
        // Copied into a final local so the anonymous listener can use it in its statistics labels.
        final String platform = backupParam;
        splashAdLoader.loadSplashAd(container, new QfqSplashAdLoader.SplashAdListener() {
            @Override
            public void onError(int errorCode, String errorMessage, String nextBackupPlatform) {
                Log.e(TAG, "onError:[code=" + errorCode + ", message=" + errorMessage + ", nextBackupPlatform=" + nextBackupPlatform + "]");

                // 主平台失败且有备用平台时加载备用平台
                if (TextUtils.isEmpty(backupPlatform) &&
                        !TextUtils.isEmpty(nextBackupPlatform)) {
                    loadSplashWithBackup(activity, container, code, nextBackupPlatform);
                } else {
                    finishSplash(2);
                }
                QfqInnerEventUtil.eventStatistics("AppStartSplash", platform + "_error");
            }

            @Override
            public void onAdShow() {
                Log.d(TAG, "onAdShow");

                notifyAdShown(code);
                QfqInnerEventUtil.eventStatistics("AppStartSplash", platform + "_show");
            }

            @Override
            public void onAdClicked() {
                Log.d(TAG, "onAdClicked");
            }

            @Override
            public void onSkip() {
                Log.d(TAG, "onSkip");

                // A skip reports 0 and an ad-side timeout reports 1, but both log the same
                // "_close" statistic.
                finishSplash(0);
                QfqInnerEventUtil.eventStatistics("AppStartSplash", platform + "_close");
            }

            @Override
            public void onTimeout() {
                Log.d(TAG, "onTimeout");

                finishSplash(1);
                QfqInnerEventUtil.eventStatistics("AppStartSplash", platform + "_close");
            }
        });
    }

    /**
     * Null and already-registered listeners are ignored, so a listener is never called twice for
     * one event.
     */
    public void registerCallback(AdEventListener callback) {
        Log.d(TAG, "registerQfqSplashCallback");
        if (null == callback) {
            return;
        }

        if (callbacks.contains(callback)) {
            return;
        }

        callbacks.add(callback);
    }

    public static String getTag() {
        return TAG;
    }
}
