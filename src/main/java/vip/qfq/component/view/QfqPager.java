/*
 * Hosts the bottom tab bar from the qfq_pager layout and hands every call to it. initTabs has
 * NavigationManager build its modules and then passes them to the tab bar. Until it has run,
 * getPageSize is 0 and getTabPosition returns -1 for any name.
 */
package vip.qfq.component.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import app.navigation.module.NavigationManager;

import vip.qfq.component.R;
import vip.qfq.component.navigation.IQfqModule;
import vip.qfq.component.navigation.QfqModuleConfig;

public class QfqPager extends RelativeLayout {

    public final QfqBottomTabView tabView;
    /**
     * The same singleton that QfqBottomTabView.setData reads for the selected index and the
     * protruding flag.
     */
    public final NavigationManager moduleManager = NavigationManager.getInstance();

    public QfqPager(Context context) {
        this(context, null);
    }

    public QfqPager(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QfqPager(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public QfqPager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        LayoutInflater.from(context).inflate(R.layout.qfq_pager, this);

        tabView = findViewById(R.id.bottom_tab_view);

    }


    /**
     * Returns -1 for an unknown name or a missing config; otherwise returns the index stored
     * during setData.
     */
    public int getTabPosition(String moduleName) {

        IQfqModule module = tabView.findModuleByName(moduleName);
        if (null == module) {
            return -1;
        }


        QfqModuleConfig config = module.getConfig();
        if (null == config) {
            return -1;
        }

        return config.getTmpPos();
    }


    public void initTabs(Context context) {

        // Modules must be initialised before they are read on the next line.
        moduleManager.initModules(context);

        tabView.setData(moduleManager.getModules());

    }

    public int getCurPageIndex() {
        return tabView.getCurPageIndex();
    }


    public int getPageSize() {
        return tabView.getTabSize();
    }

    public void setCurPage(int position) {
        // Selects without recording statistics.
        tabView.setCurPosition(position);
    }

    public void setOnTabSelectedListener(QfqBottomTabView.OnTabSelectedListener listener) {
        tabView.setOnTabSelectedListener(listener);
    }
}
