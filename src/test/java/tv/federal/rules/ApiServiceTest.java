/*
 * Runs ApiService's two OkHttp interceptors against a MockWebServer, made fresh for each test, and
 * checks what reaches the server and what the callbacks see. Only OkHttp is involved, so no
 * Robolectric runner is used.
 */
package tv.federal.rules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;
import tv.federal.di.services.ApiService;
import tv.federal.di.services.IDownloadProgressCallback;

public class ApiServiceTest {

    private final MockWebServer server = new MockWebServer();

    @Before
    public void start() throws IOException {
        server.start();
    }

    @After
    public void stop() throws IOException {
        server.shutdown();
    }

    @Test
    public void statsRequestsSendTheSignUnescapedAsAPlainGet() throws Exception {
        server.enqueue(new MockResponse());
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new ApiService.StatsRequestInterceptor()).build();
        // The sign is sent percent-encoded along with an extra header. The assertions then show
        // that the interceptor passes ab== unescaped and drops the header.
        client.newCall(new Request.Builder().url(server.url("/a/playlist.m3u8?wmsAuthSign=ab%3D%3D")).header("X-Test", "1").build()).execute().close();

        RecordedRequest request = server.takeRequest();
        assertEquals("/a/playlist.m3u8?wmsAuthSign=ab==", request.getPath());
        assertNull(request.getHeader("X-Test"));
    }

    @Test
    public void downloadTellsEveryCallbackThePercentRead() throws Exception {
        server.enqueue(new MockResponse().setBody(new Buffer().write(new byte[100_000])));
        List<Integer> first = new ArrayList<>();
        List<Integer> second = new ArrayList<>();
        // The two method references are distinct objects, so the set keeps both of them.
        HashSet<IDownloadProgressCallback> callbacks = new HashSet<>();
        callbacks.add(first::add);
        callbacks.add(second::add);
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new ApiService.DownloadFileInterceptor(callbacks)).build();
        try (Response response = client.newCall(new Request.Builder().url(server.url("/update.apk")).build()).execute()) {
            // The body is read to the end here, so the callbacks have seen the whole download
            // before the checks.
            assertEquals(100_000, response.body().bytes().length);
        }

        // Both callbacks get the same sequence, which ends at 100 and never falls, as the loop
        // below checks.
        assertEquals(100, (int) first.get(first.size() - 1));
        assertEquals(first, second);
        for (int i = 1; i < first.size(); i++) {
            assertEquals(true, first.get(i) >= first.get(i - 1));
        }
    }
}
