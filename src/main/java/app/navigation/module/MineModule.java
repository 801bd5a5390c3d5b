/*
 * Tab that shows the user-centre fragment, passing 65 for both the feed and dialog gap-time
 * arguments.
 */
package app.navigation.module;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.ui.usercenter.UserCenterFragment;

public class MineModule extends FragmentModule {
    @Override
    public Fragment createFragment() {
        Bundle bundle = new Bundle();
        bundle.putInt("feedAdGapTime", 65);
        bundle.putInt("dialogAdGapTime", 65);
        return UserCenterFragment.newInstance(bundle);
    }
}
