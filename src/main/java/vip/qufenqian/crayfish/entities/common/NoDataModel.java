/*
 * Marks a list's empty state; item type 10011 lets a multi-type adapter give it its own layout.
 */
package vip.qufenqian.crayfish.entities.common;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * Empty-state row of a list, shown with its text.
 */
public class NoDataModel implements MultiItemEntity {
    public String text;

    @Override
    public int getItemType() {
        return 10011;
    }
}
