// Stand-in for the ByteDance mediation SDK's TTSettingConfigCallback.
package com.bytedance.msdk.api;

public interface TTSettingConfigCallback {
    void configLoad();
}
