/*
 * Lets Moxy find and fill the activity's presenter field. getPresenterFields returns one
 * PresenterField for the field "presenter" of type ValvoroPresenter. Its providePresenter hands
 * creation to the activity's @ProvidePresenter method, and its bind casts the result and assigns
 * it to the field.
 */
package tv.federal.ui.valvoro.activities;

import java.util.ArrayList;
import java.util.List;

import moxy.MvpPresenter;
import moxy.presenter.PresenterField;

import tv.federal.ui.valvoro.presenters.ValvoroPresenter;

public class ValvoroActivity$$PresentersBinder extends moxy.PresenterBinder<ValvoroActivity> {

    public class PresenterBinder extends PresenterField<ValvoroActivity> {
        public PresenterBinder() {
            super("presenter", null, ValvoroPresenter.class);
        }

        @Override
        public void bind(ValvoroActivity target, MvpPresenter presenter) {
            // Writes the field directly, so ValvoroActivity.presenter must stay visible to this
            // package.
            target.presenter = (ValvoroPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(ValvoroActivity target) {
            return target.providePresenter();
        }
    }


    @Override
    public List<PresenterField<? super ValvoroActivity>> getPresenterFields() {
        // Capacity of one, matching the single injected field.
        ArrayList<PresenterField<? super ValvoroActivity>> presenters = new ArrayList<>(1);
        presenters.add(new PresenterBinder());
        return presenters;
    }
}
