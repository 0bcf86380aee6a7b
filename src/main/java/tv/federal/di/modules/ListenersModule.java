/*
 * Provides the one shared, mutable set of download listeners that RetrofitModule passes to the
 * download interceptor.
 */
package tv.federal.di.modules;

import java.util.HashSet;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;

import tv.federal.di.services.IDownloadProgressCallback;

@Module
public class ListenersModule {

    @Provides
    @Singleton
    public HashSet<IDownloadProgressCallback> provideFileDownloadListener() {
        return new HashSet<>();
    }
}
