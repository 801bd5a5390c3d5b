/*
 * Row data built in code for the task lists. The three constructors cover a heading (id, title,
 * icon), a task without a page, and a web task with a page url. Fields stay public and can be
 * changed after construction.
 */
package vip.qufenqian.crayfish.entities.power;

import androidx.annotation.DrawableRes;

/**
 * One row of the tools tab or the limited-task list: id, coins, texts, icon and, for web tasks,
 * the page to open. A heading row carries only its id and title.
 */
public class LimitTaskItemModel {
    public String id;
    public int coin;
    public String title;
    public String desc;
    public String more;
    @DrawableRes
    public int imageRes;
    public String url;

    /**
     * Heading rows leave coin at 0 and desc, more and url null.
     */
    public LimitTaskItemModel(String id, String title, @DrawableRes int imageRes) {
        this.id = id;
        this.title = title;
        this.imageRes = imageRes;
    }

    public LimitTaskItemModel(String id, int coin, String title, String desc, String more, @DrawableRes int imageRes) {
        // A task without a page: url stays null.
        this(id, coin, title, desc, more, imageRes, null);
    }

    public LimitTaskItemModel(String id, int coin, String title, String desc, String more, @DrawableRes int imageRes, String url) {
        this.id = id;
        this.coin = coin;
        this.title = title;
        this.desc = desc;
        this.more = more;
        this.imageRes = imageRes;
        this.url = url;
    }
}
