/*
 * Abstract base for response objects. Subclasses implement jsonObjToJavaBean, and
 * commonJsonObjToJavaBean fills the shared status, msg and ext fields from one JSON object. ext is
 * a ResExt built fresh on every call, replacing any earlier one.
 */
package vip.qfq.sdk.ad.model;

import java.io.Serializable;

import org.json.JSONObject;

public abstract class QfqBaseInfo implements Serializable {

  public abstract QfqBaseInfo jsonObjToJavaBean(JSONObject jsonObject);

  public int status;
  public String msg;
  public ResExt ext;

  /**
   * Missing keys fall back to the org.json opt defaults: 0 for ints, an empty string for strings,
   * NaN for doubles. res must contain an ext object, because optJSONObject returns null when it is
   * absent and the next call would then throw a NullPointerException.
   */
  public void commonJsonObjToJavaBean(JSONObject res) {

    setStatus(res.optInt("status"));
    setMsg(res.optString("msg"));

    ResExt resExt = new ResExt();
    JSONObject ext = res.optJSONObject("ext");
    resExt.setSystime(ext.optString("systime"));
    resExt.setTs(ext.optString("ts"));
    resExt.setToken(ext.optString("token"));
    resExt.setLtype(ext.optInt("ltype"));
    resExt.setCoin(ext.optInt("coin"));
    // If bonusCash is absent, optDouble yields NaN rather than 0, so callers comparing amounts
    // should handle NaN.
    resExt.setBonusCash(ext.optDouble("bonusCash"));
    setExt(resExt);

  }

  public ResExt getExt() {
    return ext;
  }

  public int getStatus() {
    return status;
  }

  public String getMsg() {
    return msg;
  }

  public void setExt(ResExt ext) {
    this.ext = ext;
  }

  public void setMsg(String msg) {
    this.msg = msg;
  }

  public void setStatus(int status) {
    this.status = status;
  }

  /**
   * A non-static inner class, so each instance holds its enclosing QfqBaseInfo and can only be
   * created through one. Serializing a ResExt also serializes that outer object.
   */
  public class ResExt implements Serializable {

    public String systime;
    public String ts;
    public String token;
    public int ltype;
    public int coin;
    public double bonusCash;

    public double getBonusCash() {
      return bonusCash;
    }

    public int getCoin() {
      return coin;
    }

    public int getLtype() {
      return ltype;
    }

    public String getSystime() {
      return systime;
    }

    public String getToken() {
      return token;
    }

    public String getTs() {
      return ts;
    }

    public void setBonusCash(double bonusCash) {
      this.bonusCash = bonusCash;
    }

    public void setCoin(int coin) {
      this.coin = coin;
    }

    public void setLtype(int ltype) {
      this.ltype = ltype;
    }

    public void setSystime(String systime) {
      this.systime = systime;
    }

    public void setToken(String token) {
      this.token = token;
    }

    public void setTs(String ts) {
      this.ts = ts;
    }
  }
}
