/*
 * Draws a bottom navigation bar with one tab per module. setData takes the module list, the
 * selected index and whether any tab protrudes. It then sizes the bar at 72 or 49 dp and builds
 * each tab through a position-keyed holder cache. bindTab colours and fills a tab from the
 * module's config and its isShowing state. Clicks and setCurPosition both go through selectPage.
 * That method either fires an action-type module without changing the selection, or deselects the
 * old module, selects the new one, notifies the listener and rebinds both tabs. onMeasure forces
 * the bar to tabHeight.
 */
package vip.qfq.component.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

import app.navigation.module.NavigationManager;
import app.lib.core.util.DisplayUtils;
import app.ui.usercenter.ImageLoadUtil;

import vip.qfq.component.R;
import vip.qfq.component.navigation.IQfqModule;
import vip.qfq.component.navigation.QfqModuleConfig;

public class QfqBottomTabView extends LinearLayout {
    /**
     * Index into modules. It is seeded from NavigationManager in setData and updated only at the
     * very end of selectPage.
     */
    public int curPageIndex = 0;
    /**
     * Height in pixels, applied as an exact measure in onMeasure.
     */
    public int tabHeight;
    public OnTabSelectedListener listener;
    public List<IQfqModule> modules = new ArrayList<>();
    /**
     * Holders keyed by position. This cache is never cleared, so a later setData reuses the holder
     * already built for each position.
     */
    public final SparseArray<TabViewHolder> tabViews = new SparseArray<>();
    public boolean isBigTab;

    public QfqBottomTabView(Context context) {
        this(context, null);
    }

    public QfqBottomTabView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QfqBottomTabView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public QfqBottomTabView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        // Whatever this inflates is discarded by removeAllViews in setData.
        LayoutInflater.from(context).inflate(R.layout.qfq_tab_layout, this);

        // isBigTab is still false here, so the bar starts at 49 dp.
        updateTabHeight();
    }


    /**
     * Tabs are appended in call order, so setData's loop lays them out by index. Out-of-range
     * positions add nothing.
     */
    public void addTabView(int position) {
        TabViewHolder holder = getOrCreateTabView(position);

        if (null != holder) {
            bindTab(holder, position);
            addView(holder.root);
        }
    }

    public final TabViewHolder getOrCreateTabView(int position) {

        if (position < 0 || position >= modules.size()) {
            return null;
        }

        IQfqModule module = modules.get(position);
        QfqModuleConfig config = module.getConfig();

        TabViewHolder holder = tabViews.get(position);
        if (null == holder) {

            View root = null;
            // attachToRoot is false; addTabView attaches the view itself after binding.
            if (config.isProtruding()) {
                root = LayoutInflater.from(getContext()).inflate(R.layout.qfq_protruding_item_tab, this, false);

            } else {
                root = LayoutInflater.from(getContext()).inflate(R.layout.qfq_item_tab, this, false);
            }

            holder = new TabViewHolder(root);
            tabViews.append(position, holder);
        }


        return holder;
    }

    @Nullable
    public IQfqModule findModuleByName(String name) {
        // Empty names match nothing. Modules with a null config are skipped, and the first module
        // whose name matches wins.
        if (TextUtils.isEmpty(name)) {
            return null;
        }

        for (IQfqModule module : modules) {
            QfqModuleConfig config = module.getConfig();

            if (null == config) {
                continue;
            }

            if (name.equals(config.getName())) {
                return module;
            }
        }

        return null;
    }

    /**
     * Only tabs already built are rebound; an unknown position is ignored.
     */
    public final void refreshTab(int position) {
        TabViewHolder holder = tabViews.get(position);
        if (null == holder) {
            return;
        }

        bindTab(holder, position);
    }

    public int getCurPageIndex() {
        return curPageIndex;
    }

    public int getTabSize() {
        return null == modules ? 0 : modules.size();
    }

    public static class TabViewHolder {
        public final ImageView icon;
        public final TextView title;
        public final View content;
        public final View root;

        public TabViewHolder(View root) {
            this.root = root;
            icon = root.findViewById(R.id.iv_icon);
            title = root.findViewById(R.id.tv_name);
            content = root.findViewById(R.id.content);
        }
    }

    /**
     * The highlighted look follows module.isShowing(), not curPageIndex.
     */
    public final void bindTab(TabViewHolder vh, int pos) {

        if (pos < 0 || pos >= modules.size()) {
            return;
        }

        IQfqModule module = modules.get(pos);
        QfqModuleConfig config = module.getConfig();

        boolean useIconTint = config.isUseIconTint();

        String iconUrl = null;

        if (module.isShowing()) {

            iconUrl = config.getSelectedImg();
            // A tint is applied only when tinting is on and there is no selected image. A selected
            // image is drawn untinted, and when it is missing the normal image is used instead.
            if (useIconTint && TextUtils.isEmpty(iconUrl)) {
                vh.icon.setImageTintList(ColorStateList.valueOf(parseColor(config.getSelectedColor())));
            } else {
                vh.icon.setImageTintList(null);
            }

            //当选中图片未设置时，使用通用图片
            if (TextUtils.isEmpty(iconUrl)) {
                iconUrl = config.getNormalImg();
            }

            vh.title.setTextColor(parseColor(config.getSelectedColor()));
        } else {
            iconUrl = config.getNormalImg();
            vh.icon.setImageTintList(useIconTint ? ColorStateList.valueOf(parseColor(config.getNormalColor())) : null);
            vh.title.setTextColor(parseColor(config.getNormalColor()));
        }

        // set icon
        ImageLoadUtil.load(vh.icon, iconUrl);


        // A protruding tab takes clicks on its icon and title separately. A normal tab takes them
        // on its content view. Every bind replaces the listeners, capturing pos.
        if (config.isProtruding()) {
            //凸起的设置背景为透明
            vh.root.setBackgroundColor(Color.TRANSPARENT);

            //图标可点击
            vh.icon.setOnClickListener(v -> {
                onTabClicked(pos);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });

            //文字可点击
            vh.title.setOnClickListener(v -> {
                onTabClicked(pos);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        } else {
            vh.root.setBackgroundResource(R.drawable.bg_bottom_tab_view);
            vh.content.setOnClickListener(v -> {
                onTabClicked(pos);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }

        vh.title.setText(config.getTitle());
    }

    public final void onTabClicked(int position) {
        selectPage(position, true);
    }

    /**
     * Empty or unparseable colours give 0, which is fully transparent.
     */
    public final int parseColor(String color) {

        if (TextUtils.isEmpty(color)) {
            return 0;
        }

        try {
            return Color.parseColor(color);
        } catch (IllegalArgumentException ex) {
            return 0;
        }

    }

    public final void updateTabHeight() {
        if (isBigTab) {
            // 72 dp leaves room for a protruding tab; otherwise the bar is 49 dp.
            tabHeight = DisplayUtils.dpToPx(getContext(), 72);
        } else {
            tabHeight = DisplayUtils.dpToPx(getContext(), 49);
        }
    }

    public final void selectPage(int position, boolean track) {

        // No range check: a bad position throws from List.get.
        IQfqModule module = modules.get(position);

        QfqModuleConfig config = module.getConfig();
        // An action module of type 1 is told it is not selected, and the selection, listener and
        // tab visuals stay unchanged.
        if (1 == config.getAction()) {
            module.onModuleSelected(getContext(), false, track);
            if (track) {
                module.statistics(true);
            }
            return;
        }


        int curIndex = curPageIndex;
        // Re-selecting the current tab does nothing, not even statistics.
        if (curIndex == position) {
            return;
        }

        //取消上一个选中
        IQfqModule curModule = modules.get(curIndex);
        curModule.onModuleSelected(getContext(), false, false);
        refreshTab(curIndex);

        //设置当前选中
        module.onModuleSelected(getContext(), true, track);

        if (null != listener) {
            listener.onTabSelected(position);
        }

        if (track) {
            module.statistics(true);
        }


        // The new tab is rebound after its module has been told it is selected.
        refreshTab(position);

        // During the listener callback, getCurPageIndex still returns the previous index.
        curPageIndex = position;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's height constraint and measures at exactly tabHeight.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(tabHeight, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setCurPosition(int position) {
        // Programmatic selection: same path as a click, without statistics.
        selectPage(position, false);
    }

    public void setData(List<IQfqModule> modules) {
        // A null or empty list keeps the current tabs.
        if (null == modules || modules.isEmpty()) {
            return;
        }

        isBigTab = NavigationManager.getInstance().hasProtruding();
        curPageIndex = NavigationManager.getInstance().getSelectedIndex();

        updateTabHeight();


        this.modules = modules;

        removeAllViews();
        for (int i = 0; i < modules.size(); i++) {

            //当前选中
            if (curPageIndex == i) {
                IQfqModule module = modules.get(i);
                module.onModuleSelected(getContext(), true, false);
                module.statistics(false);
            }

            // Stores the index so QfqPager.getTabPosition can map a module name to its tab.
            modules.get(i).getConfig().setTmpPos(i);
            addTabView(i);
        }
    }

    public interface OnTabSelectedListener {
        void onTabSelected(int position);
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        this.listener = listener;
    }
}
