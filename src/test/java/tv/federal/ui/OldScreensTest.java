/*
 * Starts FullscreenActivity and ValvoroActivity directly and checks their playback, programme
 * text, zoom, mute and the stats tick sent while a stream plays. The mock server answers the HLS,
 * programme and stats paths; tests swap single answers through server.overrides before the screen
 * starts, since loading begins in setup(). startFullscreen() builds an intent from a channel plus
 * the fixture's stats settings, and the tests read back what reached the server with requested()
 * or by draining server.server. Lifecycle calls on the ActivityController show that mute survives
 * stop and recreation and that the player is released on leave.
 */
package tv.federal.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import okhttp3.mockwebserver.MockResponse;
import tv.federal.AppTest;
import tv.federal.R;
import tv.federal.TestUtils;
import tv.federal.data.responses.Channel;
import tv.federal.data.responses.Channels;
import tv.federal.ui.fullscreen.activities.FullscreenActivity;
import tv.federal.ui.valvoro.activities.ValvoroActivity;

public class OldScreensTest extends AppTest {

    /**
     * A one-segment HLS media playlist whose EXT-X-PROGRAM-DATE-TIME tag gives the segment's
     * start; the no-date test replaces that tag name so the same list carries no date.
     */
    private static final String CHUNKS_WITH_DATE = "#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:6\n#EXT-X-MEDIA-SEQUENCE:1\n"
            + "#EXT-X-PROGRAM-DATE-TIME:2026-01-02T03:04:05.000Z\n#EXTINF:6.0,\nseg1.ts\n";

    /**
     * Returns the controller, not the activity, so a test can pause, stop, resume or destroy the
     * screen afterwards.
     */
    private ActivityController<FullscreenActivity> startFullscreen(Channel channel) {
        Channels channels = channels();
        return Robolectric.buildActivity(FullscreenActivity.class, FullscreenActivity.getStartIntent(
                RuntimeEnvironment.getApplication(), channel, channels.getSettings().getStats())).setup();
    }

    /**
     * Reads a TextView's current text under root; tests poll it because programme data arrives
     * after the screen starts.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void streamChannelPlaysShowsTheProgrammeAndSendsTheGpmTick() {
        server.overrides.put("/hls/1sq/chunks.m3u8", new MockResponse().setBody(CHUNKS_WITH_DATE));
        ActivityController<FullscreenActivity> controller = startFullscreen(channels().getChannels().get(0));
        FullscreenActivity screen = controller.get();
        // The playlist request must carry the wmsAuthSign parameter, which shows the stream URL
        // was signed before loading.
        assertTrue(requested("/hls/1sq/playlist.m3u8").getPath().contains("wmsAuthSign"));
        String current = server.currentProgram(1).get("current").getAsString();
        View root = screen.getWindow().getDecorView();
        // The current programme comes from the mock server for channel 1, so the on-screen title
        // is awaited until it matches.
        TestUtils.waitFor(() -> text(root, R.id.tv_current_program).equals(current));
        assertEquals(View.VISIBLE, root.findViewById(R.id.qualityButton).getVisibility());

        // The tick goes to the stats path only after the chunk list with a date has been read.
        String tick = requested("/V13a**").getPath();
        // fts is the segment's start in the stats server's chunk list; the rest is the channel's stats data.
        assertTrue(tick, tick.startsWith("/V13a**catid:101:vcid:first:vcver:2:fts:1767323045:vts:"));
        assertTrue(tick, tick.contains(":evtp:1:dvtp:3:adid:"));
        assertTrue(tick, tick.endsWith("**gpm_first/ru/UTF-8/tmsec=first_tv/"));

        root.findViewById(R.id.btn_zoom_up).performClick();
        // An always-true wait just pumps pending work on the main looper so the click's effect is
        // visible.
        TestUtils.waitFor(() -> true);
        // One zoom-up step takes the frame scale from 1.0 to 1.05.
        assertEquals(1.05f, root.findViewById(R.id.exo_content_frame).getScaleX(), 0.001f);
        View volume = root.findViewById(R.id.btn_volume);
        // The starting mute state is read rather than assumed, and the click must flip it.
        boolean soundOn = volume.isActivated();
        volume.performClick();
        TestUtils.waitFor(() -> true);
        assertEquals(!soundOn, volume.isActivated());

        // Muted, left and returned: the new player stays muted.
        controller.pause().stop().start().resume();
        TestUtils.waitFor(() -> true);
        com.google.android.exoplayer2.Player player = ((com.google.android.exoplayer2.ui.PlayerView) root.findViewById(R.id.player)).getPlayer();
        assertEquals(0f, player.getVolume(), 0f);

        // Paused and left: the player is released.
        root.findViewById(R.id.exo_pause).performClick();
        screen.finish();
        controller.pause().stop().destroy();
        // The playback looper thread ends only when the player is released, so its death proves
        // the release after destroy.
        Thread playback = ((com.google.android.exoplayer2.ExoPlayer) player).getPlaybackLooper().getThread();
        TestUtils.waitFor(() -> !playback.isAlive());
    }

    @Test
    public void chunkListWithoutDateSendsNothingAndDoesNotLoop() throws InterruptedException {
        // Renaming the date tag to a comment keeps the playlist valid but leaves the segment
        // without a start time.
        server.overrides.put("/hls/1sq/chunks.m3u8", new MockResponse().setBody(CHUNKS_WITH_DATE.replace("#EXT-X-PROGRAM-DATE-TIME", "#EXT-X-COMMENT")));
        startFullscreen(channels().getChannels().get(0));
        // Waits for the first stats chunk-list request, so the count below covers only requests
        // made after it.
        requested("/hls/1sq/chunks.m3u8?nimblesessionid=42&wmsAuthSign");
        // About 3.5 seconds of pumping the main looper in 50 ms steps gives any retry or tick the
        // chance to fire; this stays well under the 30 s round.
        long end = System.currentTimeMillis() + 3500;
        while (System.currentTimeMillis() < end) {
            TestUtils.waitFor(() -> true);
            Thread.sleep(50);
        }
        int statsChunkLists = 0;
        // Drains every request still recorded by the mock server, stopping after one 100 ms poll
        // returns nothing.
        for (okhttp3.mockwebserver.RecordedRequest request; (request = server.server.takeRequest(100, java.util.concurrent.TimeUnit.MILLISECONDS)) != null; ) {
            String path = request.getPath();
            assertFalse(path, path.startsWith("/V13a**"));
            if (path.startsWith("/hls/1sq/chunks.m3u8?nimblesessionid=42&wmsAuthSign")) statsChunkLists++;
        }
        // Without a date there is no tick, and the next try waits for the next 30 s round.
        assertEquals(0, statsChunkLists);
    }

    @Test
    public void playerChannelLoadsItsUrlAndBackLeaves() {
        Channel channel = channels().getChannels().get(3);
        // A 3600 ad interval with the last ad shown now, plus the first-ad flag off, keeps an
        // interstitial from opening before the web player loads.
        tv.federal.utils.PreferenceUtils.edit().putLong("key_time_to_show_ad", 3600)
                .putLong("key_last_ad_time", System.currentTimeMillis()).apply();
        tv.federal.utils.AdUtils.needToShowAdByFirstAdFlag = false;
        FullscreenActivity screen = startFullscreen(channel).get();
        TestUtils.waitFor(() -> true);
        WebView webView = screen.findViewById(R.id.webView);
        // A web-player channel loads its page URL from the test server into the WebView instead of
        // playing HLS.
        assertEquals(server.base + "/web/4.html", shadowOf(webView).getLastLoadedUrl());

        screen.onBackPressed();
        TestUtils.waitFor(() -> true);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void valvoroScreenShowsControlsWithTheProgrammeAndBackLeaves() {
        // Channel 3 with its logo and stream JSON URLs from the test server; the last argument is
        // false.
        ActivityController<ValvoroActivity> controller = Robolectric.buildActivity(ValvoroActivity.class, ValvoroActivity.getStartIntent(
                RuntimeEnvironment.getApplication(), 3, server.base + "/logo/3.png", server.base + "/valvoro/3.json", false)).setup();
        ValvoroActivity screen = controller.get();
        View root = screen.getWindow().getDecorView();
        assertEquals(View.VISIBLE, root.findViewById(R.id.live_stream_controls).getVisibility());
        String current = server.currentProgram(3).get("current").getAsString();
        TestUtils.waitFor(() -> text(root, R.id.tv_current_program).equals(current));

        root.findViewById(R.id.btn_zoom_down).performClick();
        TestUtils.waitFor(() -> true);
        // One zoom-down step takes this player's frame from 1.0 to 0.95.
        assertEquals(0.95f, root.findViewById(R.id.pexo_content_frame).getScaleX(), 0.001f);
        View volume = root.findViewById(R.id.btn_volume);
        // Sound starts on, so one click must mute.
        assertTrue(volume.isActivated());
        volume.performClick();
        assertFalse(volume.isActivated());

        // Recreated: the restored player's controls work again and stay muted.
        screen = controller.recreate().get();
        View recreated = screen.getWindow().getDecorView();
        TestUtils.waitFor(() -> text(recreated, R.id.tv_current_program).equals(current));
        assertFalse(recreated.findViewById(R.id.btn_volume).isActivated());

        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }
}
