/*
 * Holds one purchasable subscription from the channel list, with the channels it brings.
 */
package tv.federal.data.responses;

import java.util.ArrayList;
import java.util.List;

import tv.federal.domain.entities.ISubscriptionChannel;

/**
 * A subscription as the server lists it; productID is its store SKU.
 */
public class Subscription {
    public String productID;
    public String title;
    public String desc;
    public List<SubscriptionChannel> channels;

    public String getProductID() {
        return productID;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * Copies into a new list only to widen the element type to ISubscriptionChannel; the copy is
     * shallow, and a missing list stays null.
     */
    public List<ISubscriptionChannel> getChannels() {
        return channels == null ? null : new ArrayList<>(channels);
    }
}
