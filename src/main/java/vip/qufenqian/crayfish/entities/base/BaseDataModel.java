/*
 * Generic server reply: model carries the typed payload and ext the extra data, beside the status
 * code and error text.
 */
package vip.qufenqian.crayfish.entities.base;

import vip.qfq.component.storage.QfqExtModel;

/**
 * Reply wrapper of the power-saving paths: statuscode 0 is success, error the server's message.
 */
public class BaseDataModel<T> {
    public int statuscode;
    public String error;
    public T model;
    public QfqExtModel ext;
}
