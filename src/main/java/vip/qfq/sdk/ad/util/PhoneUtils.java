/*
 * Reports whether the phone-state permission is granted, treating a null context as not granted.
 */
package vip.qfq.sdk.ad.util;

import android.content.Context;

public class PhoneUtils {

    public static boolean hasPhonePermission(Context context) {
        return context != null && AdPlatformUtils.hasPermission(context, AdPlatformUtils.PHONE_STATE);
    }
}
