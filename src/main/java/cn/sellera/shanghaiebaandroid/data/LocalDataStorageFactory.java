/*
 * Dagger factory that hands out the storage from StorageModule's static provider. create returns
 * one shared stateless instance, and get throws a NullPointerException with a message if the
 * provider returns null.
 */
package cn.sellera.shanghaiebaandroid.data;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class LocalDataStorageFactory implements Factory<LocalDataStorage> {
  private static final LocalDataStorageFactory INSTANCE = new LocalDataStorageFactory();

  public static LocalDataStorageFactory create() {
    return INSTANCE;
  }

  @Override
  public LocalDataStorage get() {
    LocalDataStorage storage = StorageModule.provideLocalDataStorage();
    Preconditions.checkNotNull(storage, "Cannot return null from a non-@Nullable @Provides method");
    return storage;
  }
}
