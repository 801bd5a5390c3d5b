/*
 * Describes a bottom-navigation module. init receives its QfqModuleConfig, isValid decides whether
 * it gets a tab, and attachFragment adds its page. onModuleSelected reports selection changes
 * together with whether a click caused them.
 */
package vip.qfq.component.navigation;

import android.content.Context;

import androidx.fragment.app.Fragment;

/**
 * A bottom navigation module: one tab and the page it shows.
 */
public interface IQfqModule {

    void init(Context context, QfqModuleConfig config);

    QfqModuleConfig getConfig();

    /**
     * An invalid module is left out of the tabs.
     */
    boolean isValid();

    Fragment getFragment();

    boolean isShowing();

    void onModuleSelected(Context context, boolean selected, boolean fromClick);

    /**
     * Adds the page to the main screen's container, hidden when {@code hidden} is true.
     */
    void attachFragment(Context context, boolean hidden);

    /**
     * isClick separates a click statistic from a show.
     */
    void statistics(boolean isClick);
}
