/*
 * Checks the programme tab of MainActivity: the day chips, the date sent to the programmes API and
 * the telecast list built by ProgramTelecastRVAdapter. start() opens MainActivity, switches to the
 * programme tab and waits until the list has more than its header row. It then measures and lays
 * out the RecyclerView by hand at 720 by 4000 pixels so that view holders exist for the taps and
 * text checks below. The first item is always the channel header; the rest are telecasts or a
 * placeholder for an empty day.
 */
package tv.federal.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import okhttp3.mockwebserver.MockResponse;
import tv.federal.AppTest;
import tv.federal.R;
import tv.federal.TestUtils;
import tv.federal.ui.main.activities.MainActivity;
import tv.federal.ui.program.adapters.ProgramTelecastRVAdapter;
import tv.federal.ui.program.models.IProgramItem;
import tv.federal.ui.program.models.ProgramChannelBigModel;
import tv.federal.ui.program.models.ProgramItemModel;
import tv.federal.ui.program.models.ProgramPlaceholder;
import tv.federal.ui.program.presenters.ProgramPresenter;

public class ProgramTest extends AppTest {

    /**
     * Set by start(); the day-chip and intent checks read views and strings from it.
     */
    private MainActivity main;

    private RecyclerView start() {
        Intent intent = MainActivity.getStartIntent(org.robolectric.RuntimeEnvironment.getApplication(), channels(), -1, false);
        main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        main.findViewById(R.id.btn_tab_program).performClick();
        RecyclerView program = TestUtils.waitFor(() -> main.findViewById(R.id.rv_program));
        TestUtils.waitFor(() -> program.getAdapter().getItemCount() > 1);
        // Without a forced layout the RecyclerView would bind no rows, and
        // findViewHolderForAdapterPosition would return null.
        program.measure(0, 0);
        program.layout(0, 0, 720, 4000);
        return program;
    }

    private static ProgramTelecastRVAdapter adapter(RecyclerView program) {
        return (ProgramTelecastRVAdapter) program.getAdapter();
    }

    /**
     * Reads the date query parameter of the last programmes-by-day request, as yyyy-MM-dd.
     */
    private String dayRequested() {
        return requested("/api/android/programs/day").getRequestUrl().queryParameter("date");
    }

    @Test
    public void showsTodayAndTheChannelsTelecastsWithTheOnAirOnesProgress() {
        RecyclerView program = start();
        Calendar today = Calendar.getInstance();
        LinearLayout days = main.findViewById(R.id.ll_days);
        // Day chips follow the DayOfWeek order, so today's chip is found by its enum ordinal.
        TextView todayChip = (TextView) days.getChildAt(ProgramPresenter.DayOfWeek.of(today).ordinal());
        assertEquals(main.getString(R.string.program_today), todayChip.getText().toString());
        assertTrue(todayChip.isSelected());
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(today.getTime()), dayRequested());

        ProgramTelecastRVAdapter adapter = adapter(program);
        assertEquals("Первый", ((ProgramChannelBigModel) adapter.getItem(0)).getName());
        // One channel header plus eight telecasts from the mock server's day.
        assertEquals(9, adapter.getItemCount());
        int onAir = 0;
        for (int i = 1; i < adapter.getItemCount(); i++) {
            ProgramItemModel item = (ProgramItemModel) adapter.getItem(i);
            if (item.getShowProgress()) {
                onAir++;
                // Only the telecast on air shows progress, which must lie in 1 to 100.
                assertTrue(item.getProgress() > 0 && item.getProgress() <= 100);
            }
        }
        assertEquals(1, onAir);
    }

    @Test
    public void anotherDayAsksForThatDate() {
        start();
        // Today's request is read first, so the later dayRequested() call below compares the date
        // the Sunday tap asks for.
        dayRequested();
        Calendar day = Calendar.getInstance();
        // With Monday as the week's first day, setting SUNDAY gives the Sunday closing the current
        // week; on a Wednesday that is four days ahead.
        day.setFirstDayOfWeek(Calendar.MONDAY);
        day.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        ((LinearLayout) main.findViewById(R.id.ll_days)).getChildAt(ProgramPresenter.DayOfWeek.SUNDAY.ordinal()).performClick();

        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day.getTime()), dayRequested());
    }

    @Test
    public void telecastTapShowsItsDescription() {
        RecyclerView program = start();
        // Position 2 is the second telecast, whose description starts hidden.
        ProgramItemModel item = (ProgramItemModel) adapter(program).getItem(2);
        assertFalse(item.getShowDesc());

        program.findViewHolderForAdapterPosition(2).itemView.performClick();
        TestUtils.waitFor(() -> true);
        assertTrue(item.getShowDesc());
    }

    @Test
    public void emptyDayShowsThePlaceholder() {
        // An empty JSON array makes the day empty, so the row after the header becomes the
        // placeholder.
        server.overrides.put("/api/android/programs/day", new MockResponse().setBody("[]"));
        RecyclerView program = start();
        IProgramItem placeholder = adapter(program).getItem(1);
        assertEquals(R.string.program_empty, ((ProgramPlaceholder) placeholder).getText());
        assertEquals(main.getString(R.string.program_empty),
                ((TextView) program.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tvError)).getText().toString());
    }

    @Test
    public void broadcastButtonStartsThePlayer() {
        RecyclerView program = start();
        // The header's broadcast button opens the player at the channel's list position.
        program.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvBroadcastItem).performClick();

        Intent player = TestUtils.waitFor(() -> shadowOf(main).getNextStartedActivity());
        assertEquals(0, player.getIntExtra("key_position", -1));
    }
}
