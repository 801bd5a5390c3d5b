/*
 * Plain holder for one withdraw option's coin cost, stored as an int.
 */
package vip.qfq.component.storage;

/**
 * A withdraw option: the coins it needs.
 */
public class QfqWithdrawModel {
    public int coin;
}
