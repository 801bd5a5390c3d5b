/*
 * Scans storage for junk and lets the user pick which items to clean. After a storage permission
 * check, with an explanatory dialog when permission is missing, it starts a BatteryMonitor scan
 * with itself as the listener. Progress callbacks update the path, the bar and the running size.
 * Found items are merged into junkItems by path, and JunkAdapter shows that same list with a
 * spinner or a checkbox on each row. Ticking boxes updates the selected count and size. The clear
 * button passes the checked paths and their summed size, together with this screen's own intent
 * extras, to QfqCleanRomActivity and closes this screen.
 */
package vip.qfq.system.junk.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

import app.core.battery.BatteryMonitor;
import sdk.core.clean.api.JunkFile;
import sdk.core.clean.api.JunkScanListener;
import app.memory.SizeFormatter;

import vip.qfq.system.R;

public class QfqJunkActivity extends AppCompatActivity implements JunkScanListener {

    public TextView pathView;
    public TextView ramTipsView;
    public ProgressBar progressBar;
    public Button clearButton;

    public TextView romValueView;
    public TextView romUnitView;

    public TextView boostCountView;

    /**
     * Shared by reference with the adapter, so every change here must be followed by a notify call
     * on junkAdapter.
     */
    public final List<JunkFile> junkItems = new ArrayList<>();
    public JunkAdapter junkAdapter;

    /**
     * Kept so the buttons and onDestroy can dismiss the permission dialog.
     */
    public AlertDialog tipsDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        Window window = getWindow();
        if (window != null) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.parseColor("#FFB600"));
        }
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_qfq_junk);
        initViews();
    }

    @Override
    public void onDestroy() {
        // The permission dialog cannot be dismissed by the user, so it goes with its screen.
        if (tipsDialog != null) {
            tipsDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onScanProgress(int progress, String path, long totalSize) {
        pathView.setText(path);
        progressBar.setProgress(progress);

        String result = SizeFormatter.formatSize(totalSize);
        String[] values = result.split(" ");
        if (values.length == 2) {
            romValueView.setText(values[0]);
            romUnitView.setText(values[1]);
        }
    }

    @Override
    public void onJunkFound(JunkFile junkFile) {
        // The count view stays hidden until the first item is found.
        if (boostCountView.getVisibility() != View.VISIBLE) {
            boostCountView.setVisibility(View.VISIBLE);
        }

        // Searches linearly by path. A repeated path only updates the scan-finished flag: when the
        // flags differ the stored entry is set to finished, and the method returns without adding
        // anything.
        for (int i = 0; i < junkItems.size(); i++) {
            JunkFile entity = junkItems.get(i);

            if (entity.getPath().equals(junkFile.getPath())) {
                if (entity.isScanFinished() != junkFile.isScanFinished()) {
                    entity.setScanFinished(true);

                    junkAdapter.notifyItemChanged(i);
                }

                return;
            }
        }

        // Only new paths are appended, so the count shows distinct items found, not items checked.
        junkItems.add(junkFile);
        boostCountView.setText(String.valueOf(junkItems.size()));

        junkAdapter.notifyItemInserted(junkItems.size() - 1);
    }

    @Override
    public void onScanFinished(long totalSize) {
        // The totalSize argument is unused; a full refresh redraws every row once scanning ends.
        ramTipsView.setText("建议清理");
        progressBar.setVisibility(View.INVISIBLE);
        clearButton.setVisibility(View.VISIBLE);

        junkAdapter.notifyDataSetChanged();
    }

    public final void initViews() {
        View topView = findViewById(R.id.view);
        topView.setBackgroundResource(R.drawable.shape_gradient_bg_orange);

        View backView = findViewById(R.id.tv_back);
        backView.setOnClickListener(v -> {
            finish();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        pathView = findViewById(R.id.tv_path);
        ramTipsView = findViewById(R.id.tv_ram_tips);
        progressBar = findViewById(R.id.progress);
        clearButton = findViewById(R.id.btn_clear);
        romValueView = findViewById(R.id.tv_rom_value);
        romUnitView = findViewById(R.id.tv_rom_unit);
        boostCountView = findViewById(R.id.tv_boost_count);

        ramTipsView.setText("正在扫描");

        // Collects every checked item at click time, e.g. checked items of 300 and 700 bytes give
        // two paths and a total of 1000.
        clearButton.setOnClickListener(v -> {
            ArrayList<String> selectedPaths = new ArrayList<>();

            long totalSize = 0L;
            for (JunkFile item : junkItems) {
                if (item.isChecked()) {
                    selectedPaths.add(item.getPath());

                    totalSize += item.getSize();
                }
            }

            Intent jumpIntent = new Intent(QfqJunkActivity.this, QfqCleanRomActivity.class);
            // Copies all extras of the incoming intent, such as the feed and video codes that the
            // clean screen reads, and then sets the size and path list on top.
            jumpIntent.putExtras(getIntent());
            jumpIntent.putExtra("TOTAL_JUNK_FILE_SIZE", totalSize);
            jumpIntent.putStringArrayListExtra("SELECTED_JUNK_PATH", selectedPaths);

            startActivity(jumpIntent);

            // Closing here means back from the clean screen does not return to this list.
            finish();

            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        junkAdapter = new JunkAdapter(this, junkItems);
        // Recomputes size and count from scratch over all items on each change, so the totals stay
        // right whichever box changed. A count of 0 hides the count view.
        junkAdapter.setCheckListener((buttonView, isChecked) -> {
            long size = 0L;
            long count = 0L;
            for (JunkFile item : junkItems) {
                if (item.isChecked()) {
                    size += item.getSize();
                    count++;
                }
            }

            int boostVisibility = count > 0 ? View.VISIBLE : View.GONE;
            boostCountView.setVisibility(boostVisibility);
            boostCountView.setText(String.valueOf(count));

            updateRomText(size);

            SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
        });

        RecyclerView recyclerView = findViewById(R.id.lv_app_list);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        recyclerView.setAdapter(junkAdapter);

        // Before API 23, storage permissions are granted at install, so the scan starts at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // If either permission is missing, the dialog is shown and the scan waits for
            // onRequestPermissionsResult.
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                    checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                showPermissionDialog();

            } else {
                BatteryMonitor.getInstance().scanJunk(this, this);
            }

        } else {
            BatteryMonitor.getInstance().scanJunk(this, this);
        }
    }

    public final void updateRomText(long totalSelectedSize) {
        String romValue = SizeFormatter.formatSize(totalSelectedSize);
        String[] values = romValue.split(" ");
        if (values.length == 2) {
            romValueView.setText(values[0]);
            romUnitView.setText(values[1]);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Code 0 matches the request made from the dialog's OK button.
        switch (requestCode) {
            case 0: {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // The scan starts only when both permissions are now granted; otherwise the
                    // screen closes.
                    if ((checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                            checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
                        BatteryMonitor.getInstance().scanJunk(this, this);

                    } else {
                        // 被禁止后弹框提示
                        boolean tip = (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                && shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE));
                        if (!tip) {
                            Toast.makeText(getApplicationContext(), "请去设置页手动开启存储空间权限", Toast.LENGTH_SHORT).show();
                        }

                        finish();
                    }
                }
                break;
            }
        }
    }

    /**
     * Builds and shows the permission explanation dialog; it can only be left through its two
     * buttons.
     */
    public final void showPermissionDialog() {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_clean_tips, null);

        View okButton = dialogView.findViewById(R.id.btn_clean);
        // Asks for both permissions under code 0, then dismisses; the answer arrives in
        // onRequestPermissionsResult.
        okButton.setOnClickListener(view -> {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                }, 0);
            }
            if (tipsDialog != null) {
                tipsDialog.dismiss();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });

        View closeButton = dialogView.findViewById(R.id.iv_close);
        // Closing the dialog closes the whole screen without scanning.
        closeButton.setOnClickListener(view -> {
            if (tipsDialog != null) {
                tipsDialog.dismiss();
            }

            finish();

            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });

        tipsDialog = new AlertDialog
                .Builder(this)
                .setView(dialogView)
                .create();
        // Neither back nor an outside tap closes the dialog, so the user must choose one of the
        // buttons.
        tipsDialog.setCancelable(false);
        tipsDialog.setCanceledOnTouchOutside(false);
        Window window = tipsDialog.getWindow();
        if (window != null) {
            // Transparent window background lets the inflated layout's own shape show.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        tipsDialog.show();
    }

    /**
     * Binds JunkFile rows to views, and reports checkbox changes to the activity through
     * checkListener.
     */
    public static class JunkAdapter extends RecyclerView.Adapter<JunkAdapter.JunkViewHolder> {
        public final List<JunkFile> items;

        public LayoutInflater inflater;
        public CompoundButton.OnCheckedChangeListener checkListener;

        /**
         * Stores the caller's list reference, so the activity's changes to it show up here once it
         * notifies.
         */
        public JunkAdapter(Context context, List<JunkFile> items) {
            this.inflater = LayoutInflater.from(context);
            this.items = items;
        }

        @NonNull
        @Override
        public JunkViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = inflater.inflate(R.layout.item_junk_file, parent, false);

            return new JunkViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull JunkViewHolder holder, int position) {
            JunkFile item = items.get(position);

            Drawable icon = item.getIcon();
            holder.iconView.setImageDrawable(icon);

            String name = item.getName();
            holder.nameView.setText(name);

            long size = item.getSize();
            holder.memoryView.setText(SizeFormatter.formatSize(size));

            // Rows still being scanned show a spinner and hide the checkbox; finished rows can be
            // checked.
            if (item.isScanFinished()) {
                holder.progressBar.setVisibility(View.GONE);
                holder.checkBox.setVisibility(View.VISIBLE);

            } else {
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.checkBox.setVisibility(View.GONE);
            }

            // The new listener is installed before setChecked, so any state change on a recycled
            // row writes to this item, not to the row's previous item.
            holder.checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                item.setChecked(isChecked);

                if (checkListener != null) {
                    checkListener.onCheckedChanged(buttonView, isChecked);
                }

                SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
            });
            holder.checkBox.setChecked(item.isChecked());
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Replaces any earlier listener; rows bound later call it after updating their item's
         * checked state.
         */
        public void setCheckListener(CompoundButton.OnCheckedChangeListener listener) {
            this.checkListener = listener;
        }

        /**
         * Caches the row's child views so binding does not look them up again.
         */
        public static class JunkViewHolder extends RecyclerView.ViewHolder {
            public ImageView iconView;
            public TextView nameView;
            public TextView memoryView;
            public ProgressBar progressBar;
            public CheckBox checkBox;

            public JunkViewHolder(@NonNull View itemView) {
                super(itemView);

                iconView = itemView.findViewById(R.id.iv_app_icon);
                nameView = itemView.findViewById(R.id.tv_app_name);
                memoryView = itemView.findViewById(R.id.tv_memory);
                progressBar = itemView.findViewById(R.id.progress);
                checkBox = itemView.findViewById(R.id.cb_finish);
            }
        }
    }

}
