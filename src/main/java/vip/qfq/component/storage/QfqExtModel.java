/*
 * A plain mutable holder for account and session values (token, uid, cash, coin, ts, sc, ltype,
 * systime, today), with public fields plus matching getters and setters. Nothing is checked or
 * derived: every setter just stores its argument. Unset fields stay at Java defaults, which are
 * null for the strings and 0 for the numbers.
 */
package vip.qfq.component.storage;

public class QfqExtModel {
    public String ts;
    public String sc;
    public int ltype;
    public String token;
    public String uid;
    /**
     * Stored as a double, so fractional amounts carry binary floating-point rounding, while coin
     * is a whole int.
     */
    public double cash;
    public int coin;
    /**
     * Kept as a String, unlike today, which is a long; no conversion between them happens here.
     */
    public String systime;
    public long today;

    public String getTs() {
        return ts;
    }

    public String getSc() {
        return sc;
    }

    public int getLtype() {
        return ltype;
    }

    public String getToken() {
        return token;
    }

    public String getUid() {
        return uid;
    }

    public double getCash() {
        return cash;
    }

    public int getCoin() {
        return coin;
    }

    public String getSystime() {
        return systime;
    }

    public long getToday() {
        return today;
    }

    public void setTs(String ts) {
        this.ts = ts;
    }

    public void setSc(String sc) {
        this.sc = sc;
    }

    public void setLtype(int ltype) {
        this.ltype = ltype;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setCash(double cash) {
        this.cash = cash;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }

    public void setSystime(String systime) {
        this.systime = systime;
    }

    public void setToday(long today) {
        this.today = today;
    }
}
