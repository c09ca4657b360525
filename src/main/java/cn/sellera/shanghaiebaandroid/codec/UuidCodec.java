/*
 * Converts a device id to and from its saved form. The saved form is the id's characters in
 * reverse order, encoded as Base64 with no line breaks.
 */
package cn.sellera.shanghaiebaandroid.codec;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * Encodes the saved device id so the file holds no plain id; what doesn't decode to an id gives "".
 */
public class UuidCodec {

    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final String UUID_PATTERN = "[0-9a-fA-F]{8}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{12}";

    public static String encode(String uuid) {
        return Base64.encodeToString(new StringBuilder(uuid).reverse().toString().getBytes(UTF_8), Base64.NO_WRAP);
    }

    /**
     * FileUtils.readFile ends each line with a space, so the text is trimmed first.
     */
    public static String decode(String encoded) {
        try {
            String uuid = new StringBuilder(new String(Base64.decode(encoded.trim(), Base64.NO_WRAP), UTF_8)).reverse().toString();
            // Only text shaped like a hyphenated 36-character hex id is accepted, so a damaged or
            // foreign file reads as empty.
            return uuid.matches(UUID_PATTERN) ? uuid : "";
        } catch (IllegalArgumentException e) {
            return "";
        }
    }
}
