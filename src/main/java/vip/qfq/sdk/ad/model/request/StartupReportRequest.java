/*
 * A request that carries only the shared params and goes to the sdk/startup path.
 */
package vip.qfq.sdk.ad.model.request;

/**
 * Reports an SDK start.
 */
public class StartupReportRequest extends BaseRequest {

    public StartupReportRequest() {
        super("sdk/startup");
    }
}
