/*
 * Gives Moxy the view state for SubscriptionsPresenter: each call to getViewState returns a new
 * SubscriptionsView$$State, which records the view's commands and replays them.
 */
package tv.federal.ui.subscriptions.presenters;

import moxy.MvpView;
import moxy.ViewStateProvider;
import moxy.viewstate.MvpViewState;

import tv.federal.ui.subscriptions.views.SubscriptionsView$$State;

public class SubscriptionsPresenter$$ViewStateProvider extends ViewStateProvider {

    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new SubscriptionsView$$State();
    }
}
