/*
 * Holds the icon string for one channel shown on a subscription card.
 */
package tv.federal.ui.subscriptions.models;

//канал подписки
public class SubscriptionChannelViewModel {

    public String icon;

    public SubscriptionChannelViewModel(String icon) {
        this.icon = icon;
    }

    public String getIcon() {
        return icon;
    }
}
