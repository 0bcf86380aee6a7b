/*
 * Opens MainActivity with the channel list parsed from the server and checks what the channel list
 * shows: categories, the ad banner, channels from bought subscriptions and the empty favourites
 * label. It also checks the intents that a tap or a start id send to the player. The RecyclerViews
 * get a manual measure and layout so their holders exist for lookups and clicks.
 */
package tv.federal.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.Purchase;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import tv.federal.AppTest;
import tv.federal.R;
import tv.federal.TestUtils;
import tv.federal.data.models.AdBannerModel;
import tv.federal.data.models.ChannelListItem;
import tv.federal.data.responses.Channel;
import tv.federal.di.services.BillingService;
import tv.federal.ui.channels.adapters.ChannelsRVAdapter;
import tv.federal.ui.main.activities.MainActivity;
import tv.federal.ui.player.activities.PlayerContainerActivity;

public class ChannelsTest extends AppTest {

    /**
     * Set by start; clickCategory and the tests read views from it, so start must run first.
     */
    private MainActivity main;

    private RecyclerView start(int channelIdToOpen) {
        // channels() parses the server's list fresh, so each start gets its own copy.
        Intent intent = MainActivity.getStartIntent(org.robolectric.RuntimeEnvironment.getApplication(), channels(), channelIdToOpen, false);
        main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        RecyclerView channels = main.findViewById(R.id.rv_channels);
        // A fixed 720x1280 layout makes the list create holders for the visible rows, which
        // findViewHolderForAdapterPosition needs.
        channels.measure(0, 0);
        channels.layout(0, 0, 720, 1280);
        return channels;
    }

    private static List<ChannelListItem> items(RecyclerView channels) {
        return ((ChannelsRVAdapter) channels.getAdapter()).items;
    }

    private void clickCategory(int position) {
        RecyclerView categories = main.findViewById(R.id.rv_categories);
        categories.measure(0, 0);
        categories.layout(0, 0, 720, 100);
        categories.findViewHolderForAdapterPosition(position).itemView.performClick();
        // One looper turn lets the category change reach the adapter before the test reads it.
        TestUtils.waitFor(() -> true);
    }

    @Test
    public void showsCategoriesAndTheChosenCategorysChannelsWithBanner() {
        RecyclerView channels = start(-1);
        RecyclerView categories = main.findViewById(R.id.rv_categories);
        // Three categories; positions 1 and 2 are clicked in the tests below.
        assertEquals(3, categories.getAdapter().getItemCount());

        List<ChannelListItem> items = items(channels);
        // Three channels of the first category plus the banner make four rows.
        assertEquals(4, items.size());
        assertEquals("Первый", ((Channel) items.get(0)).getName());
        // Fewer channels than the banner position: the banner closes the list and takes the row.
        assertTrue(items.get(3) instanceof AdBannerModel);
        assertEquals(ChannelListItem.Type.ad_banner.ordinal(), channels.getAdapter().getItemViewType(3));
        // Here the banner row gets the AdMob holder.
        assertTrue(channels.findViewHolderForAdapterPosition(3) instanceof ChannelsRVAdapter.AdmobAdsBannerViewHolder);

        clickCategory(1);
        assertEquals("Новости 24", ((Channel) items(channels).get(0)).getName());
    }

    @Test
    public void noAdsSubscriberGetsNoBanner() {
        // Caching no-ads before start leaves only the three channel rows.
        BillingService.getInstance().cacheNoAdsSubscription(true);
        List<ChannelListItem> items = items(start(-1));
        assertEquals(3, items.size());
        for (ChannelListItem item : items) {
            assertEquals(ChannelListItem.Type.channel, item.getItemType());
        }
    }

    @Test
    public void boughtSubscriptionsChannelsJoinTheirCategory() throws Exception {
        RecyclerView channels = start(-1);
        BillingService billing = BillingService.getInstance();
        // Feeds the server's subscriptions into the service, marks premium as bought, then
        // notifies listeners the way a purchase would.
        billing.setSubscriptionsResponse(channels().getSubscriptions());
        billing.purchases.put("premium", new Purchase("{\"productId\":\"premium\",\"purchaseState\":0}", "sig"));
        billing.notifySubscriptionChanges();
        TestUtils.waitFor(() -> true);

        List<ChannelListItem> items = items(channels);
        // Two premium channels join at positions 3 and 4, after the category's own three, and the
        // count goes from 4 to 6.
        assertEquals(6, items.size());
        assertEquals("Кино", ((Channel) items.get(3)).getName());
        assertEquals("Сериалы", ((Channel) items.get(4)).getName());
    }

    @Test
    public void emptyFavouritesShowTheLabel() {
        RecyclerView channels = start(-1);
        // Category 2 shows no channels here, so the label takes the list's place.
        clickCategory(2);

        TextView label = main.findViewById(R.id.tv_label);
        assertEquals(View.VISIBLE, label.getVisibility());
        assertEquals(main.getString(R.string.channels_favorites_empty), label.getText().toString());
        assertEquals(0, channels.getAdapter().getItemCount());
    }

    @Test
    public void channelTapStartsThePlayerAtItsPosition() {
        RecyclerView channels = start(-1);
        channels.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ivLogo).performClick();

        Intent player = TestUtils.waitFor(() -> shadowOf(main).getNextStartedActivity());
        assertEquals(PlayerContainerActivity.class.getName(), player.getComponent().getClassName());
        // The player gets the tapped position and the list of the category's three channels.
        assertEquals(1, player.getIntExtra("key_position", -1));
        assertEquals(3, player.getParcelableArrayListExtra("key_channels").size());
    }

    @Test
    public void channelNamedAtStartIsOpened() {
        // Starting with channel id 4 opens the player at position 3 without any tap.
        start(4);
        Intent player = TestUtils.waitFor(() -> shadowOf(main).getNextStartedActivity());
        assertEquals(3, player.getIntExtra("key_position", -1));
    }
}
