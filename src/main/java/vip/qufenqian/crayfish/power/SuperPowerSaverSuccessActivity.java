/*
 * Supplies the values its base success screen needs for super power saving: award type 1, its own
 * layout, two ad position keys and the page title 超级省电.
 */
package vip.qufenqian.crayfish.power;

import vip.qufenqian.powermaster.R;

public class SuperPowerSaverSuccessActivity extends BasePowerSavingSuccessActivity {
    @Override
    public int getAwardType() {
        return 1;
    }

    @Override
    public int getLayoutId() {
        return R.layout.battery_activity_power_saver_success;
    }

    @Override
    public String getRewardAdPosition() {
        return "supersaving_getreward_feed";
    }

    @Override
    public String getPageTitle() {
        return "超级省电";
    }

    @Override
    public String getGateAdPosition() {
        return "supersaving_reward";
    }

}
