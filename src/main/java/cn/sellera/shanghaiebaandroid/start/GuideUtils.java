/*
 * Reads and writes one boolean in private shared preferences that tells whether the introduction
 * guide was completed; it reads false until markGuideShown runs.
 */
package cn.sellera.shanghaiebaandroid.start;

import android.content.Context;
import android.content.SharedPreferences;

public class GuideUtils {

    public static boolean isGuideShown(Context context) {
        return context.getSharedPreferences("PreferencesGuideUtils", Context.MODE_PRIVATE).getBoolean("KeyOfIsGuideShowed_001", false);
    }

    public static boolean markGuideShown(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences("PreferencesGuideUtils", Context.MODE_PRIVATE).edit();
        editor.putBoolean("KeyOfIsGuideShowed_001", true);
        // commit writes synchronously and returns whether the write succeeded, which becomes this
        // method's result.
        return editor.commit();
    }

}
