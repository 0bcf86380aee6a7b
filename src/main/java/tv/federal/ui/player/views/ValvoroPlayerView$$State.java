/*
 * Records ValvoroPlayerView calls as commands and passes them to each attached view, following the
 * same beforeApply, view check, per-view call and afterApply sequence as the other state classes.
 * Display state, meaning scale, program, channel logo, next-source button visibility and favorite,
 * uses AddToEndSingleStrategy, so a newly attached view receives only the latest value of each.
 * pausePlayer and resumePlayer use OneExecutionStateStrategy and are replayed once each, in the
 * order they were called.
 */
package tv.federal.ui.player.views;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

import tv.federal.ui.player.models.ProgramModel;

/**
 * Stands in for the view: presenters call these methods, and the inherited queue keeps what a view
 * attaching later must receive.
 */
public class ValvoroPlayerView$$State extends MvpViewState<ValvoroPlayerView> implements ValvoroPlayerView {
    public class OnSetScaleCommand extends ViewCommand<ValvoroPlayerView> {
        public final Float scale;

        public OnSetScaleCommand(Float scale) {
            // Replace-by-tag: only the newest scale survives for views that attach later.
            super("onSetScale", AddToEndSingleStrategy.class);
            this.scale = scale;
        }

        @Override
        public void apply(ValvoroPlayerView view) {
            view.onSetScale(this.scale);
        }
    }

    @Override
    public void onSetScale(Float scale) {
        OnSetScaleCommand onSetScaleCommand = new OnSetScaleCommand(scale);
        // Recording comes before the view check so that the call is kept even when nothing is
        // attached.
        this.viewCommands.beforeApply(onSetScaleCommand);
        if (this.hasNotView()) {
            return;
        }
        for (ValvoroPlayerView view : this.views) {
            view.onSetScale(scale);
        }
        this.viewCommands.afterApply(onSetScaleCommand);
    }

    public class SetProgramCommand extends ViewCommand<ValvoroPlayerView> {
        public final ProgramModel programModel;

        public SetProgramCommand(ProgramModel programModel) {
            // Only the latest program stays queued; older setProgram commands are removed from the
            // queue when this one is added.
            super("setProgram", AddToEndSingleStrategy.class);
            this.programModel = programModel;
        }

        @Override
        public void apply(ValvoroPlayerView view) {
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
        for (ValvoroPlayerView view : this.views) {
            view.setProgram(programModel);
        }
        this.viewCommands.afterApply(setProgramCommand);
    }

    public class OnSetChannelLogoCommand extends ViewCommand<ValvoroPlayerView> {
        public final String channelLogoUrl;

        public OnSetChannelLogoCommand(String channelLogoUrl) {
            // The logo URL is state, so a later call replaces the queued one instead of adding
            // another.
            super("onSetChannelLogo", AddToEndSingleStrategy.class);
            this.channelLogoUrl = channelLogoUrl;
        }

        @Override
        public void apply(ValvoroPlayerView view) {
            view.onSetChannelLogo(this.channelLogoUrl);
        }
    }

    @Override
    public void onSetChannelLogo(String channelLogoUrl) {
        OnSetChannelLogoCommand onSetChannelLogoCommand = new OnSetChannelLogoCommand(channelLogoUrl);
        this.viewCommands.beforeApply(onSetChannelLogoCommand);
        if (this.hasNotView()) {
            return;
        }
        for (ValvoroPlayerView view : this.views) {
            view.onSetChannelLogo(channelLogoUrl);
        }
        this.viewCommands.afterApply(onSetChannelLogoCommand);
    }

    public class SetNextSourceBtnVisibilityCommand extends ViewCommand<ValvoroPlayerView> {
        public final boolean isVisible;

        public SetNextSourceBtnVisibilityCommand(boolean isVisible) {
            // Visibility is state: after true and then false made while detached, the view
            // receives only false.
            super("setNextSourceBtnVisibility", AddToEndSingleStrategy.class);
            this.isVisible = isVisible;
        }

        @Override
        public void apply(ValvoroPlayerView view) {
            view.setNextSourceBtnVisibility(this.isVisible);
        }
    }

    @Override
    public void setNextSourceBtnVisibility(boolean isVisible) {
        SetNextSourceBtnVisibilityCommand setNextSourceBtnVisibilityCommand = new SetNextSourceBtnVisibilityCommand(isVisible);
        this.viewCommands.beforeApply(setNextSourceBtnVisibilityCommand);
        if (this.hasNotView()) {
            return;
        }
        for (ValvoroPlayerView view : this.views) {
            view.setNextSourceBtnVisibility(isVisible);
        }
        this.viewCommands.afterApply(setNextSourceBtnVisibilityCommand);
    }

    public class PausePlayerCommand extends ViewCommand<ValvoroPlayerView> {
        public PausePlayerCommand() {
            // Kept until applied once; a pause followed by a resume made while detached are both
            // replayed in that order, leaving the player resumed.
            super("pausePlayer", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(ValvoroPlayerView view) {
            view.pausePlayer();
        }
    }

    @Override
    public void pausePlayer() {
        PausePlayerCommand pausePlayerCommand = new PausePlayerCommand();
        this.viewCommands.beforeApply(pausePlayerCommand);
        if (this.hasNotView()) {
            return;
        }
        for (ValvoroPlayerView view : this.views) {
            view.pausePlayer();
        }
        // Removes the delivered pause command so that a view which reattaches is not paused again.
        this.viewCommands.afterApply(pausePlayerCommand);
    }

    public class ResumePlayerCommand extends ViewCommand<ValvoroPlayerView> {
        public ResumePlayerCommand() {
            // Same one-execution rule as pausePlayer; the two commands have separate tags, so
            // neither replaces the other in the queue.
            super("resumePlayer", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(ValvoroPlayerView view) {
            view.resumePlayer();
        }
    }

    @Override
    public void resumePlayer() {
        ResumePlayerCommand resumePlayerCommand = new ResumePlayerCommand();
        this.viewCommands.beforeApply(resumePlayerCommand);
        if (this.hasNotView()) {
            return;
        }
        for (ValvoroPlayerView view : this.views) {
            view.resumePlayer();
        }
        this.viewCommands.afterApply(resumePlayerCommand);
    }

    public class SetFavoriteCommand extends ViewCommand<ValvoroPlayerView> {
        public final boolean isFavorite;

        public SetFavoriteCommand(boolean isFavorite) {
            // Favorite status keeps only its newest value for replay.
            super("setFavorite", AddToEndSingleStrategy.class);
            this.isFavorite = isFavorite;
        }

        @Override
        public void apply(ValvoroPlayerView view) {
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
        for (ValvoroPlayerView view : this.views) {
            view.setFavorite(isFavorite);
        }
        this.viewCommands.afterApply(setFavoriteCommand);
    }
}
