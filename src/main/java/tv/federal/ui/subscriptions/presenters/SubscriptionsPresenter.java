/*
 * Keeps the subscriptions screen in step with the BillingService singleton. On first attach it
 * registers as a listener and pushes the current list. Every later change is forwarded to the view
 * unchanged. Destruction unregisters the presenter, so the service stops calling it.
 */
package tv.federal.ui.subscriptions.presenters;

import java.util.List;

import moxy.InjectViewState;

import tv.federal.di.services.BillingService;
import tv.federal.ui.base.presenters.BasePresenter;
import tv.federal.ui.subscriptions.models.SubscriptionViewModel;
import tv.federal.ui.subscriptions.views.SubscriptionsView;

/**
 * Shows the store's subscriptions and every change of them while it lives.
 */
@InjectViewState
public class SubscriptionsPresenter extends BasePresenter<SubscriptionsView> implements BillingService.SubscriptionsChangeListener {

    @Override
    protected void onFirstViewAttach() {
        super.onFirstViewAttach();
        // Registering before reading the list means no change can fall between the read and the
        // registration.
        BillingService.getInstance().subscribeToSubscriptionChanges(this);
        getViewState().onShowSubscriptions(BillingService.getInstance().getSubscriptionViewModels());
    }

    @Override
    public void onChange(List<SubscriptionViewModel> list) {
        getViewState().onShowSubscriptions(list);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BillingService.getInstance().unsubscribeFromSubscriptionChanges(this);
    }
}
