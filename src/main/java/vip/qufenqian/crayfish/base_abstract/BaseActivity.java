/*
 * Gives each screen a shared status bar colour in onCreate and a helper that sets up the toolbar
 * from its layout. setupToolbar and setTextViewText find views with findViewById, so they only
 * work after setContentView. A missing view makes either of them do nothing.
 */
package vip.qufenqian.crayfish.base_abstract;

import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import vip.qufenqian.powermaster.R;

/**
 * Base of the power-saving screens: the theme colour tints the status bar and the toolbar, and
 * setupToolbar fills the layout's toolbar (id toolbar, title in toolbar_title).
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read through getThemeColor, so a subclass override changes the status bar too.
        int color = getThemeColor();
        // Zero keeps the window's own status bar colour.
        if (color != 0) {
            getWindow().setStatusBarColor(color);
        }
    }

    /**
     * Colour of the status bar and toolbar; 0 leaves them as the layout draws them.
     */
    @ColorInt
    public int getThemeColor() {
        return ContextCompat.getColor(this, R.color.battery_theme_color);
    }

    /**
     * A color of 0 uses getThemeColor. Does nothing but return null when the layout has no toolbar.
     */
    public Toolbar setupToolbar(String title, Toolbar.OnMenuItemClickListener listener, int menuResId, boolean showBack, @ColorInt int color) {
        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar == null) {
            return null;
        }
        // Only positive ids are inflated, so 0 means no menu.
        if (menuResId > 0) {
            toolbar.inflateMenu(menuResId);
        }
        if (listener != null) {
            toolbar.setOnMenuItemClickListener(listener);
        }
        if (showBack) {
            toolbar.setNavigationIcon(R.mipmap.ic_back);
            // The back arrow runs the activity's normal back handling.
            toolbar.setNavigationOnClickListener(v -> onBackPressed());
        }
        // For example, color 0 with a theme colour of 0 leaves the toolbar's own background.
        int background = color != 0 ? color : getThemeColor();
        if (background != 0) {
            toolbar.setBackgroundColor(background);
        }
        // A separate title view in the layout takes the title; the toolbar's built-in title is
        // used only when that view is absent.
        TextView titleView = findViewById(R.id.toolbar_title);
        if (titleView != null) {
            titleView.setText(title);
        } else {
            toolbar.setTitle(title);
        }
        return toolbar;
    }

    public void setTextViewText(int viewId, CharSequence text) {
        TextView textView = findViewById(viewId);
        if (textView != null) {
            textView.setText(text);
        }
    }

    /**
     * Name the reward dialogs of this screen are keyed by.
     */
    public String getActivityName() {
        // The fully qualified class name, so screens with the same simple name in different
        // packages still get different keys.
        return getClass().getName();
    }
}
