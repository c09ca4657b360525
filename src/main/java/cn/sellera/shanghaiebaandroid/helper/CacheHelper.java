/*
 * Deletes everything under the app's cache directory but keeps the directory itself.
 */
package cn.sellera.shanghaiebaandroid.helper;

import android.content.Context;

import java.io.File;

public class CacheHelper {

    /**
     * Empties the app's cache folder, where the web view keeps its cache too.
     */
    public static void clearCache(Context context) {
        deleteContents(context.getCacheDir());
    }

    private static void deleteContents(File dir) {
        File[] files = dir.listFiles();
        // listFiles returns null when the path is not a readable directory, which ends this
        // branch.
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                // Children are removed first, because File.delete cannot remove a directory that
                // is not empty.
                deleteContents(file);
            }
            file.delete();
        }
    }
}
