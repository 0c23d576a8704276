/*
 * Null-tolerant string checks: two nulls count as equal, and only a null or zero-length string
 * counts as empty.
 */
package kd.taxc.tctsa.common.util;

public class StringUtil {

    public static boolean equals(String str1, String str2) {
        return str1 == null ? str2 == null : str1.equals(str2);
    }

    public static boolean isNotEmpty(String str) {
        return str != null && str.length() > 0;
    }
}
