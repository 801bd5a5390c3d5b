/*
 * Keeps a foreground notification that shows either battery status or a warning. It listens to
 * BatteryMonitor for battery changes and registers as BatteryNavigator's warning listener; both
 * callbacks rebuild the notification through updateNotification. That method creates the channel
 * and builder on first use, asks BatteryNavigator for a warning type, and fills a fresh
 * RemoteViews with the normal or warning layout. The normal layout shows the level and estimated
 * runtime and opens MainActivity on tap; the warning layout shows a type-specific message and
 * routes taps through PowerSaverNotificationBroadcast.
 */
package vip.qufenqian.crayfish.power;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.widget.RemoteViews;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import java.util.Locale;
import java.util.Random;

import app.core.battery.BatteryMonitor;
import app.core.battery.state.BatteryInfo;
import app.core.battery.state.BatteryListener;
import app.power.ActionListener;
import app.power.PowerSaverManager;
import app.helper.BatteryNavigator;

import vip.qufenqian.powermaster.R;
import vip.qufenqian.powersaver.MainActivity;

public class PowerSaverService extends Service implements BatteryListener, ActionListener {

    public final ForegroundColorSpan highlightSpan = new ForegroundColorSpan(Color.parseColor("#FF3319"));
    /**
     * These span objects are reused on every rebuild. Calling setSpan again with a span already
     * attached moves it, so hours and minutes need two separate size spans to both be enlarged.
     */
    public final RelativeSizeSpan firstSizeSpan = new RelativeSizeSpan(1.3f);
    public final RelativeSizeSpan secondSizeSpan = new RelativeSizeSpan(1.3f);
    public final Random random = new Random();
    public RemoteViews remoteViews;
    public NotificationCompat.Builder notificationBuilder;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // The service is started, not bound, so it returns no binder.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The notification is built and startForeground called before the listeners register, so
        // the service goes into the foreground at once.
        updateNotification(null);
        BatteryMonitor.getInstance().addListener(this);
        BatteryNavigator.warningListener = this;
    }

    @Override
    public void onDestroy() {
        BatteryNavigator.warningListener = null;
        BatteryMonitor.getInstance().removeListener(this);
        super.onDestroy();
    }

    @Override
    public void onBatteryChanged(BatteryInfo batteryInfo) {
        updateNotification(batteryInfo);
    }

    @Override
    public void onAction() {
        updateNotification(null);
    }

    public final void updateBatteryContent(BatteryInfo batteryInfo) {
        // Null, as onCreate and onAction pass, means use BatteryMonitor's latest reading.
        if (batteryInfo == null) {
            batteryInfo = BatteryMonitor.getInstance().getBatteryInfo();
        }
        if (batteryInfo == null) {
            return;
        }
        float batteryLevel = batteryInfo.getLevel();
        remoteViews.setTextViewText(R.id.tv_title, String.format(Locale.getDefault(), "当前电量:%.0f%%", batteryLevel));
        double current = batteryInfo.getCurrent();
        // 小时为单位
        double batteryTime = batteryInfo.getCapacity() * batteryLevel * 0.01 / current;
        // Capacity times the level fraction, divided by current. For example, capacity 4000, level
        // 50 and current 800 give 2.5 hours, which shows as 2 hours and 30 minutes after
        // truncation.
        int batteryHour = (int) batteryTime;
        int batteryMinute = (int) (60 * (batteryTime - batteryHour));

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append("预计可用: ").
                append(String.format(Locale.getDefault(), "%d", batteryHour), firstSizeSpan, Spanned.SPAN_INCLUSIVE_EXCLUSIVE).
                append("小时").
                append(String.format(Locale.getDefault(), "%d", batteryMinute), secondSizeSpan, Spanned.SPAN_INCLUSIVE_EXCLUSIVE).
                append("分钟");

        remoteViews.setTextViewText(R.id.tv_content, spannableStringBuilder);

        Intent notificationIntent = new Intent(this, MainActivity.class);
        notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        notificationIntent.setAction(Intent.ACTION_MAIN);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NO_ANIMATION);

        // A random request code gives a separate PendingIntent on each rebuild instead of matching
        // an earlier one.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, random.nextInt(), notificationIntent, 0);
        notificationBuilder.setContentIntent(pendingIntent);
    }

    public final void updateWarningContent(int type) {
        String title = "";
        String operate = "";
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // Types 0 to 3 each set the title, button text and description; any other type leaves all
        // three empty.
        switch (type) {
            case 0:
                title = "电量低于20%";
                operate = "超级省电";
                builder.append("建议开启超级省电模式");
                break;
            case 1:
                // 检测温度超过40摄氏度
                title = "电池温度预警!";
                operate = "立即降温";
                builder.append("检测温度超过40℃");
                // Highlighting starts at index 6, right after the six-character 检测温度超过, so only
                // "40℃" is coloured and enlarged.
                builder.setSpan(highlightSpan, 6, builder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                builder.setSpan(firstSizeSpan, 6, builder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                break;
            case 2:
                title = "电池寿命预警!";
                operate = "立即保养";
                float batteryLife = PowerSaverManager.INSTANCE.getBatteryHealth().lifespan;
                // Whole hours above 1 and one decimal otherwise. For example, 2.4 shows "2", while
                // 0.8 shows "0.8" and exactly 1 shows "1.0".
                String batteryLifeStr = String.format(Locale.getDefault(), (batteryLife > 1) ? "%.0f" : "%.1f", batteryLife);
                builder.append("保养可提升" + batteryLifeStr + "小时寿命");
                // Index 5 is right after 保养可提升, so the span covers just the number.
                builder.setSpan(highlightSpan, 5, 5 + batteryLifeStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                builder.setSpan(firstSizeSpan, 5, 5 + batteryLifeStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                break;
            case 3:
                title = "手机卡顿预警!";
                operate = "立即加速";
                String randomStr = String.valueOf(PowerSaverManager.INSTANCE.getRandomInterval());
                builder.append("加速可提升" + randomStr + "小时寿命");
                builder.setSpan(highlightSpan, 5, 5 + randomStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                builder.setSpan(firstSizeSpan, 5, 5 + randomStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                break;
        }
        remoteViews.setTextViewText(R.id.batteryWarnTitleTv, title);
        remoteViews.setTextViewText(R.id.batteryWarnDescTv, builder);
        remoteViews.setTextViewText(R.id.batteryWarnOperateTv, operate);
        final Intent intent = new Intent(this, PowerSaverNotificationBroadcast.class);
        intent.setAction("PowerSaverNotificationClick");
        intent.putExtra("type", type);
        // A fixed request code with FLAG_UPDATE_CURRENT reuses one broadcast PendingIntent and
        // replaces its type extra on each rebuild.
        final int requestCode = 0;
        final PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        notificationBuilder.setContentIntent(pendingIntent);
    }

    public final void updateNotification(BatteryInfo batteryInfo) {
        // The channel, group and builder are created only on the first call; later calls just
        // rebuild the content.
        if (notificationBuilder == null) {
            final String name = getString(com.qq.e.R.string.app_name);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Channels exist only from API 26. This one has lights, vibration and sound turned
                // off and is hidden on the lock screen.
                final NotificationChannel channel = new NotificationChannel("power_saver", name, NotificationManager.IMPORTANCE_HIGH);
                channel.enableLights(false);
                channel.enableVibration(false);
                channel.setVibrationPattern(new long[]{0});
                channel.setSound(null, null);
                channel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);

                NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                if (nm != null) {
                    NotificationChannelGroup group = new NotificationChannelGroup("power_saver", name);
                    nm.createNotificationChannelGroup(group);
                    channel.setGroup(group.getId());
                    nm.createNotificationChannel(channel);
                }
            }
            notificationBuilder = new NotificationCompat.Builder(this, "power_saver").setAutoCancel(true).setOnlyAlertOnce(true).setSmallIcon(R.mipmap.ic_launcher);
        }
        // A type of -1 means there is no warning, which selects the normal layout.
        final int type = BatteryNavigator.getWarningType(this, true);
        final int layoutId = (type == -1) ? R.layout.battery_notification_normal : R.layout.battery_notification_warning;
        // A new RemoteViews is created on every call, so text set for the other layout never
        // carries over.
        remoteViews = new RemoteViews(getPackageName(), layoutId);
        if (type == -1) {
            updateBatteryContent(batteryInfo);
        } else {
            updateWarningContent(type);
        }
        notificationBuilder.setCustomContentView(remoteViews).setWhen(System.currentTimeMillis());
        // The id is 70 on every call, so each rebuild replaces the one foreground notification
        // instead of adding another.
        startForeground(70, notificationBuilder.build());
    }
}
