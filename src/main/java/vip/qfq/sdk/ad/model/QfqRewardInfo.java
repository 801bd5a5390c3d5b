/*
 * Response type extending QfqBaseInfo with a model holding a coin count, set through setModel. The
 * model class is non-static, so each instance needs an enclosing QfqRewardInfo.
 */
package vip.qfq.sdk.ad.model;

import org.json.JSONObject;

public class QfqRewardInfo extends QfqBaseInfo {

  public QfqRewardInfoModel model;

  public QfqRewardInfoModel getModel() {
    return model;
  }

  public void setModel(QfqRewardInfoModel model) {
    this.model = model;
  }

  @Override
  public QfqBaseInfo jsonObjToJavaBean(JSONObject jsonObject) {
    return null;
  }

  public class QfqRewardInfoModel {

    public int coin;

    public int getCoin() {
      return coin;
    }
  }
}
