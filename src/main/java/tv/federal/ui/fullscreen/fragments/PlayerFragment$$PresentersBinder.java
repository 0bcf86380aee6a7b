/*
 * Binds the single Moxy presenter field of PlayerFragment. getPresenterFields returns one
 * PresenterField, which gets the PlayerPresenter from the fragment's providePresenter and assigns
 * it to the fragment's presenter field.
 */
package tv.federal.ui.fullscreen.fragments;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

import tv.federal.ui.fullscreen.presenters.PlayerPresenter;

public class PlayerFragment$$PresentersBinder extends moxy.PresenterBinder<PlayerFragment> {

    @Override
    public List<PresenterField<? super PlayerFragment>> getPresenterFields()
    {
        ArrayList<PresenterField<? super PlayerFragment>> presenters = new ArrayList<PresenterField<? super PlayerFragment>>(1);
        presenters.add(new PresenterBinder());
        return presenters;
    }

    public class PresenterBinder extends moxy.presenter.PresenterField<PlayerFragment> {
        public PresenterBinder() {
            super("presenter", null, PlayerPresenter.class);
        }

        @Override
        public void bind(PlayerFragment target, MvpPresenter presenter) {
            // The cast holds because the fragment's providePresenter always builds a
            // PlayerPresenter.
            target.presenter = (PlayerPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(PlayerFragment delegated) {
            return delegated.providePresenter();
        }
    }

}
