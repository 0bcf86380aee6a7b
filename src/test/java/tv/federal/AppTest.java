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
    public void stopServer() throws IOException {
        server.server.shutdown();
    }

    protected Channels channels() {
        return new Gson().fromJson(server.channelsJson(), Channels.class);
    }
}
