/*
 * A dialog with a translucent theme whose content is a layout chosen by the caller. The
 * constructor inflates that layout, dims what lies behind it, and wires the optional
 * positiveButton and negativeButton views found by id. Either button dismisses the dialog first,
 * then calls listener if one is set, then reports the click to the analytics helper. listener is
 * read at click time, so it can be assigned after construction.
 */
package app.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import vip.qufenqian.powermaster.R;

public class CustomDialog extends Dialog {

    public ButtonListener listener;
    public View positiveButton, negativeButton;


    public CustomDialog(@NonNull Context context, int layoutId) {
        super(context, R.style.QfqDialogTranslucentTheme);
        initViews(context, layoutId);
    }

    /**
     * If there is no window, it returns before anything is set up, and both button fields stay
     * null.
     */
    public final void initViews(Context context, int layoutId) {
        if (getWindow() == null) return;
        setContentView(layoutId);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // dimAmount 0.8 darkens the screen behind the dialog, and alpha 0.95 makes the dialog
        // itself slightly see-through. FLAG_DIM_BEHIND is what makes dimAmount take effect.
        layoutParams.dimAmount = 0.8f;
        layoutParams.alpha = 0.95f;
        getWindow().setAttributes(layoutParams);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        positiveButton = findViewById(R.id.positiveButton);
        negativeButton = findViewById(R.id.negativeButton);

        // The buttons are optional. A layout without these ids simply gets no click handling.
        if (positiveButton != null) {
            positiveButton.setOnClickListener(v -> {
                CustomDialog.this.dismiss();
                if (listener != null) {
                    listener.onPositiveClick();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }

        if (negativeButton != null) {
            negativeButton.setOnClickListener(v -> {
                CustomDialog.this.dismiss();
                if (listener != null) {
                    listener.onNegativeClick();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }

    }

    /**
     * 设置弹框名称
     *
     * @param title 弹框名称
     */
    public void setTitle(String title) {
        // The layout must contain a TextView with id titleTv for this method to work.
        TextView titleTv = findViewById(R.id.titleTv);
        titleTv.setText(title);
    }


    /**
     * Receives one of the two button clicks after the dialog has already been dismissed.
     */
    public interface ButtonListener {
        void onPositiveClick();

        void onNegativeClick();
    }
}
