/*
 * Inherits every Channel field and getter, so one parsed object serves as both IChannel and
 * ISubscriptionChannel; sortOrder reads 0 when absent.
 */
package tv.federal.data.responses;

import tv.federal.domain.entities.ISubscriptionChannel;

/**
 * A channel that a subscription brings: shown by its logo preview on the subscriptions tab, and
 * among the channels once the subscription is bought.
 */
public class SubscriptionChannel extends Channel implements ISubscriptionChannel {
    public String logoPreview;
    public int sortOrder;

    @Override
    public String getLogoPreview() {
        return logoPreview;
    }

    @Override
    public int getSortOrder() {
        return sortOrder;
    }
}
