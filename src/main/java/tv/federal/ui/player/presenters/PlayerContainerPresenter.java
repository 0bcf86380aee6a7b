/*
 * Keeps one page per channel, in the same order as the channel list, with sourceIndexes[i]
 * counting which source channel i is on. The constructor starts every channel at source 0.
 * onNextSource rebuilds one page and sends the whole list again with that page selected. Page
 * changes and back decide whether the interstitial comes first.
 */
package tv.federal.ui.player.presenters;

import java.util.ArrayList;
import java.util.List;

import moxy.InjectViewState;

import tv.federal.data.models.ChannelType;
import tv.federal.data.responses.NativeSource;
import tv.federal.data.responses.Stats;
import tv.federal.domain.entities.IChannel;
import tv.federal.ui.base.presenters.BasePresenter;
import tv.federal.ui.player.models.IPlayerChannel;
import tv.federal.ui.player.models.NativePlayerChannel;
import tv.federal.ui.player.models.ValvoroPlayerChannel;
import tv.federal.ui.player.models.WebviewPlayerChannel;
import tv.federal.ui.player.views.PlayerContainerView;
import tv.federal.utils.AdUtils;

/**
 * One page per channel, through the channel's sources in the order native stream, Valvoro config,
 * web URL. Leaving and changing channel show the interstitial when one is due.
 */
@InjectViewState
public class PlayerContainerPresenter extends BasePresenter<PlayerContainerView> {

    private final List<? extends IChannel> channels;
    private final Stats stats;
    /**
     * Parallel to channels and pages by index; each entry only grows, one step per onNextSource.
     */
    private final int[] sourceIndexes;
    private final List<IPlayerChannel> pages = new ArrayList<>();
    private int position;

    public PlayerContainerPresenter(List<? extends IChannel> channels, int position, Stats stats) {
        this.channels = channels;
        this.position = position;
        this.stats = stats;
        this.sourceIndexes = new int[channels.size()];
        for (IChannel channel : channels) {
            pages.add(createPage(channel, 0));
        }
    }

    @Override
    protected void onFirstViewAttach() {
        super.onFirstViewAttach();
        getViewState().setChannels(pages, position);
    }

    private IPlayerChannel createPage(IChannel channel, int sourceIndex) {
        // A player channel's native source is its page, kept for the older full-screen screen.
        NativeSource nativeSource = channel.getType() == ChannelType.player ? null : channel.getNativeSource();
        // For example, a native source, a config URL and a web URL give 3 sources, so indexes 0
        // and 1 report hasMoreSource and index 2 does not.
        int sources = (nativeSource != null ? 1 : 0) + (channel.getConfigUrl() != null ? 1 : 0)
                + (channel.getUrl() != null ? 1 : 0);
        boolean hasMoreSource = sourceIndex < sources - 1;
        int index = 0;
        // index counts the sources passed so far. When the native source exists but is not chosen,
        // it moves the config check to index 1. With sourceIndex 1 and all three sources, the
        // native test fails, index becomes 1 and the Valvoro page is built; with sourceIndex 2,
        // both tests fail and the web page is built.
        if (nativeSource != null && index++ == sourceIndex) {
            return new NativePlayerChannel(channel, nativeSource, stats, hasMoreSource);
        }
        if (channel.getConfigUrl() != null && index == sourceIndex) {
            return new ValvoroPlayerChannel(channel.getId(), channel.getName(), channel.getLogo(), channel.getConfigUrl(), hasMoreSource);
        }
        // The web page is the fallback for any index not matched above, and it takes no
        // hasMoreSource.
        return new WebviewPlayerChannel(channel.getId(), channel.getName(), channel.getUrl());
    }

    /**
     * The channel's page goes on to its next source.
     */
    public void onNextSource(int channelId) {
        for (int i = 0; i < channels.size(); i++) {
            if (channels.get(i).getId() == channelId) {
                // The counter is incremented before building, so the first call moves a channel
                // from source 0 to source 1.
                pages.set(i, createPage(channels.get(i), ++sourceIndexes[i]));
                position = i;
                getViewState().setChannels(pages, i);
            }
        }
    }

    public void onPageSelected(int position) {
        // Re-selecting the current page does nothing and shows no ad.
        if (position != this.position) {
            this.position = position;
            if (AdUtils.needShowInterstitial()) {
                AdUtils.releaseAdSettings();
                // The flag is false here and true on back; the back path calls finishPlayer itself
                // only when no ad is due.
                getViewState().showAd(false);
            }
        }
    }

    public void onBackPressed() {
        if (AdUtils.needShowInterstitial()) {
            AdUtils.releaseAdSettings();
            getViewState().showAd(true);
        } else {
            getViewState().finishPlayer();
        }
    }

    /**
     * A page's close leaves the player as back does.
     */
    public void onCloseChannel() {
        getViewState().closePlayer();
    }
}
