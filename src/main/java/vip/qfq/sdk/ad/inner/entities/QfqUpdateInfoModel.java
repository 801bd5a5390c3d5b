/*
 * Serializable holder for update data: a version string, an apk value, content text and an int
 * must value, each read and written through a plain getter and setter with no checks or defaults
 * of its own.
 */
package vip.qfq.sdk.ad.inner.entities;

import java.io.Serializable;

public class QfqUpdateInfoModel implements Serializable {

  public String version;
  public String apk;
  public String content;
  /**
   * An int, not a boolean; nothing here limits its range, and it stays 0 until setMust is called.
   */
  public int must;

  public String getApk() {
    return apk;
  }

  public String getContent() {
    return content;
  }

  public int getMust() {
    return must;
  }

  public String getVersion() {
    return version;
  }

  public void setApk(String apk) {
    this.apk = apk;
  }

  public void setContent(String content) {
    this.content = content;
  }

  public void setMust(int must) {
    this.must = must;
  }

  public void setVersion(String version) {
    this.version = version;
  }
}
