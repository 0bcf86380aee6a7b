/*
 * Lists channels as logo tiles mixed with banner ad rows. Each item's Type ordinal is its view
 * type, onCreateViewHolder turns it back into a layout, and for ad rows the fixed adsType picks an
 * AdMob or Yandex holder. update swaps the list and rebinds everything; logo clicks go to the
 * listener from BaseAdapter with the row position. Banner holders request an ad on each bind until
 * one has loaded.
 */
package tv.federal.ui.channels.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.yandex.mobile.ads.banner.AdSize;
import com.yandex.mobile.ads.banner.BannerAdEventListener;
import com.yandex.mobile.ads.banner.BannerAdView;
import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.common.ImpressionData;

import java.util.List;

import tv.federal.R;
import tv.federal.data.models.ChannelListItem;
import tv.federal.domain.entities.AdsType;
import tv.federal.domain.entities.IChannel;
import tv.federal.ui.base.adapters.BaseAdapter;

public class ChannelsRVAdapter extends BaseAdapter<RecyclerView.ViewHolder> {

    /**
     * Fixed for the adapter's life, so every ad row uses the same provider.
     */
    public final AdsType adsType;
    /**
     * Null until update is called; getItemCount then reports 0, so RecyclerView asks for no
     * positions.
     */
    public List<ChannelListItem> items;

    public ChannelsRVAdapter(@NonNull AdsType adsType) {
        this.adsType = adsType;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Reverses getItemViewType: the ordinal indexes values() back to the same Type constant.
        ChannelListItem.Type type = ChannelListItem.Type.values()[viewType];
        View view;
        switch (type) {
            case channel:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_channel_item, parent, false);
                return new ChannelViewHolder(view);
            case ad_banner:
                switch (adsType) {
                    case admob:
                        view = LayoutInflater.from(parent.getContext())
                                .inflate(R.layout.rv_admob_banner_item, parent, false);
                        return new AdmobAdsBannerViewHolder(view);
                    case yandex:
                        view = LayoutInflater.from(parent.getContext())
                                .inflate(R.layout.rv_yandex_banner_item, parent, false);
                        return new YandexAdsBannerViewHolder(view);
                    default:
                        // Reached only if AdsType gains a constant not handled above.
                        throw new IllegalArgumentException();
                }
            default:
                // Any Type besides channel and ad_banner has no layout here and throws.
                throw new IllegalArgumentException();
        }
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getItemType().ordinal();
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        switch (items.get(position).getItemType()) {
            case channel: {
                ChannelViewHolder channelViewHolder = (ChannelViewHolder) holder;
                // Channel items must also implement IChannel, or this cast throws.
                channelViewHolder.bind((IChannel) items.get(position));
                break;
            }
            case ad_banner:
                // The holder class was fixed by adsType at creation, so checking it here picks the
                // matching bind.
                if (holder instanceof AdmobAdsBannerViewHolder) {
                    ((AdmobAdsBannerViewHolder) holder).bind();
                } else if (holder instanceof YandexAdsBannerViewHolder) {
                    ((YandexAdsBannerViewHolder) holder).bind();
                }
                break;
        }
    }

    public void update(List<ChannelListItem> items) {
        this.items = items;
        // The list is kept by reference; notifyDataSetChanged rebinds every row rather than
        // diffing.
        notifyDataSetChanged();
    }

    public ChannelListItem getItem(int index) {
        return items.get(index);
    }

    public class ChannelViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public final ImageView ivLogo;

        public ChannelViewHolder(@NonNull View itemView) {
            super(itemView);
            ivLogo = itemView.findViewById(R.id.ivLogo);
            // Only the logo is clickable, not the whole row.
            ivLogo.setOnClickListener(this);
        }

        public final void bind(IChannel channel) {
            // The channel name serves as the image's accessibility description.
            ivLogo.setContentDescription(channel.getName());
            Glide.with(ivLogo)
                    .load(channel.getLogo())
                    .into(ivLogo);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition can be RecyclerView.NO_POSITION while the row is being removed or
            // updated; the listener receives that value as is.
            if (mOnItemClickListener != null) mOnItemClickListener.onClick(view, this.getAdapterPosition());
        }
    }

    public static class AdmobAdsBannerViewHolder extends RecyclerView.ViewHolder {

        public final AdView adView;
        /**
         * Set once the ad listener reports a load and never cleared, so a recycled holder keeps
         * its banner instead of requesting a new one.
         */
        public boolean isLoaded = false;

        public AdmobAdsBannerViewHolder(@NonNull View itemView) {
            super(itemView);
            adView = itemView.findViewById(R.id.adView);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    isLoaded = true;
                }
            });
        }

        public final void bind() {
            // A failed load leaves isLoaded false, so the next bind requests again.
            if (!isLoaded) {
                com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
                adView.loadAd(adRequest);
            }
        }
    }

    public static class YandexAdsBannerViewHolder extends RecyclerView.ViewHolder {

        public final BannerAdView adView;
        public boolean isLoaded = false;

        public YandexAdsBannerViewHolder(@NonNull View itemView) {
            super(itemView);
            adView = itemView.findViewById(R.id.adView);
            adView.setAdUnitId(itemView.getContext().getString(R.string.yandex_banner_id));
            adView.setAdSize(AdSize.flexibleSize(ViewGroup.LayoutParams.MATCH_PARENT, 300));
            adView.setBannerAdEventListener(new BannerAdEventListener() {
                @Override
                public void onAdLoaded() {
                    isLoaded = true;
                }

                @Override
                public void onAdFailedToLoad(@NonNull AdRequestError adRequestError) {
                }

                @Override
                public void onAdClicked() {
                }

                @Override
                public void onLeftApplication() {
                }

                @Override
                public void onReturnedToApplication() {
                }

                @Override
                public void onImpression(@Nullable ImpressionData impressionData) {
                }
            });
        }

        public final void bind() {
            // Same rule as the AdMob holder: request only until the first successful load.
            if (!isLoaded) {
                com.yandex.mobile.ads.common.AdRequest adRequest = new com.yandex.mobile.ads.common.AdRequest.Builder().build();
                adView.loadAd(adRequest);
            }
        }
    }
}
