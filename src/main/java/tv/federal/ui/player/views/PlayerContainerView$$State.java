/*
 * Records PlayerContainerView calls as commands and passes them to each attached view, using the
 * same sequence of beforeApply, view check, per-view call and afterApply. showAd, closePlayer and
 * finishPlayer use SkipStrategy, which stores nothing, so they reach only the views attached at
 * call time and are lost otherwise. onNextClick and setChannels use OneExecutionStateStrategy;
 * they wait in the queue until they have been delivered once.
 */
package tv.federal.ui.player.views;

import java.util.List;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.OneExecutionStateStrategy;
import moxy.viewstate.strategy.SkipStrategy;

import tv.federal.ui.player.models.IPlayerChannel;

public class PlayerContainerView$$State extends MvpViewState<PlayerContainerView> implements PlayerContainerView {
    public class ShowAdCommand extends ViewCommand<PlayerContainerView> {
        public final boolean isPlayerPendingToFinish;

        public ShowAdCommand(boolean isPlayerPendingToFinish) {
            // SkipStrategy neither queues nor replays the command, so with no view attached this
            // call has no effect at all.
            super("showAd", SkipStrategy.class);
            this.isPlayerPendingToFinish = isPlayerPendingToFinish;
        }

        @Override
        public void apply(PlayerContainerView view) {
            view.showAd(this.isPlayerPendingToFinish);
        }
    }

    @Override
    public void showAd(boolean isPlayerPendingToFinish) {
        ShowAdCommand showAdCommand = new ShowAdCommand(isPlayerPendingToFinish);
        // For a skip command, beforeApply leaves the queue unchanged, so the early return below
        // discards the call entirely.
        this.viewCommands.beforeApply(showAdCommand);
        if (this.hasNotView()) {
            return;
        }
        for (PlayerContainerView view : this.views) {
            view.showAd(isPlayerPendingToFinish);
        }
        this.viewCommands.afterApply(showAdCommand);
    }

    public class ClosePlayerCommand extends ViewCommand<PlayerContainerView> {
        public ClosePlayerCommand() {
            super("closePlayer", SkipStrategy.class);
        }

        @Override
        public void apply(PlayerContainerView view) {
            view.closePlayer();
        }
    }

    @Override
    public void closePlayer() {
        ClosePlayerCommand closePlayerCommand = new ClosePlayerCommand();
        this.viewCommands.beforeApply(closePlayerCommand);
        if (this.hasNotView()) {
            return;
        }
        for (PlayerContainerView view : this.views) {
            view.closePlayer();
        }
        this.viewCommands.afterApply(closePlayerCommand);
    }

    public class OnNextClickCommand extends ViewCommand<PlayerContainerView> {
        public final boolean byUser;

        public OnNextClickCommand(boolean byUser) {
            // Kept until applied once, so a next request made while detached still reaches the
            // next attached view, with its byUser flag intact.
            super("onNextClick", OneExecutionStateStrategy.class);
            this.byUser = byUser;
        }

        @Override
        public void apply(PlayerContainerView view) {
            view.onNextClick(this.byUser);
        }
    }

    @Override
    public void onNextClick(boolean byUser) {
        OnNextClickCommand onNextClickCommand = new OnNextClickCommand(byUser);
        this.viewCommands.beforeApply(onNextClickCommand);
        if (this.hasNotView()) {
            return;
        }
        for (PlayerContainerView view : this.views) {
            view.onNextClick(byUser);
        }
        this.viewCommands.afterApply(onNextClickCommand);
    }

    public class SetChannelsCommand extends ViewCommand<PlayerContainerView> {
        /**
         * Stores the caller's list reference, not a copy, so a replay passes the very same list
         * object.
         */
        public final List<? extends IPlayerChannel> channels;
        /**
         * Index of the channel to select; it is not checked against the size of channels here.
         */
        public final int selectedChannelPosition;

        public SetChannelsCommand(List<? extends IPlayerChannel> channels, int selectedChannelPosition) {
            // With no view attached, the list and position wait in the queue and are applied once
            // on the next attach, then dropped.
            super("setChannels", OneExecutionStateStrategy.class);
            this.channels = channels;
            this.selectedChannelPosition = selectedChannelPosition;
        }

        @Override
        public void apply(PlayerContainerView view) {
            view.setChannels(this.channels, this.selectedChannelPosition);
        }
    }

    @Override
    public void setChannels(List<? extends IPlayerChannel> channels, int selectedChannelPosition) {
        SetChannelsCommand setChannelsCommand = new SetChannelsCommand(channels, selectedChannelPosition);
        this.viewCommands.beforeApply(setChannelsCommand);
        if (this.hasNotView()) {
            return;
        }
        for (PlayerContainerView view : this.views) {
            view.setChannels(channels, selectedChannelPosition);
        }
        this.viewCommands.afterApply(setChannelsCommand);
    }

    public class FinishPlayerCommand extends ViewCommand<PlayerContainerView> {
        public FinishPlayerCommand() {
            // Skipped like closePlayer: a finish request sent while no view is attached is never
            // delivered.
            super("finishPlayer", SkipStrategy.class);
        }

        @Override
        public void apply(PlayerContainerView view) {
            view.finishPlayer();
        }
    }

    @Override
    public void finishPlayer() {
        FinishPlayerCommand finishPlayerCommand = new FinishPlayerCommand();
        this.viewCommands.beforeApply(finishPlayerCommand);
        if (this.hasNotView()) {
            return;
        }
        for (PlayerContainerView view : this.views) {
            view.finishPlayer();
        }
        this.viewCommands.afterApply(finishPlayerCommand);
    }
}
