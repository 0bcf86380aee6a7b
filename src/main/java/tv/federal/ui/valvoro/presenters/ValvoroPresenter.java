/*
 * Feeds ValvoroView the zoom scale, channel logo and periodic program info for one channel, using
 * the scale and update helpers of BasePlayerPresenter. Scale and logo are pushed once, on the
 * first attach. The program update task is restarted on every attach and on player init, and
 * disposed on detach. Everything goes through getViewState(), so Moxy passes it to whichever view
 * is attached.
 */
package tv.federal.ui.valvoro.presenters;

import io.reactivex.disposables.Disposable;

import moxy.InjectViewState;

import tv.federal.data.responses.Program;
import tv.federal.ui.base.presenters.BasePlayerPresenter;
import tv.federal.ui.fullscreen.models.ProgramModel;
import tv.federal.ui.valvoro.views.ValvoroView;

@InjectViewState
public class ValvoroPresenter extends BasePlayerPresenter<ValvoroView> {

    private int channelId;
    private String channelLogoUrl;

    private Disposable updateProgramTask;

    public ValvoroPresenter(int channelId, String channelLogoUrl) {
        this.channelId = channelId;
        this.channelLogoUrl = channelLogoUrl;
    }

    @Override
    protected void onFirstViewAttach() {
        super.onFirstViewAttach();
        getViewState().onSetScale(getScale(channelId));
        getViewState().onSetChannelLogo(channelLogoUrl);
    }

    @Override
    public void attachView(ValvoroView view) {
        super.attachView(view);
        releaseUpdateProgramTask();
        // Disposing before starting keeps one running update task across repeated attaches.
        runProgramUpdateTask(channelId);
    }

    @Override
    public void detachView(ValvoroView view) {
        super.detachView(view);
        releaseUpdateProgramTask();
    }

    public void provideZoomUpClick() {
        Float current = zoomUp(channelId);
        // A null result sends nothing to the view, which keeps its current scale.
        if (current != null) getViewState().onSetScale(current);
    }

    public void provideZoomDownClick() {
        Float current = zoomDown(channelId);
        if (current != null) getViewState().onSetScale(current);
    }

    private void runProgramUpdateTask(int id) {
        // Ids of zero or less, including the -1 default for a missing extra, start no task and
        // leave updateProgramTask as it is.
        if (id <= 0) return;

        updateProgramTask = runProgramUpdateTask(id, (Program program) -> {
            // Copies the current and next titles, duration and next start time into a
            // ProgramModel, which the view reads for its text fields and progress bar.
            ProgramModel programModel = new ProgramModel(
                    program.getCurrent(),
                    program.getNext(),
                    program.getDuration(),
                    program.getNextProgramStart()
            );
            getViewState().setProgram(programModel);
        });
    }

    private void releaseUpdateProgramTask() {
        // Already-disposed tasks are skipped; a live task is disposed and the field cleared.
        if (updateProgramTask != null && !updateProgramTask.isDisposed()) {
            updateProgramTask.dispose();
            updateProgramTask = null;
        }
    }

    public void providePlayerInit() {
        releaseUpdateProgramTask();
        runProgramUpdateTask(channelId);
    }
}
