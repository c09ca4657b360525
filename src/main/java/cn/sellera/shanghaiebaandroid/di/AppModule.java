/*
 * Dagger module holding the Application given at construction. It provides that same object,
 * scoped as a singleton, wherever Application is injected.
 */
package cn.sellera.shanghaiebaandroid.di;

import android.app.Application;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

/**
 * Dagger 注入的Module
 */
@Module
public class AppModule {

    Application application;

    public AppModule(Application application) {
        this.application = application;
    }

    @Provides
    @Singleton
    protected Application provideApplication() {
        return application;
    }
}
