/*
 * A channel-list entry of the ad_banner type, whose span size and span position are read from
 * integer resources through Utils.getInteger.
 */
package tv.federal.data.models;

import tv.federal.R;
import tv.federal.utils.Utils;

public class AdBannerModel implements ChannelListItem {

    @Override
    public Type getItemType() {
        return Type.ad_banner;
    }

    @Override
    public int getSpanSize() {
        return Utils.getInteger(R.integer.channels_banner_span_size);
    }

    public int getSpanPosition() {
        return Utils.getInteger(R.integer.channels_banner_span_position);
    }
}
