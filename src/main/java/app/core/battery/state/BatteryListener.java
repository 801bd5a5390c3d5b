/*
 * Callback contract for BatteryMonitor, called once for each new reading.
 */
package app.core.battery.state;

/**
 * Receives each new battery reading from BatteryMonitor.
 */
public interface BatteryListener {
    void onBatteryChanged(BatteryInfo info);
}
