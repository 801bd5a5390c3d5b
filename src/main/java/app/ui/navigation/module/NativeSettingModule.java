/*
 * A navigation module whose createFragment returns what SettingFragment.newInstance gives, on
 * every call.
 */
package app.ui.navigation.module;

import androidx.fragment.app.Fragment;

import app.navigation.module.FragmentModule;
import app.setting.SettingFragment;

/**
 * The settings tab.
 */
public class NativeSettingModule extends FragmentModule {

    @Override
    public Fragment createFragment() {
        return SettingFragment.newInstance();
    }
}
