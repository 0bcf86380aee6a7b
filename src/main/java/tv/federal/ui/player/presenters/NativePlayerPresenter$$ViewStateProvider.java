/*
 * Gives Moxy the NativePlayerView$$State for NativePlayerPresenter, which records view commands
 * and replays them to a reattached view.
 */
package tv.federal.ui.player.presenters;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

import tv.federal.ui.player.views.NativePlayerView$$State;

public class NativePlayerPresenter$$ViewStateProvider extends ViewStateProvider {

    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new NativePlayerView$$State();
    }
}
