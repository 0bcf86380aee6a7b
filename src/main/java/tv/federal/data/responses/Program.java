/*
 * Holds the now-and-next answer that BasePlayerPresenter fetches for a channel at once and then
 * every 30 seconds, passing each result to its consumer on the main thread.
 */
package tv.federal.data.responses;

/**
 * A channel's current telecast: its title, the next one's title, the current one's duration and
 * the seconds left until the next one starts.
 */
public class Program {
    public String current;
    public String next;
    public long duration;
    public long nextProgramStart;

    public String getCurrent() {
        return current;
    }

    public String getNext() {
        return next;
    }

    public long getDuration() {
        return duration;
    }

    public long getNextProgramStart() {
        return nextProgramStart;
    }
}
