/*
 * Lets the user pick between two stream qualities, sq and hq, using two check boxes that act like
 * radio buttons. newInstance stores the current choice in the arguments, and onCreateDialog
 * pre-checks the matching box. onCheckedChanged sets quality from the box just touched and
 * unchecks the other one. The choice reaches the listener given to setListener only when the
 * positive button is pressed; the negative button just dismisses.
 */
package tv.federal.ui.fullscreen.dialogs;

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

import tv.federal.R;
import tv.federal.data.models.StreamQuality;

public class QualitySettingsDialog extends DialogFragment implements CompoundButton.OnCheckedChangeListener {

    public static final String TAG = QualitySettingsDialog.class.getSimpleName();

    private CheckBox cbSQ;
    private CheckBox cbHQ;

    private StreamQuality quality;

    private IQualityChangeListener qualityChangeListener;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_quality_settings, null);
        // A null value leaves both boxes unchecked and quality null, so confirming without a tap
        // passes null to the listener.
        StreamQuality selectedQuality = (StreamQuality) getArguments().getSerializable("key_selected_quality");

        cbSQ = view.findViewById(R.id.dialog_quality_cb_sq);
        cbHQ = view.findViewById(R.id.dialog_quality_cb_hq);

        if (selectedQuality != null) {
            quality = selectedQuality;
            switch (selectedQuality) {
                case sq:
                    cbSQ.setChecked(true);
                    break;
                case hq:
                    cbHQ.setChecked(true);
                    break;
            }
        }

        // The listeners are attached after the initial setChecked so that the preselection does
        // not run onCheckedChanged.
        cbSQ.setOnCheckedChangeListener(this);
        cbHQ.setOnCheckedChangeListener(this);


        return new AlertDialog.Builder(getContext())
                .setView(view)
                .setTitle(R.string.quality_settings_dialog_title)
                .setPositiveButton(R.string.quality_settings_dialog_positive_btn,
                        (dialog, which) -> {
                            // The listener lives only in a field and not in the arguments, so it
                            // is null if the dialog is recreated and setListener is not called
                            // again. This check keeps that case from crashing.
                            if (qualityChangeListener != null) qualityChangeListener.onQualityChange(quality);
                            dialog.dismiss();
                        })
                .setNegativeButton(R.string.quality_settings_dialog_negative_btn, (dialog, which) -> dialog.dismiss())
                .create();
    }

    public void setListener(IQualityChangeListener qualityChangeListener) {
        this.qualityChangeListener = qualityChangeListener;
    }

    public static QualitySettingsDialog newInstance(StreamQuality selectedQuality) {
        Bundle bundle = new Bundle();
        QualitySettingsDialog dialog = new QualitySettingsDialog();

        bundle.putSerializable("key_selected_quality", selectedQuality);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.dialog_quality_cb_sq:
                quality = StreamQuality.sq;
                // The other box's listener is removed before it is unchecked, so setChecked(false)
                // does not re-enter this method and overwrite quality. For example, tapping HQ
                // while SQ is checked sets quality to hq, unchecks SQ silently, then restores SQ's
                // listener.
                cbHQ.setOnCheckedChangeListener(null);
                cbHQ.setChecked(false);
                cbHQ.setOnCheckedChangeListener(this);
                break;
            case R.id.dialog_quality_cb_hq:
                quality = StreamQuality.hq;
                cbSQ.setOnCheckedChangeListener(null);
                cbSQ.setChecked(false);
                cbSQ.setOnCheckedChangeListener(this);
                break;
        }
    }

    /**
     * Receives the confirmed choice; PlayerFragment implements it.
     */
    public interface IQualityChangeListener {
        void onQualityChange(StreamQuality quality);
    }

}
