/*
 * Carries one entry of a day's schedule as Gson reads it. Times stay strings, so callers parse
 * start and end themselves.
 */
package tv.federal.data.responses;

/**
 * One telecast of a day's programme; start and end are ISO date-times.
 */
public class ProgramItemResponse {
    public int channelId;
    public String start;
    public String end;
    public String title;
    public String description;

    public int getChannelId() {
        return channelId;
    }

    public String getStart() {
        return start;
    }

    public String getEnd() {
        return end;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }
}
