package sdk.core.system.boost;

/**
 * The RAM scan's settings, handed to BatteryMonitor at app start and passed on to
 * RamScanner.scan. The scan reads none of them yet.
 */
public class ScanConfig {
}
