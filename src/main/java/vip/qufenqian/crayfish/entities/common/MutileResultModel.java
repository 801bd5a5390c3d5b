/*
 * Holds the coin count returned when a multiple is charged.
 */
package vip.qufenqian.crayfish.entities.common;

/**
 * Result of a multiple charge: the coins granted.
 */
public class MutileResultModel {
    public int coin;
}
