/*
 * Collects the fields of one ad event report, either from a slot, a render type and optional ad
 * info through of(), or through chained setters, and report() sends them through ApiClient.
 * reportedKeys is the shared state: report() skips a reportKey already in it. copy() hands the
 * same list to the new reporter, so a key sent by one copy is skipped by every reporter sharing
 * that list. Set reportKey before calling report(), since it is the key that is checked and sent.
 */
package vip.qfq.sdk.ad.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import vip.qfq.sdk.ad.api.ApiClient;
import vip.qfq.sdk.ad.model.request.AdReportRequest;
import vip.qfq.sdk.ad.outer.http.HttpResponse;
import vip.qfq.sdk.ad.util.StringUtils;

public class AdReporter {

  public String adId;
  public String actionId;
  public String taskId;
  public String appName;
  public String reportKey;
  public String extraInfo;
  public String appVersion;
  public String adCode;
  public String channel;
  public String errorMessage;
  public int renderType;
  /**
   * Holds every key already passed to report(); the list object may be shared with copies through
   * setReportedKeys.
   */
  public List<String> reportedKeys = new ArrayList<>();

  public static AdReporter newInstance() {
    return new AdReporter();
  }

  public String getAdId() {
    return adId;
  }

  public int getRenderType() {
    return renderType;
  }

  /**
   * Delegates to copy() instead of Object.clone, so the class needs no Cloneable; the copy shares
   * reportedKeys with this reporter.
   */
  @Override
  public Object clone() {
    return copy();
  }

  public AdReporter setAppName(String appName) {
    this.appName = appName;
    return this;
  }

  public AdReporter setReportKey(String reportKey) {
    this.reportKey = reportKey;
    return this;
  }

  public AdReporter setExtraInfo(String extraInfo) {
    this.extraInfo = extraInfo;
    return this;
  }

  public AdReporter setAppVersion(String appVersion) {
    this.appVersion = appVersion;
    return this;
  }

  public AdReporter setAdCode(String adCode) {
    this.adCode = adCode;
    return this;
  }

  public AdReporter setChannel(String channel) {
    this.channel = channel;
    return this;
  }

  public AdReporter setErrorMessage(String errorMessage) {
    this.errorMessage = errorMessage;
    return this;
  }

  /**
   * qfqAdSlot must be non-null. A null qfqAdInfo leaves adId and channel null. appName, reportKey,
   * appVersion, extraInfo and errorMessage are not set here and must come from the setters.
   */
  public static AdReporter of(QfqAdSlot qfqAdSlot, int renderType, QfqAdInfo qfqAdInfo) {
    AdReporter reporter = new AdReporter();
    reporter.actionId = qfqAdSlot.getActionId();
    reporter.taskId = qfqAdSlot.getTaskId();
    reporter.adCode = qfqAdSlot.getAdCode();
    reporter.renderType = renderType;
    if (qfqAdInfo != null) {
      reporter.adId = qfqAdInfo.getAdId();
      reporter.channel = qfqAdInfo.getChannel();
    }
    return reporter;
  }

  public AdReporter setActionId(String actionId) {
    this.actionId = actionId;
    return this;
  }

  public AdReporter setTaskId(String taskId) {
    this.taskId = taskId;
    return this;
  }

  public void report() {
    try {

      // each report key is sent only once
      if (reportedKeys.contains(reportKey)) {
        return;
      }

      // The key is recorded before the request is built, so a later call with the same key returns
      // early even if this send throws. A null reportKey is recorded the same way and is sent at
      // most once.
      reportedKeys.add(reportKey);

      AdReportRequest reportReq = new AdReportRequest();
      reportReq.setAdId(adId);
      reportReq.setActionId(actionId);
      reportReq.setTaskId(taskId);
      reportReq.setAppName(appName);
      reportReq.setReportKey(reportKey);
      // When StringUtils.isEmpty flags extraInfo, an empty string is sent in its place.
      reportReq.setExtraInfo(StringUtils.isEmpty(extraInfo) ? "" : extraInfo);
      reportReq.setAppVersion(appVersion);
      reportReq.setAdCode(adCode);
      reportReq.setChannel(channel);
      reportReq.setErrorMessage(errorMessage);
      ApiClient.getInstance().sendReport(reportReq, new HttpResponse.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {

        }
      }, null);

    } catch (Exception e) {
      // Any exception from building or sending is printed and swallowed, so report() never throws
      // to its caller.
      e.printStackTrace();
    }
  }

  /**
   * renderType is not among the chained setters, so the returned copy keeps its default of 0.
   */
  public AdReporter copy() {
    return AdReporter.newInstance().setAdId(adId)
        .setActionId(actionId)
        .setTaskId(taskId)
        .setAppName(appName)
        .setReportKey(reportKey)
        .setExtraInfo(extraInfo)
        .setAppVersion(appVersion)
        .setAdCode(adCode)
        .setChannel(channel)
        .setErrorMessage(errorMessage)
        .setReportedKeys(reportedKeys);
  }

  /**
   * Stores the given list object itself; changes made through either reporter are seen by both.
   */
  public AdReporter setReportedKeys(List reportedKeys) {
    this.reportedKeys = reportedKeys;
    return this;
  }

  public AdReporter setAdId(String adId) {
    this.adId = adId;
    return this;
  }
}
