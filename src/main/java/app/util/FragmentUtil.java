/*
 * Fragments are looked up through getManager, which yields the support FragmentManager only for a
 * FragmentActivity that is not finishing; add, show and hide then each work by tag in a single
 * transaction. A tab must first be added with addFragment or addFragmentHidden before showFragment
 * and hideFragment can find it by that tag.
 */
package app.util;

import android.content.Context;

import androidx.annotation.IdRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

/**
 * Adds, shows and hides the tab pages of a FragmentActivity by tag. Each change is committed at
 * once, so the next call already sees it; a context that is not a FragmentActivity does nothing.
 */
public class FragmentUtil {

    public static void addFragment(Context context, @IdRes int containerId, Fragment fragment, String tag) {
        add(context, containerId, fragment, tag, false);
    }

    public static void addFragmentHidden(Context context, @IdRes int containerId, Fragment fragment, String tag) {
        add(context, containerId, fragment, tag, true);
    }

    public static void showFragment(Context context, String tag) {
        FragmentManager manager = getManager(context);
        // An unknown tag or a missing manager leaves everything as it is.
        Fragment fragment = manager == null ? null : manager.findFragmentByTag(tag);
        if (fragment != null) {
            manager.beginTransaction().show(fragment).commitNowAllowingStateLoss();
        }
    }

    public static void hideFragment(Context context, String tag) {
        FragmentManager manager = getManager(context);
        Fragment fragment = manager == null ? null : manager.findFragmentByTag(tag);
        if (fragment != null) {
            manager.beginTransaction().hide(fragment).commitNowAllowingStateLoss();
        }
    }

    private static void add(Context context, int containerId, Fragment fragment, String tag, boolean hidden) {
        FragmentManager manager = getManager(context);
        // An instance that is already added is skipped, so repeated adds of the same fragment do
        // nothing; the check is on the instance, not the tag.
        if (manager == null || fragment == null || fragment.isAdded()) {
            return;
        }
        if (hidden) {
            // Hiding in the same transaction as the add means the fragment never appears shown.
            manager.beginTransaction().add(containerId, fragment, tag).hide(fragment).commitNowAllowingStateLoss();
        } else {
            manager.beginTransaction().add(containerId, fragment, tag).commitNowAllowingStateLoss();
        }
    }

    private static FragmentManager getManager(Context context) {
        if (!(context instanceof FragmentActivity)) {
            return null;
        }
        FragmentActivity activity = (FragmentActivity) context;
        // A finishing activity also yields null, so no transaction is begun on it.
        if (activity.isFinishing()) {
            return null;
        }
        return activity.getSupportFragmentManager();
    }
}
