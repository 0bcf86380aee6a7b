/*
 * Builds the category list once, at construction. Then, on every view attach and every
 * subscription-channel change, it works out which channels to show for the selected category and
 * sends them to the view. The base channels and BillingService's subscription channels are merged,
 * filtered by category id or by the favourite ids stored in preferences, and given an ad banner
 * item. Clicks are mapped from grid positions back to that filtered list. The listener registered
 * with BillingService on first attach is removed in onDestroy.
 */
package tv.federal.ui.channels.presenters;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import moxy.InjectViewState;

import tv.federal.R;
import tv.federal.data.models.AdBannerModel;
import tv.federal.data.models.CategoryModel;
import tv.federal.data.models.CategoryModelIcon;
import tv.federal.data.models.CategoryModelText;
import tv.federal.data.models.ChannelListItem;
import tv.federal.data.responses.CategoryResponse;
import tv.federal.data.responses.Channel;
import tv.federal.data.responses.Channels;
import tv.federal.di.services.BillingService;
import tv.federal.domain.entities.ISubscriptionChannel;
import tv.federal.ui.base.presenters.BasePresenter;
import tv.federal.ui.channels.views.ChannelsView;
import tv.federal.utils.PreferenceUtils;
import tv.federal.utils.Utils;

/**
 * The channel grid of the chosen category, with the channels of bought subscriptions and an ad
 * banner row for those without the no-ads subscription. The favourites are the channels the
 * player marked.
 */
@InjectViewState
public class ChannelsPresenter extends BasePresenter<ChannelsView> implements BillingService.SubscriptionChannelsChangeListener {

    /**
     * Marks the favourites category. getCategoryChannels treats this id as a filter by stored
     * favourites instead of by category id.
     */
    public static final int FAVORITES_CATEGORY_ID = -1;

    private final Channels channels;
    private final int channelIdToOpen;
    private final List<CategoryModel> categories;
    /**
     * An index into categories, not a category id. The favourites entry is always last, at
     * categories.size() - 1.
     */
    private int selectedCategory = 0;
    /**
     * shownChannels holds only channels, while items holds the same channels plus a possible
     * banner. onChannelClick relies on both coming from the same showChannels call.
     */
    private List<Channel> shownChannels = new ArrayList<>();
    private List<ChannelListItem> items = new ArrayList<>();
    /**
     * Taken from BillingService on first attach and replaced wholesale by onChange.
     */
    private List<ISubscriptionChannel> subscriptionChannels = new ArrayList<>();

    public ChannelsPresenter(Channels channels, int channelIdToOpen) {
        this.channels = channels;
        this.channelIdToOpen = channelIdToOpen;
        this.categories = getCategories(channels);
    }

    /**
     * A text category for each of the list's categories, then the favourites.
     */
    public static List<CategoryModel> getCategories(Channels channels) {
        List<CategoryModel> categories = new ArrayList<>();
        for (CategoryResponse category : channels.getCategories()) {
            categories.add(new CategoryModelText(category));
        }
        categories.add(new CategoryModelIcon(FAVORITES_CATEGORY_ID, R.drawable.ic_favorite));
        return categories;
    }

    /**
     * Favourites are stored as id strings, so each channel id is turned into a string before the
     * lookup. For example, with favourites {"5"}, only channels whose getId() is 5 are kept. For
     * other categories, getCategoryID is compared with the category id. The input order is kept.
     */
    public static List<Channel> getCategoryChannels(List<Channel> channels, CategoryModel category) {
        // Read on every call, so favourites changed in the player show up on the next
        // showChannels.
        Set<String> favorites = PreferenceUtils.getFavoriteChannels();
        List<Channel> list = new ArrayList<>();
        for (Channel channel : channels) {
            if (category.getId() == FAVORITES_CATEGORY_ID
                    ? favorites.contains(String.valueOf(channel.getId()))
                    : channel.getCategoryID() == category.getId()) {
                list.add(channel);
            }
        }
        return list;
    }

    @Override
    protected void onFirstViewAttach() {
        super.onFirstViewAttach();
        // Once subscribed, onChange may already call showChannels; the list read on the next line
        // replaces whatever it set.
        BillingService.getInstance().subscribeToSubscriptionChannelsChanges(this);
        subscriptionChannels = BillingService.getInstance().getSubscriptionChannels();
        getViewState().showCategories(categories);
        getViewState().selectCategory(selectedCategory);
        // Opens the player for the channel with the requested id, passing the full channel list
        // rather than one category's. An id that no channel has opens nothing; MainActivity's
        // default is -1.
        for (int i = 0; i < channels.getChannels().size(); i++) {
            if (channels.getChannels().get(i).getId() == channelIdToOpen) {
                startPlayer(channels.getChannels(), i);
            }
        }
    }

    /**
     * Every attach shows the grid again, so favourites changed in the player appear.
     */
    @Override
    public void attachView(ChannelsView view) {
        super.attachView(view);
        showChannels();
    }

    @Override
    public void onChange(List<ISubscriptionChannel> list) {
        // Replaces the list instead of merging it, so channels of a removed subscription disappear
        // on the next render.
        subscriptionChannels = list;
        showChannels();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Without this, BillingService would keep a reference to the destroyed presenter and go on
        // calling onChange.
        BillingService.getInstance().unsubscribeFromSubscriptionChannelsChanges(this);
    }

    public void onCategoryClick(int position) {
        selectedCategory = position;
        getViewState().selectCategory(position);
        showChannels();
    }

    public void onChannelClick(int position) {
        // Grid positions include the banner, so the clicked item is looked up in shownChannels.
        // With the banner at index 2, a click at position 3 finds the third channel at index 2. A
        // click on the banner gives -1 and is ignored.
        int channelPosition = shownChannels.indexOf(items.get(position));
        if (channelPosition >= 0) {
            startPlayer(shownChannels, channelPosition);
        }
    }

    private void showChannels() {
        CategoryModel category = categories.get(selectedCategory);
        // A copy, so adding subscription channels never changes the list held in channels.
        List<Channel> all = new ArrayList<>(channels.getChannels());
        for (ISubscriptionChannel channel : subscriptionChannels) {
            // Every subscription channel must be a Channel instance, or this cast throws
            // ClassCastException.
            all.add((Channel) channel);
        }
        shownChannels = getCategoryChannels(all, category);
        items = new ArrayList<>(shownChannels);
        // An empty list gets no banner, so an empty favourites tab shows only the label.
        if (!items.isEmpty() && !BillingService.getInstance().isNoAdsSubscribed()) {
            AdBannerModel banner = new AdBannerModel();
            // Clamped to the list size, so a short list gets the banner at its end. With 2
            // channels and a span position of 5, the banner goes at index 2.
            items.add(Math.min(banner.getSpanPosition(), items.size()), banner);
        }
        getViewState().onShowChannels(items);

        // Only the favourites category explains an empty list. Any other empty category shows an
        // empty grid with the label hidden.
        boolean showLabel = category.getId() == FAVORITES_CATEGORY_ID && shownChannels.isEmpty();
        if (showLabel) {
            getViewState().setLabelText(Utils.getString(R.string.channels_favorites_empty));
        }
        getViewState().setLabelTextVisibility(showLabel);
    }

    private void startPlayer(List<Channel> list, int position) {
        // The list passed here is the one the player pages through. The stats and the ads type are
        // read from the same settings each time.
        getViewState().startPlayer(list, position, channels.getSettings().getStats(), channels.getSettings().getAds().getAdsType());
    }
}
