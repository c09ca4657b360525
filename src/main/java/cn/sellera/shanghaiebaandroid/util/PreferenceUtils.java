/*
 * Reads and writes typed values in the private "share_data" preferences file. get picks the typed
 * getter from the default value's class and put picks the typed setter from the value's class; put
 * then saves through EditorCompat, which calls apply when reflection finds it and commit
 * otherwise.
 */
package cn.sellera.shanghaiebaandroid.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class PreferenceUtils {
    public static Object get(Context context, String key, Object value) {
        Object result = null;
        SharedPreferences sharedPreferences = context.getSharedPreferences("share_data",context.MODE_PRIVATE);
        // A null default, or a type other than the five handled, matches no branch and null is
        // returned.
        if (value instanceof String) {
            result = sharedPreferences.getString(key, (String) value);
        } else if (value instanceof Integer) {
            result = sharedPreferences.getInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            result = sharedPreferences.getBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            result = sharedPreferences.getFloat(key, (Float) value);
        } else if (value instanceof Long) {
            result = sharedPreferences.getLong(key, (Long) value);
        }
        return result;
    }

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = context.getSharedPreferences("share_data",
                context.MODE_PRIVATE).edit();

        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            // Any other object is stored as its toString text, e.g. a Double 1.5 as "1.5", and can
            // be read back only as a String; a null value throws NullPointerException here.
            editor.putString(key, value.toString());
        }

        EditorCompat.apply(editor);
    }


    private static class EditorCompat {
        /**
         * The lookup runs once, when the class is first used, and the Method is reused for every
         * write.
         */
        private static final Method applyMethod = findApplyMethod();

        private static Method findApplyMethod() {
            try {
                Class<SharedPreferences.Editor> cls = SharedPreferences.Editor.class;
                return cls.getMethod("apply");
            } catch (NoSuchMethodException unused) {
            }
            return null;
        }

        public static void apply(SharedPreferences.Editor editor) {
            try {
                // apply writes to disk in the background; if it was not found or its reflective
                // call throws one of the caught exceptions, the synchronous commit is used.
                if (applyMethod != null) {
                    applyMethod.invoke(editor);
                    return;
                }
            } catch (IllegalArgumentException | InvocationTargetException unused) {
            } catch (IllegalAccessException ignored) {
            }
            editor.commit();
        }
    }
}
