/*
 * Holds one super-saver mode row as a view id, two texts and two drawable ids, all set through its
 * single constructor.
 */
package vip.qufenqian.crayfish.entities.power;

import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;

/**
 * One super-saver mode row: the row's view id, its texts, its icon and its background (0 for
 * none).
 */
public class SettingModel {
    @IdRes
    public int id;
    public String title;
    public String desc;
    @DrawableRes
    public int imageResId;
    @DrawableRes
    public int backgroundResId;

    public SettingModel(@IdRes int id, String title, String desc, @DrawableRes int imageResId, @DrawableRes int backgroundResId) {
        this.id = id;
        this.title = title;
        this.desc = desc;
        this.imageResId = imageResId;
        this.backgroundResId = backgroundResId;
    }
}
