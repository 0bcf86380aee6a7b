package tv.federal.ui.subscriptions.fragments;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

import tv.federal.ui.subscriptions.presenters.SubscriptionsPresenter;

public class SubscriptionsFragment$$PresentersBinder extends moxy.PresenterBinder<SubscriptionsFragment> {

    @Override
    public List<PresenterField<? super SubscriptionsFragment>> getPresenterFields() {
        ArrayList<PresenterField<? super SubscriptionsFragment>> presenters = new ArrayList<PresenterField<? super SubscriptionsFragment>>(1);
        presenters.add(new PresenterBinder());
        return presenters;
    }

    public class PresenterBinder extends moxy.presenter.PresenterField<SubscriptionsFragment> {
        public PresenterBinder() {
            super("presenter", null, SubscriptionsPresenter.class);
        }

        @Override
        public void bind(SubscriptionsFragment target, MvpPresenter presenter) {
            target.presenter = (SubscriptionsPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(SubscriptionsFragment delegated) {
            return new SubscriptionsPresenter();
        }
    }
}
