/*
 * Picks which battery warning to show and opens the screen that goes with it. The codes are -1 for
 * none, 0 for low battery, 1 for overheating, 2 for battery care and 3 for phone acceleration.
 * getWarningType reads timestamps from preferences and the current BatteryInfo to choose a code.
 * openWarningTarget then takes that code, starts the matching activity and writes the click
 * timestamp that silences later checks. dismissWarning ends the flow by notifying the static
 * warningListener.
 */
package app.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import app.power.ActionListener;
import app.power.PowerSaverManager;

import app.core.battery.BatteryMonitor;
import app.core.battery.state.BatteryInfo;
import app.util.PrefsUtil;

import vip.qfq.system.boost.activity.QfqScanRamActivity;
import vip.qufenqian.crayfish.power.BatteryCoolDownActivity;
import vip.qufenqian.crayfish.power.BatteryHealthyActivity;
import vip.qufenqian.crayfish.power.SuperPowerSaverActivity;

public class BatteryNavigator {

    /**
     * The checks run in a fixed priority order, and the first match wins. A low level returns 0
     * even when the battery is also hot. If the battery is hot but a cooling advice was given less
     * than 10 minutes ago, the method falls through to the care and acceleration checks.
     */
    public static int getWarningType(Context context, boolean ignoreTime) {
        if(context==null) return -1;
        long currentTime = System.currentTimeMillis();
        // A missing key defaults to 0, so the difference becomes the full epoch time and never
        // blocks. A click 3 minutes ago gives 180000 ms, which is at most 300000, so -1 is
        // returned.
        if(currentTime-PrefsUtil.getLong(context,"LATEST_CLICK_WARNING_VIEW_TIME",0L)<=5*60*1000L){
            return -1;//刚点击过弹框，5分钟内不再弹出
        }
        if(!ignoreTime){
            long warningFrequencyLimit = 5*60*1000L;
            long pastTime_LastWarning = PrefsUtil.getLong(context,"LATEST_BATTERY_WARNING_TIME",0);
            // A stored 0 means no warning was recorded yet, so the frequency limit does not apply.
            if(pastTime_LastWarning!=0L && currentTime-pastTime_LastWarning<warningFrequencyLimit){
                return -1;//连续弹出应该进行限制，这里的帧率限制为5分钟
            }
        }
        // A null BatteryInfo skips both battery checks and goes straight to the timed care and
        // acceleration choices.
        BatteryInfo batteryInfo = BatteryMonitor.getInstance().getBatteryInfo();
        if(batteryInfo!=null){
            if(batteryInfo.getLevel()<=20f){//电量过低
                return 0;
            }else if(batteryInfo.getTemperature()>=400){//过热
                long pastTime_LastCoolAdvice = PrefsUtil.getLong(context,"LATEST_BATTERY_COOLING_TIME",0L);//降温通知，有频率限制10分钟
                if(currentTime-pastTime_LastCoolAdvice>=10*60*1000L){
                    return 1;
                }
            }
        }

        long pastTime_LatestHealth = PrefsUtil.getLong(context,"LATEST_BATTERY_HEALTHY_TIME",0L);//电池保养
        if(currentTime-pastTime_LatestHealth>=15*60*1000L){//电池保养的频率限制是15分钟
            return 2;
        }
        long pastTime_LatestAccelerate = PrefsUtil.getLong(context,"LATEST_PHONE_ACCELERATE_TIME",0L);//手机加速
        if(currentTime-pastTime_LatestAccelerate>=20*60*1000L){//手机加速的频率限制是20分钟
            return 3;
        }
        //检测居然没能选出类型
        return -1;
    }

    /**
     * An unknown showType leaves target null, yet it still stamps the click time and dismisses the
     * warning. For type 3 it also stamps the acceleration time, so getWarningType will not return
     * 3 again for 20 minutes.
     */
    public static void openWarningTarget(Context context, int showType) {
        if (context==null) return;
        Intent target = null;
        switch (showType){
            case 0://省电模式
                target = new Intent(context, SuperPowerSaverActivity.class);
                break;
            case 1://降温
                target = new Intent(context, BatteryCoolDownActivity.class);
                break;
            case 2://电池保养
                target = new Intent(context, BatteryHealthyActivity.class);
                break;
            case 3://手机加速
                target = new Intent(context, QfqScanRamActivity.class);
                target.putExtra("FEED_CODE","accelerate_getreward_feed");
                target.putExtra("VIDEO_CODE","accelerate_reward");
                target.putExtra("REWARD_COIN",88);
                PowerSaverManager.INSTANCE.resetRandomInterval();
                PrefsUtil.putLong(context,"LATEST_PHONE_ACCELERATE_TIME",System.currentTimeMillis());
                break;
        }

        if(target!=null) {
            if (!(context instanceof Activity)) {
                // Starting an activity from a context that is not an Activity requires the
                // new-task flag.
                target.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(target);
        }

        // This stamp makes getWarningType return -1 for the next 5 minutes.
        PrefsUtil.putLong(context,"LATEST_CLICK_WARNING_VIEW_TIME",System.currentTimeMillis());
        dismissWarning();
    }



    /**
     * This is a single static slot, so assigning a new listener replaces the old one. While it is
     * null, dismissWarning does nothing.
     */
    public static ActionListener warningListener;
    public static void dismissWarning(){
        if(warningListener!=null){
            warningListener.onAction();
        }
    }
}
