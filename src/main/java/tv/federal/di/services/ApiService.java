/*
 * Holds the Retrofit interfaces the app talks to and builds a client for a stats endpoint whose
 * base URL is only known at run time. Api, MediascopeApi and FilesApi arrive through the
 * constructor, while statsApi stays null until createStatsApiClient runs, so getStatsApi returns
 * null before then. Two OkHttp interceptors adjust traffic: one rewrites stats request URLs, the
 * other wraps downloaded bodies in ResponseBodyWithDownloadProgress together with the registered
 * callback set.
 */
package tv.federal.di.services;

import io.reactivex.Observable;

import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

import tv.federal.data.responses.Channels;
import tv.federal.data.responses.Program;
import tv.federal.data.responses.ProgramItemResponse;

public class ApiService {

    public final Api mApi;
    public final MediascopeApi mediascopeApi;
    public FilesApi filesApi;
    public StatsApi statsApi;
    public final OkHttpClient statsApiClient;

    public ApiService(Api api, MediascopeApi mediascopeApi, FilesApi filesApi) {
        this.mApi = api;
        this.mediascopeApi = mediascopeApi;
        this.filesApi = filesApi;
        // Added as a network interceptor, so it runs after StatsRequestInterceptor and logs the
        // rewritten request with full bodies.
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        // Built once here and reused by every StatsApi that createStatsApiClient makes; connects
        // may take 10 seconds and reads 120.
        statsApiClient =
                new OkHttpClient.Builder()
                        .connectTimeout(10, TimeUnit.SECONDS)
                        .readTimeout(120, TimeUnit.SECONDS)
                        .addNetworkInterceptor(loggingInterceptor)
                        .addInterceptor(new StatsRequestInterceptor())
                        .build();
    }

    // Rebuilds the request with "%3D" turned back into "=" in the URL
    public static class StatsRequestInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            // E.g. a query ending in wmsAuthSign=abc%3D%3D is sent as wmsAuthSign=abc==.
            String newUrlStr = chain.request().url().toString().replace("%3D", "=");
            // The new request carries only the URL, so it is a plain GET without the original
            // headers or body.
            Request request = new Request.Builder().url(newUrlStr).build();
            return chain.proceed(request);
        }
    }

    public Api getApi() {
        return mApi;
    }

    public MediascopeApi getMediascopeApi() {
        return mediascopeApi;
    }

    public FilesApi getFilesApi() {
        return filesApi;
    }

    public StatsApi getStatsApi() {
        return statsApi;
    }

    public void createStatsApiClient(String baseUrl) {

        Retrofit retrofitStats =
                new Retrofit.Builder()
                        .baseUrl(System.getProperty("tv.federal.stats_url", "https://" + baseUrl))
                        .client(statsApiClient)
                        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                        .build();
        statsApi = retrofitStats.create(StatsApi.class);
    }

    public interface Api {
        /**
         * The leading slash makes this path resolve from the host root, while the paths without
         * one below resolve relative to the base URL's path.
         */
        @GET("/api/v6/android/channels")
        Observable<Channels> getChannels(@Query("properties") String properties);

        @GET("api/android/program")
        Observable<Program> getProgram(@Query("id") long id);

        @GET
        Observable<ResponseBody> sendAdfoxTick(@Url String url);

        @GET("api/android/programs/day")
        Observable<List<ProgramItemResponse>> getDayProgram(@Query("date") String date, @Query("timezoneOffset") long timezoneOffset);
    }

    public interface StatsApi {
        /**
         * encoded = true passes the playlist path and sign token through as given, so Retrofit
         * does not escape their slashes or other reserved characters.
         */
        @GET("{playlist}")
        Observable<ResponseBody> getChunk(@Path(value = "playlist", encoded = true) String playlistUrl, @Query(value = "wmsAuthSign", encoded = true) String wmsAuthSign);

        @GET("{chunk}")
        Observable<ResponseBody> getDates(@Path(value = "chunk", encoded = true) String chunkName, @Query("nimblesessionid") long nimbleSessionId, @Query(value = "wmsAuthSign", encoded = true) String wmsAuthSign);
    }

    public interface FilesApi {
        @Streaming
        @GET()
        Call<ResponseBody> downloadFile(@Url String fileUrl);
    }

    public static class DownloadFileInterceptor implements Interceptor {
        public final HashSet<IDownloadProgressCallback> downloadProgressCallbacks;

        public DownloadFileInterceptor(HashSet<IDownloadProgressCallback> downloadProgressCallbacks) {
            this.downloadProgressCallbacks = downloadProgressCallbacks;
        }

        @Override
        public Response intercept(Chain chain) throws IOException {
            // The request proceeds unchanged; only the response is altered.
            Response originalResponse = chain.proceed(chain.request());
            ResponseBody responseBody = originalResponse.body();
            Response.Builder builder = originalResponse.newBuilder();
            // A response without a body is rebuilt as is, with no wrapper.
            if (responseBody != null) {
                builder.body(new ResponseBodyWithDownloadProgress(responseBody, downloadProgressCallbacks));
            }
            return builder.build();
        }
    }

    public interface MediascopeApi {
        // The counter parameters are passed already encoded after the fixed prefix
        @GET("/V13a**{params}")
        Observable<ResponseBody> tickCounter(@Path(value = "params", encoded = true) String params);

        /**
         * Parameter names only; tickCounter takes the params string already assembled.
         */
        enum Params { catid, vcid, vcver, fts, vts, evtp, dvtp, adid, advid, mac, app, tmsec}
    }

    public static String getApiUrl() {
        return "https://tvapp.example";
    }

    /**
     * Paired with MediascopeApi, whose absolute "/V13a**" path is resolved against this host.
     */
    public static String getMediascopeUrl() {
        return "https://www.tns-counter.ru";
    }
}
