/*
 * Gives Moxy a fresh FullscreenView$$State for FullscreenPresenter, which records view commands so
 * they can be replayed to attached views.
 */
package tv.federal.ui.fullscreen.presenters;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

import tv.federal.ui.fullscreen.views.FullscreenView$$State;

public class FullscreenPresenter$$ViewStateProvider extends ViewStateProvider {

    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new FullscreenView$$State();
    }
}
