/*
 * Lets Moxy fill ValvoroPlayerFragment's presenter field through one PresenterField.
 * providePresenter delegates to the fragment's own factory, which reads the channel from the
 * arguments, and bind stores the created instance on the fragment.
 */
package tv.federal.ui.player.fragments;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

import tv.federal.ui.player.presenters.ValvoroPlayerPresenter;

public class ValvoroPlayerFragment$$PresentersBinder extends moxy.PresenterBinder<ValvoroPlayerFragment> {

    @Override
    public List<PresenterField<? super ValvoroPlayerFragment>> getPresenterFields() {
        ArrayList<PresenterField<? super ValvoroPlayerFragment>> presenters = new ArrayList<PresenterField<? super ValvoroPlayerFragment>>(1);
        presenters.add(new PresenterBinder());
        return presenters;
    }

    public class PresenterBinder extends moxy.presenter.PresenterField<ValvoroPlayerFragment> {
        public PresenterBinder() {
            super("presenter", null, ValvoroPlayerPresenter.class);
        }

        @Override
        public void bind(ValvoroPlayerFragment target, MvpPresenter presenter) {
            // Assigns the field directly, which requires the fragment's presenter field to stay
            // package-visible.
            target.presenter = (ValvoroPlayerPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(ValvoroPlayerFragment delegated) {
            return delegated.providePresenter();
        }
    }
}
