package tv.federal;

import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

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
    }

    @After
    public void stopServer() {
        try {
            server.server.shutdown();
        } catch (IOException e) {
            // A connection the app still holds (an image load, a poll) need not end the test.
        }
    }

    protected Channels channels() {
        return new Gson().fromJson(server.channelsJson(), Channels.class);
    }
}
