/*
 * Holds a running app's label and icon for the cool-down list; the multi-type list adapter picks
 * the app row layout from item type 0.
 */
package vip.qufenqian.crayfish.entities.app;

import android.graphics.drawable.Drawable;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * A running app in the cool-down list: its label and icon, shown as an app row (type 0).
 */
public class PackageModel implements MultiItemEntity {
    public String name;
    public Drawable icon;

    public PackageModel(String name, Drawable icon) {
        this.name = name;
        this.icon = icon;
    }

    @Override
    public int getItemType() {
        return 0;
    }
}
