package tv.federal.data.models;

public enum ChannelType {
    stream, player, valvoro, stream_valvoro;

    /**
     * Both stream and stream_valvoro count as streams; player and valvoro do not.
     */
    public boolean isStream() {
        return this == stream || this == stream_valvoro;
    }
}
