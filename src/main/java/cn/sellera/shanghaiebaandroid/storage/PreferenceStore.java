/*
 * Reads a typed value from the private "share_date" preferences file, using the default value's
 * type to choose the getter.
 */
package cn.sellera.shanghaiebaandroid.storage;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceStore {
    private Context context;
    private String prefsName = "share_date";

    public PreferenceStore(Context context) {
        this.context = context;

    }

    public Object get(String key, Object value) {
        Object result = null;
        // value must not be null, since its runtime class picks the getter: a default of 5 selects
        // getInt, "" selects getString.
        String type = value.getClass().getSimpleName();
        SharedPreferences sharedPreferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        switch (type) {
            case "String":
                result = sharedPreferences.getString(key, (String) value);
                break;
            case "Integer":
                result = sharedPreferences.getInt(key, (Integer) value);
                break;
            case "Boolean":
                result = sharedPreferences.getBoolean(key, (Boolean) value);
                break;
            case "Float":
                result = sharedPreferences.getFloat(key, (Float) value);
                break;
            case "Long":
                result = sharedPreferences.getLong(key, (Long) value);
                break;
            // Any other type, such as Double, falls through and null is returned.
            default:
        }
        return result;
    }

}
