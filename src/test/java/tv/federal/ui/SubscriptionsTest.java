/*
 * Robolectric tests of the subscriptions tab in MainActivity. storeKnowsPremium swaps in a
 * BillingService whose subscribe only records ids, and gives it the server's subscriptions and
 * store details for "premium". start then opens the activity, taps the tab and lays out the list
 * so its rows exist. The tests check a row's text, icons and button, the success label after a
 * purchase, and the empty tab when billing is not ready.
 */
package tv.federal.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import org.json.JSONException;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import tv.federal.AppTest;
import tv.federal.R;
import tv.federal.TestUtils;
import tv.federal.di.services.BillingService;
import tv.federal.ui.main.activities.MainActivity;

public class SubscriptionsTest extends AppTest {

    /**
     * JUnit makes a new instance for each test method, so this list starts empty in every test.
     */
    private final List<String> subscribed = new ArrayList<>();

    private RecyclerView start() {
        Intent intent = MainActivity.getStartIntent(org.robolectric.RuntimeEnvironment.getApplication(), channels(), -1, false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        main.findViewById(R.id.btn_tab_subscriptions).performClick();
        RecyclerView list = TestUtils.waitFor(() -> main.findViewById(R.id.rv_subscriptions));
        // Without a measure and layout pass the RecyclerView binds no rows, and
        // findViewHolderForAdapterPosition in the tests would return null; 720 by 2000 pixels
        // leaves room for the first row.
        list.measure(0, 0);
        list.layout(0, 0, 720, 2000);
        return list;
    }

    /**
     * The server's list and the store's details of "premium", as the store would send them.
     */
    private BillingService storeKnowsPremium() throws JSONException {
        // Only subscribe is overridden, so a tap on the row's button ends up as an entry in the
        // subscribed list.
        BillingService.instance = new BillingService() {
            @Override
            public void subscribe(Activity activity, String id) {
                subscribed.add(id);
            }
        };
        BillingService billing = BillingService.getInstance();
        billing.setSubscriptionsResponse(channels().getSubscriptions());
        // price_amount_micros is the price times a million: 299000000 micros is 299.00 RUB, the
        // same amount as the formatted "299,00 ₽" that the row is expected to show.
        billing.skuDetails = Collections.singletonList(new SkuDetails(
                "{\"productId\":\"premium\",\"type\":\"subs\",\"price\":\"299,00 ₽\",\"price_amount_micros\":299000000,"
                        + "\"price_currency_code\":\"RUB\",\"title\":\"Премиум\",\"description\":\"\"}"));
        return billing;
    }

    @Test
    public void showsTheSubscriptionWithPriceChannelsAndButton() throws JSONException {
        storeKnowsPremium();
        RecyclerView list = start();
        assertEquals(1, list.getAdapter().getItemCount());
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Премиум", ((TextView) row.findViewById(R.id.tv_subscription_item_name)).getText().toString());
        // The expected text is the store's price string from storeKnowsPremium followed by " /
        // месяц".
        assertEquals("299,00 ₽ / месяц", ((TextView) row.findViewById(R.id.tv_subscription_item_price)).getText().toString());
        TableLayout icons = row.findViewById(R.id.tl_subscription_item_channels);
        // Two icons in the first table row; that count follows from the channels of the
        // subscriptions in channels().
        assertEquals(2, ((TableRow) icons.getChildAt(0)).getChildCount());
        assertEquals(View.VISIBLE, row.findViewById(R.id.btn_subscription_item_subscribe).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.tv_subscription_item_success).getVisibility());

        row.findViewById(R.id.btn_subscription_item_subscribe).performClick();
        assertEquals(Collections.singletonList("premium"), subscribed);
    }

    @Test
    public void subscribedOneShowsSuccess() throws JSONException {
        BillingService billing = storeKnowsPremium();
        RecyclerView list = start();
        // The purchase arrives after the rows are bound, so this test covers the row changing on
        // notifySubscriptionChanges rather than on its first bind.
        billing.purchases.put("premium", new Purchase("{\"productId\":\"premium\",\"purchaseState\":0,\"purchaseToken\":\"t\"}", "sig"));
        billing.notifySubscriptionChanges();
        TestUtils.waitFor(() -> true);

        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(View.GONE, row.findViewById(R.id.btn_subscription_item_subscribe).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_subscription_item_success).getVisibility());
    }

    @Test
    public void unavailableBillingLeavesTheTabEmpty() {
        BillingService.getInstance().setSubscriptionsResponse(channels().getSubscriptions());
        // No BillingService is swapped in here and the client is not ready, so the tab is checked
        // empty while the server's list is present.
        assertFalse(BillingService.getInstance().billingClient.isReady());
        assertEquals(0, start().getAdapter().getItemCount());
    }
}
