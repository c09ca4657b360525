/*
 * Supplies a per-install random UUID, kept in a static cache and persisted, encoded by UuidCodec,
 * in the file ".D" under the app's files directory. getUuid tries the cache, then the file, and
 * generates and saves a new UUID when the file is missing, empty or decodes to nothing.
 */
package cn.sellera.shanghaiebaandroid.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cn.sellera.shanghaiebaandroid.codec.UuidCodec;

import java.io.File;
import java.util.UUID;

public class DeviceIdProvider {
    private static String cachedUuid;
    private final static String uuidFilePath = File.separator + ".D";

    private static void saveUuid(Context context, String uuid) {
        FileUtils.writeFile(getFilesPath(context) + uuidFilePath, uuid);
    }

    public static String getUuid(Context context) {
        // After the first call the cached value is returned without touching the file.
        if (!TextUtils.isEmpty(cachedUuid)) {
            return cachedUuid;
        }
        try {
            String uuid = FileUtils.readFile(getFilesPath(context) + uuidFilePath);
            // readFile returns null for a missing file, which counts as empty here.
            if (TextUtils.isEmpty(uuid)) {
                cachedUuid = UUID.randomUUID().toString();
                if (!TextUtils.isEmpty(cachedUuid)) {
                    // 缓存
                    saveUuid(context, UuidCodec.encode(cachedUuid));
                }
            } else {
                String decodedUuid = UuidCodec.decode(uuid);
                if (TextUtils.isEmpty(decodedUuid)) {
                    cachedUuid = UUID.randomUUID().toString();
                    saveUuid(context, UuidCodec.encode(cachedUuid));
                } else {
                    cachedUuid = decodedUuid;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // If the exception came after cachedUuid was set, for example from a failed write,
            // that value is kept and returned below; otherwise a fresh, unsaved UUID is used.
            if (TextUtils.isEmpty(cachedUuid)) {
                cachedUuid = UUID.randomUUID().toString();
                Log.e("Exception uuid ", cachedUuid);
                return cachedUuid;
            }
        }
        Log.e("uuid ", cachedUuid);
        return cachedUuid;
    }

    public static String getFilesPath(Context context) {
        return context.getFilesDir().getAbsolutePath();
    }
}
