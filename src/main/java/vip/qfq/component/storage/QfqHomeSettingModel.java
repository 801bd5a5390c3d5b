/*
 * A mutable holder for home-screen settings: check-in fields, "first" fields, a notice list and an
 * auto-video flag. Every field is public and also has a getter and setter that only read or store
 * it. The nested QfqNoticeModel holds one name/value pair of the notice list. Nothing is checked
 * or derived: the int fields default to 0, and the lists and firstTitle stay null until they are
 * set.
 */
package vip.qfq.component.storage;

import java.util.List;

public class QfqHomeSettingModel {
    public int checkinCountdown;
    /**
     * An int, not a boolean, so any flag meaning depends on how callers read its value.
     */
    public int checkinCloseAble;
    public int checkinTimes;
    public int checkinKeepDays;
    /**
     * The setter stores the given list reference and the getter returns that same reference, so
     * changes made by either side are visible to the other.
     */
    public List<Integer> checkinList;
    public int checkinRemain;
    public int checkinFromGeneral;

    public int firstStatus;
    public int firstCountdown;
    public int firstReward;
    public String firstTitle;

    /**
     * The getter returns null until setNoticeList is called; callers iterating it must handle
     * that.
     */
    public List<QfqNoticeModel> noticeList;

    /**
     * The field and its getter share the name isAutoGetVideo, which Java allows because fields and
     * methods are looked up separately.
     */
    public boolean isAutoGetVideo;

    public boolean isAutoGetVideo() {
        return isAutoGetVideo;
    }

    /**
     * The setter is named setAutoGetVideo, so the bean property name is autoGetVideo, not
     * isAutoGetVideo.
     */
    public void setAutoGetVideo(boolean autoGetVideo) {
        isAutoGetVideo = autoGetVideo;
    }

    public int getCheckinCloseAble() {
        return checkinCloseAble;
    }

    public int getCheckinCountdown() {
        return checkinCountdown;
    }

    public int getCheckinFromGeneral() {
        return checkinFromGeneral;
    }

    public int getCheckinKeepDays() {
        return checkinKeepDays;
    }

    public List<Integer> getCheckinList() {
        return checkinList;
    }

    public int getCheckinRemain() {
        return checkinRemain;
    }

    public int getCheckinTimes() {
        return checkinTimes;
    }

    public int getFirstCountdown() {
        return firstCountdown;
    }

    public int getFirstReward() {
        return firstReward;
    }

    public int getFirstStatus() {
        return firstStatus;
    }

    public String getFirstTitle() {
        return firstTitle;
    }

    public List<QfqNoticeModel> getNoticeList() {
        return noticeList;
    }

    public void setCheckinCloseAble(int checkinCloseAble) {
        this.checkinCloseAble = checkinCloseAble;
    }

    public void setCheckinCountdown(int checkinCountdown) {
        this.checkinCountdown = checkinCountdown;
    }

    public void setCheckinFromGeneral(int checkinFromGeneral) {
        this.checkinFromGeneral = checkinFromGeneral;
    }

    public void setCheckinKeepDays(int checkinKeepDays) {
        this.checkinKeepDays = checkinKeepDays;
    }

    public void setCheckinList(List<Integer> checkinList) {
        this.checkinList = checkinList;
    }

    public void setCheckinRemain(int checkinRemain) {
        this.checkinRemain = checkinRemain;
    }

    public void setCheckinTimes(int checkinTimes) {
        this.checkinTimes = checkinTimes;
    }

    public void setFirstCountdown(int firstCountdown) {
        this.firstCountdown = firstCountdown;
    }

    public void setFirstReward(int firstReward) {
        this.firstReward = firstReward;
    }

    public void setFirstStatus(int firstStatus) {
        this.firstStatus = firstStatus;
    }

    public void setFirstTitle(String firstTitle) {
        this.firstTitle = firstTitle;
    }

    public void setNoticeList(List<QfqNoticeModel> noticeList) {
        this.noticeList = noticeList;
    }

    /**
     * Static nested, so instances can be created without an enclosing QfqHomeSettingModel.
     */
    public static class QfqNoticeModel {
        public String name;
        public String value;

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
