/*
 * Implemented by SubscriptionChannel and returned by Subscription.getChannels as the list element
 * type.
 */
package tv.federal.domain.entities;

/**
 * A channel that a subscription brings, shown by its logo preview and ordered by sortOrder.
 */
public interface ISubscriptionChannel {
    String getLogoPreview();

    int getSortOrder();
}
