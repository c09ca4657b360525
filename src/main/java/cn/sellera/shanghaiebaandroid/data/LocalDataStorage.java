/*
 * Contract for saving and reading back Serializable values under string keys, plus two Dagger
 * qualifier annotations for telling bindings apart.
 */
package cn.sellera.shanghaiebaandroid.data;

import java.io.Serializable;

import javax.inject.Qualifier;

/** 提供数据存取能力 */
public interface LocalDataStorage {

  @Qualifier
  @interface Default {
  }

  @Qualifier
  @interface LocalFileName {
  }

  void put(String key, Serializable data);

  <T extends Serializable> T get(String key);
}
