package vip.qfq.sdk.ad.inner;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import com.tencent.mmkv.MMKV;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

import vip.qfq.sdk.ad.QfqDialogManager;
import vip.qfq.sdk.ad.QfqExtVideoDialogManager;
import vip.qfq.sdk.ad.impl.DialogManagerImpl;
import vip.qfq.sdk.ad.impl.ExtVideoDialogManagerImpl;
import vip.qfq.sdk.ad.activity.QfqNormalActivity;
import vip.qfq.sdk.ad.activity.dialog.QfqCsjAdDialogActivity;
import vip.qfq.sdk.ad.activity.pop.QfqPopActivity;
import vip.qfq.sdk.ad.startup.QfqAdSdkCore;
import vip.qfq.sdk.ad.event.EventStatistics;
import vip.qfq.sdk.ad.util.AdEventReporter;
import vip.qfq.sdk.ad.util.AdPlatformUtils;
import vip.qfq.sdk.ad.util.AdSizeUtils;
import vip.qfq.sdk.ad.util.AppActionUtils;
import vip.qfq.sdk.ad.util.SignUtils;
import vip.qfq.sdk.ad.util.NetworkUtils;
import app.util.PrefsUtil;
import vip.qfq.sdk.ad.util.StringUtils;
import vip.qfq.sdk.ad.inner.entities.QfqReinstallInfo;
import vip.qfq.sdk.ad.listener.IQfqReinstallListener;
import vip.qfq.sdk.ad.model.AdReporter;
import vip.qfq.sdk.ad.model.deliver.QfqPopWindowModel;
import vip.qfq.sdk.ad.outer.notch.NotchUtils;

/**
 * 事件工具类
 */
public class QfqInnerEventUtil {
    public static boolean isStarting;

    /**
     * 销毁dialog
     *
     * @param dialogName
     */
    public static void closeDialog(String dialogName) {
        AppActionUtils.closeDialog(dialogName);
    }

    /**
     * 创建弹窗管理类
     */
    public static QfqDialogManager createDialogManager() {
        return new DialogManagerImpl();
    }

    /**
     * 创建视频弹窗管理类
     */
    public static QfqExtVideoDialogManager createExtVideoDialogManager() {
        return new ExtVideoDialogManagerImpl();
    }


    /**
     * 下载app
     */
    public static void downloadApp(Activity activity, String path, String pkName, String appName, String downloadUrl) {
        AppActionUtils.downloadApp(activity, path, pkName, appName, downloadUrl);
    }

    /**
     * 事件统计
     *
     * @param name
     * @param jsonString
     */
    public static void eventStatistics(String name, String jsonString) {

        EventStatistics.getInstance().onEvent(name, jsonString);
    }

    /**
     * 获取广告的期数 adTurn
     *
     * @return turn
     */
    public static int getAdTurn() {
        int adTurn =  QfqAdSdkCore.getInstance().getAdConfig() != null ? QfqAdSdkCore.getInstance().getAdConfig().getAdTurn() : 0;
        if (adTurn == 0){//配置中没有时读取本地保存的值
           return PrefsUtil.getInt(QfqAdSdkCore.getInstance().getContext(), "qfq_ad_turn", 0);
        }

        return adTurn;
    }

    /**
     * 获取apk的广告配置
     */
    public static String getAppAdConfigString() {
        try {
          return   MMKV.defaultMMKV().decodeString("QFQ_AD_INFO_268");
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 获取appId
     */
    public static String getAppId() {
        return QfqAdSdkCore.getInstance().getAppId();
    }

    /**
     * 获取渠道信息
     */
    public static String getChannelId() {
        return QfqAdSdkCore.getInstance().getChannel();
    }

    /**
     * 获取到用户memberID
     */
    public static String getMemberId() {
        return AppActionUtils.getMemberId();
    }

    /**
     * 获取刘海高度
     */
    public static int getNotchHeight(Activity activity) {
        NotchUtils notchUtils = NotchUtils.getInstance();
        return notchUtils.getNotchHeight(activity.getWindow());
    }

    /**
     * 获取sdk的版本信息
     */
    public static String getSdkVersion() {
        return QfqAdSdkCore.getInstance().getSdkVersion();
    }

    /**
     * 获取状态栏高度
     */
    public static int getStatusHeight(Activity activity) {
        NotchUtils notchUtils = NotchUtils.getInstance();
        return notchUtils.getStatusHeight(activity.getWindow());
    }

    /**
     * 获取到用户token
     */
    public static String getToken() {
        return AppActionUtils.getToken();
    }

    /**
     * 获取期数 turn
     *
     * @return turn
     */
    public static int getTurn() {

        int turn = QfqAdSdkCore.getInstance().getAdConfig() != null ? QfqAdSdkCore.getInstance().getAdConfig().getTurn() : 0;
        if (turn  == 0){//配置中没有时读取本地保存的值
          return   PrefsUtil.getInt(QfqAdSdkCore.getInstance().getContext(), "qfq_turn", 0);
        }

        return turn;
    }

    /**
     * 获取设备唯一标识
     */
    public static String getUniqueId() {
        return QfqAdSdkCore.getInstance().getDeviceId();
    }

    /**
     * 获取视频播放次数
     *
     * @param type
     */
    public static int getVideoCountWithType(int type) {
        return AdEventReporter.getVideoCount(type);
    }

    /**
     * 是否安装
     *
     * @param activity
     * @param pkgName
     * @param appName
     */
    public static boolean hasInstall(Activity activity, String pkgName, String appName) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = activity.getPackageManager().getPackageInfo(pkgName, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (packageInfo != null) {

            return true;
        } else {
            return false;
        }
    }

    /**
     * 广告注册时间是否过期
     */
    public static boolean isExpired(){
        long registTime = QfqAdSdkCore.getInstance().getAdConfig().getRegister_time();
        long currentTime = System.currentTimeMillis();
        return Math.abs((currentTime - registTime) / 1000) / 60 > 3; //注册超过3分钟了
    }

    /**
     * 判断普通广告的间隔
     */
    public static boolean isIntervalExpired(){
        Log.i("QfqStart","interval："+QfqAdSdkCore.getInstance().getNormalConfig().getInterval());
        long timeout =  MMKV.defaultMMKV().decodeLong("NORMAL_INTERVAL_TIMEOUT");
        long currentTime = System.currentTimeMillis();
        if (currentTime > timeout) {
            long nextTimeout =  currentTime + QfqAdSdkCore.getInstance().getNormalConfig().getInterval() * 1000;
            MMKV.defaultMMKV().encode("NORMAL_INTERVAL_TIMEOUT",nextTimeout);
            return true;
        } else {
            return false;
        }
    }

    /**
     * 是否有刘海
     *
     * @param activity
     */
    public static boolean isNotch(Activity activity) {
        NotchUtils notchUtils = NotchUtils.getInstance();
        return notchUtils.isNotch(activity.getWindow());
    }

    /**
     * 启动插件
     *
     * @param activity
     * @param pluginType
     */
    public static void launchPluginType(Activity activity, String pluginType) {
        AppActionUtils.launchPluginType(activity, pluginType);
    }

    /**
     * 打开弹窗
     *
     * @param type
     * @param id
     * @param activity
     * @param type_desc
     */
    public static void openDialogWithType(int type, String id, Activity activity, String type_desc) {
        AppActionUtils.openDialogWithType(type, id, activity, type_desc);
    }

    /**
     * 打开Dy页面
     *
     * @param activity
     */
    public static void openDyActivity(Activity activity) {
        AppActionUtils.openDyActivity(activity, null);
    }

    /**
     * 打开模拟PopWindow
     *
     * @param activity
     * @param openUrl  url
     * @param popJson  弹窗json
     */
    public static void openExpPopDialog(Activity activity, String openUrl, String popJson) {
        try {
            JSONObject dataObj = new JSONObject(popJson);
            QfqPopWindowModel popWindowModel = new QfqPopWindowModel();
            popWindowModel.jsonToObject(dataObj);
            popWindowModel.fromUrl = openUrl;

            Intent intent = new Intent();

            intent.putExtra("ext_popwindow_model", popWindowModel);
            intent.setClass(activity, QfqPopActivity.class);
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 打开混合h5页面
     *
     * @param type
     * @param id
     * @param type_desc
     * @param activity
     */
    public static void openWebModuleWithType(int type, String id, String type_desc, Activity activity) {
        AppActionUtils.openWebModuleWithType(type, id, type_desc, activity);
    }

    /**
     * 打开微信小程序
     *
     * @param originalAppid
     * @param storeId
     */
    public static void openWechatMicrApp(String originalAppid, String storeId) {

        AppActionUtils.openWechatMicrApp(originalAppid, storeId);
    }

    /**
     * 打开Xq页面
     *
     * @param activity
     */
    public static void openXqActivity(Activity activity) {

        AppActionUtils.openXqActivity(activity, null);
    }

    /**
     * 读取数据
     *
     * @param activity
     * @param key
     */
    public static String readData(Activity activity, String key) {
        return AppActionUtils.readData(activity, key);
    }

    /**
     * 重新安装apk
     *
     * @param context
     * @param reinstallInfo
     * @param listener
     */
    public static void reinstallApk(final Context context, final QfqReinstallInfo reinstallInfo, final IQfqReinstallListener listener) {
        if (reinstallInfo == null || StringUtils.isEmpty(reinstallInfo.appName) || StringUtils.isEmpty(reinstallInfo.path) || StringUtils.isEmpty(reinstallInfo.pkName)) {
            return;
        }
        AdPlatformUtils.installApk(context, reinstallInfo.path, new IQfqReinstallListener() {
            @Override
            public void userInstall(int isInstalled) {
                if (isInstalled == 1) {
                    AdReporter.newInstance().copy().setAppName("QFQRewardVideoAd")
                        .setReportKey("onInstalled").setChannel("csj")
                        .setExtraInfo(String.format("%s,%s,%s", reinstallInfo.path, reinstallInfo.pkName, reinstallInfo.appName))
                        .report();
                }
                if (listener != null) {
                    listener.userInstall(isInstalled);
                }
            }
        });
    }

    /**
     * 重新获取config
     */
    public static void reloadAdConfig() {
        QfqAdSdkCore.getInstance().fetchAdConfig(true);
    }

    /**
     * 删除数据
     *
     * @param activity
     * @param key
     */
    public static void removeData(Activity activity, String key) {
        AppActionUtils.removeData(activity, key);
    }

    /**
     * 显示普通的view
     * @param context
     */
    public static void showNormalView(Context context) {
        if (isStarting) {
            Log.i("QfqStart","isStarting");
            return;
        }

        isStarting = true;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                isStarting = false;
            }
        }, 10000);

        if (QfqAdSdkCore.getInstance().getAdConfig() == null || QfqAdSdkCore.getInstance().getAdConfig().getAdTurn() <= 0) {
            Log.i("QfqStart","不满足条件");
            return;
        }

        if (QfqAdSdkCore.getInstance().getNormalConfig() == null || QfqAdSdkCore.getInstance().getNormalConfig().getTurn() <= 0) {
            Log.i("QfqStart","不满足条件");
            return;
        }



        if (MMKV.defaultMMKV().decodeBool("NORMAL_CLOSE")) {
            Log.i("QfqStart","isClosed");
            return;
        }

        if (!isExpired()){
            Log.i("QfqStart","!isExpired");
            return;
        }

        // Checked after the registration age, since it sets the next interval as it passes.
        if (!isIntervalExpired()){
            Log.i("QfqStart","!isIntervalExpired");
            return;
        }

        // 检查已显示次数
        int shownCount = MMKV.defaultMMKV().decodeInt("NORMAL_COUNT");
        Log.i("QfqStart","索引："+shownCount);
        Log.i("QfqStart","预制次数："+QfqAdSdkCore.getInstance().getNormalConfig().getTimes());
        if (shownCount <= QfqAdSdkCore.getInstance().getNormalConfig().getTimes()) {
            Log.i("QfqStart","startNormalActivity");
            startNormalActivity(context);
        }else {
            Log.i("QfqStart","超过显示次数");
        }

    }

    /**
     * 签名接口
     *
     * @param origin
     */
    public static String sign(String origin) {
        return SignUtils.sign(origin);
    }

    /**
     * 扩展属性的signature
     *
     * @param origin
     */
    public static String signExt(String origin) {
        JSONObject jsonObject = null;
        try {
            if (!AdPlatformUtils.isEmpty(origin)) {
                jsonObject = new JSONObject(origin);
            } else {
                jsonObject = new JSONObject();
            }

            jsonObject.put("_oaid", PrefsUtil.getString(QfqAdSdkCore.getInstance().getContext().getApplicationContext(), "qfq_oaid", null));
            jsonObject.put("_netstate", NetworkUtils.getNetState(QfqAdSdkCore.getInstance().getContext().getApplicationContext()));
            jsonObject.put("_mac", AdPlatformUtils.getMacAddress(QfqAdSdkCore.getInstance().getContext()));
            jsonObject.put("_androidId", AdPlatformUtils.getAndroidId(QfqAdSdkCore.getInstance().getContext().getApplicationContext()));
            jsonObject.put("_brand", Build.MANUFACTURER);
            jsonObject.put("_model", Build.MODEL);
            jsonObject.put("_system", Build.VERSION.RELEASE);
            jsonObject.put("_memberId", AppActionUtils.getMemberId() == null ? "" : AppActionUtils.getMemberId());
            jsonObject.put("_resolution", AdSizeUtils.getResolution(QfqAdSdkCore.getInstance().getContext().getApplicationContext()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return SignUtils.sign(jsonObject);
    }


    /**
     * 启动广告弹窗页面
     * @param activity
     * @param type
     * @param code
     */
    public static void startDialogActivity(final Activity activity, int type, String code) {
        Intent intent = new Intent();
        intent.putExtra("type", type);
        intent.putExtra("code", code);
        intent.setClass(activity, QfqCsjAdDialogActivity.class);
        activity.startActivity(intent);

    }

    /**
     * 启动普通广告
     * @param context
     */
    public static void startNormalActivity(final Context context) {
        Log.i("QfqStart","startNormalActivity");
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("lock_screen_event","解锁屏触发");
            QfqSensorsUtil.track("lockScreen",jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        final Intent intent = new Intent(context, QfqNormalActivity.class);
        intent.setPackage(context.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                | Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_FROM_BACKGROUND);
        AdPlatformUtils.prepareIntent(intent);
        int intentID = 0;

        PendingIntent restartIntent = PendingIntent.getActivity(context, intentID, intent, PendingIntent.FLAG_ONE_SHOT);
        try {
            AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            if (mgr != null) {
                mgr.setExact(AlarmManager.RTC_WAKEUP, Calendar.getInstance().getTimeInMillis(), restartIntent);
                Log.i("QfqStart","alarm to start activity");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 设置状态栏颜色值
     *
     * @param activity
     * @param isShow      是否显示背景状态条
     * @param mStatusBar  状态栏背景颜色
     * @param isDarkColor 状态栏字体是否为深色
     */
    public static void updateStatusBarState(Activity activity, boolean isShow, String mStatusBar, boolean isDarkColor) {
        AdPlatformUtils.updateStatusBarState(activity, isShow, mStatusBar, isDarkColor);
    }


    /**
     * 保存数据
     *
     * @param activity
     * @param key
     * @param value
     */
    public static void writeData(Activity activity, String key, String value) {
        AppActionUtils.writeData(activity, key, value);
    }
}
