/*
 * Owns the ExoPlayer for one native page and keeps it alive only between onPageResume and
 * onPagePause, building a new player on each resume and releasing it on each pause. The channel,
 * the mute flag and the chosen quality outlive those cycles and are reapplied on the next resume.
 * Stats sending, the programme task and the watch-time clock follow the same cycle, so the two
 * page calls must alternate, resume first. Button taps from NativePlayerFragment arrive through
 * the public click methods, and the view gets commands only through the view state.
 */
package tv.federal.ui.player.presenters;

import com.crashlytics.android.Crashlytics;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.util.MimeTypes;

import io.reactivex.disposables.Disposable;

import moxy.InjectViewState;

import tv.federal.BaseApplication;
import tv.federal.data.models.ChannelModel;
import tv.federal.data.models.StreamQuality;
import tv.federal.data.responses.NativeSource;
import tv.federal.data.responses.Stats;
import tv.federal.domain.entities.IChannel;
import tv.federal.ui.base.presenters.GpmStatsSender;
import tv.federal.ui.player.models.ProgramModel;
import tv.federal.ui.player.views.NativePlayerView;
import tv.federal.utils.PreferenceUtils;
import tv.federal.utils.Utils;

/**
 * A channel's HLS stream in ExoPlayer while its page is shown, with its programme, the viewing
 * ticks when the source asks for them, and the watched time.
 */
@InjectViewState
public class NativePlayerPresenter extends PlayerPagePresenter<NativePlayerView> {

    private static final String KEY_NEXT_SOURCE_TOOLTIP_SHOWN = "key_next_source_tooltip_shown";

    private final ChannelModel channel;
    private final boolean hasMoreSource;
    private final GpmStatsSender statsSender;
    private SimpleExoPlayer exoPlayer;
    private Disposable updateProgramTask;
    /**
     * Kept across player rebuilds and applied at each resume.
     */
    private boolean isMuted = false;
    /**
     * Wall-clock start of the current resumed period, in milliseconds.
     */
    private long playStartTime;

    public NativePlayerPresenter(IChannel channel, NativeSource nativeSource, Stats stats, boolean hasMoreSource) {
        super(channel.getId());
        // ChannelModel combines the channel with its native source and holds the selected stream
        // quality.
        this.channel = new ChannelModel(channel, nativeSource);
        this.hasMoreSource = hasMoreSource;
        // The sender gets the source's send-stats flag and the entry for this channel's id, found
        // in the GPM data of stats.
        this.statsSender = new GpmStatsSender(mCoreServices, this.channel, nativeSource.getSendStats(),
                GpmStatsSender.findChannelGpmData(stats.getGpm().getData(), channel.getId()));
    }

    @Override
    protected void onFirstViewAttach() {
        super.onFirstViewAttach();
        getViewState().setChannelLogo(channel.getLogo());
        getViewState().onShowQualitySettings(channel.isShowQualitySettings());
        if (channel.getStartAsValvoro()) {
            getViewState().showValvoroLogo();
        }
        getViewState().showNextSourceButton(hasMoreSource);
        // The preference key is shared by all native pages, so the tooltip appears only the first
        // time any native page with another source attaches. The flag is written before showing,
        // so a recreated page does not show it again.
        if (hasMoreSource && !PreferenceUtils.getPref().getBoolean(KEY_NEXT_SOURCE_TOOLTIP_SHOWN, false)) {
            PreferenceUtils.edit().putBoolean(KEY_NEXT_SOURCE_TOOLTIP_SHOWN, true).apply();
            getViewState().setShowNextSourceTooltip(true);
        }
    }

    /**
     * The page is shown: play, poll the programme and send the ticks.
     */
    @Override
    public void onPageResume() {
        // A fresh player on each resume, since onPagePause releases the previous one.
        exoPlayer = new SimpleExoPlayer.Builder(BaseApplication.getAppComponent().getContext()).build();
        exoPlayer.addListener(new Player.Listener() {
            @Override
            public void onPlaybackStateChanged(int state) {
                getViewState().updateBuffering(state);
            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {
                Crashlytics.logException(error);
            }
        });
        // Volume is set before the stream is prepared, so a muted page starts silent.
        exoPlayer.setVolume(isMuted ? 0f : 1f);
        launchStream();
        getViewState().onAttachPlayerToView(exoPlayer);
        getViewState().setMute(isMuted);
        playStartTime = System.currentTimeMillis();
        statsSender.runSendingStatsTask();
        updateProgramTask = runProgramUpdateTask(channel.getId(), program -> getViewState().setProgram(
                new ProgramModel(program.getCurrent(), program.getNext(), program.getDuration(), program.getNextProgramStart())));
    }

    /**
     * The page is left: stop, send a last tick and add the watched seconds.
     */
    @Override
    public void onPagePause() {
        exoPlayer.release();
        exoPlayer = null;
        // A final tick is sent before the periodic task stops, so the last stretch of viewing is
        // counted too.
        statsSender.sendStats();
        statsSender.stopSendingStatsTask();
        updateProgramTask.dispose();
        // For example, resumed at 10000 ms and paused at 75500 ms gives (75500 - 10000) / 1000 =
        // 65 seconds; integer division drops the remainder.
        Utils.writeWatchTime((System.currentTimeMillis() - playStartTime) / 1000);
    }

    private void launchStream() {
        // The MIME type declares the stream as HLS instead of leaving ExoPlayer to infer it from
        // the URL.
        exoPlayer.setMediaItem(new MediaItem.Builder().setUri(channel.getStream()).setMimeType(MimeTypes.APPLICATION_M3U8).build());
        // setMediaItem replaces any current item, so calling this again during playback restarts
        // the stream from the channel's current stream URL.
        exoPlayer.prepare();
        exoPlayer.setPlayWhenReady(true);
    }

    public void onMuteClick() {
        isMuted = !isMuted;
        // While the page is paused there is no player; only the flag changes, and the next resume
        // applies it.
        if (exoPlayer != null) exoPlayer.setVolume(isMuted ? 0f : 1f);
        getViewState().setMute(isMuted);
    }

    public void onQualityClick() {
        getViewState().showQualitySettings(channel.getStreamQuality());
    }

    public void onQualityChange(StreamQuality quality) {
        channel.setQuality(quality);
        // Without a player, the new quality waits in the channel until the next resume's
        // launchStream.
        if (exoPlayer != null) launchStream();
    }

    public void onNextSourceClick() {
        getViewState().onNextSource();
    }

    public void onCloseClick() {
        getViewState().closeChannel();
    }
}
