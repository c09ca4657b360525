/*
 * Reads and writes named user values in one private SharedPreferences file, reached through the
 * application context that BaseApplication stores. Every accessor looks up the file again. String
 * values go through get and put, and the version code is the only integer entry. Writes use apply,
 * so they update memory at once and reach disk later.
 */
package cn.sellera.shanghaiebaandroid.helper;

import android.content.Context;
import android.content.SharedPreferences;

import cn.sellera.shanghaiebaandroid.app.BaseApplication;

/**
 * The user's values the pages save and read through the bridge, and the app's last version code.
 * Unset strings read as null.
 */
public class UserPrefs {

    private static SharedPreferences prefs() {
        // getAppContext returns null until BaseApplication.onCreate has run, so none of these
        // methods may be called before then.
        return BaseApplication.getAppContext().getSharedPreferences("user_prefs", Context.MODE_PRIVATE);
    }

    private static String get(String key) {
        return prefs().getString(key, null);
    }

    private static void put(String key, String value) {
        // Writing null removes the key, so it reads back as null.
        prefs().edit().putString(key, value).apply();
    }

    public static int getVCode() {
        // Returns 0 when no version code has been saved yet.
        return prefs().getInt("VCode", 0);
    }

    public static void setVCode(int vCode) {
        prefs().edit().putInt("VCode", vCode).apply();
    }

    public static String getPhoneNumber() {
        return get("PhoneNumber");
    }

    public static void setPhoneNumber(String phoneNumber) {
        put("PhoneNumber", phoneNumber);
    }

    public static String getProjectId() {
        return get("ProjectId");
    }

    public static void setProjectId(String projectId) {
        put("ProjectId", projectId);
    }

    public static String getProjectName() {
        return get("ProjectName");
    }

    public static void setProjectName(String projectName) {
        put("ProjectName", projectName);
    }

    public static String getSessionId() {
        return get("SessionId");
    }

    public static void setSessionId(String sessionId) {
        put("SessionId", sessionId);
    }

    public static String getIsFirst() {
        return get("IsFirst");
    }

    public static void setIsFirst(String isFirst) {
        put("IsFirst", isFirst);
    }
}
