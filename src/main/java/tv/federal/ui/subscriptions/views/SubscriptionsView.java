/*
 * Declares the one command the subscriptions screen receives. With AddToEndSingleStrategy, Moxy
 * keeps only the latest list and replays it when a view attaches again.
 */
package tv.federal.ui.subscriptions.views;

import java.util.List;

import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.StateStrategyType;

import tv.federal.ui.base.views.BaseView;
import tv.federal.ui.subscriptions.models.SubscriptionViewModel;

public interface SubscriptionsView extends BaseView {

    @StateStrategyType(AddToEndSingleStrategy.class)
    void onShowSubscriptions(List<SubscriptionViewModel> subscriptionViewModels);
}
