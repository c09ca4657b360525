/*
 * Dagger factory that asks its AppModule for the Application on each get call. create makes a new
 * factory per module. If the module returns null, get throws a NullPointerException with a message
 * instead of passing the null on.
 */
package cn.sellera.shanghaiebaandroid.di;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvideApplicationFactory implements Factory<Application> {
  private final AppModule module;

  public AppModule_ProvideApplicationFactory(AppModule module) {
    this.module = module;
  }

  public static AppModule_ProvideApplicationFactory create(AppModule module) {
    return new AppModule_ProvideApplicationFactory(module);
  }

  @Override
  public Application get() {
    Application application = module.provideApplication();
    Preconditions.checkNotNull(application, "Cannot return null from a non-@Nullable @Provides method");
    return application;
  }
}
