/*
 * Offers a choice between two stream qualities as two checkboxes in an AlertDialog, and passes the
 * choice to a listener when the positive button is pressed. newInstance puts the current quality
 * into the arguments, and onCreateDialog reads it back to pre-check one box. onCheckedChanged
 * keeps the boxes mutually exclusive and updates the quality field. The negative button only
 * dismisses, so the listener hears nothing unless the positive button is used.
 */
package tv.federal.ui.player.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import java.io.Serializable;

import tv.federal.R;
import tv.federal.data.models.StreamQuality;

public class QualitySettingsDialog extends DialogFragment
        implements CompoundButton.OnCheckedChangeListener {

    public static final String TAG = QualitySettingsDialog.class.getSimpleName();

    public IQualityChangeListener qualityChangeListener;

    public CheckBox cbSQ;
    public CheckBox cbHQ;

    /**
     * The pending choice. It stays null until an argument or a box change sets it, and it is
     * passed to the listener as it stands.
     */
    public StreamQuality quality;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        View settingsDialogView = LayoutInflater
                .from(getContext()).inflate(R.layout.dialog_quality_settings, null);

        // The arguments are read without a null check, so the dialog has to be created through
        // newInstance.
        Serializable selectedQuality = getArguments().getSerializable("key_selected_quality");

        cbSQ = settingsDialogView.findViewById(R.id.dialog_quality_cb_sq);
        cbHQ = settingsDialogView.findViewById(R.id.dialog_quality_cb_hq);

        // With no quality argument, neither box starts checked.
        if (selectedQuality != null) {

            quality = (StreamQuality) selectedQuality;

            switch (quality) {
                case hq:
                    cbHQ.setChecked(true);
                    break;
                case sq:
                    cbSQ.setChecked(true);
                    break;
            }
        }

        // The listeners are attached only after the initial check, so pre-checking a box does not
        // run onCheckedChanged.
        cbSQ.setOnCheckedChangeListener(this);
        cbHQ.setOnCheckedChangeListener(this);

        return new AlertDialog.Builder(getContext())
                .setView(settingsDialogView)
                .setTitle(R.string.quality_settings_dialog_title)
                .setPositiveButton(R.string.quality_settings_dialog_positive_btn,
                        (dialog, which) -> {
                            // Сообщаем слушателю об изменении качества
                            if (qualityChangeListener != null) {
                                // The quality is reported even when it equals the one passed to
                                // newInstance.
                                qualityChangeListener.onQualityChange(quality);
                            }

                            dialog.dismiss();
                        })
                .setNegativeButton(R.string.quality_settings_dialog_negative_btn, ((dialog, which) ->
                        dialog.dismiss()))
                .create();
    }

    public void setListener(IQualityChangeListener listener) {
        qualityChangeListener = listener;
    }

    public static QualitySettingsDialog newInstance(StreamQuality selectedQuality) {
        QualitySettingsDialog dialog = new QualitySettingsDialog();

        Bundle bundle = new Bundle();
        bundle.putSerializable("key_selected_quality", selectedQuality);

        dialog.setArguments(bundle);

        return dialog;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // isChecked is not consulted: whichever box changes, whether it is checked or unchecked,
        // sets quality to its own value. For example, tapping an already checked HQ box unchecks
        // it, yet quality stays hq.
        switch (buttonView.getId()) {
            case R.id.dialog_quality_cb_sq: {
                quality = StreamQuality.sq;

                // The listener is removed around this programmatic uncheck so that the change does
                // not re-enter this method for the HQ box and flip quality back to hq.
                cbHQ.setOnCheckedChangeListener(null);
                cbHQ.setChecked(false);
                cbHQ.setOnCheckedChangeListener(this);

                break;
            }

            case R.id.dialog_quality_cb_hq: {
                quality = StreamQuality.hq;

                cbSQ.setOnCheckedChangeListener(null);
                cbSQ.setChecked(false);
                cbSQ.setOnCheckedChangeListener(this);

                break;
            }
        }
    }

    public interface IQualityChangeListener {
        void onQualityChange(StreamQuality quality);
    }
}
