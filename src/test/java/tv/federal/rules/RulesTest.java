/*
 * Checks small rules of the app under Robolectric: when an interstitial ad is due, which stream a
 * channel plays for the screen size, which message an error maps to, and how programme models
 * phrase the next show and the progress. State goes through the real preferences, the AdUtils
 * statics and the BillingService singleton.
 */
package tv.federal.rules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.stream.MalformedJsonException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.HttpException;
import retrofit2.Response;
import tv.federal.R;
import tv.federal.data.models.ChannelModel;
import tv.federal.data.models.StreamQuality;
import tv.federal.data.responses.Channel;
import tv.federal.di.services.BillingService;
import tv.federal.di.services.exceptions.ApiException;
import tv.federal.utils.AdUtils;
import tv.federal.utils.PreferenceUtils;
import tv.federal.utils.Utils;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    /**
     * Builds a ChannelModel from a channel whose nativeSource is the given JSON, and parses the
     * same JSON again as the NativeSource the model also takes.
     */
    private static ChannelModel channel(String nativeSource) {
        return new ChannelModel(new Gson().fromJson("{\"id\":1,\"type\":\"stream\",\"nativeSource\":" + nativeSource + "}", Channel.class),
                new Gson().fromJson(nativeSource, tv.federal.data.responses.NativeSource.class));
    }

    @Test
    public void adIsDueByIntervalOrFirstAdUnlessNoAds() {
        // With an interval of 60 and the last ad 30 s ago, no ad is due while the first ad is
        // AFTER_SPLASH, even with the first-ad flag set.
        PreferenceUtils.edit().putLong("key_time_to_show_ad", 60).putString("key_first_ad", "AFTER_SPLASH")
                .putLong("key_last_ad_time", System.currentTimeMillis() - 30_000).apply();
        AdUtils.needToShowAdByFirstAdFlag = true;
        assertFalse(AdUtils.needShowInterstitial());

        // Moving the last ad to 61 s ago passes the interval of 60, so an ad is due.
        PreferenceUtils.edit().putLong("key_last_ad_time", System.currentTimeMillis() - 61_000).apply();
        assertTrue(AdUtils.needShowInterstitial());

        // After releaseAdSettings nothing is due. Setting the first ad to AFTER_CHANNEL and
        // raising the flag makes an ad due again.
        AdUtils.releaseAdSettings();
        assertFalse(AdUtils.needShowInterstitial());
        PreferenceUtils.edit().putString("key_first_ad", "AFTER_CHANNEL").apply();
        AdUtils.setNeedToShowAdByFirstAdFlag();
        assertTrue(AdUtils.needShowInterstitial());

        // A cached no-ads subscription turns the due case off.
        BillingService.getInstance().cacheNoAdsSubscription(true);
        assertFalse(AdUtils.needShowInterstitial());
    }

    @Test
    public void phoneOffWifiGetsStandardQualityAndSingleStreamsTheirOwn() {
        ChannelModel both = channel("{\"streamHQ\":\"hq\",\"streamSQ\":\"sq\"}");
        // Under the default configuration, a channel with both streams starts on sq and offers the
        // quality switch; choosing hq changes the stream.
        assertEquals(StreamQuality.sq, both.getStreamQuality());
        assertEquals("sq", both.getStream());
        assertTrue(both.isShowQualitySettings());
        both.setQuality(StreamQuality.hq);
        assertEquals("hq", both.getStream());

        // With one stream, the model uses it and hides the switch; with none, getStream is null
        // and hasAnyStream is false.
        ChannelModel hqOnly = channel("{\"streamHQ\":\"hq\"}");
        assertEquals(StreamQuality.hq, hqOnly.getStreamQuality());
        assertFalse(hqOnly.isShowQualitySettings());
        ChannelModel sqOnly = channel("{\"streamSQ\":\"sq\"}");
        assertEquals("sq", sqOnly.getStream());
        assertNull(channel("{}").getStream());
        assertFalse(channel("{}").hasAnyStream());
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void tabletGetsHighQuality() {
        // With sw600dp, the same two-stream channel starts on hq.
        assertEquals("hq", channel("{\"streamHQ\":\"hq\",\"streamSQ\":\"sq\"}").getStream());
    }

    @Test
    public void apiExceptionMessages() {
        // The anonymous subclass exists only to reach buildErrorMessage, so its call does nothing.
        ApiException exception = new ApiException() {
            @Override
            public void call(String message) {
            }
        };
        // A 500 response maps to the server message; timeouts, unknown hosts and malformed JSON
        // map to the connection message; anything else maps to the default.
        Response<Object> error = Response.error(500, ResponseBody.create(MediaType.get("text/plain"), ""));
        assertEquals(Utils.getString(R.string.error_server_connection), exception.buildErrorMessage(new HttpException(error)));
        assertEquals(Utils.getString(R.string.error_internet_connection), exception.buildErrorMessage(new SocketTimeoutException()));
        assertEquals(Utils.getString(R.string.error_internet_connection), exception.buildErrorMessage(new UnknownHostException()));
        assertEquals(Utils.getString(R.string.error_internet_connection), exception.buildErrorMessage(new MalformedJsonException("")));
        assertEquals(Utils.getString(R.string.error_default), exception.buildErrorMessage(new IllegalStateException()));
    }

    @Test
    @Config(qualifiers = "ru")
    public void programmeModelsTellTheNextTelecastAndProgress() {
        // The expected values match the last argument being the seconds left of a 3600-second
        // show. 900 s gives 15 minutes and 75 %, and 61 s gives 1 minute and 98 %, both rounded
        // down.
        tv.federal.ui.player.models.ProgramModel player = new tv.federal.ui.player.models.ProgramModel("Новости", "Фильм", 3600, 900);
        assertEquals("Через 15 минут: Фильм", player.getNext());
        assertEquals(75, player.getCurrentProgress());
        tv.federal.ui.fullscreen.models.ProgramModel old = new tv.federal.ui.fullscreen.models.ProgramModel("Новости", "Фильм", 3600, 61);
        assertEquals("Через 1 минуту: Фильм", old.getNext());
        assertEquals(98, old.getCurrentProgress());
    }
}
