/*
 * Helpers that wait on the main looper and read what a view tree shows.
 */
package tv.federal;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

/**
 * Waits for work that crosses threads (Rx on io, the main looper) to come back.
 */
public final class TestUtils {

    /**
     * Polls for up to 10 seconds. Each turn runs 20 ms of main-looper time and then sleeps 20 ms,
     * so there are about 250 turns. It returns the first value that is neither null nor
     * Boolean.FALSE and throws AssertionError once time runs out. A supplier that returns true
     * comes back after one turn, which tests use to flush the looper once.
     */
    public static <T> T waitFor(Supplier<T> value) {
        long deadline = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < deadline) {
            // Advances the main looper's clock too, so delayed posts run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            T result = value.get();
            if (result != null && !Boolean.FALSE.equals(result)) return result;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new AssertionError("timed out");
    }

    /**
     * The texts of the shown TextViews under the view, in layout order.
     */
    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        // A hidden parent hides its whole subtree, so nothing below it is visited.
        if (!view.isShown()) return texts;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        // Children are visited depth-first in child order, so a parent's own text comes before its
        // children's texts.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(visibleTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
