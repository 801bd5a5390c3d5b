/*
 * Top-level reply of the power-saving index, pairing the float coins shown on screen with the
 * daily mission list.
 */
package vip.qufenqian.crayfish.entities.power;

import java.util.List;

/**
 * Model of power-saving/index: the float coins and the missions.
 */
public class PowerSaverIndexModel {
    public List<FloatCoins> floatcoins;
    public DailyMissionListModel mission;

    /**
     * A float coin: type 2 is a video coin, second the countdown, isfinish set once claimed.
     */
    public static class FloatCoins {
        public int id;
        public int type;
        public int second;
        public boolean isfinish;
    }
}
