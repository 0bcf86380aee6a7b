/*
 * Combines the three Retrofit interfaces from RetrofitModule into the one ApiService that the
 * graph shares as a singleton.
 */
package tv.federal.di.modules;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;

import tv.federal.di.services.ApiService;

@Module
public class ApiModule {

    @Provides
    @Singleton
    public ApiService provideApiService(ApiService.Api api, ApiService.MediascopeApi mediascopeApi, ApiService.FilesApi filesApi) {
        return new ApiService(api, mediascopeApi, filesApi);
    }
}
