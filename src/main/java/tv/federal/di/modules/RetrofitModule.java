/*
 * Builds the three Retrofit interfaces, all with RxJava2 call adapters and Gson conversion. Api
 * and MediascopeApi each get a plain OkHttpClient, while FilesApi gets its own client whose
 * interceptor reports download progress to the shared callback set, on the same base URL as Api.
 * Each interface is a singleton, so its client is made once.
 */
package tv.federal.di.modules;

import java.util.HashSet;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import tv.federal.di.services.ApiService;
import tv.federal.di.services.IDownloadProgressCallback;

/**
 * The base URLs are ApiService's, unless the system properties tv.federal.api_url and
 * tv.federal.mediascope_url point them elsewhere (runs and tests on this machine).
 */
@Module
public class RetrofitModule {

    @Provides
    @Singleton
    public ApiService.Api provideApi() {
        return retrofit(System.getProperty("tv.federal.api_url", ApiService.getApiUrl()), new OkHttpClient())
                .create(ApiService.Api.class);
    }

    @Provides
    @Singleton
    public ApiService.MediascopeApi provideMediascopeApi() {
        return retrofit(System.getProperty("tv.federal.mediascope_url", ApiService.getMediascopeUrl()), new OkHttpClient())
                .create(ApiService.MediascopeApi.class);
    }

    @Provides
    @Singleton
    public ApiService.FilesApi provideFilesApi(HashSet<IDownloadProgressCallback> downloadProgressCallbacks) {
        // Only file downloads pass through the progress interceptor; ordinary API calls keep a
        // client without it.
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new ApiService.DownloadFileInterceptor(downloadProgressCallbacks))
                .build();
        return retrofit(System.getProperty("tv.federal.api_url", ApiService.getApiUrl()), client)
                .create(ApiService.FilesApi.class);
    }

    /**
     * Retrofit rejects a base URL that does not end in a slash, so one is added when missing: a
     * base ending in /v1 becomes one ending in /v1/.
     */
    private static Retrofit retrofit(String baseUrl, OkHttpClient client) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl.endsWith("/") ? baseUrl : baseUrl + "/")
                .client(client)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}
