/*
 * Dialog that asks whether to leave power-saving mode. It stretches its window to full width on a
 * transparent background and blocks closing by back press or outside touch. The exit button turns
 * the shared manager's mode off, and the cancel button only closes the dialog.
 */
package app.power;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import vip.qufenqian.powermaster.R;

public class ExitSavingModeDialog extends DialogFragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            dialog.setCanceledOnTouchOutside(false);
            // With both off, only the two buttons close the dialog.
            dialog.setCancelable(false);
        }
        // With attachToRoot true and a non-null container, inflate returns the container, so
        // lookups still reach the buttons inside it.
        View contentView = inflater.inflate(R.layout.battery_dialog_exit_saving_mode, container, true);
        contentView.findViewById(R.id.tv_exit).setOnClickListener(v -> {
            // Turning the mode off also cancels the pending timed mission and reloads the index
            // before the dialog closes.
            PowerSaverManager.INSTANCE.setPowerSaving(false);
            dismiss();
        });
        contentView.findViewById(R.id.tv_cancel).setOnClickListener(v -> {
            dismiss();
        });

        return contentView;
    }
}
