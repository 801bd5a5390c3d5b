/*
 * Holds the settings of one bottom-bar navigation module as public fields with matching getters
 * and setters. Colors and icons are plain strings, and the flags are booleans. The only logic is
 * the preloading check, which reads a three-state int rather than a boolean. Some fields start
 * with defaults: grey when unselected, dark status-bar text, and -1 for preloading and position.
 * The other fields stay null or false until they are set.
 */
package vip.qfq.component.navigation;

import java.util.Map;

public class QfqModuleConfig {

    public int action;  // 动作类型
    public Map<String, Object> ext;  // 其他控制字段
    public String name;  // name属性
    public String normalColor = "#999999";  // 未选中颜色
    public String normalImg;  // 未选中图标
    public String selectedColor;  // 选中颜色
    public String selectedImg;  // 已选中图标
    public String statistics;  // 统计id
    public String url;  // 跳转url
    public String title;  // 模块标题
    public String statusBarColor;  // 状态栏颜色
    public boolean protruding;  // 是否是凸起项
    public boolean isPenetrable;  // 是否穿透输入事件
    public boolean darkTheme = true;  // 状态栏文字颜色是否是黑色
    public boolean useIconTint;  // 图标是否使用颜色渲染
    /**
     * The default is -1, meaning no value has been set. Only exactly 1 counts as supported, so 0
     * and -1 both read as unsupported through isSupportPreloading.
     */
    public int supportPreloading = -1;

    // 临时属性
    public int tmpPos = -1;  // 临时位置

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    /**
     * Returns the stored map itself, so a caller's changes show up in this config. It stays null
     * until setExt is called.
     */
    public Map<String, Object> getExt() {
        return ext;
    }

    public void setExt(Map<String, Object> ext) {
        this.ext = ext;
    }


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNormalColor() {
        return normalColor;
    }

    public void setNormalColor(String normalColor) {
        this.normalColor = normalColor;
    }

    public String getNormalImg() {
        return normalImg;
    }

    public void setNormalImg(String normalImg) {
        this.normalImg = normalImg;
    }

    public String getSelectedColor() {
        return selectedColor;
    }

    public void setSelectedColor(String selectedColor) {
        this.selectedColor = selectedColor;
    }

    public String getSelectedImg() {
        return selectedImg;
    }

    public void setSelectedImg(String selectedImg) {
        this.selectedImg = selectedImg;
    }

    public String getStatistics() {
        return statistics;
    }

    public void setStatistics(String statistics) {
        this.statistics = statistics;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }


    public String getStatusBarColor() {
        return statusBarColor;
    }

    public void setStatusBarColor(String statusBarColor) {
        this.statusBarColor = statusBarColor;
    }

    public boolean isProtruding() {
        return protruding;
    }

    public void setProtruding(boolean protruding) {
        this.protruding = protruding;
    }

    public boolean isPenetrable() {
        return isPenetrable;
    }

    /**
     * The field keeps its "is" prefix while the accessor pair is named isPenetrable/setPenetrable.
     */
    public void setPenetrable(boolean penetrable) {
        isPenetrable = penetrable;
    }

    public boolean isDarkTheme() {
        return darkTheme;
    }

    public void setDarkTheme(boolean darkTheme) {
        this.darkTheme = darkTheme;
    }

    public boolean isUseIconTint() {
        return useIconTint;
    }

    public void setUseIconTint(boolean useIconTint) {
        this.useIconTint = useIconTint;
    }

    public int getTmpPos() {
        return tmpPos;
    }

    public void setTmpPos(int tmpPos) {
        this.tmpPos = tmpPos;
    }

    public void setSupportPreloading(int supportPreloading) {
        this.supportPreloading = supportPreloading;
    }

    /**
     * Returns the raw value, so callers can tell unset (-1) apart from an explicit 0.
     * isSupportPreloading collapses both to false.
     */
    public int getSupportPreloading() {
        return supportPreloading;
    }

    /**
     * Example: a stored 1 gives true, while 0, -1 or 2 each give false.
     */
    public boolean isSupportPreloading() {
        return supportPreloading == 1;
    }
}
