/*
 * Merges an IChannel's identity fields with a NativeSource's stream URLs and flags into one
 * channel record, and decides which of two stream URLs getStream returns. The constructor copies
 * every value once, then calls setStreamQuality to choose an initial quality. setQuality can
 * override that choice later, and getStream reads quality anew on each call.
 */
package tv.federal.data.models;

import tv.federal.data.responses.NativeSource;
import tv.federal.domain.entities.IChannel;
import tv.federal.utils.Utils;

public class ChannelModel {
    public final int id;
    public final String logo;
    public final String streamHQ;
    public final String streamSQ;
    public final boolean sendStats;
    public final boolean startAsValvoro;
    public final ChannelType type;
    public final String owner;
    public StreamQuality quality;

    public ChannelModel(IChannel channel, NativeSource nativeSource) {
        id = channel.getId();
        logo = channel.getLogo();
        streamHQ = nativeSource.getStreamHQ();
        streamSQ = nativeSource.getStreamSQ();
        // Must run after both stream fields are assigned, because the choice reads them; called
        // earlier it would see two nulls and pick sq.
        setStreamQuality();
        sendStats = nativeSource.getSendStats();
        startAsValvoro = nativeSource.getStartAsValvoro();
        type = channel.getType();
        owner = channel.getOwner();
    }

    public int getId() {
        return id;
    }

    public String getLogo() {
        return logo;
    }

    /**
     * Any quality other than sq, null included, yields streamHQ; e.g. with only streamSQ present,
     * setStreamQuality picks sq, so the non-null URL is returned.
     */
    public String getStream() {
        if (quality == StreamQuality.sq) {
            return streamSQ;
        }
        return streamHQ;
    }

    public boolean hasAnyStream() {
        return streamSQ != null || streamHQ != null;
    }

    /**
     * True only when both URLs exist, the one case in which switching between sq and hq changes
     * what getStream returns.
     */
    public boolean isShowQualitySettings() {
        return streamSQ != null && streamHQ != null;
    }

    public StreamQuality getStreamQuality() {
        return quality;
    }

    /**
     * A missing URL forces the other quality before any device check, so a tablet with only
     * streamSQ still gets sq; the tablet and Wi-Fi checks only decide when both exist.
     */
    public final void setStreamQuality() {
        if (streamHQ == null) {
            //Стрим низкого качества
            quality = StreamQuality.sq;
        } else if (streamSQ == null) {
            //Стрим высокого качества
            quality = StreamQuality.hq;
        } else if (Utils.isTablet()){
            //таблет - HQ поток
            quality = StreamQuality.hq;
        } else if (Utils.isConnectedToWiFi()) {
            // телефон, wifi - HQ поток
            quality = StreamQuality.hq;
        } else {
            // телефон, не wifi - SQ поток
            quality = StreamQuality.sq;
        }
    }

    public void setQuality(StreamQuality quality) {
        this.quality = quality;
    }

    public Boolean getSendStats() {
        return sendStats;
    }

    public Boolean getStartAsValvoro() {
        return startAsValvoro;
    }

    public ChannelType getType() {
        return type;
    }

    public String getOwner() {
        return owner;
    }
}
