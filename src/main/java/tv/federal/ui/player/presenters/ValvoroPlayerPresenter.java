/*
 * Drives a ValvoroPlayerFragment. First attach sends the logo and whether the next-source button
 * shows, and each resume and pause starts and stops both the player and the programme polling.
 */
package tv.federal.ui.player.presenters;

import io.reactivex.disposables.Disposable;

import moxy.InjectViewState;

import tv.federal.ui.player.models.ProgramModel;
import tv.federal.ui.player.models.ValvoroPlayerChannel;
import tv.federal.ui.player.views.ValvoroPlayerView;

/**
 * A channel through the tv1player player: its programme while the page is shown.
 */
@InjectViewState
public class ValvoroPlayerPresenter extends PlayerPagePresenter<ValvoroPlayerView> {

    private final ValvoroPlayerChannel channel;
    private Disposable updateProgramTask;

    public ValvoroPlayerPresenter(ValvoroPlayerChannel channel) {
        super(channel.getId());
        this.channel = channel;
    }

    @Override
    protected void onFirstViewAttach() {
        super.onFirstViewAttach();
        getViewState().onSetChannelLogo(channel.getChannelLogo());
        getViewState().setNextSourceBtnVisibility(channel.getHasMoreSource());
    }

    @Override
    public void onPageResume() {
        // Ignored by the fragment until its player API is ready.
        getViewState().resumePlayer();
        // The task is replaced on every resume and disposed in onPagePause, so resume must come
        // first.
        updateProgramTask = runProgramUpdateTask(channelId, program -> getViewState().setProgram(
                new ProgramModel(program.getCurrent(), program.getNext(), program.getDuration(), program.getNextProgramStart())));
    }

    @Override
    public void onPagePause() {
        getViewState().pausePlayer();
        updateProgramTask.dispose();
    }
}
