/*
 * Every web page route ends in buildWebPageIntent, which makes an explicit intent to the web page
 * screen carrying the URL, title and setup JSON. open and the fixed-page helpers launch it through
 * startActivity, which adds a new task when the context is not an activity. Fixed pages are built
 * by openPage from ServerUrls.getWebUrl() plus a path, then wrapped in a WebPageConfig by
 * openWebPage. openUrl differs in two ways: it starts the screen for a result, and it passes the
 * JSON as given.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import app.ui.usercenter.ServerUrls;
import web.config.WebPageConfig;

/**
 * Starts activities, and opens the app's web pages in its web page screen. That screen reads the
 * page URL, its title and the page setup JSON (WebPageConfig.toString()) from the extras.
 */
public class ActivityNav {

    /**
     * Paired with this app's package name in setClassName, so the screen must be declared in this
     * same app.
     */
    public static final String WEB_PAGE_ACTIVITY = "app.web.WebPageActivity";

    public static final String EXTRA_URL = "url";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_PAGE_CONFIG = "pageConfig";

    /**
     * A context that is no activity has no task to start into, so the intent gets a new one.
     */
    public static void startActivity(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void startActivityForResult(Activity activity, Class<? extends Activity> cls,
                                              int requestCode) {
        // There is no new-task check here, because a result can only come back to the activity
        // passed in.
        activity.startActivityForResult(new Intent(activity, cls), requestCode);
    }

    private static Intent buildWebPageIntent(Context context, String url, String title,
                                            String pageConfigJson) {
        Intent intent = new Intent();
        intent.setClassName(context.getPackageName(), WEB_PAGE_ACTIVITY);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_TITLE, title);
        // A null title or JSON is still put as an extra, so the screen reads null for it.
        intent.putExtra(EXTRA_PAGE_CONFIG, pageConfigJson);
        return intent;
    }

    public static void open(Context context, WebPageConfig config) {
        startActivity(context,
                buildWebPageIntent(context, config.getUrl(), config.title, config.toString()));
    }

    public static void openUrl(Activity activity, int requestCode, String url,
                               String pageConfigJson) {
        // The title extra is null, and the reply comes to this activity's onActivityResult under
        // requestCode.
        activity.startActivityForResult(
                buildWebPageIntent(activity, url, null, pageConfigJson), requestCode);
    }

    public static void openWebPage(Context context, String url, String title) {
        open(context, new WebPageConfig().setUrl(url).setTitle(title));
    }

    private static void openPage(Context context, String path, String title) {
        // No separator is added: for "coin/detail" the URL is exactly what getWebUrl() returns
        // followed by "coin/detail".
        openWebPage(context, ServerUrls.getWebUrl() + path, title);
    }

    public static void openPrivacyPolicy(Context context) {
        openPage(context, "privacy", "隐私政策");
    }

    public static void openUserAgreement(Context context) {
        openPage(context, "agreement", "用户协议");
    }

    public static void openWithdrawPage(Context context) {
        openPage(context, "withdraw", "提现");
    }

    public static void openCoinDetail(Context context) {
        openPage(context, "coin/detail", "我的金币");
    }

    public static void openPersonInfo(Context context) {
        openPage(context, "person", "个人资料");
    }

    public static void openFeedback(Context context) {
        openPage(context, "feedback", "意见反馈");
    }

    public static void openHiddenPage(Context context) {
        openPage(context, "hidden", null);
    }
}
