/*
 * Checks PlayerContainerActivity, which shows channels as ViewPager2 pages and picks a native,
 * Valvoro or WebView player fragment per channel and source. start() builds the activity from the
 * whole channel list, a start position and the stats settings, and keeps the controller in a field
 * so tests can finish and destroy it. page() waits until the page fragment exists and is resumed,
 * since ViewPager2 attaches pages after setup. Tests then use the page's buttons and check the
 * requests made, fragment swaps, stored favourites and scales, and the ad timestamp on back or
 * page change.
 */
package tv.federal.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import tv.federal.AppTest;
import tv.federal.R;
import tv.federal.TestUtils;
import tv.federal.data.responses.Channels;
import tv.federal.ui.player.activities.PlayerContainerActivity;
import tv.federal.ui.player.dialogs.QualitySettingsDialog;
import tv.federal.ui.player.fragments.NativePlayerFragment;
import tv.federal.ui.player.fragments.ValvoroPlayerFragment;
import tv.federal.ui.player.fragments.WebviewPlayerFragment;
import tv.federal.utils.AdUtils;
import tv.federal.utils.PreferenceUtils;

public class PlayerTest extends AppTest {

    /**
     * Set by start(); page() and the destroy steps read it, so start() must run first in every
     * test.
     */
    private ActivityController<PlayerContainerActivity> controller;

    private PlayerContainerActivity start(int position) {
        Channels channels = channels();
        controller = Robolectric.buildActivity(PlayerContainerActivity.class, PlayerContainerActivity.getStartIntent(
                org.robolectric.RuntimeEnvironment.getApplication(), channels.getChannels(), position,
                channels.getSettings().getStats())).setup();
        return controller.get();
    }

    /**
     * ViewPager2's fragment adapter tags each page "f" plus its item id, which here equals the
     * position; null keeps waitFor polling until the page is resumed.
     */
    private Fragment page(int position) {
        return TestUtils.waitFor(() -> {
            Fragment fragment = controller.get().getSupportFragmentManager().findFragmentByTag("f" + position);
            return fragment != null && fragment.isResumed() ? fragment : null;
        });
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void nativePagePlaysTheStreamAndShowsTheProgramme() {
        start(0);
        View page = page(0).getView();
        // Channel position 0 gets the native HLS player.
        assertTrue(page(0) instanceof NativePlayerFragment);
        // A phone off Wi-Fi starts with the standard quality.
        assertTrue(requested("/hls/1sq/").getPath().startsWith("/hls/1sq/playlist.m3u8"));
        String current = server.currentProgram(1).get("current").getAsString();
        TestUtils.waitFor(() -> text(page, R.id.tv_current_program).equals(current));
        // The next programme line shows a relative start time, so only its fixed prefix is
        // compared.
        assertTrue(text(page, R.id.tv_next_program).startsWith("Через "));
        // Two sources more: the next-source button, and its tooltip on this first time.
        assertEquals(View.VISIBLE, page.findViewById(R.id.btn_next_source).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.tv_next_source_tooltip).getVisibility());
    }

    @Test
    public void nativePageQualityZoomMuteAndFavourite() {
        start(0);
        NativePlayerFragment fragment = (NativePlayerFragment) page(0);
        View page = fragment.getView();
        // Waits for the first stream request so the quality change below is compared against a
        // fresh request.
        requested("/hls/1sq/");

        page.findViewById(R.id.qualityButton).performClick();
        QualitySettingsDialog dialog = TestUtils.waitFor(() ->
                (QualitySettingsDialog) fragment.getChildFragmentManager().findFragmentByTag(QualitySettingsDialog.TAG));
        AlertDialog alert = (AlertDialog) dialog.getDialog();
        // The standard-quality box starts checked, matching the sq stream already loading.
        assertTrue(((CheckBox) alert.findViewById(R.id.dialog_quality_cb_sq)).isChecked());
        ((CheckBox) alert.findViewById(R.id.dialog_quality_cb_hq)).setChecked(true);
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming high quality reloads from the path without "sq".
        assertTrue(requested("/hls/1/").getPath().startsWith("/hls/1/playlist.m3u8"));

        View contentFrame = page.findViewById(R.id.exo_content_frame);
        // Ten zoom-up steps of 0.05 would reach 1.5, but the scale stops at 1.3, so one step down
        // then gives 1.25.
        for (int i = 0; i < 10; i++) page.findViewById(R.id.btn_zoom_up).performClick();
        TestUtils.waitFor(() -> true);
        assertEquals(1.3f, contentFrame.getScaleX(), 0.01f);
        page.findViewById(R.id.btn_zoom_down).performClick();
        TestUtils.waitFor(() -> true);
        assertEquals(1.25f, contentFrame.getScaleX(), 0.01f);

        View volume = page.findViewById(R.id.btn_volume);
        // Sound starts on, shown by the activated button, so one click mutes.
        assertTrue(volume.isActivated());
        volume.performClick();
        TestUtils.waitFor(() -> true);
        assertFalse(volume.isActivated());

        page.findViewById(R.id.btn_favorite).performClick();
        TestUtils.waitFor(() -> true);
        assertTrue(page.findViewById(R.id.btn_favorite).isActivated());
        // The favourite is stored by channel id 1, the id of position 0.
        assertTrue(PreferenceUtils.isFavoriteChannel(1));

        // The scale is saved when the activity is destroyed, so finish and destroy must come
        // before reading the preference.
        controller.get().finish();
        controller.pause().stop().destroy();
        assertTrue(PreferenceUtils.getPref().getString("key_preferences_scale", "").contains("1.25"));
    }

    @Test
    public void eachPageKeepsItsZoom() {
        PlayerContainerActivity player = start(0);
        page(0).getView().findViewById(R.id.btn_zoom_down).performClick();
        ((androidx.viewpager2.widget.ViewPager2) player.findViewById(R.id.vp_channels)).setCurrentItem(1);
        page(1).getView().findViewById(R.id.btn_zoom_up).performClick();
        player.finish();
        controller.pause().stop().destroy();
        String scales = PreferenceUtils.getPref().getString("key_preferences_scale", "");
        // Scales are stored per channel id: page 0 (channel 1) went down to 0.95 and page 1
        // (channel 2) up to 1.05, and both must survive in the same preference.
        assertTrue(scales, scales.contains("\"1\":0.95") && scales.contains("\"2\":1.05"));
    }

    @Test
    public void nextSourceReplacesThePage() {
        start(0);
        // Each next-source tap replaces the fragment on the same page: native, then Valvoro, then
        // the WebView player.
        page(0).getView().findViewById(R.id.btn_next_source).performClick();

        // page(0) is queried until the fragment under tag f0 becomes a Valvoro player.
        ValvoroPlayerFragment valvoro = (ValvoroPlayerFragment) TestUtils.waitFor(() -> page(0) instanceof ValvoroPlayerFragment ? page(0) : null);
        View controls = valvoro.getView();
        assertEquals(View.VISIBLE, controls.findViewById(R.id.live_stream_controls).getVisibility());
        String current = server.currentProgram(1).get("current").getAsString();
        TestUtils.waitFor(() -> text(controls, R.id.tv_current_program).equals(current));

        controls.findViewById(R.id.btn_next_source).performClick();
        WebviewPlayerFragment web = (WebviewPlayerFragment) TestUtils.waitFor(() -> page(0) instanceof WebviewPlayerFragment ? page(0) : null);
        assertEquals(server.base + "/web/1.html", shadowOf((WebView) web.getView().findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void openingAtAPositionShowsThatChannel() {
        start(3);
        WebviewPlayerFragment web = (WebviewPlayerFragment) page(3);
        // Position 3 is a web-player channel, so the page loads its HTML URL straight away.
        assertEquals(server.base + "/web/4.html", shadowOf((WebView) web.getView().findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void backWithAnAdDueRunsTheAdPathAndLeaves() {
        PlayerContainerActivity player = start(3);
        // With the fixture's default ad settings an interstitial is due on start.
        assertTrue(AdUtils.needShowInterstitial());
        player.onBackPressed();
        // Taking the ad path on back records a non-zero last-ad time before leaving.
        assertNotEquals(0, PreferenceUtils.getPref().getLong("key_last_ad_time", 0));
        assertTrue(player.isFinishing());
    }

    @Test
    public void backWithNoAdDueLeaves() {
        PreferenceUtils.edit().putLong("key_time_to_show_ad", 3600).putLong("key_last_ad_time", 1).apply();
        AdUtils.needToShowAdByFirstAdFlag = false;
        // Last ad time is set to now, so with the 3600 interval and the first-ad flag off no
        // interstitial is due.
        PreferenceUtils.edit().putLong("key_last_ad_time", System.currentTimeMillis()).apply();
        long lastAd = PreferenceUtils.getPref().getLong("key_last_ad_time", 0);
        PlayerContainerActivity player = start(3);
        player.onBackPressed();
        // Back must leave without touching the stored last-ad time.
        assertEquals(lastAd, PreferenceUtils.getPref().getLong("key_last_ad_time", 0));
        assertTrue(player.isFinishing());
    }

    @Test
    public void changingChannelWithAnAdDueGoesOn() {
        PlayerContainerActivity player = start(3);
        // Waits for page 3 before swiping so the page change happens from a resumed page.
        page(3);
        ((androidx.viewpager2.widget.ViewPager2) player.findViewById(R.id.vp_channels)).setCurrentItem(2);
        page(2);
        // The page change with an ad due still records an ad time, but the activity stays open.
        assertNotEquals(0, PreferenceUtils.getPref().getLong("key_last_ad_time", 0));
        assertFalse(player.isFinishing());
    }
}
