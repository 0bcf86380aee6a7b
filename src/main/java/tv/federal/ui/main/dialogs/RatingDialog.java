/*
 * Shows a non-cancelable rating dialog whose star bar and two buttons each report one choice to an
 * optional IClickListener and then close the dialog. A rating is forwarded through a Handler after
 * 70 ms, and the ratingSelected flag lets only the first rating per dialog creation count. The two
 * buttons report and dismiss at once. Callers create it with newInstance, attach a listener with
 * setClickListener and then show it.
 */
package tv.federal.ui.main.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import tv.federal.R;
import tv.federal.utils.ratingbar.IRatingBarListener;
import tv.federal.utils.ratingbar.RatingBar;

public class RatingDialog extends DialogFragment implements IRatingBarListener,
        View.OnClickListener {

    public static final String TAG = RatingDialog.class.getSimpleName();

    @Nullable
    public IClickListener clickListener;

    /**
     * Set by the first rating and reset in onCreateDialog, so further taps on the bar during the
     * 70 ms delay are ignored.
     */
    public boolean ratingSelected = false;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);

        if (dialog.getWindow() != null) {
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }

        // Together with setCancelable(false) in onCreateView, neither outside touches nor the back
        // button close the dialog; only a rating or one of the two buttons does.
        dialog.setCanceledOnTouchOutside(false);

        // Reset here so that each newly created dialog accepts a rating again.
        ratingSelected = false;

        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.dialog_rating, container, false);

        RatingBar ratingBar = rootView.findViewById(R.id.dialog_rating_rb);

        // Picks made on the bar arrive in onRatingSelected.
        ratingBar.setRatingBarListener(this);

        rootView.findViewById(R.id.dialog_rating_btn_later).setOnClickListener(this);
        rootView.findViewById(R.id.dialog_rating_btn_diff).setOnClickListener(this);

        setCancelable(false);

        return rootView;
    }

    public static RatingDialog newInstance() {
        return new RatingDialog();
    }


    public void setClickListener(@Nullable IClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public void onRatingSelected(int rating) {

        // Если рейтинг уже выбран - ничего не делаем
        if (ratingSelected) {
            return;
        }

        ratingSelected = true;

        // Передаем управление в обратном вызове с небольшой задержкой

        new Handler().postDelayed(() -> {
            if (clickListener != null) {
                clickListener.onRatingClick(rating);
            }

            // Runs whether or not a listener is set, so the dialog always closes after a rating.
            dismiss();
        }, 70);
    }

    @Override
    public void onClick(View v) {

        // Clicks from any other view id fall through with no action and leave the dialog open.
        switch (v.getId()) {

            case R.id.dialog_rating_btn_later: {

                if (clickListener != null) {
                    clickListener.onLaterClick();
                }

                dismiss();

                break;
            }

            case R.id.dialog_rating_btn_diff: {
                if (clickListener != null) {
                    clickListener.onNoAskClick();
                }

                dismiss();

                break;
            }
        }
    }

    public interface IClickListener {
        void onRatingClick(int rating);

        void onLaterClick();

        void onNoAskClick();
    }
}
