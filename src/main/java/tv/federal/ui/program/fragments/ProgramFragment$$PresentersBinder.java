package tv.federal.ui.program.fragments;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

import tv.federal.ui.program.presenters.ProgramPresenter;

public class ProgramFragment$$PresentersBinder extends moxy.PresenterBinder<ProgramFragment> {

    @Override
    public List<PresenterField<? super ProgramFragment>> getPresenterFields() {
        ArrayList<PresenterField<? super ProgramFragment>> presenters = new ArrayList<PresenterField<? super ProgramFragment>>(1);
        presenters.add(new PresenterBinder());
        return presenters;
    }

    public class PresenterBinder extends moxy.presenter.PresenterField<ProgramFragment> {
        public PresenterBinder() {
            super("presenter", null, ProgramPresenter.class);
        }

        @Override
        public void bind(ProgramFragment target, MvpPresenter presenter) {
            target.presenter = (ProgramPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(ProgramFragment delegated) {
            return delegated.providePresenter();
        }
    }
}
