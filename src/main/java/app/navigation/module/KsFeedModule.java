/*
 * Tab that shows a KsFeedPageFragment. It passes the config's ext entry ksContentId as a long
 * argument, or 0 when that entry is missing or is not a number.
 */
package app.navigation.module;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.ui.KsFeedPageFragment;

public class KsFeedModule extends FragmentModule {

    @Override
    public Fragment createFragment() {
        long ksContentId = 0;
        try {
            ksContentId = Long.parseLong(this.config.getExt().get("ksContentId").toString());
        } catch (Exception e) {

        }
        Fragment fragment = new KsFeedPageFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("ksContentId", ksContentId);
        fragment.setArguments(bundle);
        return fragment;
    }
}
