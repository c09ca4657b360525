/*
 * Computes a request signature. The parameter names, minus any ignored ones, are sorted and each
 * is followed by its value, and the access key is added at both ends. That string is hashed with
 * SHA-1 over its UTF-8 bytes and returned as uppercase hex. The two-argument form ignores no
 * fields.
 */
package cn.sellera.shanghaiebaandroid.codec;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Sign tool for request parameters
 */
public class RequestSigner {

    public static String sign(Map<String, String> param, String accessKey) {
        return sign(param, null, accessKey);
    }

    public static String sign(Map<String, String> param, List<String> ignoreFields, String accessKey) {
        try {
            StringBuilder builder = new StringBuilder();
            List<String> keys = new ArrayList<>(param.size());
            keys.addAll(param.keySet());

            // remove ignore fields
            if (ignoreFields != null && ignoreFields.size() > 0) {
                for (String ignoreKey : ignoreFields) {
                    // Removes one occurrence of the name; a name not in the map changes nothing.
                    keys.remove(ignoreKey);
                }
            }

            // Natural String order by UTF-16 code unit, so "B" comes before "a"; a different order
            // gives a different signature.
            Collections.sort(keys);

            // Example: access key K with params {b=2, a=1} yields the string Ka1b2K before
            // hashing; a null value is appended as the text null.
            builder.append(accessKey);
            for (String key : keys) {
                builder.append(key);
                builder.append(param.get(key));
            }
            builder.append(accessKey);

            byte[] result = sha1(builder.toString());

            return toHex(result);

        } catch (IOException ignored) {
        }

        // Reached only when hashing fails, so callers get an empty string rather than an
        // exception.
        return "";
    }

    private static byte[] sha1(String data) throws IOException {
        byte[] result = null;
        try {
            MessageDigest digestTool = MessageDigest.getInstance("SHA-1");
            digestTool.update(data.getBytes("utf-8"));
            result = digestTool.digest();
        } catch (GeneralSecurityException e) {
            throw new IOException(e.getMessage());
        }
        return result;
    }

    private static String toHex(byte[] bytes) {
        StringBuilder hexStringBuffer = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xFF maps a negative byte into 0 to 255, e.g. (byte)-1 gives ff.
            // Single-digit results get a leading 0, so each byte becomes two chars and a 20-byte
            // SHA-1 digest becomes 40.
            String hex = Integer.toHexString(bytes[i] & 0xFF);
            if (hex.length() == 1) {
                hexStringBuffer.append("0");
            }
            hexStringBuffer.append(hex.toUpperCase());
        }

        return hexStringBuffer.toString();
    }
}
