/*
 * A plain serializable record with public fields.
 */
package vip.qfq.sdk.ad.inner.entities;

import java.io.Serializable;

/**
 * A downloaded app to install again: its name, package and the APK's path.
 */
public class QfqReinstallInfo implements Serializable {
    public String appName;
    public String pkName;
    public String path;
}
