/*
 * Plain data holder for one list row; the constructor sets the four public fields once, and they
 * are then read directly, with no checks on null or empty values.
 */
package app.ui.usercenter;

/**
 * One row of the user centre and settings lists: its title, the type the click switch reads, the
 * icon drawn left of the title and the optional text shown instead of the arrow.
 */
public class SettingItem {
    public String title;
    public String type;
    public int iconRes;
    public String moreText;

    public SettingItem(String title, String type, int iconRes, String moreText) {
        this.title = title;
        this.type = type;
        this.iconRes = iconRes;
        this.moreText = moreText;
    }
}
