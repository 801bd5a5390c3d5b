/*
 * Base fragment whose subclasses supply their view from onInitView, through inflateLayout or
 * setView, during onCreateView. The stored inflater and container exist only between onCreateView
 * and onDestroyView. findView and the toolbar helpers search whatever view was set.
 */
package app.ui.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import ui.fragment.VisibilityFragment;

import vip.qufenqian.powermaster.R;

public abstract class BaseFragment extends VisibilityFragment {
    public View          mView;
    public ViewGroup container;
    public LayoutInflater inflater;

    public <T extends View> T findView(int viewId) {
        // Returns null before a view is set or after onDestroyView has cleared it.
        if (null != mView) {
            return mView.findViewById(viewId);
        }
        return null;
    }

    public Context getAppContext() {
        // Falls back to getContext when not attached to an activity, and that can also be null.
        return getActivity() != null ?
                getActivity().getApplicationContext() : getContext();
    }

    public TextView getTitleView() {
        return findView(R.id.toolbar_title);
    }

    public Toolbar setupToolbar(String title, Toolbar.OnMenuItemClickListener listener, int menuResId) {
        Toolbar toolbar = findView(vip.qfq.sdk.R.id.toolbar);
        if (toolbar != null) {
            if (listener != null) {
                toolbar.setOnMenuItemClickListener(listener);
            }
            // Menu ids of zero or below are treated as no menu.
            if (menuResId > 0) {
                // 自己的menu
                toolbar.inflateMenu(menuResId);
            }
        }
        TextView tv = findView(R.id.toolbar_title);
        if (tv != null) {
            tv.setText(title);
        }
        return toolbar;
    }

    public Toolbar setupToolbarWithColor(String title, Toolbar.OnMenuItemClickListener listener, int menuResId, @ColorInt int toolbarColor) {
        View rootToolbar = findView(R.id.toolbarRoot);
        // The layout must contain toolbarRoot, because the result is used without a null check.
        rootToolbar.setBackgroundColor(toolbarColor);
        return setupToolbar(title, listener, menuResId);
    }

    /**
     * 获取当前类的名称
     */
    public String getClassName() {
        return getClass().getName();
    }

    public void inflateLayout(int layoutResId) {
        // attachToRoot is false because the fragment system attaches the view returned from
        // onCreateView.
        View view = inflater.inflate(layoutResId, container, false);
        setView(view);
    }

    public void setView(View view) {
        mView = view;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.inflater = inflater;
        this.container = container;
        onInitView(savedInstanceState);
        // If onInitView set no view, the parent class decides what to show.
        if (null == mView) {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
        return mView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping these references stops the fragment from holding on to the destroyed view
        // hierarchy.
        this.mView = null;
        this.container = null;
        this.inflater = null;
    }

    public void onInitView(Bundle savedInstanceState) {
    }
}
