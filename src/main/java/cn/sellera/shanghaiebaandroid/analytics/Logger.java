/*
 * Writes app log lines to Android's log. Info, error and debug messages are tagged "EBAT-" plus
 * the calling code's stack frame, which is found by walking the current thread's stack past
 * Logger's own frames. Messages over 4000 bytes go out as several log calls, and the public
 * enabled flag turns all output off.
 */
package cn.sellera.shanghaiebaandroid.analytics;

import android.util.Log;

public class Logger {

    /**
     * Checked on each println call; when false, every message is dropped, including those sent
     * through errorWithTag.
     */
    public static boolean enabled = true;

    static {
        System.getProperty("line.separator");    //换行符
    }

    public static void info(String message) {
        println(Log.INFO, defaultTag(), message);
    }

    public static void error(String message) {
        println(Log.ERROR, defaultTag(), message);
    }

    public static void debug(String message) {
        println(Log.DEBUG, defaultTag(), message);
    }

    public static void errorWithTag(String tag, String message) {
        println(Log.ERROR, "EBAT-" + tag, message);
    }

    private static String formatCaller() {
        StackTraceElement caller = findCaller();
        String clsName = caller.getClassName();
        // Keeps the simple class name, e.g. a.b.Foo becomes Foo, and swaps it into the frame text
        // so the tag reads like Foo.method(Foo.java:12) rather than the fully qualified name.
        String anotherName = clsName.substring(clsName.lastIndexOf(".") + 1, clsName.length());
        return caller.toString().replace(clsName, anotherName);
    }

    private static String defaultTag() {
        return "EBAT-" + formatCaller();

    }

    /**
     * Byte limit per Log.println call; longer messages take the splitting loop below.
     */
    private static final int PRINTLN_MAX_LENGTH = 4 * 1000;

    public static void println(int priority, String tag, String message) {
        if (enabled) {
            // Length is counted in bytes of the platform default charset, not in chars, so 3000
            // three-byte characters (9000 bytes) still get split.
            byte[] bytes = message.getBytes();
            int length = bytes.length;
            if (length > PRINTLN_MAX_LENGTH) {
                // Sends pieces of at most 4000 bytes each, e.g. 9000 bytes go out as 4000, 4000
                // and 1000; a piece ends before a character's continuation bytes, never inside it.
                for (int i = 0, nextLength; i < length; i += nextLength) {
                    nextLength = Math.min(length - i, PRINTLN_MAX_LENGTH);
                    while (i + nextLength < length && (bytes[i + nextLength] & 0xC0) == 0x80) nextLength--;
                    String partMessage = new String(bytes, i, nextLength);
                    Log.println(priority, tag, partMessage);
                }
            } else {
                Log.println(priority, tag, message);
            }
        }


    }

    /**
     * Returns the first frame after the run of Logger frames, which is the method that called into
     * Logger. Frames before that run, such as getStackTrace itself, are passed over while found is
     * still false. Returns null when no such frame exists.
     */
    private static StackTraceElement findCaller() {
        StackTraceElement caller = null;
        StackTraceElement[] elements = Thread.currentThread().getStackTrace();
        boolean found = false;
        for (int i = 0; i < elements.length; i++) {
            if (elements[i].getClassName().equals(Logger.class.getName())) {
                found = true;
            } else if (found && !elements[i].getClassName().equals(Logger.class.getName())) {
                caller = elements[i];
                break;
            }
        }
        return caller;
    }

}
