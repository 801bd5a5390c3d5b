/*
 * Pairs the coins granted with an optional offer of a multiple; Mutiple holds the multiple and the
 * key needed to charge it.
 */
package vip.qufenqian.crayfish.entities.power;

/**
 * Model of power-saving/award: the coins granted and the multiple offered with its charge key.
 */
public class MissionAwardModel {
    public int coin;
    public Mutiple mutiple;

    public static class Mutiple {
        public int mutiple;
        public String key;
    }
}
