/*
 * Generic envelope: model holds the typed reply body and ext the shared totals.
 */
package vip.qfq.component.storage;

/**
 * Reply of the SDK's paths: the model and the user's coin and cash totals in ext.
 */
public class QfqBaseDataModel<T> {
    public T model;
    public QfqExtModel ext;
}
