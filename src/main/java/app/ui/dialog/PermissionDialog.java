/*
 * Shows a full-width modal prompt before a permission request and reports the user's choice
 * through a Listener. The window style is applied in onActivityCreated, once the dialog and its
 * window exist. It blocks outside taps and the back key, clears the background, dims what is
 * behind to 0.8, and sizes the window to the visible display frame. onCreateView wires the confirm
 * and cancel buttons; each one dismisses the dialog and then calls the listener. The other
 * lifecycle overrides call super and then pass the event to the Sensors Analytics tracking
 * helpers.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import vip.qfq.component.R;

/**
 * 权限弹窗，申请权限时的对话框提示
 */
public class PermissionDialog extends DialogFragment {
    /**
     * One of these is called per button tap, after dismiss has been requested.
     */
    public interface Listener {
        void onConfirm();

        void onCancel();
    }

    /**
     * May be null, in which case a button tap only dismisses the dialog.
     */
    public Listener listener;

    /**
     * 获取可见frame高度，不算上期顶部系统状态
     */
    public final int getVisibleFrameHeight(Window window) {
        Rect frame = new Rect();
        window.getDecorView().getWindowVisibleDisplayFrame(frame);
        return frame.height();
    }

    public final void applyWindowStyle() {
        // Returns without styling when no dialog exists.
        Dialog dialog = getDialog();
        if (dialog == null)
            return;

        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        // Consumes the back key so the dialog can only be closed through its buttons. All other
        // keys pass through.
        dialog.setOnKeyListener((dialogInterface, keyCode, keyEvent) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK)
                return true;

            return false;
        });
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            int frameHeight = getVisibleFrameHeight(window);// 注意，dialog窗口高度不能超过顶部系统状态
            // Uses the visible frame height: for example, a 1920 px screen with a 72 px status bar
            // gives 1848. A height of 0 falls back to MATCH_PARENT.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, frameHeight == 0
                    ? ViewGroup.LayoutParams.MATCH_PARENT
                    : frameHeight);
            window.setDimAmount(0.8f);
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        applyWindowStyle();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Either button may be missing from the layout, so each is wired only if it is found.
        View contentView = inflater.inflate(R.layout.dialog_permission, container, false);
        TextView tvConfirm = contentView.findViewById(R.id.tv_positive);
        TextView tvCancel = contentView.findViewById(R.id.tv_negative);

        if (tvConfirm != null) {
            tvConfirm.setOnClickListener(v -> {
                // Dismisses first, so the listener runs after this dialog's removal has been
                // requested.
                dismiss();
                if (listener != null) {
                    listener.onConfirm();
                }
                // The click is reported to Sensors Analytics after the listener returns.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }
        if (tvCancel != null) {
            tvCancel.setOnClickListener(v -> {
                dismiss();
                if (listener != null) {
                    listener.onCancel();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }

        return contentView;
    }



    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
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
