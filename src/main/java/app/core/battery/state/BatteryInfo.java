/*
 * A mutable holder for one battery reading: BatteryMonitor fills its public fields, and the
 * getters and text helpers format them in the device locale.
 */
package app.core.battery.state;

import java.util.Locale;

/**
 * One battery reading. Level is a percentage, voltage in millivolts, capacity in mAh, current in
 * mA and temperature in tenths of a degree Celsius (315 is 31.5 ℃). Status, health and plugged
 * hold the BatteryManager constants.
 */
public class BatteryInfo {
    public int level;
    public int status;
    public int voltage;
    /**
     * A double, unlike the other numbers, because it may come from a fractional estimate.
     */
    public double capacity;
    public int current;
    public int health;
    public String technology;
    public int plugged;
    public int temperature;

    public int getLevel() {
        return level;
    }

    public int getStatus() {
        return status;
    }

    public int getVoltage() {
        return voltage;
    }

    public double getCapacity() {
        return capacity;
    }

    public int getCurrent() {
        return current;
    }

    public int getHealth() {
        return health;
    }

    public String getTechnology() {
        return technology;
    }

    public int getPlugged() {
        return plugged;
    }

    /**
     * Widens the int tenths to a float without dividing, so 315 comes back as 315.0.
     */
    public float getTemperature() {
        return temperature;
    }

    /**
     * For example "85%".
     */
    public String getLevelText() {
        // %% prints a literal percent sign.
        return String.format(Locale.getDefault(), "%d%%", level);
    }

    /**
     * For example "450mA".
     */
    public String getCurrentText() {
        return String.format(Locale.getDefault(), "%dmA", current);
    }

    /**
     * Millivolts as volts with two decimals, for example 4200 gives "4.20V".
     */
    public String getVoltageText() {
        // Dividing by 1000f keeps the fraction: 3850 gives 3.85.
        return String.format(Locale.getDefault(), "%.2fV", voltage / 1000f);
    }

    /**
     * Tenths of a degree as degrees with one decimal, for example 315 gives "31.5℃".
     */
    public String getTemperatureText() {
        // The default locale may use a comma, so 315 can also read as 31,5℃.
        return String.format(Locale.getDefault(), "%.1f℃", temperature / 10f);
    }
}
