/*
 * Null-safe emptiness check for any character sequence.
 */
package vip.qfq.sdk.ad.util;

public class StringUtils {

    /**
     * True for null and for the empty string.
     */
    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }
}
