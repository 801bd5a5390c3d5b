/*
 * A web tab module that keeps the arguments WebModule builds but swaps its fragment for a
 * BatteryWebFragment.
 */
package app.ui.navigation.module;

import androidx.fragment.app.Fragment;

import app.navigation.module.WebModule;
import app.power.BatteryWebFragment;

/**
 * The web tab: its page shows the tab's URL with the battery bridge, or, for action 1, a tap opens
 * the web page screen.
 */
public class QfqWebModule extends WebModule {

    @Override
    public Fragment createFragment() {
        Fragment page = super.createFragment();
        // No base fragment means no tab, so null passes straight through.
        if (page == null) {
            return null;
        }
        Fragment fragment = new BatteryWebFragment();
        fragment.setArguments(page.getArguments());
        return fragment;
    }
}
