/*
 * Carries the settings for a web view page: URL, title, orientation, four button flags, toolbar
 * status and status bar color. Instances are made with Builder or rebuilt from a Parcel through
 * CREATOR. writeToParcel and the Parcel constructor must use the same field order, since a Parcel
 * holds values by position and any mismatch shifts every later value.
 */
package vip.qfq.sdk.ad.model;

import android.os.Parcel;
import android.os.Parcelable;

public class QfqWebViewConfig implements Parcelable {

  public String url;
  public String title;
  /**
   * Flags default to false and toolbarStatus to 0 for both building and any field left unset.
   */
  public boolean hasRefresh = false;
  public boolean hasBack = false;
  public boolean hasClose = false;
  public boolean hasInterceptBackBtn = false;
  public int toolbarStatus = 0;
  public String statusBarColor;
  public int orientation;


  /**
   * Private, so outside code gets instances only from Builder.build() or from a Parcel.
   */
  private QfqWebViewConfig() {

  }

  /**
   * Reads url, title, orientation, the four flags, toolbarStatus and statusBarColor in exactly
   * writeToParcel's order; any nonzero flag byte becomes true.
   */
  public QfqWebViewConfig(Parcel in) {
    url = in.readString();
    title = in.readString();
    orientation = in.readInt();
    hasRefresh = in.readByte() != 0;
    hasBack = in.readByte() != 0;
    hasClose = in.readByte() != 0;
    hasInterceptBackBtn = in.readByte() != 0;
    toolbarStatus = in.readInt();
    statusBarColor = in.readString();
  }

  /**
   * Android looks up this public static field to turn parcels back into objects and to size arrays
   * of them.
   */
  public static final Creator<QfqWebViewConfig> CREATOR = new Creator<QfqWebViewConfig>() {
    @Override
    public QfqWebViewConfig createFromParcel(Parcel in) {
      return new QfqWebViewConfig(in);
    }

    @Override
    public QfqWebViewConfig[] newArray(int size) {
      return new QfqWebViewConfig[size];
    }
  };

  public String getUrl() {
    return url;
  }

  public String getTitle() {
    return title;
  }

  @Override
  public int describeContents() {
    // Returns 0 because no file descriptors are written into the parcel.
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(url);
    dest.writeString(title);
    dest.writeInt(orientation);
    // Each flag is written as a single byte, 1 for true and 0 for false, matching the
    // constructor's nonzero test.
    dest.writeByte((byte) (hasRefresh ? 1 : 0));
    dest.writeByte((byte) (hasBack ? 1 : 0));
    dest.writeByte((byte) (hasClose ? 1 : 0));
    dest.writeByte((byte) (hasInterceptBackBtn ? 1 : 0));
    dest.writeInt(toolbarStatus);
    // statusBarColor is written as it is only when it is non-null and not empty. Otherwise null
    // follows toolbarStatus, so the reader's string is always there.
    if (statusBarColor != null && !statusBarColor.equals("")) {
      dest.writeString(statusBarColor);
    } else {
      // An empty color therefore comes back as null: Builder.statusBarColor("") yields
      // statusBarColor == null in the unparceled copy.
      dest.writeString(null);
    }
  }

  /**
   * Fields are public with the same defaults as the config. Each setter returns the builder so
   * calls can be chained before build().
   */
  public static class Builder {

    public String url;
    public String title;
    public boolean hasRefresh = false;
    public boolean hasBack = false;
    public boolean hasClose = false;
    public boolean hasInterceptBackBtn = false;
    public int toolbarStatus = 0;
    public String statusBarColor;
    public int orientation;


    /**
     * Copies all nine builder fields into a new config on each call, so one builder can produce
     * several independent configs.
     */
    public QfqWebViewConfig build() {
      QfqWebViewConfig qfqWebViewConfig = new QfqWebViewConfig();
      qfqWebViewConfig.url = url;
      qfqWebViewConfig.hasBack = hasBack;
      qfqWebViewConfig.hasClose = hasClose;
      qfqWebViewConfig.hasInterceptBackBtn = hasInterceptBackBtn;
      qfqWebViewConfig.hasRefresh = hasRefresh;
      qfqWebViewConfig.toolbarStatus = toolbarStatus;
      qfqWebViewConfig.statusBarColor = statusBarColor;
      qfqWebViewConfig.title = title;
      qfqWebViewConfig.orientation = orientation;
      return qfqWebViewConfig;
    }

    public Builder orientation(int orientation) {
      this.orientation = orientation;
      return this;
    }

    public Builder hasBack(boolean hasBack) {
      this.hasBack = hasBack;
      return this;
    }

    public Builder hasClose(boolean hasClose) {
      this.hasClose = hasClose;
      return this;
    }

    public Builder hasInterceptBackBtn(boolean hasInterceptBackBtn) {
      this.hasInterceptBackBtn = hasInterceptBackBtn;
      return this;
    }

    public Builder hasRefresh(boolean hasRefresh) {
      this.hasRefresh = hasRefresh;
      return this;
    }

    public Builder statusBarColor(String statusBarColor) {
      this.statusBarColor = statusBarColor;
      return this;
    }

    public Builder title(String title) {
      this.title = title;
      return this;
    }

    public Builder toolbarStatus(int toolbarStatus) {
      this.toolbarStatus = toolbarStatus;
      return this;
    }

    public Builder url(String url) {
      this.url = url;
      return this;
    }
  }
}
