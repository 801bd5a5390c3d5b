/*
 * Serializable description of one ad. The constructor sets the id, channel and render type, while
 * desc, adModule and adModuleName stay null until their setters are called. AdReporter.of reads
 * the id and channel from it.
 */
package vip.qfq.sdk.ad.model;

import java.io.Serializable;

public class QfqAdInfo implements Serializable {
  public String adId;
  public String channel;
  public String desc;
  public String adModule;
  public String adModuleName;

  public int renderType;

  /**
   * The three arguments are stored as given, with no null or range checks.
   */
  public QfqAdInfo(String adId, String channel, int renderType) {
    this.adId = adId;
    this.channel = channel;
    this.renderType = renderType;
  }

  public String getAdId() {
    return adId;
  }

  public String getAdModule() {
    return adModule;
  }

  public String getAdModuleName() {
    return adModuleName;
  }

  public String getChannel() {
    return channel;
  }

  public String getDesc() {
    return desc;
  }

  public int getRenderType() {
    return renderType;
  }

  public void setAdId(String adId) {
    this.adId = adId;
  }

  public void setAdModule(String adModule) {
    this.adModule = adModule;
  }

  public void setAdModuleName(String adModuleName) {
    this.adModuleName = adModuleName;
  }

  public void setChannel(String channel) {
    this.channel = channel;
  }

  public void setDesc(String desc) {
    this.desc = desc;
  }

  public void setRenderType(int renderType) {
    this.renderType = renderType;
  }
}
