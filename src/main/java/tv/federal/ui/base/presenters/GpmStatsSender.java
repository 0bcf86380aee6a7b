/*
 * Sends Mediascope viewing ticks for one channel, either once through sendStats or every 30
 * seconds through runSendingStatsTask until stopSendingStatsTask or a later run replaces the task.
 * Each tick needs three requests in order: the stream's playlist from the stats server, then the
 * chunk list for the session named in it, then the tick itself, built from the chunk list's first
 * program date-time. The stats client lives in ApiService and is created on first need from a
 * fetched channel list's gpm server. The enabled flag and statsData gate every send.
 */
package tv.federal.ui.base.presenters;

import android.net.Uri;
import android.util.Log;

import com.crashlytics.android.Crashlytics;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

import tv.federal.data.models.ChannelModel;
import tv.federal.data.responses.Stats;
import tv.federal.di.services.ApiService;
import tv.federal.di.services.CoreServices;
import tv.federal.di.services.exceptions.ApiException;
import tv.federal.utils.Utils;

/**
 * The gpm viewing ticks of one channel's stream: the stream's playlist and chunk list are read
 * from the stats server and a Mediascope tick is sent with the segment's start time. Nothing is
 * sent unless the player enables it and the channel has gpm stats data.
 */
public class GpmStatsSender {

    /**
     * Log tag for the failure messages written by the ApiException handlers.
     */
    private static final String TAG = GpmStatsSender.class.getSimpleName();

    private final CoreServices mCoreServices;
    private final ChannelModel channel;
    /**
     * When false, sendStats and runSendingStatsTask do nothing; stopSendingStatsTask still works.
     */
    private final boolean enabled;
    /**
     * May be null, as findChannelGpmData returns when nothing matches, and then no send happens.
     */
    private final Stats.Gpm.Data statsData;
    /**
     * The task is replaced and disposed from several methods, so every access goes through
     * sendStatsTaskLock.
     */
    private volatile Disposable sendStatsTask;
    private final Object sendStatsTaskLock = new Object();

    /**
     * The literal 'Z' is not parsed as a zone, so the UTC time zone set in the constructor is what
     * makes parsed times come out in UTC.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault());

    public GpmStatsSender(CoreServices coreServices, ChannelModel channel, boolean enabled, Stats.Gpm.Data statsData) {
        this.mCoreServices = coreServices;
        this.channel = channel;
        this.enabled = enabled;
        this.statsData = statsData;
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    /**
     * Linear search returning the first item whose id equals channelId, or null; data must not be
     * null, since the loop would throw.
     */
    public static Stats.Gpm.Data findChannelGpmData(final List<Stats.Gpm.Data> data, final int channelId) {
        for (Stats.Gpm.Data item : data) {
            if (item.getId() == channelId) {
                return item;
            }
        }
        return null;
    }

    public void sendStats() {
        // This is a one-shot send whose subscription is not kept, so it cannot be cancelled.
        if (enabled && statsData != null) {
            sendStatsObservable()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(data -> {}, new ApiException() {
                        // Failures reach this ApiException, whose call override only writes the
                        // message it is given to the info log.
                        @Override
                        public void call(String message) {
                            Log.i(TAG, message);
                        }
                    });
        }
    }

    /**
     * Restarts rather than stacks: under the lock any running task is disposed before the new one
     * is stored, so a sender has at most one repeating task.
     */
    public void runSendingStatsTask() {
        if (enabled && statsData != null) {
            synchronized (sendStatsTaskLock) {
                if (sendStatsTask != null && !sendStatsTask.isDisposed()) {
                    sendStatsTask.dispose();
                }
                // The first tick fires at once, then every 30 s. On any error the whole interval
                // is resubscribed after 1 s, so a send is retried about a second later and the 30
                // s cycle restarts from there.
                sendStatsTask =
                        Observable
                                .interval(0, 30, TimeUnit.SECONDS)
                                .flatMap(x -> sendStatsObservable())
                                .retryWhen(errors -> errors.delay(1, TimeUnit.SECONDS))
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(data -> {}, new ApiException() {
                                    @Override
                                    public void call(final String message) {
                                        Log.i(TAG, message);
                                    }
                                });
            }
        }
    }

    /**
     * Does nothing when no task was started or it is already disposed; a later runSendingStatsTask
     * can start a new one.
     */
    public void stopSendingStatsTask() {
        synchronized (sendStatsTaskLock) {
            if (sendStatsTask != null && !sendStatsTask.isDisposed()) {
                sendStatsTask.dispose();
            }
        }
    }

    /**
     * If the stats client does not exist yet, the channel list is fetched first. Its gpm server
     * setting is used to create the client before the tick is sent. The stream's wmsAuthSign
     * parameter is reused as the signature.
     */
    private Observable<ResponseBody> sendStatsObservable() {
        // Called anew on each tick, so the client check and the stream URL are read per tick.
        // Example: a stream path /live/playlist.m3u8 with query wmsAuthSign=S gives that path and
        // sign S.
        Uri uri = Uri.parse(channel.getStream());
        return mCoreServices.getApiService().getStatsApi() == null ?
                mCoreServices.getApiService().getApi().getChannels(Utils.getChannelsProperties()).flatMap(channels -> {
                    // The client is created inside the chain, so later ticks take the direct
                    // branch; settings, stats and gpm must all be present in the response.
                    mCoreServices.getApiService().createStatsApiClient(channels.getSettings().getStats().getGpm().getServer());
                    return statsResponse(uri.getPath(), uri.getQueryParameter("wmsAuthSign"));
                }) :
                statsResponse(uri.getPath(), uri.getQueryParameter("wmsAuthSign"));
    }

    private Observable<ResponseBody> statsResponse(String path, String sign) {
        // just() reads the client when this method runs, which in the first branch is only after
        // createStatsApiClient, because the flatMap calls statsResponse then.
        return Observable.just(mCoreServices.getApiService().getStatsApi())
                .flatMap(api -> api.getChunk(path, sign)
                        .flatMap(response -> {
                            // Line index 3 of the playlist is taken as a chunk URL, and its
                            // nimblesessionid names the session. A shorter playlist or a missing
                            // id throws inside the mapper and ends the chain with an error.
                            String chunkLine = response.string().split("\\n")[3];
                            // Example: "/a/playlist.m3u8" becomes "/a/chunks.m3u8".
                            String dates = path.replace("playlist", "chunks");
                            // Example: a chunk line ending in ?nimblesessionid=42 gives session
                            // 42.
                            long sessionID = Long.valueOf(Uri.parse(chunkLine).getQueryParameter("nimblesessionid"));
                            // Second request: the chunk list for that session, signed with the
                            // same wmsAuthSign.
                            return mCoreServices.getApiService().getStatsApi().getDates(dates, sessionID, sign);
                        })
                )
                .flatMap(response -> {
                    // string() consumes the body, so it is read only once here.
                    long timestamp = getTimestamp(response.string());
                    if (timestamp > 0) {
                        return tickCounter(timestamp);
                    }
                    // Without a usable date-time the tick is skipped: the observable completes
                    // with no value, which is no error and triggers no retry.
                    return Observable.<ResponseBody>empty();
                });
    }

    /**
     * Returns the first EXT-X-PROGRAM-DATE-TIME as epoch seconds, or -1 when absent or
     * unparseable. Example: 1500000000123 ms gives 1500000000.
     */
    private long getTimestamp(String response) {
        String startTime = null;
        String[] datesArray = response.split("\\n");
        for (String date : datesArray) {
            // Only the first matching line counts; the times of later segments are ignored.
            if (date.contains("#EXT-X-PROGRAM-DATE-TIME:")) {
                startTime = date;
                break;
            }
        }

        if (startTime != null) {
            try {
                startTime = startTime.replace("#EXT-X-PROGRAM-DATE-TIME:", "");
                // Text that does not fit the pattern throws ParseException, which is reported to
                // Crashlytics and turned into -1.
                Date startDate = sdf.parse(startTime);
                return startDate.getTime() / 1000;
            } catch (ParseException e) {
                Crashlytics.logException(e);
                return -1;
            }
        }
        return -1;

    }

    /**
     * Builds one colon-separated key:value string. fts is the segment start and vts is the current
     * time, both in epoch seconds. evtp is always 1.
     */
    private Observable<ResponseBody> tickCounter(long firstTs) {
        StringBuilder sb = new StringBuilder();

        // Each field appends a Params constant, a colon, the value and another colon, so the
        // string alternates keys and values.
        sb.append(ApiService.MediascopeApi.Params.catid).append(":").append(statsData.getCatid()).append(":");
        sb.append(ApiService.MediascopeApi.Params.vcid).append(":").append(statsData.getVcid()).append(":");
        sb.append(ApiService.MediascopeApi.Params.vcver).append(":").append(statsData.getVcver()).append(":");
        // Example: a segment starting at 1500000000 read at 1500000030 gives fts 1500000000 and
        // vts 1500000030.
        sb.append(ApiService.MediascopeApi.Params.fts).append(":").append(firstTs).append(":");
        sb.append(ApiService.MediascopeApi.Params.vts).append(":").append(System.currentTimeMillis() / 1000).append(":");
        sb.append(ApiService.MediascopeApi.Params.evtp).append(":").append(1).append(":");
        sb.append(ApiService.MediascopeApi.Params.dvtp).append(":").append(statsData.getDvtp()).append(":");
        // BaseApplication stores a random UUID at startup when Utils.getDeviceId is empty, so this
        // is normally that value.
        sb.append(ApiService.MediascopeApi.Params.adid).append(":").append(Utils.getDeviceId()).append(":");
        sb.append(ApiService.MediascopeApi.Params.advid).append(":").append(Utils.getAdvertisingID()).append(":");
        String mac = Utils.getMACAddress();
        // The MAC is added only when known. Its colons are stripped so they cannot be read as
        // field separators.
        if (mac != null && !mac.isEmpty()) {
            mac = mac.replace(":", "");
            sb.append(ApiService.MediascopeApi.Params.mac).append(":").append(mac).append(":");
        }
        // The app field ends differently: the package name, two asterisks, then the account name,
        // ru, UTF-8 and tmsec=<tmsecName>, each followed by a slash.
        sb.append(ApiService.MediascopeApi.Params.app).append(":").append("tv.federal").append("**")
                .append(statsData.getAccountName()).append("/")
                .append("ru").append("/")
                .append("UTF-8").append("/")
                .append(ApiService.MediascopeApi.Params.tmsec).append("=").append(statsData.getTmsecName()).append("/");

        // Third request: the whole string goes to the Mediascope client as one argument; the
        // subscribers discard the response body.
        return mCoreServices.getApiService().getMediascopeApi().tickCounter(sb.toString());
    }
}
