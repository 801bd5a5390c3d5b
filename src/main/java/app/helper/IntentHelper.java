/*
 * Starts activities while catching any failure and reports the outcome as a boolean.
 * openWriteSettings uses it to open the system page where this package can be allowed to modify
 * system settings.
 */
package app.helper;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public class IntentHelper {

    public static void openWriteSettings(Activity activity, int requestCode) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + activity.getPackageName()));
        startIntentSafely(activity, intent, requestCode);
    }


    /**
     * With an Activity context the intent is started directly and requestCode is ignored.
     * Otherwise the new-task flag is added. If requestCode is above 0, a one-shot PendingIntent is
     * sent first, and on failure it falls back to startActivity. The method returns false only
     * when every attempt threw.
     */
    public static boolean startIntentSafely(Context context, Intent intent, int requestCode) {
        if (context instanceof Activity) {
            try {
                context.startActivity(intent);
                return true;
            } catch (Throwable e) {
                e.printStackTrace();
                return false;
            }
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (requestCode > 0) {
                try {
                    PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_ONE_SHOT).send();
                    return true;
                } catch (Throwable e) {
                    e.printStackTrace();
                }

            }
            try {
                context.startActivity(intent);
                return true;
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        return false;
    }


}
