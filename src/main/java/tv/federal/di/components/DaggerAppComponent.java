/*
 * Wires the app's dependency graph: Builder collects the modules, initialize turns each module
 * factory into a cached provider, and the inject methods push those instances into CoreServices
 * and SplashPresenter. A provider that needs others is created after them, so the ApiService
 * factory receives the shared Api, MediascopeApi and FilesApi providers, and the FilesApi factory
 * gets the same download-listener provider that SplashPresenter is injected from. Only
 * ContextModule must be supplied; the other modules default to new instances.
 */
package tv.federal.di.components;

import android.content.Context;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import java.util.HashSet;

import javax.inject.Provider;

import tv.federal.di.modules.ApiModule;
import tv.federal.di.modules.ApiModule_ProvideApiServiceFactory;
import tv.federal.di.modules.ContextModule;
import tv.federal.di.modules.ContextModule_ProvideContextFactory;
import tv.federal.di.modules.ListenersModule;
import tv.federal.di.modules.ListenersModule_ProvideFileDownloadListenerFactory;
import tv.federal.di.modules.RetrofitModule;
import tv.federal.di.modules.RetrofitModule_ProvideApiFactory;
import tv.federal.di.modules.RetrofitModule_ProvideFilesApiFactory;
import tv.federal.di.modules.RetrofitModule_ProvideMediascopeApiFactory;
import tv.federal.di.services.ApiService;
import tv.federal.di.services.CoreServices;
import tv.federal.di.services.CoreServices_MembersInjector;
import tv.federal.di.services.IDownloadProgressCallback;
import tv.federal.ui.splash.presenters.SplashPresenter;
import tv.federal.ui.splash.presenters.SplashPresenter_MembersInjector;

public final class DaggerAppComponent implements AppComponent {
  public Provider<Context> provideContextProvider;

  public Provider<ApiService.Api> provideApiProvider;

  public Provider<ApiService.MediascopeApi> provideMediascopeApiProvider;

  public Provider<HashSet<IDownloadProgressCallback>> provideFileDownloadListenerProvider;

  public Provider<ApiService.FilesApi> provideFilesApiProvider;

  public Provider<ApiService> provideApiServiceProvider;

  /**
   * Private, so instances come only from Builder.build, which ensures every module field is
   * non-null before initialize reads it.
   */
  private DaggerAppComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Each factory is wrapped in DoubleCheck.provider, so the first get() creates the value and
   * later calls return that same instance, making each of these a component-wide singleton.
   */
  @SuppressWarnings("unchecked")
  public final void initialize(final Builder builder) {
    this.provideContextProvider =
        DoubleCheck.provider(ContextModule_ProvideContextFactory.create(builder.contextModule));

    this.provideApiProvider =
        DoubleCheck.provider(RetrofitModule_ProvideApiFactory.create(builder.retrofitModule));

    this.provideMediascopeApiProvider =
        DoubleCheck.provider(
            RetrofitModule_ProvideMediascopeApiFactory.create(builder.retrofitModule));

    this.provideFileDownloadListenerProvider =
        DoubleCheck.provider(
            ListenersModule_ProvideFileDownloadListenerFactory.create(builder.listenersModule));

    // Assigned after provideFileDownloadListenerProvider because it takes that provider; the files
    // API and SplashPresenter therefore draw on one HashSet of download callbacks.
    this.provideFilesApiProvider =
        DoubleCheck.provider(
            RetrofitModule_ProvideFilesApiFactory.create(
                builder.retrofitModule, provideFileDownloadListenerProvider));

    // Must come last: it takes the three API providers assigned above, which would still be null
    // if this statement moved earlier.
    this.provideApiServiceProvider =
        DoubleCheck.provider(
            ApiModule_ProvideApiServiceFactory.create(
                builder.apiModule,
                provideApiProvider,
                provideMediascopeApiProvider,
                provideFilesApiProvider));
  }

  @Override
  public Context getContext() {
    return provideContextProvider.get();
  }

  @Override
  public void inject(CoreServices coreServices) {
    injectCoreServices(coreServices);
  }

  @Override
  public void inject(SplashPresenter splashPresenter) {
    injectSplashPresenter(splashPresenter);
  }

  /**
   * Sets the ApiService member of CoreServices; every injection receives the same cached
   * ApiService.
   */
  public final CoreServices injectCoreServices(CoreServices instance) {
    CoreServices_MembersInjector.injectMApiService(instance, provideApiServiceProvider.get());
    return instance;
  }

  public final SplashPresenter injectSplashPresenter(SplashPresenter instance) {
    SplashPresenter_MembersInjector.injectDownloadProgressCallbacks(
        instance, provideFileDownloadListenerProvider.get());
    return instance;
  }

  public static final class Builder {
    public ContextModule contextModule;

    public RetrofitModule retrofitModule;

    public ListenersModule listenersModule;

    public ApiModule apiModule;

    private Builder() {}

    /**
     * Missing ContextModule fails here, at build time, instead of later when the context is first
     * requested; the other three modules are built with no-argument constructors when unset.
     */
    public AppComponent build() {
      if (contextModule == null) {
        throw new IllegalStateException(ContextModule.class.getCanonicalName() + " must be set");
      }
      if (retrofitModule == null) {
        this.retrofitModule = new RetrofitModule();
      }
      if (listenersModule == null) {
        this.listenersModule = new ListenersModule();
      }
      if (apiModule == null) {
        this.apiModule = new ApiModule();
      }
      return new DaggerAppComponent(this);
    }

    public Builder contextModule(ContextModule contextModule) {
      // Rejects null at once, so the null check in build only catches the case where this setter
      // was never called.
      this.contextModule = Preconditions.checkNotNull(contextModule);
      return this;
    }
  }
}
