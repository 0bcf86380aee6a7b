/*
 * Shows the rating dialog and both quality dialogs in a bare FragmentActivity and drives them
 * through their views, checking what their listeners receive. show waits until getDialog is
 * non-null, so the dialog's views exist before the test touches them.
 */
package tv.federal.rules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.CheckBox;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import tv.federal.R;
import tv.federal.TestUtils;
import tv.federal.data.models.StreamQuality;
import tv.federal.ui.main.dialogs.RatingDialog;
import tv.federal.utils.ratingbar.RatingBar;
import tv.federal.utils.ratingbar.RatingStar;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    private static FragmentActivity activity() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class);
        // The theme is set before setup runs onCreate, so everything the activity and its dialogs
        // inflate uses the app theme.
        controller.get().setTheme(R.style.AppTheme);
        return controller.setup().get();
    }

    private static <T extends DialogFragment> T show(T dialog) {
        // Each call builds a new activity, so no two dialogs share a fragment manager.
        dialog.show(activity().getSupportFragmentManager(), "dialog");
        TestUtils.waitFor(dialog::getDialog);
        return dialog;
    }

    @Test
    public void ratingBarGivesOneRatingPerShowing() {
        List<Integer> ratings = new ArrayList<>();
        RatingDialog dialog = RatingDialog.newInstance();
        dialog.setClickListener(new RatingDialog.IClickListener() {
            @Override
            public void onRatingClick(int rating) {
                ratings.add(rating);
            }

            @Override
            public void onLaterClick() {
            }

            @Override
            public void onNoAskClick() {
            }
        });
        show(dialog);
        RatingBar bar = dialog.getView().findViewById(R.id.dialog_rating_rb);
        // Taps star 3 and then star 5; the expected ratings show that only the first tap is
        // reported.
        bar.getChildAt(2).performClick();
        bar.getChildAt(4).performClick();
        assertTrue(((RatingStar) bar.getChildAt(2)).isChecked());

        // The listener may run on a later looper turn, so the test waits both for a rating and for
        // the dialog to close before it compares.
        TestUtils.waitFor(() -> !ratings.isEmpty());
        TestUtils.waitFor(() -> dialog.getDialog() == null);
        // Exactly one rating, 3, shows that the second tap was not reported.
        assertEquals(Collections.singletonList(3), ratings);
    }

    private static void checkQualityDialog(DialogFragment dialogFragment, List<StreamQuality> chosen) {
        AlertDialog dialog = (AlertDialog) show(dialogFragment).getDialog();
        CheckBox sq = dialog.findViewById(R.id.dialog_quality_cb_sq);
        CheckBox hq = dialog.findViewById(R.id.dialog_quality_cb_hq);
        // When opened with hq, only the hq box is checked.
        assertTrue(hq.isChecked());
        assertFalse(sq.isChecked());

        sq.setChecked(true);
        // The two boxes exclude each other: checking sq unchecks hq.
        assertFalse(hq.isChecked());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // One looper turn lets the positive button's work run before chosen is read.
        TestUtils.waitFor(() -> true);
        assertEquals(Collections.singletonList(StreamQuality.sq), chosen);
    }

    @Test
    public void qualityDialogsSwitchBetweenTheTwoStreams() {
        List<StreamQuality> chosen = new ArrayList<>();
        // The dialog in the player package and the one in the fullscreen package must behave the
        // same, so one check runs on both.
        tv.federal.ui.player.dialogs.QualitySettingsDialog player = tv.federal.ui.player.dialogs.QualitySettingsDialog.newInstance(StreamQuality.hq);
        player.setListener(chosen::add);
        checkQualityDialog(player, chosen);

        chosen.clear();
        tv.federal.ui.fullscreen.dialogs.QualitySettingsDialog old = tv.federal.ui.fullscreen.dialogs.QualitySettingsDialog.newInstance(StreamQuality.hq);
        old.setListener(chosen::add);
        checkQualityDialog(old, chosen);
    }
}
