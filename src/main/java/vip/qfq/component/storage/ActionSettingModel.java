/*
 * Plain data holder, nested as actionSetting in TabItemModel.
 */
package vip.qfq.component.storage;

/**
 * What a task entry opens: the page or download url, the app's name and its package.
 */
public class ActionSettingModel {
    public String url;
    public String name;
    public String packageName;
}
