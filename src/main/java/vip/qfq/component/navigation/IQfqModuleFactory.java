/*
 * Maps a bottom-bar module name to a newly built navigation module, so each call returns a fresh
 * instance. Matching is exact and case-sensitive.
 */
package vip.qfq.component.navigation;

import app.ui.navigation.module.NativePowerSaverModule;
import app.ui.navigation.module.NativePowerToolModule;
import app.ui.navigation.module.NativeSettingModule;
import app.ui.navigation.module.NativeSuperPowerSaverModule;
import app.ui.navigation.module.QfqWebModule;

/**
 * 底部栏导航模块工厂类
 */
public class IQfqModuleFactory {

    /**
     * The string literal goes first in each comparison, so a null name falls through without
     * throwing.
     */
    public static IQfqModule create(String name) {

        if ("native_setting".equals(name)) {
            return new NativeSettingModule();
        } else if ("native_power_saver".equals(name)) {
            return new NativePowerSaverModule();
        } else if ("QFQ_WEB".equals(name)) {
            return new QfqWebModule();
        } else if ("native_power_tool".equals(name)) {
            return new NativePowerToolModule();
        } else if ("native_super_power_saver".equals(name)) {
            return new NativeSuperPowerSaverModule();
        }

        // Unknown names and null end here, so callers must handle a missing module.
        return null;
    }

}
