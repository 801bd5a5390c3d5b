/*
 * Base for tabs whose content is a Fragment placed in the fragment_container view. The subclass's
 * createFragment builds the fragment lazily and it is cached; it is then added once and afterwards
 * shown or hidden by a tag that init generates. onModuleSelected drives this when the tab's action
 * is 0, and it also sets the status bar to the tab's theme. init must run before attachFragment or
 * showFragment, since the tag is null until then.
 */
package app.navigation.module;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;

import java.util.UUID;

import app.util.FragmentUtil;
import vip.qfq.component.R;
import vip.qfq.component.navigation.QfqModuleConfig;
import vip.qfq.sdk.ad.inner.QfqInnerEventUtil;

public abstract class FragmentModule extends BaseModule {

    /**
     * Random tag, set once in init, under which this module's fragment is added, shown and hidden.
     */
    public String fragmentTag;
    public Fragment fragment;

    @Override
    public boolean isValid() {
        // This builds the fragment as a side effect. A module whose createFragment returns null
        // counts as invalid, and NavigationManager does not keep it.
        return getFragment() != null;
    }

    @Override
    public Fragment getFragment() {
        // A null result is not cached, so createFragment is tried again on each call until it
        // yields a fragment.
        if (null == fragment) {
            fragment = createFragment();
        }
        return fragment;
    }

    /**
     * 模块选中
     */
    @Override
    public void onModuleSelected(Context context, boolean selected, boolean fromClick) {
        // Selecting an already shown tab, or deselecting a hidden one, changes nothing, so the
        // fragment is not added or shown twice.
        if (this.isShowing() == selected) {
            return;
        }
        this.showing = selected;

        int action = this.config.getAction();
        // Only action 0 swaps fragments. For other actions this method only updates the showing
        // flag.
        if (action == 0) {
            showFragment(context, selected);
            if (context instanceof Activity) {
                QfqInnerEventUtil.updateStatusBarState((Activity) context, true, null, this.config.isDarkTheme());
            }
        }
    }

    @Override
    public void init(Context context, QfqModuleConfig config) {
        super.init(context, config);
        this.fragmentTag = UUID.randomUUID().toString();
    }

    public final void showFragment(Context context, boolean show) {
        Fragment fragment = getFragment();
        if (fragment == null) {
            return;
        }
        if (show) {
            // The first showing adds the fragment visible; later showings only unhide it by its
            // tag.
            if (!fragment.isAdded()) {
                attachFragment(context, false);
            } else {
                // 展示
                FragmentUtil.showFragment(context, fragmentTag);
            }
        } else {
            // 隐藏
            FragmentUtil.hideFragment(context, fragmentTag);
        }
    }

    /**
     * 添加fragment
     */
    @Override
    public void attachFragment(Context context, boolean hidden) {
        // true adds the fragment hidden, false adds it visible, both into the same container under
        // this module's tag.
        if (hidden) {
            FragmentUtil.addFragmentHidden(context, R.id.fragment_container, getFragment(), fragmentTag);
        } else {
            FragmentUtil.addFragment(context, R.id.fragment_container, getFragment(), fragmentTag);
        }
    }

    /**
     * Returning null marks the module invalid.
     */
    public abstract Fragment createFragment();
}
