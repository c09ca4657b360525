/*
 * Holds a single check for null and blank strings.
 */
package cn.sellera.shanghaiebaandroid.push;

public class StringUtils {

    /**
     * Null, empty and blank text count as empty.
     */
    public static boolean isEmpty(String s) {
        // trim strips characters up to U+0020, so a string of spaces counts as empty.
        return s == null || s.trim().length() == 0;
    }
}
