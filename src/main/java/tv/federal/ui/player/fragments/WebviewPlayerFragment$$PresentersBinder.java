/*
 * Connects WebviewPlayerFragment to Moxy. One PresenterField creates the presenter by calling the
 * fragment's providePresenter, which reads the channel's id, name and URL from the arguments, and
 * bind puts the instance into the fragment's presenter field.
 */
package tv.federal.ui.player.fragments;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

import tv.federal.ui.player.presenters.WebviewPlayerPresenter;

public class WebviewPlayerFragment$$PresentersBinder extends moxy.PresenterBinder<WebviewPlayerFragment> {

    @Override
    public List<PresenterField<? super WebviewPlayerFragment>> getPresenterFields() {
        ArrayList<PresenterField<? super WebviewPlayerFragment>> presenters = new ArrayList<PresenterField<? super WebviewPlayerFragment>>(1);
        presenters.add(new PresenterBinder());
        return presenters;
    }

    public class PresenterBinder extends moxy.presenter.PresenterField<WebviewPlayerFragment> {
        public PresenterBinder() {
            super("presenter", null, WebviewPlayerPresenter.class);
        }

        @Override
        public void bind(WebviewPlayerFragment target, MvpPresenter presenter) {
            // A direct assignment, so the fragment's presenter field must remain reachable from
            // this package.
            target.presenter = (WebviewPlayerPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(WebviewPlayerFragment delegated) {
            return delegated.providePresenter();
        }
    }
}
