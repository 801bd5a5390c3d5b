/*
 * Hosts the super power saving screen: it sets the layout, adds a toolbar titled 超级省电 through the
 * base class helper, and reports a theme color of 0.
 */
package vip.qufenqian.crayfish.power;

import android.os.Bundle;

import androidx.annotation.Nullable;

import vip.qufenqian.crayfish.base_abstract.BaseActivity;
import vip.qufenqian.powermaster.R;

/**
 * 超级省电
 */
public class SuperPowerSaverActivity extends BaseActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.battery_activity_power_saver);
        setupToolbar("超级省电", null, 0, true, 0);
    }

    @Override
    public int getThemeColor() {
        return 0;
    }
}
