package tv.federal.ui.valvoro.presenters;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

import tv.federal.ui.valvoro.views.ValvoroView$$State;

/**
 * Gives Moxy a new ValvoroView$$State, which holds view commands while no view is attached.
 */
public class ValvoroPresenter$$ViewStateProvider extends ViewStateProvider {

    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new ValvoroView$$State();
    }
}
