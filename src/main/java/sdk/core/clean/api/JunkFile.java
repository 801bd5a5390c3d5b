/*
 * Holds one scan result, as handed to JunkScanListener.onJunkFound. Path, name, icon and size are
 * fixed at construction, while checked and scanFinished may change afterwards.
 */
package sdk.core.clean.api;

import android.graphics.drawable.Drawable;

/**
 * One cache folder found by the junk scan: its absolute path, the owning app's name and icon, and
 * the bytes it holds. New entries start checked and not yet scan-finished.
 */
public class JunkFile {
    private final String path;
    private final String name;
    private final Drawable icon;
    /**
     * Bytes measured when the entry was created; they never change afterwards.
     */
    private final long size;
    /**
     * Starts true, and setChecked is the only way to clear it.
     */
    private boolean checked = true;
    /**
     * False until setScanFinished(true).
     */
    private boolean scanFinished;

    public JunkFile(String path, String name, Drawable icon, long size) {
        this.path = path;
        this.name = name;
        this.icon = icon;
        this.size = size;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public Drawable getIcon() {
        return icon;
    }

    public long getSize() {
        return size;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isScanFinished() {
        return scanFinished;
    }

    public void setScanFinished(boolean scanFinished) {
        this.scanFinished = scanFinished;
    }
}
