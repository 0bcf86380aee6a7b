/*
 * Checks SplashActivity's start-up path: it loads the channel list from the mock server, then
 * opens MainActivity, offers an update, or shows an error. Tests alter the channels JSON through
 * server.overrides by plain string replacement before building the activity, since the request is
 * made during setup(). Started intents are polled with TestUtils.waitFor because they follow the
 * network answer. The update tests go through the update dialog's buttons, and the download check
 * reads the APK file and the progress dialog it leaves behind.
 */
package tv.federal.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;

import okhttp3.mockwebserver.MockResponse;
import tv.federal.AppTest;
import tv.federal.R;
import tv.federal.TestUtils;
import tv.federal.data.responses.Channels;
import tv.federal.ui.base.dialogs.ErrorDialog;
import tv.federal.ui.main.activities.MainActivity;
import tv.federal.ui.splash.activities.SplashActivity;
import tv.federal.utils.PreferenceUtils;
import tv.federal.utils.Utils;

public class SplashTest extends AppTest {

    @Test
    public void launcherOpensMainScreenWithChannelList() {
        // AppTest's app start counts as the first launch and must already have produced a device
        // id.
        assertEquals(1, Utils.getAppLaunchNumber());
        assertFalse(Utils.getDeviceId().isEmpty());

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent main = TestUtils.waitFor(() -> shadowOf(splash).getNextStartedActivity());

        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        Channels channels = main.getParcelableExtra("key_channels");
        assertEquals(4, channels.getChannels().size());
        // With no channel id in the splash intent, MainActivity gets -1.
        assertEquals(-1, main.getIntExtra("key_channel_id", 0));
        // The fixture's first ad comes after a channel, so MainActivity is opened without one.
        assertFalse(main.getBooleanExtra("key_with_ad", true));
        assertTrue(splash.isFinishing());
        // The ad settings of the list are kept for AdUtils.
        assertEquals(300, PreferenceUtils.getPref().getLong("key_time_to_show_ad", 0));
        assertEquals("AFTER_CHANNEL", PreferenceUtils.getPref().getString("key_first_ad", null));
    }

    @Test
    public void firstAdAfterSplashOpensMainScreenWithAd() {
        // Switching the first-ad mode to AFTER_SPLASH makes the splash ask MainActivity to show an
        // ad first.
        server.overrides.put("/api/v6/android/channels", json(server.channelsJson().replace("AFTER_CHANNEL", "AFTER_SPLASH")));
        // The channel id given to the splash is passed on to MainActivity unchanged.
        Intent intent = new Intent().putExtra("key_channel_id", 2);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        Intent main = TestUtils.waitFor(() -> shadowOf(splash).getNextStartedActivity());

        assertTrue(main.getBooleanExtra("key_with_ad", false));
        assertEquals(2, main.getIntExtra("key_channel_id", 0));
    }

    @Test
    public void updateDownloadsWithProgressAndOpensTheApk() {
        server.overrides.put("/api/v6/android/channels",
                json(server.channelsJson().replace("\"versionCode\": 1, \"canSkip\": true", "\"versionCode\": 2, \"canSkip\": false")));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AlertDialog dialog = TestUtils.waitFor(() -> (AlertDialog) ShadowDialog.getLatestDialog());

        // A forced update offers no skip.
        assertEquals(android.view.View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        Intent install = TestUtils.waitFor(() -> shadowOf(splash).getNextStartedActivity());
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(splash.getCacheDir(), "update.apk");
        // The whole download, 256 * 1024 = 262144 bytes, must land in update.apk in the cache
        // directory before the install intent starts.
        assertEquals(256 * 1024, apk.length());
        assertTrue(install.getData().toString().endsWith("/update.apk"));
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getShownDialogs().stream()
                .filter(d -> d instanceof ProgressDialog).findFirst().get();
        // The progress dialog ends at 100 and is dismissed, so it is found among all shown
        // dialogs, not as the latest one.
        assertEquals(100, progress.getProgress());
        assertFalse(progress.isShowing());
    }

    @Test
    public void skippableUpdateCanBeSkipped() {
        // Only the version code changes, so canSkip stays true and the skip button stays usable.
        server.overrides.put("/api/v6/android/channels", json(server.channelsJson().replace("\"versionCode\": 1", "\"versionCode\": 2")));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AlertDialog dialog = TestUtils.waitFor(() -> (AlertDialog) ShadowDialog.getLatestDialog());
        // Skipping the update goes on to MainActivity as if no update were offered.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        Intent main = TestUtils.waitFor(() -> shadowOf(splash).getNextStartedActivity());
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
    }

    @Test
    public void serverErrorAndUnreachableServerShowTheError() throws IOException {
        // An HTTP 500 answer gives the server-connection error text.
        server.overrides.put("/api/v6/android/channels", new MockResponse().setResponseCode(500));
        assertEquals(Utils.getString(R.string.error_server_connection), errorShownBySplash());

        // Shutting the server down must come after the first check; an unreachable server then
        // gives the default error text.
        server.server.shutdown();
        assertEquals(Utils.getString(R.string.error_default), errorShownBySplash());
    }

    /**
     * Starts a fresh splash and waits until ErrorDialog is attached and its Dialog exists; no
     * activity may have started, and the dialog's message text is returned.
     */
    private String errorShownBySplash() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        DialogFragment error = TestUtils.waitFor(() ->
                (DialogFragment) splash.getSupportFragmentManager().findFragmentByTag(ErrorDialog.TAG));
        TestUtils.waitFor(error::getDialog);
        Dialog dialog = error.getDialog();
        assertNull(shadowOf(splash).getNextStartedActivity());
        TextView message = dialog.findViewById(android.R.id.message);
        assertNotNull(message);
        return message.getText().toString();
    }

    private static MockResponse json(String body) {
        return new MockResponse().setBody(body);
    }
}
