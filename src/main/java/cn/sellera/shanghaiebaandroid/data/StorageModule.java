/*
 * Dagger module that binds the Default-qualified LocalDataStorage, as a singleton, to the shared
 * SharedPrefsStorage instance.
 */
package cn.sellera.shanghaiebaandroid.data;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

@Module
public class StorageModule {

  @Provides
  static @LocalDataStorage.Default @Singleton
  LocalDataStorage provideLocalDataStorage() {
    return SharedPrefsStorage.getInstance();
  }
}
