/*
 * A navigation module whose createFragment returns what SuperPowerSaverFragment.newInstance gives,
 * on every call.
 */
package app.ui.navigation.module;

import androidx.fragment.app.Fragment;

import app.navigation.module.FragmentModule;
import vip.qufenqian.crayfish.power.SuperPowerSaverFragment;

/**
 * The super power saver tab.
 */
public class NativeSuperPowerSaverModule extends FragmentModule {

    @Override
    public Fragment createFragment() {
        return SuperPowerSaverFragment.newInstance();
    }
}
