package tv.federal.data.responses;

import tv.federal.domain.entities.ISubscriptionChannel;

public class SubscriptionChannel implements ISubscriptionChannel {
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
