package tv.federal.ui.fullscreen.presenters;

import android.net.Uri;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import moxy.InjectViewState;

import okhttp3.ResponseBody;

import tv.federal.BaseApplication;
import tv.federal.data.models.ChannelModel;
import tv.federal.data.models.ChannelType;
import tv.federal.data.models.StreamQuality;
import tv.federal.data.responses.Channel;
import tv.federal.data.responses.Stats;
import tv.federal.di.services.ApiService;
import tv.federal.di.services.exceptions.ApiException;
import tv.federal.ui.base.presenters.BasePlayerPresenter;
import tv.federal.ui.fullscreen.models.ProgramModel;
import tv.federal.ui.fullscreen.views.PlayerView;
import tv.federal.utils.PreferenceUtils;
import tv.federal.utils.Utils;

/**
 * Stream channels play HLS through ExoPlayer, and player channels use a WebView. Stream channels
 * poll programme info every 30 s. They also send viewing ticks when the owner is "gpm" and stats
 * data exists.
 */
@InjectViewState
public class PlayerPresenter extends BasePlayerPresenter<PlayerView> {

    private static final String TAG = PlayerPresenter.class.getSimpleName();

    private ChannelModel channel;
    private boolean stopped = false;

    private SimpleExoPlayer exoPlayer;

    private Stats.Gpm.Data statsData;
    /**
     * The task is replaced and disposed from several methods, so every access goes through
     * sendStatsTaskLock.
     */
    private volatile Disposable sendStatsTask;
    private final Object sendStatsTaskLock = new Object();

    private Disposable updateProgramTask;
    private boolean isMuted = false;

    /**
     * Zoom stays within 0.7..1.3 in steps of 0.05. The bound checks look at the previous value, so
     * a step is taken whenever that value is still inside the range.
     */
    private float maxScale = 1.3f;
    private float minScale = 0.7f;
    private float scaleStep = 0.05f;

    private HashMap<Integer, Float> scaleSettings;

    /**
     * The literal 'Z' is not parsed as a zone, so the UTC time zone set in the constructor is what
     * makes parsed times come out in UTC.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault());

    public PlayerPresenter(Channel channel, Stats stats) {
        this.channel = new ChannelModel(channel);
        // Stays null when the channel is not in the gpm list, and all stats sending is then
        // skipped.
        this.statsData = findChannelGpmData(stats.getGpm().getData(), channel);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

        String scaleSettingsString = PreferenceUtils.getPref().getString("key_preferences_scale", "");
        // Per-channel zoom is keyed by channel id. Gson returns null for the empty default, hence
        // the fallback map.
        this.scaleSettings = new Gson().fromJson(scaleSettingsString, new TypeToken<HashMap<Integer, Float>>(){}.getType());
        if (scaleSettings == null) {
            scaleSettings = new HashMap<>();
        }
    }

    @Override
    protected void onFirstViewAttach() {
        super.onFirstViewAttach();
        if (channel.getType().isStream()) {
            getViewState().onShowQualitySettings(channel.isShowQualitySettings());
            getViewState().onSetScale(getScale(channel.getId()));
            if (channel.getType() == ChannelType.stream_valvoro) {
                getViewState().showValvoroLogo();
            }
        } else if (channel.getType() == ChannelType.player) {
            getViewState().onLaunchWebView(channel.getStream());
        }
    }

    @Override
    public void attachView(PlayerView view) {
        super.attachView(view);
        if (channel.getType().isStream()) {
            getViewState().setVolume(isMuted);
            // stopped survives detach and attach. A channel the user paused is not restarted, but
            // programme polling resumes.
            if (!stopped) {
                createExoPlayer();
                launchExoPlayer(channel.getStream());
                runSendingStatsTask();
            }
            runProgramUpdateTask(channel.getId());
        } else if (channel.getType() == ChannelType.player) {
            getViewState().onResumeWebView();
        }
    }

    @Override
    public void detachView(PlayerView view) {
        super.detachView(view);
        // Detaching releases the player and stops polling. The next attachView creates a new
        // player.
        stopPlayer();
        if (updateProgramTask != null && !updateProgramTask.isDisposed()) {
            updateProgramTask.dispose();
        }
    }

    @Override
    public void onDestroy() {
        if (channel.getType() == ChannelType.player) {
            getViewState().onDestroyWebView();
        }

        super.onDestroy();
        // Zoom levels are written to preferences only here.
        Gson gson = new Gson();
        PreferenceUtils.edit().putString("key_preferences_scale", gson.toJson(scaleSettings)).apply();
    }

    public void stopPlayer() {
        if (channel.getType().isStream()) {
            if (!stopped) {
                // A final tick is sent before the periodic task is cancelled. stopped is left
                // unchanged, so the next attach restarts playback.
                releasePlayer();
                sendStats();
                synchronized (sendStatsTaskLock) {
                    if (sendStatsTask != null && !sendStatsTask.isDisposed()) {
                        sendStatsTask.dispose();
                    }
                }
            }
        } else if (channel.getType() == ChannelType.player) {
            getViewState().onPauseWebView();
        }
    }

    private void createExoPlayer() {
        /* Create a default TrackSelector */
        BandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        TrackSelection.Factory videoTrackSelectionFactory =
                new AdaptiveTrackSelection.Factory(bandwidthMeter);
        TrackSelector trackSelector =
                new DefaultTrackSelector(videoTrackSelectionFactory);

        /* Create the player */
        exoPlayer = ExoPlayerFactory.newSimpleInstance(BaseApplication.getAppComponent().getContext(), trackSelector);
        // Player errors are only logged. Every state change is forwarded so the view can show
        // buffering.
        exoPlayer.addListener(new Player.EventListener() {
            @Override
            public void onPlayerError(ExoPlaybackException error) {
                Crashlytics.logException(error);
            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                getViewState().updateBuffering(playbackState);
            }
        });

        getViewState().setChannelLogo(channel.getLogo());
    }

    private void launchExoPlayer(String liveUrl) {
        // Measures bandwidth during playback.
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        // Produces DataSource instances through which media data is loaded.
        DataSource.Factory dataSourceFactory = new DefaultDataSourceFactory(BaseApplication.getAppComponent().getContext(),
                Util.getUserAgent(BaseApplication.getAppComponent().getContext(), "appName"), bandwidthMeter);
        // Create a HLS media source pointing to a playlist uri.
        HlsMediaSource hlsMediaSource =
                new HlsMediaSource.Factory(dataSourceFactory)
                        .setAllowChunklessPreparation(true)
                        .createMediaSource(Uri.parse(liveUrl));
        // Prepare the player with the media source.
        exoPlayer.prepare(hlsMediaSource);
        exoPlayer.setPlayWhenReady(true);

        getViewState().onAttachPlayerToView(exoPlayer);
    }

    private void releasePlayer() {
        if (exoPlayer != null) {
            exoPlayer.release();
        }
    }

    /**
     * If the stats client does not exist yet, the channel list is fetched first. Its gpm server
     * setting is used to create the client before the tick is sent. The stream's wmsAuthSign
     * parameter is reused as the signature.
     */
    private Observable<ResponseBody> sendStatsObservable() {
        Uri uri = Uri.parse(channel.getStream());
        return mCoreServices.getApiService().getStatsApi() == null ?
                mCoreServices.getApiService().getApi().getChannels(
                        Utils.getFirstInstallTime(BaseApplication.getAppComponent().getContext()),
                        Utils.getAppLaunchNumber(),
                        Utils.getDeviceId(),
                        Utils.getWatchTime()
                ).flatMap(channels -> {
                    mCoreServices.getApiService().createStatsApiClient(channels.getSettings().getStats().getGpm().getServer());
                    return statsResponse(uri.getPath(), uri.getQueryParameter("wmsAuthSign"));
                }) :
                statsResponse(uri.getPath(), uri.getQueryParameter("wmsAuthSign"));
    }

    private Observable<ResponseBody> statsResponse(String path, String sign) {
        return Observable.just(mCoreServices.getApiService().getStatsApi())
                .flatMap(api -> api.getChunk(path, sign)
                        .flatMap(response -> {
                            // Line index 3 of the playlist is taken as a chunk URL, and its
                            // nimblesessionid names the session. A shorter playlist or a missing
                            // id throws inside the mapper and ends the chain with an error.
                            String chunkLine = response.string().split("\\n")[3];
                            // Example: "/a/playlist.m3u8" becomes "/a/chunks.m3u8".
                            String dates = path.replace("playlist", "chunks");
                            long sessionID = Long.valueOf(Uri.parse(chunkLine).getQueryParameter("nimblesessionid"));
                            return mCoreServices.getApiService().getStatsApi().getDates(dates, sessionID, sign);
                        })
                )
                .flatMap(response -> {
                    long timestamp = getTimestamp(response.string());
                    if (timestamp > 0) {
                        return tickCounter(timestamp);
                    }
                    return null;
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
            if (date.contains("#EXT-X-PROGRAM-DATE-TIME:")) {
                startTime = date;
                break;
            }
        }

        if (startTime != null) {
            try {
                startTime = startTime.replace("#EXT-X-PROGRAM-DATE-TIME:", "");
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

        sb.append(ApiService.MediascopeApi.Params.catid).append(":").append(statsData.getCatid()).append(":");
        sb.append(ApiService.MediascopeApi.Params.vcid).append(":").append(statsData.getVcid()).append(":");
        sb.append(ApiService.MediascopeApi.Params.vcver).append(":").append(statsData.getVcver()).append(":");
        sb.append(ApiService.MediascopeApi.Params.fts).append(":").append(firstTs).append(":");
        sb.append(ApiService.MediascopeApi.Params.vts).append(":").append(System.currentTimeMillis() / 1000).append(":");
        sb.append(ApiService.MediascopeApi.Params.evtp).append(":").append(1).append(":");
        sb.append(ApiService.MediascopeApi.Params.dvtp).append(":").append(statsData.getDvtp()).append(":");
        sb.append(ApiService.MediascopeApi.Params.adid).append(":").append(Utils.getDeviceId()).append(":");
        sb.append(ApiService.MediascopeApi.Params.advid).append(":").append(Utils.getAdvertisingID()).append(":");
        String mac = Utils.getMACAddress();
        // The MAC is added only when known. Its colons are stripped so they cannot be read as
        // field separators.
        if (mac != null && !mac.isEmpty()) {
            mac = mac.replace(":", "");
            sb.append(ApiService.MediascopeApi.Params.mac).append(":").append(mac).append(":");
        }
        sb.append(ApiService.MediascopeApi.Params.app).append(":").append("tv.federal").append("**")
                .append(statsData.getAccountName()).append("/")
                .append("ru").append("/")
                .append("UTF-8").append("/")
                .append(ApiService.MediascopeApi.Params.tmsec).append("=").append(statsData.getTmsecName()).append("/");

        return mCoreServices.getApiService().getMediascopeApi().tickCounter(sb.toString());
    }


    /**
     * Re-prepares the existing player from the stream URL rather than resuming the paused
     * position.
     */
    public void providePlayClick() {
        stopped = false;
        launchExoPlayer(channel.getStream());
        runSendingStatsTask();
    }

    public void providePauseClick() {
        stopped = true;
        // The player is kept but paused. A final tick goes out before the periodic sending stops.
        exoPlayer.setPlayWhenReady(false);
        sendStats();
        synchronized (sendStatsTaskLock) {
            if (sendStatsTask != null && !sendStatsTask.isDisposed()) {
                sendStatsTask.dispose();
            }
        }
    }

    public void provideVolumeClick() {
        isMuted = !isMuted;
        // isMuted is also reapplied to the view on every attach.
        exoPlayer.setVolume(isMuted ? 0.0f : 1.0f);
        getViewState().setVolume(isMuted);
    }

    private Stats.Gpm.Data findChannelGpmData(final List<Stats.Gpm.Data> data, final Channel channel) {
        for (Stats.Gpm.Data item : data) {
            if (item.getId() == channel.getId()) {
                return item;
            }
        }
        return null;
    }

    private void sendStats() {
        // This is a one-shot send whose subscription is not kept, so it cannot be cancelled.
        if (channel.getOwner() != null && channel.getOwner().equals("gpm") && statsData != null) {
            sendStatsObservable()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(data -> {}, new ApiException() {
                        @Override
                        public void call(String message) {
                            Log.i(TAG, message);
                        }
                    });
        }
    }

    private void runSendingStatsTask() {
        if (channel.getOwner() != null && channel.getOwner().equals("gpm") && statsData != null) {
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

    private void runProgramUpdateTask(long channelId) {
        // Polls at once and then every 30 s. Failures resubscribe after 3 s.
        updateProgramTask =
                Observable
                        .interval(0, 30, TimeUnit.SECONDS)
                        .flatMap(x -> mCoreServices.getApiService().getApi().getProgram(channelId))
                        .retryWhen(errors -> errors.delay(3, TimeUnit.SECONDS))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                program -> {
                                    ProgramModel model = new ProgramModel(program.getCurrent(), program.getNext(), program.getDuration(), program.getNextProgramStart());
                                    getViewState().setProgram(model);
                                },
                                exception -> {
                                    // Network failures are expected while polling and are not
                                    // logged.
                                    if (!isNetworkException(exception)) {
                                        Crashlytics.logException(exception);
                                    }
                                });
    }

    public void provideQualityClick() {
        if (!channel.isShowQualitySettings()) {
            return;
        }
        getViewState().showQualitySettings(channel.getStreamQuality());
    }

    public void provideQualityChanged(final StreamQuality streamQuality) {
        channel.setQuality(streamQuality);
        // The existing player is re-prepared with the stream URL after the quality is set, so
        // playback restarts.
        launchExoPlayer(channel.getStream());
    }

    public void provideZoomUpClick() {
        float prevScale = getScale(channel.getId());
        if (prevScale >= maxScale) {
            return;
        }
        float newScale = prevScale + scaleStep;
        scaleSettings.put(channel.getId(), newScale);
        getViewState().onSetScale(newScale);
    }

    public void provideZoomDownClick() {
        float prevScale = getScale(channel.getId());
        if (prevScale <= minScale) {
            return;
        }
        float newScale = prevScale - scaleStep;
        scaleSettings.put(channel.getId(), newScale);
        getViewState().onSetScale(newScale);
    }

    /**
     * Channels without a saved zoom use 1.
     */
    private Float getScale(int channelId) {
        if (scaleSettings.get(channelId) != null) {
            return scaleSettings.get(channelId);
        }
        return 1f;
    }

}
