/*
 * Carries a channel's native streams and two flags, read by Gson and parcelled as JSON; either
 * flag reads as false when the JSON omits it.
 */
package tv.federal.data.responses;

/**
 * A channel's HLS streams in high and standard quality; either may be missing.
 */
public class NativeSource extends JsonParcelable {
    public static final Creator<NativeSource> CREATOR = creator(NativeSource.class);

    public String streamHQ;
    public String streamSQ;
    public boolean sendStats;
    public boolean startAsValvoro;

    public String getStreamHQ() {
        return streamHQ;
    }

    public String getStreamSQ() {
        return streamSQ;
    }

    public boolean getSendStats() {
        return sendStats;
    }

    public boolean getStartAsValvoro() {
        return startAsValvoro;
    }
}
