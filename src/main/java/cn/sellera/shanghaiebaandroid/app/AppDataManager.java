/*
 * Singleton that hands out the app's local data store.
 */
package cn.sellera.shanghaiebaandroid.app;

import cn.sellera.shanghaiebaandroid.data.LocalDataStorage;
import cn.sellera.shanghaiebaandroid.data.LocalDataStorageFactory;

public class AppDataManager {

    private static final AppDataManager INSTANCE = new AppDataManager();

    public static AppDataManager getInstance() {
        return INSTANCE;
    }

    /**
     * The one local store that push, Home and News share.
     */
    public LocalDataStorage getStore() {
        // Each call asks the factory for the store again; whether callers share one instance
        // depends on what the factory returns.
        return LocalDataStorageFactory.create().get();
    }
}
