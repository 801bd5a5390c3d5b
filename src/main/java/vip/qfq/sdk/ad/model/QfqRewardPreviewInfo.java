/*
 * Serializable pair of an id and a coin count, read and written through plain getters and setters
 * with no checks.
 */
package vip.qfq.sdk.ad.model;

import java.io.Serializable;

public class QfqRewardPreviewInfo implements Serializable {

  public String id;
  public int coin;

  public int getCoin() {
    return coin;
  }

  public String getId() {
    return id;
  }

  public void setCoin(int coin) {
    this.coin = coin;
  }

  public void setId(String id) {
    this.id = id;
  }
}
