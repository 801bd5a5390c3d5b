/*
 * Success page after manual battery maintenance. It gives BasePowerSavingSuccessActivity its
 * title, ad positions, award type and layout, and shows the problem count and lifespan gain passed
 * by BatteryHealthyActivity with the numbers enlarged.
 */
package vip.qufenqian.crayfish.power;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;

import vip.qufenqian.powermaster.R;

/**
 * 手动保养电池成功页
 */
public class BatteryHealthySuccessActivity extends BasePowerSavingSuccessActivity {

    @Override
    public String getPageTitle() {
        return "电池保养";
    }

    @Override
    public String getRewardAdPosition() {
        return "maintain_getreward_feed";
    }

    @Override
    public String getGateAdPosition() {
        return "maintain_reward";
    }

    @Override
    public int getAwardType() {
        return 2;
    }

    @Override
    public int getLayoutId() {
        return R.layout.battery_activity_battery_healthy_success;
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        final String problemCount = getIntent().getStringExtra("problemCount");
        final String life = getIntent().getStringExtra("life");
        final SpannableStringBuilder problemText = new SpannableStringBuilder(String.format("共修复了%s项问题", problemCount));
        // The count starts at index 4, right after the four-character prefix 共修复了, and spans its
        // own length. For example, "3" is sized 25dp over indices 4 to 5.
        problemText.setSpan(new AbsoluteSizeSpan(25, true), 4, 4 + problemCount.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        final SpannableStringBuilder lifeText = new SpannableStringBuilder(String.format("可令电池寿命提升%s小时", life));
        // The prefix 可令电池寿命提升 is eight characters, so the life value takes indices 8 to 8 + length
        // at 22dp.
        lifeText.setSpan(new AbsoluteSizeSpan(22, true), 8, 8 + life.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        setTextViewText(R.id.infoTv1, problemText);
        setTextViewText(R.id.infoTv2, lifeText);
    }
}
