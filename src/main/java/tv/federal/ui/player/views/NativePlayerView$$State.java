/*
 * Records each call made on a NativePlayerView as a command object and passes it on to every
 * attached view, so that a view attached later can be brought up to date. Each interface method
 * builds a ViewCommand subclass that carries its arguments and hands it to the inherited
 * viewCommands queue through beforeApply. The method then returns early when no view is attached;
 * otherwise it calls the same method on each view in views and finishes with afterApply. The
 * strategy given to each command's super constructor decides what the queue keeps:
 * AddToEndSingleStrategy keeps only the newest command per tag, and OneExecutionStateStrategy
 * keeps a command until it has run once. When a view attaches, the queue replays the stored
 * commands through apply.
 */
package tv.federal.ui.player.views;

import com.google.android.exoplayer2.SimpleExoPlayer;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

import tv.federal.data.models.StreamQuality;
import tv.federal.ui.player.models.ProgramModel;

/**
 * Extends MvpViewState, which owns the views set and the viewCommands queue used below, and
 * implements NativePlayerView itself, so a presenter calls it exactly as it would call the real
 * view.
 */
public class NativePlayerView$$State extends MvpViewState<NativePlayerView> implements NativePlayerView {
    public class OnAttachPlayerToViewCommand extends ViewCommand<NativePlayerView> {
        /**
         * Stores the caller's player reference rather than a copy, so a replay hands the view the
         * same SimpleExoPlayer instance.
         */
        public final SimpleExoPlayer exoPlayer;

        public OnAttachPlayerToViewCommand(SimpleExoPlayer player) {
            // OneExecutionStateStrategy keeps this command queued until it has been applied once,
            // so a player attached while no view exists still reaches the first view that
            // attaches.
            super("onAttachPlayerToView", OneExecutionStateStrategy.class);
            this.exoPlayer = player;
        }

        @Override
        public void apply(NativePlayerView view) {
            // Runs only when the queue replays this command; it passes the argument captured at
            // construction, not any later value.
            view.onAttachPlayerToView(this.exoPlayer);
        }
    }

    @Override
    public void onAttachPlayerToView(SimpleExoPlayer player) {
        OnAttachPlayerToViewCommand onAttachPlayerToViewCommand = new OnAttachPlayerToViewCommand(player);
        // beforeApply must run before the view check so the command is recorded even with no view
        // attached; moving it below the return would lose the call for views that attach later.
        this.viewCommands.beforeApply(onAttachPlayerToViewCommand);
        // With no view, the method returns without reaching afterApply, so a one-execution command
        // stays in the queue and is delivered on the next attach.
        if (this.hasNotView()) {
            return;
        }
        // Live views get the direct call with the method's own arguments; apply is used only for
        // replay.
        for (NativePlayerView view : this.views) {
            view.onAttachPlayerToView(player);
        }
        // afterApply lets the strategy drop the delivered command; for one-execution commands this
        // removes it, so a view that reattaches does not receive the player a second time.
        this.viewCommands.afterApply(onAttachPlayerToViewCommand);
    }

    public class ShowValvoroLogoCommand extends ViewCommand<NativePlayerView> {
        public ShowValvoroLogoCommand() {
            // One-shot and argument-free: each call made while detached is kept and shown once on
            // the next attach.
            super("showValvoroLogo", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(NativePlayerView view) {
            view.showValvoroLogo();
        }
    }

    @Override
    public void showValvoroLogo() {
        ShowValvoroLogoCommand showValvoroLogoCommand = new ShowValvoroLogoCommand();
        this.viewCommands.beforeApply(showValvoroLogoCommand);
        if (this.hasNotView()) {
            return;
        }
        for (NativePlayerView view : this.views) {
            view.showValvoroLogo();
        }
        this.viewCommands.afterApply(showValvoroLogoCommand);
    }

    public class SetChannelLogoCommand extends ViewCommand<NativePlayerView> {
        public final String logoUrl;

        public SetChannelLogoCommand(String channelLogo) {
            // AddToEndSingleStrategy replaces any earlier queued command with this tag, so after
            // calls with logo A and then logo B, a newly attached view receives only B.
            super("setChannelLogo", AddToEndSingleStrategy.class);
            this.logoUrl = channelLogo;
        }

        @Override
        public void apply(NativePlayerView view) {
            view.setChannelLogo(this.logoUrl);
        }
    }

    @Override
    public void setChannelLogo(String channelLogo) {
        SetChannelLogoCommand setChannelLogoCommand = new SetChannelLogoCommand(channelLogo);
        this.viewCommands.beforeApply(setChannelLogoCommand);
        if (this.hasNotView()) {
            return;
        }
        for (NativePlayerView view : this.views) {
            view.setChannelLogo(channelLogo);
        }
        this.viewCommands.afterApply(setChannelLogoCommand);
    }

    public class SetProgramCommand extends ViewCommand<NativePlayerView> {
        public final ProgramModel programModel;

        public SetProgramCommand(ProgramModel programModel) {
            // The same replace-by-tag rule applies here: only the most recent program is replayed
            // to a view that attaches later.
            super("setProgram", AddToEndSingleStrategy.class);
            this.programModel = programModel;
        }

        @Override
        public void apply(NativePlayerView view) {
            view.setProgram(this.programModel);
        }
    }

    @Override
    public void setProgram(ProgramModel programModel) {
        SetProgramCommand setProgramCommand = new SetProgramCommand(programModel);
        this.viewCommands.beforeApply(setProgramCommand);
        if (this.hasNotView()) {
            return;
        }
        for (NativePlayerView view : this.views) {
            view.setProgram(programModel);
        }
        this.viewCommands.afterApply(setProgramCommand);
    }

    public class SetMuteCommand extends ViewCommand<NativePlayerView> {
        public final boolean isMuted;

        public SetMuteCommand(boolean isMuted) {
            // Each mute change is kept separately until applied once, so true followed by false
            // made while detached is replayed in that order and leaves the view unmuted.
            super("setMute", OneExecutionStateStrategy.class);
            this.isMuted = isMuted;
        }

        @Override
        public void apply(NativePlayerView view) {
            view.setMute(this.isMuted);
        }
    }

    @Override
    public void setMute(boolean isMuted) {
        SetMuteCommand setMuteCommand = new SetMuteCommand(isMuted);
        this.viewCommands.beforeApply(setMuteCommand);
        if (this.hasNotView()) {
            return;
        }
        for (NativePlayerView view : this.views) {
            view.setMute(isMuted);
        }
        this.viewCommands.afterApply(setMuteCommand);
    }

    public class OnShowQualitySettingsCommand extends ViewCommand<NativePlayerView> {
        public final boolean isShow;

        public OnShowQualitySettingsCommand(boolean show) {
            // Only the last flag is kept, so a view that attaches after calls with true and then
            // false sees only false.
            super("onShowQualitySettings", AddToEndSingleStrategy.class);
            this.isShow = show;
        }

        @Override
        public void apply(NativePlayerView view) {
            view.onShowQualitySettings(this.isShow);
        }
    }

    @Override
    public void onShowQualitySettings(boolean show) {
        OnShowQualitySettingsCommand onShowQualitySettingsCommand = new OnShowQualitySettingsCommand(show);
        this.viewCommands.beforeApply(onShowQualitySettingsCommand);
        if (this.hasNotView()) {
            return;
        }
        for (NativePlayerView view : this.views) {
            view.onShowQualitySettings(show);
        }
        this.viewCommands.afterApply(onShowQualitySettingsCommand);
    }

    public class ShowQualitySettingsCommand extends ViewCommand<NativePlayerView> {
        public final StreamQuality currentQuality;

        public ShowQualitySettingsCommand(StreamQuality currentQuality) {
            // Opening the settings with a given quality is one-shot; it is not replayed again
            // after it has reached a view.
            super("showQualitySettings", OneExecutionStateStrategy.class);
            this.currentQuality = currentQuality;
        }

        @Override
        public void apply(NativePlayerView view) {
            view.showQualitySettings(this.currentQuality);
        }
    }

    @Override
    public void showQualitySettings(StreamQuality currentQuality) {
        ShowQualitySettingsCommand showQualitySettingsCommand = new ShowQualitySettingsCommand(currentQuality);
        this.viewCommands.beforeApply(showQualitySettingsCommand);
        if (this.hasNotView()) {
            return;
        }
        for (NativePlayerView view : this.views) {
            view.showQualitySettings(currentQuality);
        }
        this.viewCommands.afterApply(showQualitySettingsCommand);
    }

    public class UpdateBufferingCommand extends ViewCommand<NativePlayerView> {
        /**
         * Passed through unchanged as a raw int; this class does not interpret the value.
         */
        public final int playbackState;

        public UpdateBufferingCommand(int playbackState) {
            // Only the newest buffering state survives in the queue, so a view that attaches late
            // sees the current state, not every intermediate one.
            super("updateBuffering", AddToEndSingleStrategy.class);
            this.playbackState = playbackState;
        }

        @Override
        public void apply(NativePlayerView view) {
            view.updateBuffering(this.playbackState);
        }
    }

    @Override
    public void updateBuffering(int playbackState) {
        UpdateBufferingCommand updateBufferingCommand = new UpdateBufferingCommand(playbackState);
        this.viewCommands.beforeApply(updateBufferingCommand);
        if (this.hasNotView()) {
            return;
        }
        for (NativePlayerView view : this.views) {
            view.updateBuffering(playbackState);
        }
        this.viewCommands.afterApply(updateBufferingCommand);
    }

    public class ShowNextSourceButtonCommand extends ViewCommand<NativePlayerView> {
        public final boolean isShow;

        public ShowNextSourceButtonCommand(boolean isShow) {
            // The button's visibility is state, so only the latest flag is replayed.
            super("showNextSourceButton", AddToEndSingleStrategy.class);
            this.isShow = isShow;
        }

        @Override
        public void apply(NativePlayerView view) {
            view.showNextSourceButton(this.isShow);
        }
    }

    @Override
    public void showNextSourceButton(boolean isShow) {
        ShowNextSourceButtonCommand showNextSourceButtonCommand = new ShowNextSourceButtonCommand(isShow);
        this.viewCommands.beforeApply(showNextSourceButtonCommand);
        if (this.hasNotView()) {
            return;
        }
        for (NativePlayerView view : this.views) {
            view.showNextSourceButton(isShow);
        }
        this.viewCommands.afterApply(showNextSourceButtonCommand);
    }

    public class OnNextSourceCommand extends ViewCommand<NativePlayerView> {
        public OnNextSourceCommand() {
            // Carries no data; each call made while detached triggers exactly one replay.
            super("onNextSource", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(NativePlayerView view) {
            view.onNextSource();
        }
    }

    @Override
    public void onNextSource() {
        OnNextSourceCommand onNextSourceCommand = new OnNextSourceCommand();
        this.viewCommands.beforeApply(onNextSourceCommand);
        if (this.hasNotView()) {
            return;
        }
        for (NativePlayerView view : this.views) {
            view.onNextSource();
        }
        this.viewCommands.afterApply(onNextSourceCommand);
    }

    public class SetShowNextSourceTooltipCommand extends ViewCommand<NativePlayerView> {
        public final boolean isShow;

        public SetShowNextSourceTooltipCommand(boolean isShow) {
            // Unlike the button's visibility, each tooltip change is queued separately and
            // replayed once.
            super("setShowNextSourceTooltip", OneExecutionStateStrategy.class);
            this.isShow = isShow;
        }

        @Override
        public void apply(NativePlayerView view) {
            view.setShowNextSourceTooltip(this.isShow);
        }
    }

    @Override
    public void setShowNextSourceTooltip(boolean isShow) {
        SetShowNextSourceTooltipCommand setShowNextSourceTooltipCommand = new SetShowNextSourceTooltipCommand(isShow);
        this.viewCommands.beforeApply(setShowNextSourceTooltipCommand);
        if (this.hasNotView()) {
            return;
        }
        for (NativePlayerView view : this.views) {
            view.setShowNextSourceTooltip(isShow);
        }
        this.viewCommands.afterApply(setShowNextSourceTooltipCommand);
    }

    public class CloseChannelCommand extends ViewCommand<NativePlayerView> {
        public CloseChannelCommand() {
            // One-shot close; a close requested with no view attached is applied when the next
            // view attaches.
            super("closeChannel", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(NativePlayerView view) {
            view.closeChannel();
        }
    }

    @Override
    public void closeChannel() {
        CloseChannelCommand closeChannelCommand = new CloseChannelCommand();
        this.viewCommands.beforeApply(closeChannelCommand);
        if (this.hasNotView()) {
            return;
        }
        for (NativePlayerView view : this.views) {
            view.closeChannel();
        }
        this.viewCommands.afterApply(closeChannelCommand);
    }

    public class OnSetScaleCommand extends ViewCommand<NativePlayerView> {
        /**
         * Boxed Float, so null can be stored and passed on as it is.
         */
        public final Float scale;

        public OnSetScaleCommand(Float scale) {
            // Replace-by-tag: after scale 1.0 and then 1.5, a newly attached view receives only
            // 1.5.
            super("onSetScale", AddToEndSingleStrategy.class);
            this.scale = scale;
        }

        @Override
        public void apply(NativePlayerView view) {
            view.onSetScale(this.scale);
        }
    }

    @Override
    public void onSetScale(Float scale) {
        OnSetScaleCommand onSetScaleCommand = new OnSetScaleCommand(scale);
        this.viewCommands.beforeApply(onSetScaleCommand);
        if (this.hasNotView()) {
            return;
        }
        for (NativePlayerView view : this.views) {
            view.onSetScale(scale);
        }
        this.viewCommands.afterApply(onSetScaleCommand);
    }

    public class SetFavoriteCommand extends ViewCommand<NativePlayerView> {
        public final boolean isFavorite;

        public SetFavoriteCommand(boolean isFavorite) {
            // Favorite status is state, so only the newest value is kept for late views.
            super("setFavorite", AddToEndSingleStrategy.class);
            this.isFavorite = isFavorite;
        }

        @Override
        public void apply(NativePlayerView view) {
            view.setFavorite(this.isFavorite);
        }
    }

    @Override
    public void setFavorite(boolean isFavorite) {
        SetFavoriteCommand setFavoriteCommand = new SetFavoriteCommand(isFavorite);
        this.viewCommands.beforeApply(setFavoriteCommand);
        if (this.hasNotView()) {
            return;
        }
        for (NativePlayerView view : this.views) {
            view.setFavorite(isFavorite);
        }
        this.viewCommands.afterApply(setFavoriteCommand);
    }
}
