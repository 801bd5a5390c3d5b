/*
 * Describes a request for one ad. Builder collects user, action, task, code, size, channel,
 * interaction type and orientation, and build() copies them into a new slot. param and errChannel
 * are filled only by their setters after building. AdReporter.of reads the action id, task id and
 * ad code from it.
 */
package vip.qfq.sdk.ad.model;

public class QfqAdSlot {

  public String userId;
  public String actionId;
  public String taskId;
  public String adCode;
  public int adWidth;
  public int adHeight;
  public String channel;
  public int interactionType;

  /**
   * Not copied by Builder.build(); it stays 0 unless setParam is called.
   */
  public int param;

  /**
   * Not copied by Builder.build(); it stays null unless setErrChannel is called.
   */
  public String errChannel;

  public static int VIDEO_ORIENTATION_HORIZONTAL = 1;
  public static int VIDEO_ORIENTATION_VERTICAL = 0;
  /**
   * When the builder's orientation is never set, this is 0, the value of
   * VIDEO_ORIENTATION_VERTICAL.
   */
  public int orientation;

  public String getActionId() {
    return actionId;
  }

  public String getAdCode() {
    return adCode;
  }

  public int getAdHeight() {
    return adHeight;
  }

  public int getAdWidth() {
    return adWidth;
  }

  public String getChannel() {
    return channel;
  }

  public String getErrChannel() {
    return errChannel;
  }

  public int getInteractionType() {
    return interactionType;
  }

  public int getOrientation() {
    return orientation;
  }

  public int getParam() {
    return param;
  }

  public String getTaskId() {
    return taskId;
  }

  public String getUserId() {
    return userId;
  }

  public void setErrChannel(String errChannel) {
    this.errChannel = errChannel;
  }

  public void setParam(int param) {
    this.param = param;
  }

  /**
   * Fields are public and start at Java defaults (null or 0). Each setter returns the builder so
   * calls can be chained before build().
   */
  public static class Builder {

    public String userId;
    public String actionId;
    public String taskId;
    public String adCode;
    public int adWidth;
    public int adHeight;
    public String channel;
    public int interactionType;
    public int orientation; //视频广告的方向。0：竖屏视频，1：横屏视频

    public Builder actionId(String actionId) {
      this.actionId = actionId;
      return this;
    }

    public Builder adCode(String adCode) {
      this.adCode = adCode;
      return this;
    }

    /**
     * Sets both sizes in one call; nothing checks for zero or negative values, and unset sizes
     * stay 0.
     */
    public Builder adViewAcceptedSize(int adWidth, int adHeight) {
      this.adWidth = adWidth;
      this.adHeight = adHeight;
      return this;
    }

    /**
     * Copies nine builder fields into a fresh slot, leaving param and errChannel at their
     * defaults. Each call returns a new instance, so one builder can produce several independent
     * slots.
     */
    public QfqAdSlot build() {
      QfqAdSlot qfqAdSlot = new QfqAdSlot();
      qfqAdSlot.adCode = adCode;
      qfqAdSlot.adWidth = adWidth;
      qfqAdSlot.adHeight = adHeight;
      qfqAdSlot.userId = userId;
      qfqAdSlot.actionId = actionId;
      qfqAdSlot.taskId = taskId;
      qfqAdSlot.channel = channel;
      qfqAdSlot.orientation = orientation;
      qfqAdSlot.interactionType = interactionType;
      return qfqAdSlot;
    }

    public Builder channel(String channel) {
      this.channel = channel;
      return this;
    }

    public Builder interactionType(int interactionType) {
      this.interactionType = interactionType;
      return this;
    }

    public Builder orientation(int orientation) {
      this.orientation = orientation;
      return this;
    }

    public Builder taskId(String taskId) {
      this.taskId = taskId;
      return this;
    }

    public Builder userId(String userId) {
      this.userId = userId;
      return this;
    }

  }
}
