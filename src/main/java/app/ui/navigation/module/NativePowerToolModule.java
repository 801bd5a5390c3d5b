/*
 * A navigation module whose createFragment returns what PowerToolFragment.newInstance gives, on
 * every call.
 */
package app.ui.navigation.module;

import androidx.fragment.app.Fragment;

import app.navigation.module.FragmentModule;
import app.power.PowerToolFragment;

/**
 * The power tools tab.
 */
public class NativePowerToolModule extends FragmentModule {

    @Override
    public Fragment createFragment() {
        return PowerToolFragment.newInstance();
    }
}
