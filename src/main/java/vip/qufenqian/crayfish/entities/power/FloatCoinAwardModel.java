/*
 * Reuses MissionAwardModel.Mutiple, so a float coin offers a multiple in the same shape as a
 * mission award.
 */
package vip.qufenqian.crayfish.entities.power;

/**
 * Model of power-saving/float-coin-award: whether coins were granted, how many, and the multiple
 * offered with its charge key.
 */
public class FloatCoinAwardModel {
    public boolean result;
    public int coin;
    public MissionAwardModel.Mutiple mutiple;
}
