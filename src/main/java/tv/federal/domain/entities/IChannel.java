/*
 * Separates the channel contract from Channel, the Gson response class that implements it; each
 * getter returns the parsed field as is.
 */
package tv.federal.domain.entities;

import tv.federal.data.models.ChannelType;
import tv.federal.data.responses.NativeSource;

/**
 * A channel with its sources: the native stream, the Valvoro config URL and the web URL, each
 * null when the channel lacks it.
 */
public interface IChannel {
    int getId();

    String getName();

    String getLogo();

    int getCategoryID();

    ChannelType getType();

    String getOwner();

    NativeSource getNativeSource();

    String getConfigUrl();

    String getUrl();
}
