/*
 * Exposes the application context and fills the injected fields of CoreServices and
 * SplashPresenter; BasePresenter calls the CoreServices one in its constructor.
 */
package tv.federal.di.components;

import android.content.Context;

import tv.federal.di.services.CoreServices;
import tv.federal.ui.splash.presenters.SplashPresenter;

/**
 * Built by the checked-in DaggerAppComponent, so it carries no @Component.
 */
public interface AppComponent {
    Context getContext();

    void inject(CoreServices coreServices);

    void inject(SplashPresenter splashPresenter);
}
