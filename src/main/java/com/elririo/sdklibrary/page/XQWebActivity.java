/*
 * Shows an XQ ad page from the XQADPageConfig passed as a serializable extra. The config sets the
 * action bar's colour, title, title colour and back icon. XQADPage.getADLink builds the URL from
 * the config and the device's Android id, and that URL is loaded into a JavaScript-enabled
 * WebView. One starter opens the page in a new task from the XQAdSdk application, the other opens
 * it for a result. onBackPressed walks the WebView history before finishing with RESULT_OK, and
 * onDestroy frees the WebView.
 */
package com.elririo.sdklibrary.page;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.elririo.sdklibrary.R;
import com.elririo.sdklibrary.constants.Constants;
import com.elririo.sdklibrary.helper.XQADPage;
import com.elririo.sdklibrary.helper.XQADPageConfig;
import com.elririo.sdklibrary.helper.XQAdSdk;
import com.elririo.sdklibrary.utils.LogUtil;
import com.elririo.sdklibrary.utils.Utils;

/**
 * The XQ ad page: the config's action bar over a web view of the signed XQ link.
 */
public class XQWebActivity extends Activity {
    public static final String TAG = "XQWebActivity";
    public static final String EXTRA_CONFIG = "xq_page_config";

    /**
     * Null until onCreate passes the config check, which is why onBackPressed and onDestroy test
     * it.
     */
    private WebView webView;

    /**
     * Opens the page in a new task from the application XQAdSdk was initialised with.
     */
    public static void startActivity(XQADPageConfig config) {
        // An application context has no task of its own, so FLAG_ACTIVITY_NEW_TASK is required to
        // start an activity from it.
        Context context = XQAdSdk.getApplication();
        Intent intent = new Intent(context, XQWebActivity.class);
        // The config must be Serializable, since onCreate reads it back with getSerializableExtra.
        intent.putExtra(EXTRA_CONFIG, config);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Opens the page for a result under requestCode.
     */
    public static void startActivity(Activity activity, XQADPageConfig config, int requestCode) {
        Intent intent = new Intent(activity, XQWebActivity.class);
        intent.putExtra(EXTRA_CONFIG, config);
        // The result is RESULT_OK when the user backs out past the page's first entry; a finish
        // after a null config leaves RESULT_CANCELED.
        activity.startActivityForResult(intent, requestCode);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        XQADPageConfig config = (XQADPageConfig) getIntent().getSerializableExtra(EXTRA_CONFIG);
        // Without a config there is nothing to show, so the screen finishes before inflating its
        // layout.
        if (config == null) {
            LogUtil.e(TAG, "config is null");
            finish();
            return;
        }
        setContentView(R.layout.xq_activity_web);

        findViewById(R.id.xq_title_bar).setBackgroundColor(
                parseColor(config.getActionBarBgColor(), Constants.XQ_PAGE_ACTION_COLOR));
        TextView title = findViewById(R.id.xq_title);
        title.setText(TextUtils.isEmpty(config.getActionBarTitle()) ? Constants.XQ_HOME_TITLE : config.getActionBarTitle());
        title.setTextColor(parseColor(config.getActionBarTitleColor(), Constants.XQ_PAGE_TITLE_COLOR));
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constants.XW_HOME_TITLE_SIZE);
        ImageView back = findViewById(R.id.xq_back);
        // 0 means no resource was given, so the default back image is used.
        back.setImageResource(config.getActionBarBackImageRes() != 0 ? config.getActionBarBackImageRes()
                : Constants.XQ_PAGE_BACK_IMAGE);
        back.setOnClickListener(v -> onBackPressed());

        webView = findViewById(R.id.xq_web);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(XQADPage.getADLink(config, Utils.getDeviceId(this)));
    }

    /**
     * Catches RuntimeException, not just IllegalArgumentException, so a null colour string also
     * falls back; the fallback must itself parse, or this throws.
     */
    private static int parseColor(String color, String fallback) {
        try {
            return Color.parseColor(color);
        } catch (RuntimeException e) {
            return Color.parseColor(fallback);
        }
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return;
        }
        // The result must be set before super.onBackPressed finishes the activity, or the caller
        // would not receive it.
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // Releases the WebView's resources; it must not be used afterwards.
            webView.destroy();
        }
        super.onDestroy();
    }
}
