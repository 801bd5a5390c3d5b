/*
 * User center screen that shows coin and cash totals and the menu rows published by
 * UserCenterManager. restoreAdGapTimes wires the two withdraw entry points and calls loadUserData.
 * loadUserData starts a fetch and observes the shared withdraw LiveData for this fragment's
 * lifecycle. When the app is closed, initViews hides the money, welfare and task panels and shows
 * the app icon and name instead; it then asks the manager to publish the menu rows. Data is
 * refreshed again when the fragment becomes visible and on every resume after the first.
 */
package app.ui.usercenter;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataFragmentTitle;

import java.util.ArrayList;

import app.util.ActivityNav;

import vip.qfq.component.R;
import vip.qfq.sdk.ad.inner.QfqSdkInnerApi;

@SensorsDataFragmentTitle(title = "UserCenterFragment")
public class UserCenterFragment extends BaseUserCenterFragment {

    /**
     * The arguments go through setArguments, so the framework keeps them when it recreates the
     * fragment.
     */
    public static UserCenterFragment newInstance(Bundle args) {
        UserCenterFragment fragment = new UserCenterFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Lets onResume skip its refresh the first time; every later resume refreshes.
     */
    public boolean firstResume = true;

    public final void loadUserData() {
        UserCenterManager.getInstance().refreshData();
        UserCenterManager.getInstance().observeWithdrawList(this, model -> {
            try {
                // An update without ext leaves the views unchanged, which happens when only the
                // withdraw list has arrived.
                if (model == null || model.ext == null) return;
                ((TextView) findChildView(R.id.totalBeanTv)).setText(model.ext.getCoin() + "");
                ((TextView) findChildView(R.id.moneyTv)).setText("约" + model.ext.getCash() + "元");
                ((TextView) findChildView(R.id.dailyBeanTv)).setText(model.ext.getToday() + "");

                // The span covers just the number. For today = 35, the text has 8 characters and
                // the span runs from index 4 to 8 - 2 = 6, so only "35" is yellow. This styled
                // text then replaces the plain count set on dailyBeanTv.
                String todayStr = "今日获得" + model.ext.getToday() + "金币";
                SpannableStringBuilder style = new SpannableStringBuilder(todayStr);
                style.setSpan(new ForegroundColorSpan(Color.parseColor("#FFF12C")), 4, todayStr.length() - 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                ((TextView) findChildView(R.id.dailyBeanTv)).setText(style);
            } catch (Exception e) {
                // Any failure, such as a missing view, is printed and that update is skipped.
                e.printStackTrace();
            }
        });
    }

    @Override
    public void onFragmentVisible(boolean isVisibleToUser) {
        super.onFragmentVisible(isVisibleToUser);
        if (isVisibleToUser) {
            UserCenterManager.getInstance().refreshData();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_main_usercenter;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!firstResume) {
            UserCenterManager.getInstance().refreshData();
        }
        firstResume = false;
    }

    @Override
    public void restoreAdGapTimes(Bundle savedInstanceState) {
        super.restoreAdGapTimes(savedInstanceState);
        // The money panel and the withdraw button both open the same withdraw page.
        findChildView(R.id.moneyInfoPnl).setOnClickListener(v -> {
            ActivityNav.openWithdrawPage(getActivity());
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        findChildView(R.id.withdrawBtn).setOnClickListener(v -> {
            ActivityNav.openWithdrawPage(getActivity());
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        loadUserData();
    }

    @Override
    public void initViews() {
        boolean appClosed = !QfqSdkInnerApi.getApiManager().isAppOpen();
        findChildView(R.id.moneyInfoPnl).setVisibility(appClosed ? View.GONE : View.VISIBLE);
        findChildView(R.id.welfareTitleTv).setVisibility(appClosed ? View.GONE : View.VISIBLE);
        findChildView(R.id.taskPnl).setVisibility(appClosed ? View.GONE : View.VISIBLE);

        findChildView(R.id.iconIv).setVisibility(appClosed ? View.VISIBLE : View.GONE);
        findChildView(R.id.appNameTv).setVisibility(appClosed ? View.VISIBLE : View.GONE);
        // The rows depend on the same flag; the manager publishes them to the list observed above.
        UserCenterManager.getInstance().buildMenuItems(getActivity());
    }

    @Override
    public ArrayList<SettingItem> getMenuItems() {
        return null;
    }
}
