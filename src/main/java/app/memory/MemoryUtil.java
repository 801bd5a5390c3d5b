/*
 * Reads the system memory snapshot through ActivityManager; a null context or a missing service
 * yields an unfilled MemoryInfo, never null.
 */
package app.memory;

import android.app.ActivityManager;
import android.content.Context;

public class MemoryUtil {
    public static ActivityManager.MemoryInfo getMemoryInfo(Context context) {
        if (context == null) {
            return new ActivityManager.MemoryInfo();
        }
        ActivityManager am = (ActivityManager)
                context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
        if (am != null) {
            am.getMemoryInfo(outInfo);
        }
        return outInfo;
    }
}
