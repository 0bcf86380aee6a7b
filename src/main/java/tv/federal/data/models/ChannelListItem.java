/*
 * Common contract for channel-list rows: each reports its Type and its grid span size.
 */
package tv.federal.data.models;

public interface ChannelListItem {

    enum Type {
        channel,
        ad_banner,
    }

    Type getItemType();

    int getSpanSize();
}
