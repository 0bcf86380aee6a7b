/*
 * Runs fullscreen playback for one channel. Stream channels play an HLS URL in an ExoPlayer, while
 * player-type channels live in a web view whose lifecycle this presenter drives through view
 * commands. On each attach a new player is built and started unless the user paused. On detach it
 * is released unless paused, and the stopped flag keeps a paused player alive until onDestroy. GPM
 * stats sending starts with playback and is flushed and stopped whenever playback pauses or stops.
 * While a stream view is attached, a periodic task maps program data to a ProgramModel for the
 * view.
 */
package tv.federal.ui.fullscreen.presenters;

import android.net.Uri;

import com.crashlytics.android.Crashlytics;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import io.reactivex.disposables.Disposable;

import moxy.InjectViewState;

import tv.federal.BaseApplication;
import tv.federal.data.models.ChannelModel;
import tv.federal.data.models.ChannelType;
import tv.federal.data.models.StreamQuality;
import tv.federal.data.responses.Channel;
import tv.federal.data.responses.Stats;
import tv.federal.ui.base.presenters.BasePlayerPresenter;
import tv.federal.ui.base.presenters.GpmStatsSender;
import tv.federal.ui.fullscreen.models.ProgramModel;
import tv.federal.ui.fullscreen.views.PlayerView;

@InjectViewState
public class PlayerPresenter extends BasePlayerPresenter<PlayerView> {

    private ChannelModel channel;
    /**
     * True after a pause click; attach then skips creating a player, and stopPlayer skips
     * releasing it.
     */
    private boolean stopped = false;

    private SimpleExoPlayer exoPlayer;

    private final GpmStatsSender statsSender;

    private Disposable updateProgramTask;
    /**
     * Kept in the presenter so the mute state survives detach and player re-creation.
     */
    private boolean isMuted = false;

    public PlayerPresenter(Channel channel, Stats stats) {
        this.channel = new ChannelModel(channel, channel.getNativeSource());
        // Picks this channel's GPM stats entry by channel id.
        Stats.Gpm.Data statsData = GpmStatsSender.findChannelGpmData(stats.getGpm().getData(), channel.getId());
        // Using "gpm".equals on the owner yields false for a null owner instead of throwing.
        this.statsSender = new GpmStatsSender(mCoreServices, this.channel, "gpm".equals(channel.getOwner()), statsData);
    }

    @Override
    protected void onFirstViewAttach() {
        super.onFirstViewAttach();
        // Quality settings, scale and logo only matter for stream channels; player channels only
        // get their web view launched here.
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
            // Each newly attached view gets the current mute state before playback starts.
            getViewState().setVolume(isMuted);
            if (!stopped) {
                // The player released at the previous detach cannot be reused, so each attach
                // builds a new one before launching the stream.
                createExoPlayer();
                launchExoPlayer(channel.getStream());
                statsSender.runSendingStatsTask();
            }
            // The task is restarted on every attach and disposed in detachView, so program updates
            // reach the view only while one is attached.
            updateProgramTask = runProgramUpdateTask(channel.getId(), program -> {
                ProgramModel model = new ProgramModel(program.getCurrent(), program.getNext(), program.getDuration(), program.getNextProgramStart());
                getViewState().setProgram(model);
            });
        } else if (channel.getType() == ChannelType.player) {
            getViewState().onResumeWebView();
        }
    }

    @Override
    public void detachView(PlayerView view) {
        super.detachView(view);
        // Releases the player and flushes stats, or pauses the web view, whenever the view goes
        // away.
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
        // A paused player outlives detach, so it is released here.
        releasePlayer();

        super.onDestroy();
    }

    public void stopPlayer() {
        if (channel.getType().isStream()) {
            // A paused player was already stopped and its stats flushed by providePauseClick, so
            // nothing is repeated here.
            if (!stopped) {
                releasePlayer();
                statsSender.sendStats();
                statsSender.stopSendingStatsTask();
            }
        } else if (channel.getType() == ChannelType.player) {
            getViewState().onPauseWebView();
        }
    }

    private void createExoPlayer() {
        /* Create a default TrackSelector */
        TrackSelector trackSelector =
                new DefaultTrackSelector(BaseApplication.getAppComponent().getContext(), new AdaptiveTrackSelection.Factory());

        /* Create the player */
        exoPlayer = new SimpleExoPlayer.Builder(BaseApplication.getAppComponent().getContext()).setTrackSelector(trackSelector).build();
        // A new player starts muted if the user muted an earlier one.
        exoPlayer.setVolume(isMuted ? 0.0f : 1.0f);
        exoPlayer.addListener(new Player.EventListener() {
            @Override
            public void onPlayerError(ExoPlaybackException error) {
                Crashlytics.logException(error);
            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                // The raw ExoPlayer playback state is passed to the view, which decides how to
                // show buffering.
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
        // Playback starts as soon as the source is ready, with no separate play call.
        exoPlayer.setPlayWhenReady(true);

        // Handing the player to the view on each launch rebinds it after a quality change or a
        // resume.
        getViewState().onAttachPlayerToView(exoPlayer);
    }

    private void releasePlayer() {
        // Null until the first stream attach, so onDestroy for a player-type channel or an
        // unattached presenter is a no-op.
        if (exoPlayer != null) {
            exoPlayer.release();
        }
    }

    public void providePlayClick() {
        // Resuming re-prepares the existing player with the current stream URL instead of building
        // a new one.
        stopped = false;
        launchExoPlayer(channel.getStream());
        statsSender.runSendingStatsTask();
    }

    public void providePauseClick() {
        stopped = true;
        // Only pauses output; the player is kept so the stopped flag can preserve it across
        // detach.
        exoPlayer.setPlayWhenReady(false);
        statsSender.sendStats();
        statsSender.stopSendingStatsTask();
    }

    public void provideVolumeClick() {
        isMuted = !isMuted;
        // isMuted is also reapplied to the view on every attach, and to each new player.
        exoPlayer.setVolume(isMuted ? 0.0f : 1.0f);
        getViewState().setVolume(isMuted);
    }

    public void provideQualityClick() {
        // The click is ignored for channels that do not offer quality settings.
        if (!channel.isShowQualitySettings()) {
            return;
        }
        getViewState().showQualitySettings(channel.getStreamQuality());
    }

    public void provideQualityChanged(final StreamQuality streamQuality) {
        channel.setQuality(streamQuality);
        // The channel now yields the URL for the chosen quality, and the same player is
        // re-prepared with it.
        launchExoPlayer(channel.getStream());
    }

    public void provideZoomUpClick() {
        // A null scale means no change happened, and the view keeps its current scale.
        Float newScale = zoomUp(channel.getId());
        if (newScale != null) {
            getViewState().onSetScale(newScale);
        }
    }

    public void provideZoomDownClick() {
        // As with zooming up, a null result leaves the view's scale untouched.
        Float newScale = zoomDown(channel.getId());
        if (newScale != null) {
            getViewState().onSetScale(newScale);
        }
    }
}
