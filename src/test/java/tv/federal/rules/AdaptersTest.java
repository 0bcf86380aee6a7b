/*
 * Binds single rows of the channel, subscription and programme RecyclerView adapters under
 * Robolectric and checks the views each row gets. No activity or layout pass is used: a holder is
 * created in a bare FrameLayout and bound by hand. Together the tests cover the mixed row types:
 * channels and ad banners, subscription cards with and without channels, and programme channels
 * and placeholders.
 */
package tv.federal.rules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;
import tv.federal.R;
import tv.federal.data.models.AdBannerModel;
import tv.federal.data.responses.Channel;
import tv.federal.data.responses.SubscriptionChannel;
import tv.federal.domain.entities.AdsType;
import tv.federal.domain.entities.ISubscriptionChannel;
import tv.federal.ui.channels.adapters.ChannelsRVAdapter;
import tv.federal.ui.program.adapters.ProgramTelecastRVAdapter;
import tv.federal.ui.program.models.ProgramChannelLittleModel;
import tv.federal.ui.program.models.ProgramPlaceholder;
import tv.federal.ui.subscriptions.adapters.SubscriptionsRVAdapter;
import tv.federal.ui.subscriptions.models.SubscriptionViewModel;

@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {

    /**
     * One channel shared by the channel and programme tests; its name is what the logo's content
     * description must read back.
     */
    private static final Channel CHANNEL = new Gson().fromJson("{\"id\":7,\"name\":\"Седьмой\",\"categoryID\":1}", Channel.class);

    /**
     * The view type comes from the position, so a banner or placeholder position gets its own
     * holder class. Each call makes a fresh holder, so two binds never share views.
     */
    private static RecyclerView.ViewHolder bind(RecyclerView.Adapter adapter, int position) {
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(position));
        adapter.onBindViewHolder(holder, position);
        return holder;
    }

    @Test
    public void channelsAdapterBindsChannelsAndTheBannerOfItsNetwork() {
        ChannelsRVAdapter adapter = new ChannelsRVAdapter(AdsType.yandex);
        adapter.update(Arrays.asList(CHANNEL, new AdBannerModel()));
        assertEquals("Седьмой", bind(adapter, 0).itemView.findViewById(R.id.ivLogo).getContentDescription());
        // With AdsType.yandex, the banner row gets the Yandex holder rather than the channel
        // holder.
        assertTrue(bind(adapter, 1) instanceof ChannelsRVAdapter.YandexAdsBannerViewHolder);
    }

    @Test
    public void subscriptionsAdapterLaysChannelsThreeToARow() {
        List<ISubscriptionChannel> channels = new ArrayList<>();
        // Seven channels laid out three to a row give rows of 3, 3 and 1, as asserted below.
        for (int i = 0; i < 7; i++) channels.add(new SubscriptionChannel());
        SubscriptionsRVAdapter adapter = new SubscriptionsRVAdapter();
        adapter.update(Arrays.asList(new SubscriptionViewModel("a", "A", "", "1", channels, false),
                new SubscriptionViewModel("b", "B", "", "1", Collections.emptyList(), true)));

        TableLayout table = bind(adapter, 0).itemView.findViewById(R.id.tl_subscription_item_channels);
        assertEquals(Arrays.asList(3, 3, 1), Arrays.asList(((TableRow) table.getChildAt(0)).getChildCount(),
                ((TableRow) table.getChildAt(1)).getChildCount(), ((TableRow) table.getChildAt(2)).getChildCount()));
        assertEquals(View.GONE, bind(adapter, 1).itemView.findViewById(R.id.tl_subscription_item_channels).getVisibility());
    }

    @Test
    public void programAdapterBindsChannelsAndPlaceholders() {
        // Each no-op callback returns Unit.INSTANCE because the adapter takes Kotlin function
        // types, and those need a return value when written in Java.
        ProgramTelecastRVAdapter adapter = new ProgramTelecastRVAdapter(p -> Unit.INSTANCE, p -> Unit.INSTANCE, p -> Unit.INSTANCE);
        ProgramChannelLittleModel channel = new ProgramChannelLittleModel(CHANNEL);
        // Selection set on the model must show as the selected state of the bound logo view.
        channel.setSelected(true);
        adapter.update(Arrays.asList(channel, new ProgramPlaceholder(R.string.program_empty)));

        assertTrue(bind(adapter, 0).itemView.findViewById(R.id.ivLogo).isSelected());
        // The placeholder row shows the text of the string resource it was created with.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.program_empty),
                ((TextView) bind(adapter, 1).itemView.findViewById(R.id.tvError)).getText().toString());
    }
}
