/*
 * Lets Moxy fill NativePlayerFragment's presenter field. getPresenterFields offers a single field.
 * That field's providePresenter asks the fragment to build the presenter from its arguments, and
 * its bind writes the resulting instance back into the fragment.
 */
package tv.federal.ui.player.fragments;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

import tv.federal.ui.player.presenters.NativePlayerPresenter;

public class NativePlayerFragment$$PresentersBinder extends moxy.PresenterBinder<NativePlayerFragment> {

    @Override
    public List<PresenterField<? super NativePlayerFragment>> getPresenterFields() {
        ArrayList<PresenterField<? super NativePlayerFragment>> presenters = new ArrayList<PresenterField<? super NativePlayerFragment>>(1);
        presenters.add(new PresenterBinder());
        return presenters;
    }

    public class PresenterBinder extends moxy.presenter.PresenterField<NativePlayerFragment> {
        public PresenterBinder() {
            super("presenter", null, NativePlayerPresenter.class);
        }

        @Override
        public void bind(NativePlayerFragment target, MvpPresenter presenter) {
            // This direct write needs the fragment's presenter field to stay visible within the
            // package, so it cannot be made private.
            target.presenter = (NativePlayerPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(NativePlayerFragment delegated) {
            return delegated.providePresenter();
        }
    }
}
