/*
 * Serializable user record of an id, a coin count and a registTime Date. The getter and setter
 * pass the Date object itself, so a change to it is seen by every holder.
 */
package vip.qfq.sdk.ad.model;

import java.io.Serializable;
import java.util.Date;

public class QfqUserInfo implements Serializable {

  public String id;
  public int coin;
  public Date registTime;

  public int getCoin() {
    return coin;
  }

  public String getId() {
    return id;
  }

  public Date getRegistTime() {
    return registTime;
  }

  public void setCoin(int coin) {
    this.coin = coin;
  }

  public void setId(String id) {
    this.id = id;
  }

  public void setRegistTime(Date registTime) {
    this.registTime = registTime;
  }
}
