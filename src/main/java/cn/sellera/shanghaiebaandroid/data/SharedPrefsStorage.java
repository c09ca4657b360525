/*
 * Stores Serializable values as strings in the app-private SharedPreferences file
 * "SAFE_SP_LOCAL_DATA". put turns each value into text with SerializationUtils.encode, and get
 * turns it back with decode. One instance, created lazily through the holder class, is shared by
 * all callers.
 */
package cn.sellera.shanghaiebaandroid.data;

import android.content.Context;
import android.content.SharedPreferences;

import cn.sellera.shanghaiebaandroid.app.BaseApplication;
import cn.sellera.shanghaiebaandroid.util.SerializationUtils;

import java.io.Serializable;

/** 基于SharedPreferences的数据存取 */
public class SharedPrefsStorage implements Serializable, LocalDataStorage {

  private SharedPreferences prefs;

  // Singleton instance holder
  static class InstanceHolder {
    /**
     * Built when the holder class first loads on the first getInstance call, so the application
     * context must be available by then.
     */
    static SharedPrefsStorage instance = new SharedPrefsStorage();
  }

  static SharedPrefsStorage getInstance() {
    return InstanceHolder.instance;
  }

  private SharedPrefsStorage() {
    this("SAFE_SP_LOCAL_DATA");
  }

  private SharedPrefsStorage(String fileName) {
    prefs = BaseApplication.getAppContext().getSharedPreferences(fileName, Context
        .MODE_PRIVATE);
  }

  @Override
  public void put(String key, Serializable data) {
    String value = SerializationUtils.encode(data);
    // apply writes to disk in the background, but the new value is visible to get at once.
    prefs.edit().putString(key, value).apply();
  }

  @Override
  public <T extends Serializable> T get(String key) {
    // A missing key hands null to decode.
    String value = prefs.getString(key, null);
    return SerializationUtils.decode(value);
  }
}
