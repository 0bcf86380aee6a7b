/*
 * Stands between the presenter and SubscriptionsView, with the Moxy MvpViewState base. Each
 * onShowSubscriptions call is wrapped in a command and recorded before it is passed to every
 * attached view. A view that attaches later can then get the list replayed through apply(). Under
 * AddToEndSingleStrategy only the latest command with this tag is kept, so a replay shows just the
 * most recent list.
 */
package tv.federal.ui.subscriptions.views;

import java.util.List;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;

import tv.federal.ui.subscriptions.models.SubscriptionViewModel;

public class SubscriptionsView$$State extends MvpViewState<SubscriptionsView> implements SubscriptionsView {

    @Override
    public void onShowSubscriptions(List<SubscriptionViewModel> subscriptionViewModels) {
        OnShowSubscriptionsCommand onShowSubscriptionsCommand =
                new OnShowSubscriptionsCommand(subscriptionViewModels);
        // Records the command first, so it is kept even when no view is attached at the moment.
        viewCommands.beforeApply(onShowSubscriptionsCommand);

        // With no attached view, the recorded command is left to be replayed when one attaches.
        if (hasNotView())
            return;

        for (SubscriptionsView view : views) {
            view.onShowSubscriptions(subscriptionViewModels);
        }

        // Lets the strategy update the stored queue now that the command has been shown.
        viewCommands.afterApply(onShowSubscriptionsCommand);
    }

    public class OnShowSubscriptionsCommand extends ViewCommand<SubscriptionsView> {

        public final List<SubscriptionViewModel> subscriptionViewModels;

        public OnShowSubscriptionsCommand(List<SubscriptionViewModel> subscriptionViewModels) {
            // The tag is what AddToEndSingleStrategy matches on to drop an older
            // onShowSubscriptions command when a new one is added.
            super("onShowSubscriptions", AddToEndSingleStrategy.class);
            this.subscriptionViewModels = subscriptionViewModels;
        }

        @Override
        public void apply(SubscriptionsView view) {
            // Replays the stored list on a view that attaches after the original call.
            view.onShowSubscriptions(this.subscriptionViewModels);
        }

    }
}
