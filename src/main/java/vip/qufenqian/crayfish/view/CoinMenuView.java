/*
 * Builds a horizontal row of four equally weighted menu items when the view is constructed, each a
 * text label with an icon drawn above it. Tapping an item opens a web page for its URL through the
 * app's navigator. It then records the item's title as an analytics event and as a tracked click.
 * Two of the URLs come from GameUrls and two are written inline.
 */
package vip.qufenqian.crayfish.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import config.GameUrls;
import app.util.ActivityNav;
import app.lib.core.util.DisplayUtils;
import web.config.WebPageConfig;
import app.helper.SensorsReporter;

import vip.qufenqian.powermaster.R;

/**
 * 功能描述：金币菜单view
 **/
public class CoinMenuView extends LinearLayout {
    public CoinMenuView(Context context) {
        this(context, null);
    }

    public CoinMenuView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CoinMenuView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        // Every constructor ends here, so the items are added exactly once, whichever constructor
        // the inflater or code uses.
        super(context, attrs, defStyleAttr, 0);
        addMenuItems();
    }

    public final TextView createMenuItem(@NonNull final String title,
                                         @DrawableRes int drawableId,
                                         final String url) {
        TextView itemView = new TextView(getContext());
        itemView.setText(title);
        itemView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        itemView.setTextColor(getResources().getColor(R.color.color_text_black));
        itemView.setGravity(Gravity.CENTER);
        itemView.setCompoundDrawablePadding(DisplayUtils.dpToPx(getContext(), 10));
        Drawable drawable = getResources().getDrawable(drawableId);
        // setCompoundDrawables uses the drawable's own bounds, so they must be set first or the
        // icon is drawn with empty bounds.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        itemView.setCompoundDrawables(null, drawable, null, null);
        // title and url are captured for each item, so each listener opens its own page and
        // reports its own title.
        itemView.setOnClickListener(v -> {
            Context context = v.getContext();
            WebPageConfig webPageConfig = new WebPageConfig();
            webPageConfig.setUrl(url);
            ActivityNav.open(context, webPageConfig);
            SensorsReporter.trackActivityOpen(title);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        return itemView;
    }

    public final void addMenuItems() {
        setOrientation(LinearLayout.HORIZONTAL);
        // WRAP_CONTENT width with weight 1 on each item splits the row's spare width evenly among
        // the four; the same params object is passed to every addView.
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1.0f);
        // 快乐抢金币
        addView(createMenuItem("快乐抢金币", R.drawable.battery_icon_4_chophand, GameUrls.chopHandUrl), params);
        // 天天领钱
        String dailyCashUrl = "https://interaction.clotfun.online/horse?appkey=YOUR_APP_KEY&adSpaceKey=YOUR_DAILY_CASH_AD_SPACE_KEY&from=H5&1=1";
        addView(createMenuItem("天天领钱", R.drawable.battery_icon_4_daily_cash, dailyCashUrl), params);
        // 金币旷工
        addView(createMenuItem("金币旷工", R.drawable.battery_icon_4_coinminer, GameUrls.coinMinerUrl), params);
        // 领红包
        String redPacketUrl = "https://interaction.clotfun.online/gameHtml?appkey=YOUR_APP_KEY&adSpaceKey=YOUR_RED_PACKET_AD_SPACE_KEY&from=H5&1=1";
        addView(createMenuItem("领红包", R.drawable.battery_icon_4_get_redpacket, redPacketUrl), params);
    }
}
