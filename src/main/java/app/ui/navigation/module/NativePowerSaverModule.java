/*
 * A navigation module whose createFragment returns what PowerSaverFragment.newInstance gives, on
 * every call.
 */
package app.ui.navigation.module;

import androidx.fragment.app.Fragment;

import app.navigation.module.FragmentModule;
import app.power.PowerSaverFragment;

/**
 * The power saver tab.
 */
public class NativePowerSaverModule extends FragmentModule {

    @Override
    public Fragment createFragment() {
        return PowerSaverFragment.newInstance();
    }
}
