/*
 * Gives each presenter its own CoreServices, filled by the app component in the constructor, and a
 * test for connection failures.
 */
package tv.federal.ui.base.presenters;

import java.io.IOException;

import moxy.MvpPresenter;
import moxy.MvpView;

import tv.federal.BaseApplication;
import tv.federal.di.services.CoreServices;

/**
 * Gives every presenter the injected services.
 */
public abstract class BasePresenter<V extends MvpView> extends MvpPresenter<V> {

    protected final CoreServices mCoreServices = new CoreServices();

    public BasePresenter() {
        // Runs during construction, so the application's onCreate must already have built the
        // component.
        BaseApplication.getAppComponent().inject(mCoreServices);
    }

    /**
     * True for failures of the connection itself (no network, timeouts, unknown hosts).
     */
    protected boolean isNetworkException(Throwable throwable) {
        return throwable instanceof IOException;
    }
}
