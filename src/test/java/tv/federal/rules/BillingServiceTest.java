/*
 * Exercises BillingService's purchase and subscription rules directly on its singleton. It sets
 * the package-visible fields purchases, skuDetails and subscriptionsResponse instead of going
 * through the store. Server data is read from stubs/data/channels.json, relative to the working
 * directory. Each test fills only the fields its rule needs.
 */
package tv.federal.rules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.google.gson.Gson;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import tv.federal.data.responses.Channels;
import tv.federal.di.services.BillingService;
import tv.federal.domain.entities.ISubscriptionChannel;
import tv.federal.ui.subscriptions.models.SubscriptionViewModel;

@RunWith(RobolectricTestRunner.class)
public class BillingServiceTest {

    /**
     * Builds a Purchase from hand-made JSON with the given product id and state, plus a fixed
     * token and signature string.
     */
    private static Purchase purchase(String sku, int state) throws JSONException {
        return new Purchase("{\"productId\":\"" + sku + "\",\"purchaseState\":" + state + ",\"purchaseToken\":\"t\",\"acknowledged\":true}", "c2ln");
    }

    private static BillingService billingWithServerList() throws IOException {
        BillingService billing = BillingService.getInstance();
        String json = new String(Files.readAllBytes(new File("stubs/data/channels.json").toPath()), "UTF-8");
        billing.subscriptionsResponse = new Gson().fromJson(json, Channels.class).getSubscriptions();
        return billing;
    }

    @Test
    public void placeholderKeyVerifiesNoPurchase() throws JSONException {
        BillingService billing = BillingService.getInstance();
        // The test expects processPurchases to keep none of these purchases, leaving purchases
        // empty and no-ads off.
        billing.processPurchases(Collections.singletonList(purchase("no_ads", 1)));

        assertTrue(billing.purchases.isEmpty());
        assertFalse(billing.isNoAdsSubscribed());
    }

    @Test
    public void pendingOrMissingPurchasesAreDropped() throws JSONException {
        BillingService billing = BillingService.getInstance();
        billing.purchases.put("premium", purchase("premium", 1));
        // A new list whose only purchase has state 4 clears the purchase stored earlier.
        billing.processPurchases(Collections.singletonList(purchase("premium", 4)));
        assertTrue(billing.purchases.isEmpty());

        billing.purchases.put("no_ads", purchase("no_ads", 1));
        // A null list clears whatever was stored, rather than failing.
        billing.processPurchases(null);
        assertTrue(billing.purchases.isEmpty());
    }

    @Test
    public void viewModelsNeedServerEntryAndStoreDetails() throws Exception {
        BillingService billing = billingWithServerList();
        // With server entries but no store details, no view model is built.
        assertTrue(billing.getSubscriptionViewModels().isEmpty());

        // Once the store has details for premium, one model appears: the server entry and the
        // store details together.
        billing.skuDetails = Collections.singletonList(new SkuDetails("{\"productId\":\"premium\",\"type\":\"subs\",\"price\":\"$2.99\"}"));
        List<SubscriptionViewModel> models = billing.getSubscriptionViewModels();
        assertEquals(1, models.size());
        // The price is the store's price string followed by a fixed suffix.
        assertEquals("$2.99 / месяц", models.get(0).getPrice());
        assertFalse(models.get(0).isSubscribed());
    }

    @Test
    public void subscriptionChannelsComeInSortOrderWithoutNoAds() throws Exception {
        BillingService billing = billingWithServerList();
        billing.purchases.put("premium", purchase("premium", 1));
        billing.purchases.put("no_ads", purchase("no_ads", 1));

        List<ISubscriptionChannel> channels = billing.getSubscriptionChannels();
        assertEquals(2, channels.size());
        // The channels of the bought subscriptions come back ordered by ascending sort order.
        assertEquals(Arrays.asList(1, 2), Arrays.asList(channels.get(0).getSortOrder(), channels.get(1).getSortOrder()));
    }
}
