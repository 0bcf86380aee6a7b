/*
 * Gives Moxy a fresh ChannelsView$$State for each ChannelsPresenter. That state queues the
 * commands the presenter sends and replays them to the attached view.
 */
package tv.federal.ui.channels.presenters;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

import tv.federal.ui.channels.views.ChannelsView$$State;

public class ChannelsPresenter$$ViewStateProvider extends ViewStateProvider {

    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new ChannelsView$$State();
    }
}
