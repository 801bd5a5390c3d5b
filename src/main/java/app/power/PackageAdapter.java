/*
 * RecyclerView adapter for the battery cool-down list of mixed entries. Each element's item type
 * picks the layout: type 0 is an app row showing a name and icon, and type 10012 is a section
 * title. Only type-0 rows are bound to data. Title rows show their layout as inflated.
 */
package app.power;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

import vip.qufenqian.crayfish.entities.app.PackageModel;
import vip.qufenqian.crayfish.power.BatteryCoolDownActivity;
import vip.qufenqian.powermaster.R;

public class PackageAdapter extends RecyclerView.Adapter {

    /**
     * Raw list: every element must implement MultiItemEntity, and type-0 elements must be
     * PackageModel, or the casts below throw ClassCastException.
     */
    public final List packages;
    public final BatteryCoolDownActivity activity;

    public PackageAdapter(BatteryCoolDownActivity activity, List packages) {
        this.activity = activity;
        this.packages = packages;
    }

    @Override
    public int getItemCount() {
        return packages.size();
    }

    @Override
    public int getItemViewType(int position) {
        return ((MultiItemEntity) packages.get(position)).getItemType();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Title rows (10012) need no binding, so only case 0 fills views.
        int type = getItemViewType(position);
        switch (type) {
            case 0:
                PackageModel model = (PackageModel) packages.get(position);
                ((TextView) holder.itemView.findViewById(R.id.titleTv)).setText(model.name);
                ((ImageView) holder.itemView.findViewById(R.id.imageIv)).setImageDrawable(model.icon);
                break;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = null;
        BaseViewHolder holder = null;
        // Any view type other than 0 or 10012 leaves holder null.
        switch (viewType) {
            case 0:
                view = LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.battery_layout_battery_cooldown_item, null);
                holder = new BaseViewHolder(view);
                break;
            case 10012:
                view = LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.battery_layout_battery_cooldown_title, null);
                holder = new BaseViewHolder(view);
                break;
        }
        return holder;
    }

}
