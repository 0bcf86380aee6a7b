/*
 * Gives Moxy a fresh PlayerView$$State for PlayerPresenter, which records view commands so they
 * can be replayed to attached views.
 */
package tv.federal.ui.fullscreen.presenters;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

import tv.federal.ui.fullscreen.views.PlayerView$$State;

public class PlayerPresenter$$ViewStateProvider extends ViewStateProvider {

    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new PlayerView$$State();
    }
}
