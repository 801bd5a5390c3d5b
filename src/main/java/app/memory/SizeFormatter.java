/*
 * Turns a byte count into a short string in units of 1024, choosing GB, MB, KB or B by the largest
 * unit reached.
 */
package app.memory;

import java.util.Locale;

public class SizeFormatter {
    public static String formatSize(long size) {
        String strSize;
        if (size >= 1024 * 1024 * 1024) {
            float g = (float) size / (1024 * 1024 * 1024);
            strSize = String.format(Locale.getDefault(), "%.1f GB", g);
        } else if (size >= 1024 * 1024) {
            float m = (float) size / (1024 * 1024);
            // Values above 100 drop the decimal, so 150 MiB shows as 150 MB and 1.5 MiB as 1.5 MB,
            // while exactly 100 keeps one decimal.
            if (m > 100) {
                strSize = String.format("%.0f MB", m);

            } else {
                strSize = String.format("%.1f MB", m);
            }
        } else if (size >= 1024) {
            float k = (float) size / 1024;
            if (k > 100) {
                strSize = String.format("%.0f KB", k);

            } else {
                strSize = String.format("%.1f KB", k);
            }
        } else {
            // Anything below 1024, zero and negative counts included, prints as whole bytes.
            strSize = String.format(Locale.getDefault(), "%d B", size);
        }
        return strSize;
    }
}
