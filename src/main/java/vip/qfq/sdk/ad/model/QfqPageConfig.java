/*
 * Groups three page settings: button flags, status bar style and toolbar text and color. The inner
 * classes are non-static and have no setters, so their public fields are written directly, and
 * each instance needs an enclosing QfqPageConfig. All fields start null or false until assigned.
 */
package vip.qfq.sdk.ad.model;

public class QfqPageConfig {

  public QfqButtonInfo buttonInfo;
  public QfqStatusbar statusbar;
  public QfqToolbar toolbar;

  public QfqButtonInfo getButtonInfo() {
    return buttonInfo;
  }

  public QfqStatusbar getStatusbar() {
    return statusbar;
  }

  public QfqToolbar getToolbar() {
    return toolbar;
  }

  public void setButtonInfo(QfqButtonInfo buttonInfo) {
    this.buttonInfo = buttonInfo;
  }

  public void setStatusbar(QfqStatusbar statusbar) {
    this.statusbar = statusbar;
  }

  public void setToolbar(QfqToolbar toolbar) {
    this.toolbar = toolbar;
  }

  public class QfqButtonInfo {

    public boolean hasRefresh;
    public boolean hasPullToRefresh;
    public boolean hasBack;
    public boolean hasClose;
    public boolean hasInterceptBackBtn;

    public boolean hasPullToRefresh() {
      return hasPullToRefresh;
    }

    public boolean isHasBack() {
      return hasBack;
    }

    public boolean isHasClose() {
      return hasClose;
    }

    public boolean isHasInterceptBackBtn() {
      return hasInterceptBackBtn;
    }

    public boolean isHasRefresh() {
      return hasRefresh;
    }
  }

  public class QfqStatusbar {

    public boolean isDark;
    public boolean isPenetrable;
    public boolean isLight;
    public String statusbarColor;

    public String getStatusbarColor() {
      return statusbarColor;
    }

    /**
     * Returns true whenever isLight is false, whatever isDark holds; only when isLight is true
     * does isDark decide. Example: isLight false and isDark false gives true, while isLight true
     * and isDark false gives false.
     */
    public boolean isDark() {
      if (!isLight) {
        return true;
      }
      return isDark;
    }

    public boolean isPenetrable() {
      return isPenetrable;
    }
  }


  public class QfqToolbar {

    public String title;
    public String toolbarBgColor;

    public String getTitle() {
      return title;
    }

    public String getToolbarBgColor() {
      return toolbarBgColor;
    }
  }
}
