/*
 * Records each call made on the valvoro screen as a command object and forwards it to every
 * attached view, so a view that attaches later can be brought up to date from the queue. Each
 * interface method builds its command and passes it to viewCommands.beforeApply so the strategy
 * can queue it. It returns early when no view is attached; otherwise it calls the same method on
 * each view and then lets afterApply finish the strategy's bookkeeping. Scale, program and channel
 * logo use AddToEndSingleStrategy, so only the latest value of each stays queued for replay.
 * Volume, progress bar, errors and back use OneExecutionStateStrategy, which drops a command once
 * it has been delivered.
 */
package tv.federal.ui.valvoro.views;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

import tv.federal.ui.fullscreen.models.ProgramModel;

public class ValvoroView$$State extends MvpViewState<ValvoroView> implements ValvoroView {

    @Override
    public void onSetScale(Float scale) {
        // The command is built even when no view is attached, because beforeApply must queue it
        // for replay when a view attaches.
        OnSetScaleCommand onSetScaleCommand = new OnSetScaleCommand(scale);
        viewCommands.beforeApply(onSetScaleCommand);

        // Returning here skips afterApply, so the queued command stays pending and views attached
        // later receive it through its apply method.
        if (hasNotView()) {
            return;
        }

        for (ValvoroView view : views) {
            view.onSetScale(scale);
        }

        viewCommands.afterApply(onSetScaleCommand);
    }

    /**
     * Replays onSetScale with the stored scale; under AddToEndSingleStrategy a call with 1.5 after
     * one with 1.0 replaces the queued 1.0 command, so a newly attached view is told only 1.5.
     */
    public class OnSetScaleCommand extends ViewCommand<ValvoroView> {
        public final Float scale;

        OnSetScaleCommand(Float scale) {
            super("onSetScale", AddToEndSingleStrategy.class);
            this.scale = scale;
        }

        @Override
        public void apply(ValvoroView mvpView) {
            mvpView.onSetScale(scale);
        }
    }

    @Override
    public void setVolume(boolean isMuted) {
        SetVolumeCommand setVolumeCommand = new SetVolumeCommand(isMuted);
        viewCommands.beforeApply(setVolumeCommand);

        if (hasNotView()) {
            return;
        }

        for (ValvoroView view : views) {
            view.setVolume(isMuted);
        }

        // Under OneExecutionStateStrategy this removes the command again, so a view attached after
        // delivery is not muted or unmuted a second time.
        viewCommands.afterApply(setVolumeCommand);

    }

    public class SetVolumeCommand extends ViewCommand<ValvoroView> {
        public final boolean isMuted;

        SetVolumeCommand(boolean isMuted) {
            super("setVolume", OneExecutionStateStrategy.class);
            this.isMuted = isMuted;
        }

        @Override
        public void apply(ValvoroView mvpView) {
            mvpView.setVolume(isMuted);
        }
    }

    @Override
    public void setProgram(ProgramModel programModel) {
        SetProgramCommand setProgramCommand = new SetProgramCommand(programModel);
        viewCommands.beforeApply(setProgramCommand);

        if (hasNotView()) {
            return;
        }

        for (ValvoroView view : views) {
            view.setProgram(programModel);
        }

        // Under AddToEndSingleStrategy afterApply leaves the command queued, so the current
        // program is re-applied to any view that attaches later.
        viewCommands.afterApply(setProgramCommand);

    }

    public class SetProgramCommand extends ViewCommand<ValvoroView> {
        public final ProgramModel programModel;

        SetProgramCommand(ProgramModel programModel) {
            super("setProgram", AddToEndSingleStrategy.class);
            this.programModel = programModel;
        }

        @Override
        public void apply(ValvoroView mvpView) {
            mvpView.setProgram(programModel);
        }
    }

    @Override
    public void onSetChannelLogo(String channelLogoUrl) {
        OnSetChannelLogoCommand onSetChannelLogoCommand = new OnSetChannelLogoCommand(channelLogoUrl);
        viewCommands.beforeApply(onSetChannelLogoCommand);

        // With no view attached, the latest logo URL stays queued and is applied once a view
        // attaches.
        if (hasNotView()) {
            return;
        }


        for (ValvoroView view : views) {
            view.onSetChannelLogo(channelLogoUrl);
        }

        viewCommands.afterApply(onSetChannelLogoCommand);

    }

    public class OnSetChannelLogoCommand extends ViewCommand<ValvoroView> {
        public final String channelLogoUrl;

        OnSetChannelLogoCommand(String channelLogoUrl) {
            super("onSetChannelLogo", AddToEndSingleStrategy.class);
            this.channelLogoUrl = channelLogoUrl;
        }

        @Override
        public void apply(ValvoroView mvpView) {
            mvpView.onSetChannelLogo(channelLogoUrl);
        }
    }

    @Override
    public void onShowProgressBar(boolean isShow) {
        OnShowProgressBarCommand OnShowProgressBarCommand = new OnShowProgressBarCommand(isShow);
        viewCommands.beforeApply(OnShowProgressBarCommand);

        if (hasNotView()) {
            return;
        }

        for (ValvoroView view : views) {
            view.onShowProgressBar(isShow);
        }

        viewCommands.afterApply(OnShowProgressBarCommand);
    }

    public class OnShowProgressBarCommand extends ViewCommand<ValvoroView> {
        public final boolean isShow;

        OnShowProgressBarCommand(boolean isShow) {
            super("onShowProgressBar", OneExecutionStateStrategy.class);
            this.isShow = isShow;
        }

        @Override
        public void apply(ValvoroView mvpView) {
            mvpView.onShowProgressBar(isShow);
        }
    }

    @Override
    public void onShowError(String error) {
        OnShowErrorCommand OnShowErrorCommand = new OnShowErrorCommand(error);
        viewCommands.beforeApply(OnShowErrorCommand);

        if (hasNotView()) {
            return;
        }

        for (ValvoroView view : views) {
            view.onShowError(error);
        }

        viewCommands.afterApply(OnShowErrorCommand);
    }

    public class OnShowErrorCommand extends ViewCommand<ValvoroView> {
        public final String message;

        OnShowErrorCommand(String message) {
            super("onShowError", OneExecutionStateStrategy.class);
            this.message = message;
        }

        @Override
        public void apply(ValvoroView mvpView) {
            mvpView.onShowError(message);
        }
    }

    @Override
    public void onShowError(int resId) {
        // Builds the resource-id variant; its command class carries a 1 suffix to differ from the
        // String overload's class.
        OnShowError1Command OnShowError1Command = new OnShowError1Command(resId);
        viewCommands.beforeApply(OnShowError1Command);

        if (hasNotView()) {
            return;
        }

        for (ValvoroView view : views) {
            view.onShowError(resId);
        }

        viewCommands.afterApply(OnShowError1Command);
    }

    public class OnShowError1Command extends ViewCommand<ValvoroView> {
        public final int resId;

        OnShowError1Command(int resId) {
            // Uses the same onShowError tag as OnShowErrorCommand, so only the class and the
            // payload tell the two overloads apart.
            super("onShowError", OneExecutionStateStrategy.class);
            this.resId = resId;
        }

        @Override
        public void apply(ValvoroView mvpView) {
            mvpView.onShowError(resId);
        }
    }

    @Override
    public void onBackDefault() {
        // Carries no arguments; the queued command only records that onBackDefault is still owed
        // to a view.
        OnBackDefaultCommand OnBackDefaultCommand = new OnBackDefaultCommand();
        viewCommands.beforeApply(OnBackDefaultCommand);

        if (hasNotView()) {
            return;
        }

        for (ValvoroView view : views) {
            view.onBackDefault();
        }

        viewCommands.afterApply(OnBackDefaultCommand);
    }

    public class OnBackDefaultCommand extends ViewCommand<ValvoroView> {
        OnBackDefaultCommand() {
            super("onBackDefault", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(ValvoroView mvpView) {
            mvpView.onBackDefault();
        }
    }
}
