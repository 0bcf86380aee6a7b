/*
 * Drives MainActivity under Robolectric to check its bottom tabs and the rating prompt that
 * follows from stored launch and watch counters. start() builds the activity from the shared
 * channels() fixture with no channel id (-1) and no ad, and waits for nothing, so each test polls
 * with TestUtils.waitFor where the result comes later. dueForRating() must run before start(),
 * because the activity decides whether to show RatingDialog while it starts. The rating tests then
 * use a star or button in that dialog and check the intent started or the dialog's absence on a
 * second start.
 */
package tv.federal.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import tv.federal.AppTest;
import tv.federal.R;
import tv.federal.TestUtils;
import tv.federal.ui.channels.fragments.ChannelsFragment;
import tv.federal.ui.main.activities.MainActivity;
import tv.federal.ui.main.dialogs.RatingDialog;
import tv.federal.ui.program.fragments.ProgramFragment;
import tv.federal.ui.subscriptions.fragments.SubscriptionsFragment;
import tv.federal.utils.PreferenceUtils;

public class MainTest extends AppTest {

    /**
     * Each call builds a new MainActivity over the same preferences, so a second start() shows
     * what the first run stored.
     */
    private MainActivity start() {
        Intent intent = MainActivity.getStartIntent(org.robolectric.RuntimeEnvironment.getApplication(), channels(), -1, false);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /**
     * Three launches and 30 * 60 = 1800 watch-time units together make the next started
     * MainActivity attach RatingDialog under RatingDialog.TAG, which the three rating tests read
     * straight after start().
     */
    private static void dueForRating() {
        PreferenceUtils.edit().putInt("key_launch_app_number", 3).putLong("key_watch_time", 30 * 60).apply();
    }

    @Test
    public void tabsShowTheirFragments() {
        MainActivity main = start();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fl_container) instanceof ChannelsFragment);

        main.findViewById(R.id.btn_tab_program).performClick();
        TestUtils.waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.fl_container) instanceof ProgramFragment);
        assertTrue(main.findViewById(R.id.btn_tab_program).isSelected());

        main.findViewById(R.id.btn_tab_subscriptions).performClick();
        TestUtils.waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.fl_container) instanceof SubscriptionsFragment);
        // Without dueForRating() the counters stay below the threshold, so no rating prompt
        // appears even after tab changes.
        assertNull(main.getSupportFragmentManager().findFragmentByTag(RatingDialog.TAG));
    }

    @Test
    public void goodRatingOpensTheStore() {
        dueForRating();
        MainActivity main = start();
        RatingDialog dialog = (RatingDialog) main.getSupportFragmentManager().findFragmentByTag(RatingDialog.TAG);
        assertNotNull(dialog);

        ((tv.federal.utils.ratingbar.RatingBar) dialog.getView().findViewById(R.id.dialog_rating_rb)).getChildAt(4).performClick();
        // The store intent is started after the click, so it is polled for rather than read at
        // once.
        Intent store = TestUtils.waitFor(() -> shadowOf(main).getNextStartedActivity());
        assertEquals("market://details?id=tv.federal", store.getDataString());

        // A rated app is not asked again.
        assertNull(start().getSupportFragmentManager().findFragmentByTag(RatingDialog.TAG));
    }

    @Test
    public void poorRatingLeadsToFeedbackEmail() {
        dueForRating();
        MainActivity main = start();
        // The cast assumes the dialog is present, as dueForRating() guarantees.
        RatingDialog dialog = (RatingDialog) main.getSupportFragmentManager().findFragmentByTag(RatingDialog.TAG);
        ((tv.federal.utils.ratingbar.RatingBar) dialog.getView().findViewById(R.id.dialog_rating_rb)).getChildAt(1).performClick();

        // The feedback list is shown as a plain AlertDialog after the click, so the latest dialog
        // is polled until it has that type.
        AlertDialog feedback = (AlertDialog) TestUtils.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog ? ShadowDialog.getLatestDialog() : null);
        ListView subjects = feedback.getListView();
        // Item 1 picks the subject checked below; the mail is sent through a chooser, so the
        // SENDTO intent is its EXTRA_INTENT.
        shadowOf(subjects).performItemClick(1);
        Intent chooser = TestUtils.waitFor(() -> shadowOf(main).getNextStartedActivity());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("Плохое качество видео", email.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("IP: 127.0.0.1\nМестоположение: Москва", email.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void noAskIsRemembered() {
        dueForRating();
        MainActivity main = start();
        RatingDialog dialog = (RatingDialog) main.getSupportFragmentManager().findFragmentByTag(RatingDialog.TAG);
        // The "not now" button stores the refusal, so the next start skips the prompt even though
        // the counters stay due.
        dialog.getView().findViewById(R.id.dialog_rating_btn_diff).performClick();

        assertNull(start().getSupportFragmentManager().findFragmentByTag(RatingDialog.TAG));
    }
}
