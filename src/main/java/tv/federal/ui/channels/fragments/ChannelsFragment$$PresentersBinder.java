/*
 * Connects ChannelsFragment's presenter field to Moxy. It declares one ChannelsPresenter tagged
 * "presenter", has the fragment's providePresenter build it, and writes the instance back into the
 * fragment's field.
 */
package tv.federal.ui.channels.fragments;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

import tv.federal.ui.channels.presenters.ChannelsPresenter;

public class ChannelsFragment$$PresentersBinder extends moxy.PresenterBinder<ChannelsFragment> {

    @Override
    public List<PresenterField<? super ChannelsFragment>> getPresenterFields() {
        ArrayList<PresenterField<? super ChannelsFragment>> presenters = new ArrayList<PresenterField<? super ChannelsFragment>>(1);
        presenters.add(new PresenterBinder());
        return presenters;
    }

    public class PresenterBinder extends moxy.presenter.PresenterField<ChannelsFragment> {
        public PresenterBinder() {
            super("presenter", null, ChannelsPresenter.class);
        }

        @Override
        public void bind(ChannelsFragment target, MvpPresenter presenter) {
            // This assignment needs the fragment's field to stay non-private and non-final, so
            // that this class in the same package can set it.
            target.presenter = (ChannelsPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(ChannelsFragment delegated) {
            return delegated.providePresenter();
        }
    }
}
