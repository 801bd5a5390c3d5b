/*
 * Measures used memory through MemoryUtil.getMemoryInfo and stores it in fakeMemory. It passes the
 * figure to an optional listener synchronously, before scan returns, and getFakeMemory returns the
 * same figure later. The ScanConfig is accepted but not read.
 */
package sdk.core.system.boost;

import android.app.ActivityManager;
import android.content.Context;

import app.memory.MemoryUtil;

/**
 * Reads the device's memory figures. The boost screens show the memory in use as the amount the
 * boost frees.
 */
public class RamScanner {

    /**
     * Written only by scan.
     */
    private long fakeMemory;

    /**
     * Fills getFakeMemory with the device's used memory (total minus available) and reports it to
     * the listener, if any, before returning.
     */
    public void scan(Context context, ScanConfig config, ScanListener listener) {
        ActivityManager.MemoryInfo info = MemoryUtil.getMemoryInfo(context);
        // Clamped at 0, so availMem above totalMem never gives a negative size; 8 GB total with 3
        // GB available gives 5 GB.
        fakeMemory = Math.max(0L, info.totalMem - info.availMem);
        if (listener != null) {
            listener.onScanFinished(fakeMemory);
        }
    }

    /**
     * Bytes in use as of the last scan; 0 before any scan.
     */
    public long getFakeMemory() {
        return fakeMemory;
    }

    public interface ScanListener {
        void onScanFinished(long memory);
    }
}
