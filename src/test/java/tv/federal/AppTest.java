/*
 * Base for tests that run the app under Robolectric against a StandInServer, which is started
 * before each test and shut down after it. requested pulls recorded requests off the server until
 * one matches a path prefix. channels parses the server's channel list, so tests build the app's
 * inputs from the same data the server serves.
 */
package tv.federal;

import com.google.gson.Gson;
import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.RecordedRequest;

import stubs.StandInServer;
import tv.federal.data.responses.Channels;

/**
 * A test of the app against the stand-in server, started on this machine for each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected StandInServer server;

    @Before
    public void startServer() throws IOException {
        server = StandInServer.start().pointAppHere();
        // A device creates the manifest's providers at start; Robolectric only when first asked.
        Robolectric.setupContentProvider(PicassoProvider.class, "tv.federal.com.squareup.picasso");
    }

    @After
    public void stopServer() {
        try {
            server.server.shutdown();
        } catch (IOException e) {
            // A connection the app still holds (an image load, a poll) need not end the test.
        }
    }

    /**
     * The next request the server got whose path starts so, waiting as the app works.
     */
    protected RecordedRequest requested(String pathPrefix) {
        return TestUtils.waitFor(() -> {
            try {
                // Each take waits at most 50 ms. Requests with another path are removed from the
                // queue for good, so a later call can never find them.
                RecordedRequest request = server.server.takeRequest(50, TimeUnit.MILLISECONDS);
                return request != null && request.getPath().startsWith(pathPrefix) ? request : null;
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    protected Channels channels() {
        return new Gson().fromJson(server.channelsJson(), Channels.class);
    }
}
