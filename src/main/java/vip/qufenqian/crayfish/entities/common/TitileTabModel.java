/*
 * Carries no data; only its item type 10012 matters, because it selects the heading layout in a
 * multi-type adapter.
 */
package vip.qufenqian.crayfish.entities.common;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * The heading row of a list (type 10012); its layout holds the whole content.
 */
public class TitileTabModel implements MultiItemEntity {

    @Override
    public int getItemType() {
        return 10012;
    }
}
