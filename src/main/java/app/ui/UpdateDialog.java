/*
 * A dialog over the given activity, built from a QfqUpdateInfoModel. onCreate fills the version
 * and content texts; when isMust is true it hides the cancel button and blocks back presses and
 * outside taps. The confirm button opens the apk url through openApk.
 */
package app.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import vip.qfq.component.R;
import vip.qfq.sdk.ad.inner.entities.QfqUpdateInfoModel;

/**
 * Offers a newer version: shows its version and content, and confirming opens the apk link. A
 * must-update one (must == 1) has no later button and cannot be dismissed.
 */
public class UpdateDialog extends Dialog {

    public final Activity activity;
    public final QfqUpdateInfoModel info;

    public UpdateDialog(Activity activity, QfqUpdateInfoModel info) {
        super(activity, R.style.UpdateDialogTheme);
        this.activity = activity;
        this.info = info;
    }

    public boolean isMust() {
        // Only the value 1 counts as must-update; any other value lets the dialog close.
        return info.getMust() == 1;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_update_dialog);
        setCancelable(!isMust());
        setCanceledOnTouchOutside(!isMust());

        ((TextView) findViewById(R.id.update_version_tv)).setText(
                activity.getString(R.string.update_title, info.getVersion()));
        ((TextView) findViewById(R.id.update_content_tv)).setText(info.getContent());

        // The cancel button is set to gone rather than disabled, so for a must-update it takes no
        // space.
        View cancel = findViewById(R.id.update_cancel_btn);
        cancel.setVisibility(isMust() ? View.GONE : View.VISIBLE);
        cancel.setOnClickListener(v -> dismiss());
        findViewById(R.id.update_confirm_btn).setOnClickListener(v -> {
            openApk();
            // A must-update stays up, so the app cannot be used without updating.
            if (!isMust()) {
                dismiss();
            }
        });
    }

    public void openApk() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(info.getApk()));
        // The viewer is started in a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
