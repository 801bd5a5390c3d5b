/*
 * Plain data holder; action is an int code, and actionSetting holds the url, name and package it
 * uses.
 */
package vip.qfq.component.storage;

/**
 * One task entry of the user centre, as the server's v1/OtherTabs lists it under
 * model.tabs.usercenter.
 */
public class TabItemModel {
    public int id;
    public String title;
    public String desc;
    public String icon;
    public int action;
    public ActionSettingModel actionSetting;
}
