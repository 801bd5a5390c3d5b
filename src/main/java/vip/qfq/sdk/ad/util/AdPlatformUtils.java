/*
 * Gathers device facts for the SDK (device id, IMEI, Android id, carrier, MAC, network type), maps
 * mediation platform ids to config channel names, reads manifest meta-data, sets status bar
 * colours and drives apk installs. State lives in the "qfq_sdk" preference file that prefs opens,
 * which AdEventReporter shares for its counters. getDeviceId tries getImei, then getAndroidId,
 * then a random UUID, and stores the first non-empty result. After that, a later change in
 * permissions no longer changes the id.
 */
package vip.qfq.sdk.ad.util;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.Window;

import java.io.File;
import java.util.UUID;

import vip.qfq.sdk.ad.listener.IQfqReinstallListener;

/**
 * Device, platform and text helpers of the SDK.
 */
public class AdPlatformUtils {

    /**
     * When this flag is true in the prefs, getImei returns null without asking the system.
     */
    public static final String KEY_IMEI_REJECTED = "qfq_imei_reject";
    public static final String KEY_WRITE_REJECTED = "qfq_write_reject";
    private static final String KEY_DEVICE_ID = "qfq_device_id";

    public static SharedPreferences prefs(Context context) {
        // The application context makes every Activity or Service context open the same file, and
        // no short-lived context is held.
        return context.getApplicationContext().getSharedPreferences("qfq_sdk", Context.MODE_PRIVATE);
    }

    public static boolean isEmpty(String s) {
        // Only null and "" are empty here; " " is not, whereas isBlank also treats whitespace-only
        // text as blank.
        return s == null || s.length() == 0;
    }

    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }

    /**
     * The IMEI when readable and not refused, else the Android id, else an id made once for this
     * install; the value found is kept so it stays the same.
     */
    public static String getDeviceId(Context context) {
        SharedPreferences prefs = prefs(context);
        String id = prefs.getString(KEY_DEVICE_ID, null);
        // The stored id is returned first, so the result stays the same even if the IMEI becomes
        // readable later.
        if (!isEmpty(id)) {
            return id;
        }
        id = getImei(context);
        if (isEmpty(id)) {
            id = getAndroidId(context);
        }
        if (isEmpty(id)) {
            // Last resort: it is random and kept only in prefs, so clearing the app's data gives a
            // new id.
            id = UUID.randomUUID().toString();
        }
        prefs.edit().putString(KEY_DEVICE_ID, id).apply();
        return id;
    }

    /** Null without the phone permission, after the user refused it, or where the OS hides it. */
    @SuppressWarnings("deprecation")
    public static String getImei(Context context) {
        // The flag and permission are checked before the system call; the catch still turns any
        // exception from the call into null.
        if (context == null || prefs(context).getBoolean(KEY_IMEI_REJECTED, false)
                || !PhoneUtils.hasPhonePermission(context)) {
            return null;
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return tm == null ? null : tm.getDeviceId();
        } catch (Exception e) {
            return null;
        }
    }

    public static String getAndroidId(Context context) {
        try {
            return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getCarrier(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Has no try/catch, unlike its neighbours; returns "" only when there is no telephony
        // service.
        return tm == null ? "" : tm.getNetworkOperatorName();
    }

    @SuppressWarnings("deprecation")
    public static String getMacAddress(Context context) {
        try {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            String mac = wifi == null ? null : wifi.getConnectionInfo().getMacAddress();
            // Any failure, or a missing Wi-Fi service, gives "" rather than null.
            return mac == null ? "" : mac;
        } catch (Exception e) {
            return "";
        }
    }

    /** "wifi", "mobile" or "none". */
    public static String getNetworkType(Context context) {
        // Other transports, such as Ethernet, come back from NetworkUtils as NONE and read "none".
        switch (NetworkUtils.getNetState(context)) {
            case NetworkUtils.WIFI:
                return "wifi";
            case NetworkUtils.MOBILE:
                return "mobile";
            default:
                return "none";
        }
    }

    /** The mediation's network platform id as the config names the platform. */
    public static String getChannelName(int adNetworkPlatformId) {
        // For example, 3 gives "gdt"; any id other than 1, 3 or 7 gives null, so callers must
        // handle an unmapped platform.
        switch (adNetworkPlatformId) {
            case 1:
                return "csj";
            case 3:
                return "gdt";
            case 7:
                return "ks";
            default:
                return null;
        }
    }

    /** A manifest application meta-data value as text, or null. */
    public static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares no meta-data. Non-text values become
            // text, so an integer 123 is returned as "123".
            Object value = info.metaData == null ? null : info.metaData.get(key);
            return value == null ? null : String.valueOf(value);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * From Android 10 the IMEI is hidden, so the config request waits for the advertising id
     * (see AdInitializer).
     */
    public static boolean shouldDelayInit() {
        // Q is API level 29 (Android 10).
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    /** Lets the lock-screen view start from a service. */
    public static void prepareIntent(Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    /**
     * Opens the installer for the apk at path; the listener hears 1 when that package gets
     * installed, or 0 at once when the file is not an apk.
     */
    public static void installApk(Context context, String path, IQfqReinstallListener listener) {
        // A missing path, or a file that does not parse as an apk, leaves archive null.
        PackageInfo archive = new File(path).isFile()
                ? context.getPackageManager().getPackageArchiveInfo(path, 0) : null;
        if (archive == null) {
            if (listener != null) {
                listener.userInstall(0);
            }
            return;
        }
        final String packageName = archive.packageName;
        final Context app = context.getApplicationContext();
        // The receiver is registered before the installer opens, so the package-added broadcast
        // cannot be missed.
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        // Package broadcasts carry a "package:" data URI, and without this scheme the filter would
        // match none of them.
        filter.addDataScheme("package");
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                Uri data = intent.getData();
                // The scheme-specific part of a package URI is the package name; installs of other
                // packages are ignored.
                if (data != null && packageName.equals(data.getSchemeSpecificPart())) {
                    // Unregistering on the first match makes the listener hear 1 at most once. If
                    // the user cancels, the receiver stays registered.
                    app.unregisterReceiver(this);
                    if (listener != null) {
                        listener.userInstall(1);
                    }
                }
            }
        }, filter);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
        // NEW_TASK allows a non-Activity context to start the installer; the read grant lets it
        // open the file.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }

    /**
     * Colours the status bar (transparent when isShow is false) and picks dark or light text.
     */
    public static void updateStatusBarState(Activity activity, boolean isShow, String color, boolean isDarkColor) {
        Window window = activity.getWindow();
        // Transparent is used when isShow is false, when color is empty, or when parseColor
        // rejects the text.
        int barColor = Color.TRANSPARENT;
        if (isShow && !isEmpty(color)) {
            try {
                barColor = Color.parseColor(color);
            } catch (IllegalArgumentException ignore) {
            }
        }
        window.setStatusBarColor(barColor);
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        // The light-status-bar flag draws dark icons for a light bar, so isDarkColor true sets it
        // and false clears it.
        if (isDarkColor) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }

    static boolean hasPermission(Context context, String permission) {
        // checkSelfPermission exists from API 23; it reports only whether the permission is
        // granted now.
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    static final String PHONE_STATE = Manifest.permission.READ_PHONE_STATE;
}
