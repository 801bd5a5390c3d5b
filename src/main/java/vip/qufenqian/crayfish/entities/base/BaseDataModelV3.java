/*
 * Same reply shape as BaseDataModel, but the code and message are named status and msg.
 */
package vip.qufenqian.crayfish.entities.base;

import vip.qfq.component.storage.QfqExtModel;

/**
 * Reply wrapper of the charge paths: status 0 is success, msg the server's message.
 */
public class BaseDataModelV3<T> {
    public int status;
    public String msg;
    public T model;
    public QfqExtModel ext;
}
