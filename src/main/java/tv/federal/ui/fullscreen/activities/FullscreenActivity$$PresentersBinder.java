/*
 * Binds the single Moxy presenter field of FullscreenActivity. getPresenterFields returns one
 * PresenterField, which gets the instance from the activity's providePresenter and then stores it
 * in the activity's presenter field.
 */
package tv.federal.ui.fullscreen.activities;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

import tv.federal.ui.fullscreen.presenters.FullscreenPresenter;

public class FullscreenActivity$$PresentersBinder extends moxy.PresenterBinder<FullscreenActivity> {

    @Override
    public List<PresenterField<? super FullscreenActivity>> getPresenterFields()
    {
        ArrayList<PresenterField<? super FullscreenActivity>> presenters = new ArrayList<PresenterField<? super FullscreenActivity>>(1);
        presenters.add(new PresenterBinder());
        return presenters;
    }

    public class PresenterBinder extends moxy.presenter.PresenterField<FullscreenActivity> {
        public PresenterBinder() {
            super("presenter", null, FullscreenPresenter.class);
        }

        @Override
        public void bind(FullscreenActivity target, MvpPresenter presenter) {
            // The cast holds because the activity's providePresenter always builds a
            // FullscreenPresenter.
            target.presenter = (FullscreenPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(FullscreenActivity delegated) {
            return delegated.providePresenter();
        }
    }

}
