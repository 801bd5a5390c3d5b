/*
 * Answers questions about the running app and device: whether this is the main process, the
 * installed version name, whether an activity may be started now, and whether the phone-state
 * permission should be skipped. Each method is static, reads system state on every call and keeps
 * nothing between calls.
 */
package app.util;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import java.util.List;

public class AppUtil {

    /**
     * True when the running process carries the package name, i.e. it is the app's main process
     * and not one of its ":name" processes.
     */
    public static boolean isMainProcess(Context context) {
        // When no process name is found, getProcessName returns null, and equals then gives false.
        return context.getPackageName().equals(getProcessName(context));
    }

    private static String getProcessName(Context context) {
        // From Android 9 the name is read directly; a null or empty result falls through to the
        // process list, which is searched for this pid.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String name = Application.getProcessName();
            if (name != null && !name.isEmpty()) {
                return name;
            }
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes =
                am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            int pid = Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        // Null when no running process matches, or when the system service or its list is
        // unavailable.
        return null;
    }

    /**
     * The versionName of the installed package, or "" when it cannot be read.
     */
    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Android 10 and later let an app start activities only while it is in the foreground or
     * may draw over other apps; before that it always may. A screen that is started counts as the
     * app in the foreground.
     */
    public static boolean canStartActivity(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return true;
        }
        if (context instanceof LifecycleOwner && ((LifecycleOwner) context).getLifecycle()
                .getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            return true;
        }
        // Otherwise any started screen of the app counts, since the process lifecycle is at least
        // STARTED while one is.
        if (ProcessLifecycleOwner.get().getLifecycle().getCurrentState()
                .isAtLeast(Lifecycle.State.STARTED)) {
            return true;
        }
        // With no screen started, the overlay permission decides.
        return Settings.canDrawOverlays(context);
    }

    /**
     * From Android 10 on, apps cannot read the device identifiers that READ_PHONE_STATE used to
     * give, so the permission is not asked for there.
     */
    public static boolean shouldSkipPhonePermission() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }
}
