/*
 * Connects PlayerContainerActivity's presenter field to Moxy. One PlayerContainerPresenter tagged
 * "presenter" is requested, built by the activity's providePresenter from its intent extras, and
 * assigned into the activity's field.
 */
package tv.federal.ui.player.activities;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

import tv.federal.ui.player.presenters.PlayerContainerPresenter;

public class PlayerContainerActivity$$PresentersBinder extends moxy.PresenterBinder<PlayerContainerActivity> {

    @Override
    public List<PresenterField<? super PlayerContainerActivity>> getPresenterFields() {
        ArrayList<PresenterField<? super PlayerContainerActivity>> presenters = new ArrayList<PresenterField<? super PlayerContainerActivity>>(1);
        presenters.add(new PresenterBinder());
        return presenters;
    }

    public class PresenterBinder extends moxy.presenter.PresenterField<PlayerContainerActivity> {
        public PresenterBinder() {
            super("presenter", null, PlayerContainerPresenter.class);
        }

        @Override
        public void bind(PlayerContainerActivity target, MvpPresenter presenter) {
            target.presenter = (PlayerContainerPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(PlayerContainerActivity delegated) {
            // Moxy calls this only when it has no presenter for the activity yet, so the intent
            // extras are read once per presenter.
            return delegated.providePresenter();
        }
    }
}
