/*
 * Is one channel of the server's list, read by Gson and passed between screens as JSON through
 * JsonParcelable. It plays two roles: as IChannel it exposes the playback sources and metadata,
 * and as ChannelListItem it is an entry of the channel list.
 */
package tv.federal.data.responses;

import tv.federal.data.models.ChannelListItem;
import tv.federal.data.models.ChannelType;
import tv.federal.domain.entities.IChannel;

/**
 * A channel of the list. Its sources, in the order they are tried: the native stream, the Valvoro
 * config, the web URL. Type, owner and withAd serve the older full-screen screens.
 */
public class Channel extends JsonParcelable implements IChannel, ChannelListItem {
    /**
     * Parcels rebuild it through Gson from the single JSON string that writeToParcel stored.
     */
    public static final Creator<Channel> CREATOR = creator(Channel.class);

    public int id;
    public String name;
    public String logo;
    public int categoryID;
    public ChannelType type;
    public String owner;
    public boolean withAd;
    public NativeSource nativeSource;
    public String configUrl;
    public String url;

    @Override
    public int getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getLogo() {
        return logo;
    }

    @Override
    public int getCategoryID() {
        return categoryID;
    }

    @Override
    public ChannelType getType() {
        return type;
    }

    @Override
    public String getOwner() {
        return owner;
    }

    public boolean withAd() {
        return withAd;
    }

    @Override
    public NativeSource getNativeSource() {
        return nativeSource;
    }

    @Override
    public String getConfigUrl() {
        return configUrl;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public Type getItemType() {
        return Type.channel;
    }

    /**
     * Each channel fills exactly one span of a list row.
     */
    @Override
    public int getSpanSize() {
        return 1;
    }
}
