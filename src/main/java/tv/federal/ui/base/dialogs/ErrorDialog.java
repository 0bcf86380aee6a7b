/*
 * Shows a message in a plain AlertDialog; newInstance stores the text in the fragment arguments
 * and onCreateDialog reads it back, so the text survives the fragment being recreated.
 */
package tv.federal.ui.base.dialogs;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import tv.federal.utils.Utils;

public class ErrorDialog extends DialogFragment {

    public static final String TAG = ErrorDialog.class.getSimpleName();

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setMessage(getArguments().getString("key_message"))
                .create();
    }

    public static ErrorDialog newInstance(int stringRes) {
        // The resource id is resolved to text at creation, so only the string is stored in the
        // arguments.
        return newInstance(Utils.getString(stringRes));
    }

    public static ErrorDialog newInstance(String message) {
        ErrorDialog dialog = new ErrorDialog();
        Bundle args = new Bundle();
        args.putString("key_message", message);
        dialog.setArguments(args);
        return dialog;
    }
}
