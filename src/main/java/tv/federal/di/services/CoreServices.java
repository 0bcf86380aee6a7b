/*
 * Holds an injected ApiService and exposes it through a getter.
 */
package tv.federal.di.services;

import javax.inject.Inject;

public class CoreServices {
    @Inject
    public ApiService mApiService;

    public ApiService getApiService() {
        return mApiService;
    }
}
