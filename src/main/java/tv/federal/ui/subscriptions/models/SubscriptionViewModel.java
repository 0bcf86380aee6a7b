/*
 * Holds the display data for one subscription: product id, name, description, price, whether the
 * user is subscribed, and the logo of each channel it includes. The constructor turns each domain
 * channel into a SubscriptionChannelViewModel that keeps only its logo preview.
 */
package tv.federal.ui.subscriptions.models;

import java.util.ArrayList;
import java.util.List;

import tv.federal.domain.entities.ISubscriptionChannel;

//подписка
public class SubscriptionViewModel {

    /**
     * price is already a display string and is put straight into the TextView.
     */
    public String productId, name, desc, price;
    /**
     * getChannels returns this list itself, so a caller that changes it also changes what the
     * adapter draws.
     */
    public List<SubscriptionChannelViewModel> channels = new ArrayList<>();
    public boolean isSubscribed;

    public SubscriptionViewModel(String productId, String name, String desc, String price, List<ISubscriptionChannel> channels, boolean isSubscribed) {
        this.productId = productId;
        this.name = name;
        this.desc = desc;
        this.price = price;
        // Keeps the source order, which the adapter uses for the left-to-right, row-by-row logo
        // order; a null channels list throws a NullPointerException here.
        for (ISubscriptionChannel c : channels) {
            this.channels.add(new SubscriptionChannelViewModel(c.getLogoPreview()));
        }
        this.isSubscribed = isSubscribed;
    }

    public String getProductId() {
        return productId;
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public String getPrice() {
        return price;
    }

    public List<SubscriptionChannelViewModel> getChannels() {
        return channels;
    }

    public boolean isSubscribed() {
        return isSubscribed;
    }
}
