package tv.federal.di.services;

/**
 * Holds the API service; getApiService returns null until mApiService is assigned.
 */
public class CoreServices {
    public ApiService mApiService;

    public ApiService getApiService() {
        return mApiService;
    }
}
