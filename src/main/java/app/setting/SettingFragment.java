/*
 * A settings screen built on BaseUserCenterFragment. It supplies the layout resource and the list
 * of menu rows that the base class works with. initViews adds nothing of its own.
 */
package app.setting;

import android.os.Bundle;

import java.util.ArrayList;

import app.ui.usercenter.SettingItem;
import app.ui.usercenter.BaseUserCenterFragment;
import app.util.AppUtil;

import vip.qufenqian.powermaster.R;

public class SettingFragment extends BaseUserCenterFragment {

    /**
     * The fragment is given an empty arguments Bundle.
     */
    public static SettingFragment newInstance() {
        Bundle args = new Bundle();

        SettingFragment fragment = new SettingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.default_activity_setting;
    }

    @Override
    public void initViews() {

    }


    @Override
    public ArrayList<SettingItem> getMenuItems() {
        ArrayList<SettingItem> list = new ArrayList<>();
        list.add(new SettingItem("当前版本", "version", R.drawable.user_coin_version, "V" + AppUtil.getVersionName(getActivity())));
        list.add(new SettingItem("隐私政策", "privacy", R.drawable.user_coin_privacy, ""));
        list.add(new SettingItem("用户协议", "agreement", R.drawable.user_coin_agreement, ""));
        list.add(new SettingItem("意见反馈", "feedback", R.drawable.user_coin_feedback, ""));
        return list;
    }

}
