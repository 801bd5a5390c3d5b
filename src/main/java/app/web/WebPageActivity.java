/*
 * Builds the web page screen from its intent. The extras give the URL, an optional title and the
 * page-settings JSON, which CommonWebFragment.parsePageConfig turns into an object. That object's
 * "statusbar" and "toolbar" sections pick the title, both bar colours and the title's text colour.
 * The page lives in a CommonWebFragment in web_container, created from the same URL and JSON
 * unless a restored one is already there. Back presses walk that fragment's WebView history before
 * the screen closes.
 */
package app.web;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import org.json.JSONObject;

import app.util.ActivityNav;

import vip.qufenqian.powermaster.R;

/**
 * The app's web page screen that {@link ActivityNav} opens: a toolbar with back and title over a
 * {@link CommonWebFragment}. The URL, title and page settings (the JSON of {@code WebPageConfig})
 * come from the intent's extras; the status bar and toolbar take the settings' colour.
 */
public class WebPageActivity extends AppCompatActivity {

    /**
     * Set in onCreate to the fragment restored in web_container or to the one added there;
     * onBackPressed reads its WebView.
     */
    public CommonWebFragment webFragment;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_page);

        String url = getIntent().getStringExtra(ActivityNav.EXTRA_URL);
        String pageConfigJson = getIntent().getStringExtra(ActivityNav.EXTRA_PAGE_CONFIG);
        // The code treats a null result as no settings, so both sections below are null-checked.
        JSONObject pageConfig = CommonWebFragment.parsePageConfig(pageConfigJson);

        JSONObject statusbar = pageConfig == null ? null : pageConfig.optJSONObject("statusbar");
        JSONObject toolbar = pageConfig == null ? null : pageConfig.optJSONObject("toolbar");

        String title = getIntent().getStringExtra(ActivityNav.EXTRA_TITLE);
        // The extra title wins; the toolbar's "title" is used only when the extra is null or
        // empty.
        if (TextUtils.isEmpty(title) && toolbar != null) {
            title = toolbar.optString("title", null);
        }
        TextView tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText(title);

        Integer statusbarColor = parseColor(statusbar == null ? null : statusbar.optString("statusbarColor", null));
        Integer toolbarColor = parseColor(toolbar == null ? null : toolbar.optString("toolbarBgColor", null));
        // With no valid toolbarBgColor the toolbar takes the status bar colour, so setting only
        // statusbarColor colours both bars; with neither, both keep the layout's look.
        if (toolbarColor == null) {
            toolbarColor = statusbarColor;
        }
        if (statusbarColor != null) {
            getWindow().setStatusBarColor(statusbarColor);
        }
        if (toolbarColor != null) {
            findViewById(R.id.web_toolbar).setBackgroundColor(toolbarColor);
            // Light text on a dark bar, dark text on a light one.
            tvTitle.setTextColor(isDark(toolbarColor) ? Color.WHITE : Color.parseColor("#333333"));
        }

        findViewById(R.id.iv_back).setOnClickListener(v -> onBackPressed());

        // After a recreation the fragment manager has already restored the fragment, so a new one
        // is added only on a first creation; adding it every time would put a second page in the
        // container.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.web_container);
        if (fragment instanceof CommonWebFragment) {
            webFragment = (CommonWebFragment) fragment;
        } else {
            webFragment = new CommonWebFragment();
            Bundle args = new Bundle();
            args.putString(CommonWebFragment.EXTRA_URL, url);
            args.putString(CommonWebFragment.EXTRA_PAGE_CONFIG, pageConfigJson);
            webFragment.setArguments(args);
            // commitNow attaches the fragment before onCreate returns rather than on a later pass.
            getSupportFragmentManager().beginTransaction().add(R.id.web_container, webFragment).commitNow();
        }
    }

    /**
     * Goes back in the page's history first, and closes the screen when there is none.
     */
    @Override
    public void onBackPressed() {
        // A null fragment or a null WebView closes the screen at once.
        WebView webView = webFragment == null ? null : webFragment.getWebView();
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return;
        }
        super.onBackPressed();
    }

    /**
     * Returns null for a null or empty string and for one Color.parseColor rejects, such as
     * "blue1"; "#FF0000" gives opaque red, 0xFFFF0000.
     */
    public static Integer parseColor(String color) {
        if (TextUtils.isEmpty(color)) {
            return null;
        }
        try {
            return Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * The weights 299, 587 and 114 sum to 1000, so the sum runs from 0 to 255000 and 128000 is
     * about the midpoint; pure red gives 255*299 = 76245, dark, so the title turns white. Alpha is
     * ignored.
     */
    public static boolean isDark(int color) {
        return Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114 < 128000;
    }
}
