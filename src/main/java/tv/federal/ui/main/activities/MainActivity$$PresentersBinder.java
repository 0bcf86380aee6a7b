/*
 * Connects MainActivity's presenter field to Moxy. It declares a single MainPresenter tagged
 * "presenter", creates it through the activity's providePresenter, and assigns the instance Moxy
 * hands back into the activity's field.
 */
package tv.federal.ui.main.activities;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

import tv.federal.ui.main.presenters.MainPresenter;

public class MainActivity$$PresentersBinder extends moxy.PresenterBinder<MainActivity> {

    @Override
    public List<PresenterField<? super MainActivity>> getPresenterFields() {
        ArrayList<PresenterField<? super MainActivity>> presenters = new ArrayList<PresenterField<? super MainActivity>>(1);
        presenters.add(new PresenterBinder());
        return presenters;
    }

    public class PresenterBinder extends moxy.presenter.PresenterField<MainActivity> {
        public PresenterBinder() {
            super("presenter", null, MainPresenter.class);
        }

        @Override
        public void bind(MainActivity target, MvpPresenter presenter) {
            // The cast holds because this field was declared above with MainPresenter.class.
            target.presenter = (MainPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(MainActivity delegated) {
            return delegated.providePresenter();
        }
    }
}
