/*
 * Base fragment that keeps a visible flag in step with the lifecycle and calls onFragmentVisible
 * only when that flag really changes. Three lifecycle events drive it. Pause sets it to false,
 * resume sets it to the inverse of isHidden, and onHiddenChanged sets it to the inverse of hidden.
 * Other lifecycle methods only log. The resume, hidden-change, view-created and user-visible-hint
 * events are also passed to the Sensors Data tracking helper.
 */
package ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 跟踪Fragment可见状态的基类
 */
public class VisibilityFragment extends Fragment {

    public final static String TAG = VisibilityFragment.class.getName();

    /**
     * The field starts false, so the first resume of a shown fragment fires
     * onFragmentVisible(true).
     */
    public boolean visible;

    /**
     * This is the hook for subclasses. It also writes the flag, so a direct call changes state
     * without the change check in setFragmentVisible.
     */
    public void onFragmentVisible(boolean visible) {
        Log.d(TAG, "[" + getTag() + "]onFragmentVisible:[visible=" + visible + "]");
        this.visible = visible;
    }

    /**
     * The flag is set before the hook runs, so an override sees the new value. For example,
     * resuming an already hidden fragment passes false; if the flag is already false, nothing
     * fires.
     */
    public final void setFragmentVisible(boolean visible) {
        if (this.visible != visible) {
            this.visible = visible;
            onFragmentVisible(visible);
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        Log.d(TAG, "[" + getTag() + "]onAttach");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "[" + getTag() + "]onCreate");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.d(TAG, "[" + getTag() + "]onCreateView");
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "[" + getTag() + "]onDestroy");
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        Log.d(TAG, "[" + getTag() + "]onDetach");
        super.onDetach();
    }

    @Override
    @SensorsDataInstrumented
    public final void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Log.d(TAG, "[" + getTag() + "]onHiddenChanged:[hidden=" + hidden + "]");
        setFragmentVisible(!hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        // A paused fragment counts as not visible, and a resumed one counts as visible unless it
        // is hidden.
        setFragmentVisible(false);
        Log.d(TAG, "[" + getTag() + "]onPause");
    }


    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        // A fragment that is resumed while hidden stays not visible until onHiddenChanged(false)
        // arrives.
        setFragmentVisible(!isHidden());
        Log.d(TAG, "[" + getTag() + "]onResume");
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d(TAG, "[" + getTag() + "]onStop");
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
