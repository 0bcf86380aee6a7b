/*
 * Supplies Moxy with a new MainView$$State for MainPresenter. That object queues MainView commands
 * and replays them to whichever view is attached.
 */
package tv.federal.ui.main.presenters;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

import tv.federal.ui.main.views.MainView$$State;

public class MainPresenter$$ViewStateProvider extends ViewStateProvider {

    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new MainView$$State();
    }
}
