package vip.qfq.sdk.ad.inner;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SAConfigOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.SensorsDataDynamicSuperProperties;
import com.tencent.mmkv.MMKV;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import vip.qfq.sdk.ad.startup.QfqAdSdkCore;
import vip.qfq.sdk.ad.util.AdPlatformUtils;
import vip.qfq.sdk.ad.util.AdSizeUtils;
import vip.qfq.sdk.ad.util.PhoneUtils;
import vip.qfq.sdk.ad.util.StringUtils;
import vip.qfq.sdk.ad.model.QfqAdConfig;

/**
 * 神策数据
 */
public class QfqSensorsUtil {

    public static final String QFQ_ACTIVE_TIME = "QFQ_ACTIVE_TIME";
    public static final String SA_SERVER_URL = "https://analytics.example/sa?project=production";

    public static void cacheFirstActiveTime() {
        if (isExpired()) {
            long timeStamp = System.currentTimeMillis();
            MMKV.defaultMMKV().encode(QFQ_ACTIVE_TIME, timeStamp);
        }

    }

    /**
     * 一个Fragment是否统计
     *
     * @param fragmentClass
     */
    public static void enableAutoTrackFragment(Class<?> fragmentClass) {
        SensorsDataAPI.sharedInstance().enableAutoTrackFragment(fragmentClass);
    }

    public static String getCarrier(Context context) {
        String res = "";

        if (PhoneUtils.hasPhonePermission(context)) {
            try {
                res = AdPlatformUtils.getCarrier(context);
            } catch (Exception e) {

            }

        }

        return res;
    }

    /**
     * 距离注册多少天
     * @param registerTime
     */
    public static long getRegisterDay(long registerTime) {

        String registerDateStr = "";
        long registerDay = 0;
        Date registerDate = new Date(registerTime);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        registerDateStr = format.format(registerDate);
        long regDateLs = 0;
        try {
            regDateLs = format.parse(registerDateStr).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (regDateLs > 0) {
            long currentTime = System.currentTimeMillis();
            long elapsedSeconds = Math.abs((currentTime - regDateLs) / 1000); //时间差的秒数
            registerDay = elapsedSeconds / (24 * 3600);
        }
        return registerDay;
    }

    /**
     * ignoring multiple Activities
     *传入要忽略的Activity对应的Class列表
     * @param activitiesList
     */
    public static void ignoreAutoTrackActivities(List<Class<?>> activitiesList) {
        SensorsDataAPI.sharedInstance().ignoreAutoTrackActivities(activitiesList);
    }

    /**
     * ignoring Activities
     * 传入要忽略的 Activity 对应 Class
     * @param ignoredActivity
     */
    public static void ignoreAutoTrackActivity(Class<?> ignoredActivity) {
        SensorsDataAPI.sharedInstance().ignoreAutoTrackActivity(ignoredActivity);
    }

    /**
     * ignoring Fragment
     * 传入要忽略的 Fragment 对应 Class
     * @param ignoredFragment
     */
    public static void ignoreAutoTrackFragment(Class<?> ignoredFragment){
        SensorsDataAPI.sharedInstance().ignoreAutoTrackFragment(ignoredFragment);

    }

    /**
     * ignoring multiple Fragment
     *传入要忽略的 Fragment 对应 Class 列表
     * @param ignoredFragments
     */
    public static void ignoreAutoTrackFragments(List<Class<?>> ignoredFragments){
        SensorsDataAPI.sharedInstance().ignoreAutoTrackFragments(ignoredFragments);
    }

    /**
     * 要忽略的 View SDK 会忽略其 $AppClick 事件的发送
     * @param view
     */
    public static void ignoreView(View view){
        SensorsDataAPI.sharedInstance().ignoreView(view);
    }

    /**
     * 需要忽略的某一类型的 View
     * @param viewType
     */
    public static void ignoreViewType(Class viewType){
        SensorsDataAPI.sharedInstance().ignoreViewType(viewType);
    }

    /**
     * 初始化神策Sdk
     *
     * @param application
     * @param configOptions
     */
    public static void initSensorSdk(Application application, SAConfigOptions configOptions) {

        // 初始化并启用SDK
        if (isMainProcess(application)) {
            SensorsDataAPI.startWithConfigOptions(application, configOptions);
            registerSuperProperties();
            registerDynamicSuperProperties();
        }

    }

    public static boolean isExpired(){
        long activeTime =  MMKV.defaultMMKV().decodeLong(QFQ_ACTIVE_TIME);
        long currentTime = System.currentTimeMillis();
        return Math.abs((currentTime - activeTime) / 1000) / 3600 > 6;
    }

    public static boolean isMainProcess(Application application) {
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return application.getApplicationInfo().packageName.equals(appProcess.processName);
            }
        }
        return false;
    }

    public static void profileSetOnce(boolean isWeixin) {
        try {

            String netType = AdPlatformUtils.getNetworkType(QfqAdSdkCore.getInstance().getContext());

            boolean isWifi = !AdPlatformUtils.isEmpty(netType) && netType.equals("wifi");

            JSONObject profileJson = new JSONObject();
            profileJson.put("brand", android.os.Build.MANUFACTURER);
            profileJson.put("model", Build.MODEL);
            profileJson.put("os", "android");
            profileJson.put("osversion", Build.VERSION.SDK_INT + "");
            profileJson.put("screen_height", AdSizeUtils.getScreenHeight(QfqAdSdkCore.getInstance().getContext()) + "");
            profileJson.put("screen_width", AdSizeUtils.getScreenWidth(QfqAdSdkCore.getInstance().getContext()) + "");
            profileJson.put("wifi", isWifi);
            profileJson.put("carrier", getCarrier(QfqAdSdkCore.getInstance().getContext()));
            profileJson.put("network_type", netType);
            profileJson.put("weixin", isWeixin);
            SensorsDataAPI.sharedInstance().profileSetOnce(profileJson);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 注册神策的动态属性
     */
    public static void registerDynamicSuperProperties() {
        SensorsDataAPI.sharedInstance().registerDynamicSuperProperties(new SensorsDataDynamicSuperProperties() {
            @Override
            public JSONObject getDynamicSuperProperties() {
                try {
                    JSONObject params = new JSONObject();
                    params.put("oaid",QfqAdSdkCore.getInstance().getUserParam());
                    params.put("member_id", QfqInnerEventUtil.getMemberId());
                    params.put("imei2",QfqInnerEventUtil.getUniqueId());
                    params.put("channel_id", QfqAdSdkCore.getInstance().getChannel());
                    params.put("activity_channel",QfqAdSdkCore.getInstance().getChannel());

                    long registerDay = 0;
                    boolean isFirstDay = false;
                    QfqAdConfig.AdConfigModel model = QfqAdSdkCore.getInstance().getAdConfig();
                    if (model != null) {
                        params.put("ab_test_groups", QfqAdSdkCore.getInstance().getAdConfig().getAb_test_groups());
                        long registerTime = QfqAdSdkCore.getInstance().getAdConfig().getRegister_time();
                        registerDay =  QfqSensorsUtil.getRegisterDay(registerTime);

                        if (registerDay <= 0){
                            registerDay = QfqAdSdkCore.getInstance().getAdConfig().getDay();
                        }
                        if (registerDay == 0) {
                            isFirstDay = true;
                        }
                    }

                    params.put("registe_day", registerDay);
                    params.put("is_first_day", isFirstDay);

                    return params;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        });
    }

    /**
     * 注册神策Sdk的属性
     */
    public static void registerSuperProperties() {

        try {
            String imei = AdPlatformUtils.getImei(QfqAdSdkCore.getInstance().getContext());
            JSONObject superProperties = new JSONObject();
            superProperties.put("app_package", QfqAdSdkCore.getInstance().config.getAppPackage());
            superProperties.put("app_name", QfqAdSdkCore.getInstance().config.getAppName());
            superProperties.put("app_id", QfqAdSdkCore.getInstance().config.getAppId());
            superProperties.put("imei", StringUtils.isEmpty(imei) ? "" : imei);
            superProperties.put("mac", AdPlatformUtils.getMacAddress(QfqAdSdkCore.getInstance().getContext()));
            superProperties.put("qfq_sv", QfqInnerEventUtil.getSdkVersion());
            superProperties.put("qfq_cv", QfqAdSdkCore.getInstance().config.getComponentVersion());
            superProperties.put("cur_channel", QfqAdSdkCore.getInstance().getConfigChannel());
            SensorsDataAPI.sharedInstance().registerSuperProperties(superProperties);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 恢复忽略的 Fragment 的页面浏览事件
     *
     * @param fragmentClass
     */
    public static void resumeIgnoredAutoTrackFragment(Class<?> fragmentClass) {
        SensorsDataAPI.sharedInstance().resumeIgnoredAutoTrackFragment(fragmentClass);
    }

    /**
     * 恢复开启忽略的多个 Fragment 的页面浏览事件
     *
     * @param fragmentList
     */
    public static void resumeIgnoredAutoTrackFragments(List<Class<?>> fragmentList) {
        SensorsDataAPI.sharedInstance().resumeIgnoredAutoTrackFragments(fragmentList);
    }

    /**
     * 开发者埋点
     *
     * @param key
     * @param properties
     */
    public static void track(String key, JSONObject properties) {
        SensorsDataAPI.sharedInstance().track(key, properties);
    }

    /**
     * 安装事件
     */
    public static void trackAppInstall() {
        try {
            JSONObject channelObj = new JSONObject();
            channelObj.put("DownloadChannel", QfqInnerEventUtil.getChannelId());
            SensorsDataAPI.sharedInstance().trackAppInstall(channelObj);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void trackFragmentAppViewScreen() {
        SensorsDataAPI.sharedInstance().trackFragmentAppViewScreen();
    }


    /**
     * 更新神策的激活状态
     */
    public static void updateActiveState() {
        if (isExpired()){
            cacheFirstActiveTime();
            track("appProcessVisitor",null);
        }
    }

}
