/*
 * Plain holder for the list of QfqWithdrawModel options.
 */
package vip.qfq.component.storage;

import java.util.List;

/**
 * Model of withdrawlist: the withdraw options.
 */
public class QfqWithdrawListModel {
    public List<QfqWithdrawModel> list;
}
