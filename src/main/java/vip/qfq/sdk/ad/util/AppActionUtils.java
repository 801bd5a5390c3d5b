/*
 * Static actions behind the app's pages: text kept in "qfq_page_data" preferences, signing, user
 * identity from the core, and opening browser, H5 module, plugin, XQ, dialog and download pages.
 * H5 URLs are built by AdManager's url and opened through openInnerUrl, which ignores an empty
 * URL. A dialog registers its closing Runnable by name with putDialog, and closeDialog later runs
 * and removes it. The map is concurrent, so these calls may come from any thread.
 */
package vip.qfq.sdk.ad.util;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;

import com.elririo.sdklibrary.helper.XQADPage;
import com.elririo.sdklibrary.helper.XQADPageConfig;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import vip.qfq.sdk.ad.QfqUserManager;
import vip.qfq.sdk.ad.activity.dialog.QfqCsjAdDialogActivity;
import vip.qfq.sdk.ad.manager.AdManager;
import vip.qfq.sdk.ad.startup.QfqAdSdkCore;

/**
 * What the app's pages ask the SDK to do: keep data, sign, tell the user, open pages.
 */
public class AppActionUtils {

    /**
     * Dialog name to the action that closes it; putting the same name again replaces the earlier
     * closer.
     */
    private static final Map<String, Runnable> openDialogs = new ConcurrentHashMap<>();

    private static SharedPreferences data(Context context) {
        // This file is separate from "qfq_sdk", so page keys cannot clash with the SDK's own keys.
        return context.getApplicationContext().getSharedPreferences("qfq_page_data", Context.MODE_PRIVATE);
    }

    public static void writeData(Activity activity, String key, String value) {
        data(activity).edit().putString(key, value).apply();
    }

    /** The value kept under key, or "" when none. */
    public static String readData(Activity activity, String key) {
        // Because the default is "", a missing key and an empty stored value look the same to the
        // page.
        return data(activity).getString(key, "");
    }

    public static void removeData(Activity activity, String key) {
        data(activity).edit().remove(key).apply();
    }

    public static String sign(String origin) {
        return SignUtils.sign(origin);
    }

    public static String getToken() {
        return QfqAdSdkCore.getInstance().getUserToken();
    }

    public static String getMemberId() {
        return QfqAdSdkCore.getInstance().getUserId();
    }

    /** Opens a WeChat mini program through the listener the host set on the user manager. */
    public static void openWechatMicrApp(String originalAppid, String path) {
        QfqUserManager.WxBindListener listener = QfqUserManager.getInstance().getWxBindListener();
        // Nothing happens when the host has set no listener.
        if (listener != null) {
            listener.onWxBind(originalAppid, path);
        }
    }

    /** Opens url in a browser page; title and type are passed along as extras. */
    public static void openInnerUrl(Activity activity, String url, String title, String type) {
        if (AdPlatformUtils.isEmpty(url)) {
            return;
        }
        // ACTION_VIEW lets the system choose the handler for the URL; title and type travel as
        // extras.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.putExtra("title", title);
        intent.putExtra("type", type);
        activity.startActivity(intent);
    }

    /** Opens the H5 module of the given type and id on the SDK's host. */
    public static void openWebModuleWithType(int type, String id, String typeDesc, Activity activity) {
        // For type 2 and id "a b", the path is h5/module?type=2&id=a%20b; only the id needs
        // encoding.
        String url = AdManager.getInstance().url(null, "h5/module?type=" + type + "&id=" + Uri.encode(id));
        openInnerUrl(activity, url, typeDesc, String.valueOf(type));
    }

    /** "xq" opens the XQ page; any other plugin its H5 page. */
    public static void launchPluginType(Activity activity, String pluginType) {
        if ("xq".equals(pluginType)) {
            openXqActivity(activity, null);
        } else {
            String url = AdManager.getInstance().url(null, "h5/plugin?type=" + Uri.encode(pluginType));
            openInnerUrl(activity, url, null, pluginType);
        }
    }

    public static void openDyActivity(Activity activity, String url) {
        if (AdPlatformUtils.isEmpty(url)) {
            // An empty url falls back to the plugin page of type "dy".
            launchPluginType(activity, "dy");
        } else {
            openInnerUrl(activity, url, null, "dy");
        }
    }

    /** Opens the XQ ad list signed with the member id (or the given config). */
    public static void openXqActivity(Activity activity, XQADPageConfig config) {
        if (config == null) {
            // A null member id becomes "", and the core's user param is given to the builder as
            // the advertising id.
            config = new XQADPageConfig.Builder(getMemberId() == null ? "" : getMemberId())
                    .msaOAID(QfqAdSdkCore.getInstance().getUserParam())
                    .build();
        }
        XQADPage.jumpToAD(activity, config, 0);
    }

    /** Opens the interaction-ad dialog of the type for the ad code. */
    public static void openDialogWithType(int type, String id, Activity activity, String typeDesc) {
        // Passes type and id as the "type" and "code" extras; typeDesc is not passed on.
        Intent intent = new Intent(activity, QfqCsjAdDialogActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("code", id);
        activity.startActivity(intent);
    }

    /** Registers how an open dialog is closed by name (see closeDialog). */
    public static void putDialog(String dialogName, Runnable closer) {
        openDialogs.put(dialogName, closer);
    }

    public static void closeDialog(String dialogName) {
        // remove returns and deletes the entry in one step, so each put's closer runs at most once
        // even under concurrent calls; null or unknown names do nothing.
        Runnable closer = dialogName == null ? null : openDialogs.remove(dialogName);
        if (closer != null) {
            closer.run();
        }
    }

    /** Downloads the apk to path and opens the installer when the download is done. */
    public static void downloadApp(Activity activity, String path, String pkName, String appName, String downloadUrl) {
        final Context app = activity.getApplicationContext();
        DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // Returns silently without a download service, a URL or a path.
        if (manager == null || AdPlatformUtils.isEmpty(downloadUrl) || AdPlatformUtils.isEmpty(path)) {
            return;
        }
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadUrl))
                .setTitle(appName)
                .setDestinationUri(Uri.fromFile(new File(path)));
        // The id picks out this download among the completion broadcasts.
        final long id = manager.enqueue(request);
        // The receiver is on the application context so it outlives the activity; completions with
        // another id are ignored.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) == id) {
                    app.unregisterReceiver(this);
                    // A failed download also raises the completion broadcast; installApk then
                    // finds no apk and stops. With a null listener, nothing is reported either
                    // way.
                    AdPlatformUtils.installApk(app, path, null);
                }
            }
        }, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }
}
