/*
 * Wraps the Play Billing client so the app can list, buy and track subscriptions. The constructor
 * builds the client and connects. Setup, purchase and SKU-detail callbacks arrive on this object.
 * Server-supplied subscriptions and the SKU details fetched for them are joined into view models.
 * Purchases with a verified signature are stored by their first SKU. Each change is pushed to two
 * listener sets: one gets the view models, the other gets the sorted channels of owned
 * subscriptions. The no-ads and has-subscriptions flags are also written to preferences so reads
 * can skip the live client.
 */
package tv.federal.di.services;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import tv.federal.BaseApplication;
import tv.federal.R;
import tv.federal.data.responses.Subscription;
import tv.federal.domain.entities.ISubscriptionChannel;
import tv.federal.ui.subscriptions.models.SubscriptionViewModel;
import tv.federal.utils.PreferenceUtils;
import tv.federal.utils.Utils;

public class BillingService implements PurchasesUpdatedListener, BillingClientStateListener, SkuDetailsResponseListener {

    /**
     * Product id of the subscription that removes ads; it counts toward the no-ads flag but
     * contributes no channels.
     */
    private static final String NO_ADS = "no_ads";
    private static final String KEY_HAS_SUBSCRIPTIONS = "key_has_subscriptions";
    private static final String KEY_IS_NO_ADS_SUBSCRIBED = "key_is_no_ads_subscribed";

    // Base64-encoded RSA public key used to verify purchase signatures
    private static final String BASE64_PUBLIC_KEY = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

    /**
     * Set by init() and lazily by getInstance(); init() always replaces an existing instance.
     */
    public static BillingService instance;

    public BillingClient billingClient;
    /**
     * Subscription list from the server; it stays null until setSubscriptionsResponse() is called,
     * and every view model or channel lookup starts from it.
     */
    public List<Subscription> subscriptionsResponse;
    /**
     * Last successful SKU-detail result; a failed query leaves the previous list in place.
     */
    public List<SkuDetails> skuDetails;
    /**
     * Purchases keyed by the first SKU of each purchase, so a second purchase with the same first
     * SKU replaces the earlier one.
     */
    public HashMap<String, Purchase> purchases = new HashMap<>();

    /**
     * Hash sets ignore a listener added twice, and notification order across listeners is
     * unspecified.
     */
    public HashSet<SubscriptionsChangeListener> subscriptionsChangeListeners = new HashSet<>();
    public HashSet<SubscriptionChannelsChangeListener> subscriptionChannelsChangeListeners = new HashSet<>();

    public final FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();

    /**
     * Connection starts at once, so setup may finish before or after setSubscriptionsResponse()
     * supplies products.
     */
    public BillingService() {
        initAndConnectToBillingClient();
    }

    public void subscribeToSubscriptionChanges(SubscriptionsChangeListener l) {
        subscriptionsChangeListeners.add(l);
    }

    public void unsubscribeFromSubscriptionChanges(SubscriptionsChangeListener l) {
        subscriptionsChangeListeners.remove(l);
    }

    public void subscribeToSubscriptionChannelsChanges(SubscriptionChannelsChangeListener l) {
        subscriptionChannelsChangeListeners.add(l);
    }

    public void unsubscribeFromSubscriptionChannelsChanges(SubscriptionChannelsChangeListener l) {
        subscriptionChannelsChangeListeners.remove(l);
    }

    // Setup billing client
    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        // Covers the case where products arrived before the client was ready;
        // setSubscriptionsResponse() skips its own query while not ready.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            if (subscriptionsResponse != null) {
                querySkuDetails(subscriptionsResponse);
            }
            queryPurchasesAsync();
        } else {
            Log.w("Billing service", "Billing setup finishing failed, result code: " + billingResult.getResponseCode());
        }
    }

    @Override
    public void onBillingServiceDisconnected() {
        Log.w("Billing service", "Billing service disconnected, try connect again");

        // startConnection is called again only if the client exists and is not ready, so repeated
        // disconnects cannot stack up connection attempts.
        connectToPlayBillingService();
    }

    // Purchases
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            processPurchases(purchases);
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.SERVICE_DISCONNECTED) {
            connectToPlayBillingService();
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            queryPurchasesAsync();
        } else {
            crashlytics.recordException(new IllegalStateException("Purchases updating failed, response code: " + billingResult.getResponseCode()));
        }
    }

    // SKU
    @Override
    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            // Replacing the list and notifying lets view models appear for products that had no
            // price before.
            skuDetails = list;
            notifySubscriptionChanges();
        }
    }

    public final void initAndConnectToBillingClient() {
        billingClient = BillingClient.newBuilder(BaseApplication.getAppComponent().getContext())
                .setListener(this)
                .enablePendingPurchases()
                .build();

        connectToPlayBillingService();
    }

    public final void connectToPlayBillingService() {
        if (billingClient != null && !billingClient.isReady()) {
            billingClient.startConnection(this);
        }
    }

    public void queryPurchasesAsync() {
        // If the client reports SERVICE_DISCONNECTED, the check triggers a reconnect and returns
        // false. The stored purchases are then left as they were until a later call.
        if (isSubscriptionSupported()) {
            // queryPurchases returns its result directly, so processing runs on the calling
            // thread.
            Purchase.PurchasesResult purchasesResult = billingClient.queryPurchases(BillingClient.SkuType.SUBS);
            processPurchases(purchasesResult.getPurchasesList());
        }
    }

    public final void processPurchases(List<Purchase> list) {
        // A null or empty result means nothing is owned, so every stored purchase is dropped.
        if (list == null || list.isEmpty()) {
            purchases.clear();
        } else {
            for (Purchase purchase : list) {
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {

                    try {
                        // A purchase whose signature fails verification is neither added nor
                        // removed, so an earlier entry for that SKU stays.
                        if (isSignatureValid(purchase)) {
                            if (!purchase.isAcknowledged()) {
                                AcknowledgePurchaseParams acknowledgePurchaseParams =
                                        AcknowledgePurchaseParams
                                                .newBuilder()
                                                .setPurchaseToken(purchase.getPurchaseToken())
                                                .build();

                                // An unacknowledged purchase is stored only when acknowledgement
                                // succeeds. The callback then refreshes the no-ads flag and
                                // notifies again, because the post-loop notification below has
                                // already run without it.
                                billingClient.acknowledgePurchase(acknowledgePurchaseParams,
                                        billingResult -> {
                                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                                purchases.put(purchase.getSkus().get(0), purchase);
                                                cacheNoAdsSubscription(purchases.containsKey(NO_ADS));
                                                notifySubscriptionChanges();
                                            }
                                        });
                            } else {
                                purchases.put(purchase.getSkus().get(0), purchase);
                            }
                        }
                    } catch (IOException e) {
                        crashlytics.recordException(e);
                    }
                } else {
                    // Any state other than PURCHASED, such as pending, removes the entry for that
                    // SKU.
                    purchases.remove(purchase.getSkus().get(0));
                }
            }
        }

        // Both flags come from the map after the loop. For example, a map holding only no_ads
        // gives has-subscriptions true and no-ads true.
        PreferenceUtils.edit().putBoolean(KEY_HAS_SUBSCRIPTIONS, !purchases.isEmpty()).apply();
        cacheNoAdsSubscription(purchases.containsKey(NO_ADS));
        notifySubscriptionChanges();
    }

    public final void cacheNoAdsSubscription(boolean b) {
        PreferenceUtils.edit().putBoolean(KEY_IS_NO_ADS_SUBSCRIBED, b).apply();
    }

    public void setSubscriptionsResponse(List<Subscription> list) {
        subscriptionsResponse = list;

        // While the client is not ready, only the list is kept. onBillingSetupFinished() then
        // queries the details later.
        if (billingClient != null && billingClient.isReady() && list != null) {
            querySkuDetails(list);
        }
    }

    public List<SubscriptionViewModel> getSubscriptionViewModels() {
        List<SubscriptionViewModel> subscriptionsList = new ArrayList<>();

        // Returns an empty list until both products and SKU details are known.
        if (subscriptionsResponse != null && skuDetails != null) {
            for (Subscription subscription : subscriptionsResponse) {
                SkuDetails details = getSkuDetails(subscription.getProductID());

                // Products with no SKU details from the store are left out, so they cannot be
                // offered for purchase.
                if (details == null) {
                    continue;
                }

                List<ISubscriptionChannel> channels = new ArrayList<>();
                if (subscription.getChannels() != null) {
                    channels = subscription.getChannels();
                }

                SubscriptionViewModel model = new SubscriptionViewModel(subscription.getProductID(),
                        subscription.getTitle(),
                        subscription.getDesc(),
                        details.getPrice() + Utils.getString(R.string.fragment_subscription_month_suffix),
                        channels,
                        isSubscriptionPurchased(subscription.getProductID()));

                subscriptionsList.add(model);
            }
        }

        return subscriptionsList;
    }

    public final SkuDetails getSkuDetails(String id) {
        // Returns the first detail whose SKU equals id, or null if none does.
        for (SkuDetails details : skuDetails) {
            if (details.getSku().equals(id)) {
                return details;
            }
        }

        return null;
    }

    public final boolean isSubscriptionPurchased(String id) {
        // Matches on each purchase's first SKU. Since the map holds only PURCHASED entries, a
        // match normally returns true.
        for (Purchase purchase : purchases.values()) {
            if (purchase.getSkus().get(0).equals(id)) {
                return purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED;
            }
        }

        return false;
    }

    public List<ISubscriptionChannel> getSubscriptionChannels() {
        if (purchases.isEmpty() || subscriptionsResponse == null) {
            return new ArrayList<>();
        }

        List<ISubscriptionChannel> list = new ArrayList<>();

        for (Purchase purchase : purchases.values()) {
            if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                continue;
            }

            List<ISubscriptionChannel> tmpList = new ArrayList<>();

            for (Subscription subscription : subscriptionsResponse) {
                // Each purchase takes channels from the first product with the same id. The no-ads
                // product is skipped, so it adds no channels.
                if (subscription.getProductID().equals(purchase.getSkus().get(0)) && !subscription.getProductID().equals(NO_ADS)) {
                    tmpList.addAll(subscription.getChannels());
                    break;
                }
            }

            list.addAll(tmpList);
        }

        if (!list.isEmpty()) {
            // Sorts ascending by sort order: channels with orders 3, 1, 2 come out as 1, 2, 3.
            Collections.sort(list, (first, second) -> first.getSortOrder() - second.getSortOrder());
        }

        return list;
    }

    public boolean isNoAdsSubscribed() {
        // Reads the cached preference rather than the purchase map, so it answers even before the
        // client connects.
        return PreferenceUtils.getPref().getBoolean(KEY_IS_NO_ADS_SUBSCRIBED, false);
    }

    /**
     * Starts the store purchase screen for a product whose details are loaded. An unknown id
     * returns without doing anything. The outcome arrives later through onPurchasesUpdated().
     */
    public void subscribe(Activity activity, String id) {
        SkuDetails details = null;

        for (SkuDetails d : skuDetails) {
            if (d.getSku().equals(id)) {
                details = d;
                break;
            }
        }

        if (details == null) {
            return;
        }

        BillingFlowParams flowParams = BillingFlowParams
                .newBuilder()
                .setSkuDetails(details)
                .build();

        billingClient.launchBillingFlow(activity, flowParams);
    }

    public final void querySkuDetails(List<Subscription> subscriptions) {
        List<String> skuList = new ArrayList<>();

        for (Subscription subscription : subscriptions) {
            skuList.add(subscription.getProductID());
        }

        // No query is sent for an empty product list, so onSkuDetailsResponse() is not called and
        // the old details stay.
        if (!skuList.isEmpty()) {
            SkuDetailsParams params = SkuDetailsParams.newBuilder()
                    .setSkusList(skuList)
                    .setType(BillingClient.SkuType.SUBS)
                    .build();

            billingClient.querySkuDetailsAsync(params, this);
        }
    }

    /**
     * Both lists are rebuilt once per call and the same instance goes to every listener in its
     * set.
     */
    public final void notifySubscriptionChanges() {
        List<SubscriptionViewModel> list = getSubscriptionViewModels();
        for (SubscriptionsChangeListener l : subscriptionsChangeListeners) {
            l.onChange(list);
        }

        List<ISubscriptionChannel> listChannels = getSubscriptionChannels();
        for (SubscriptionChannelsChangeListener l : subscriptionChannelsChangeListeners) {
            l.onChange(listChannels);
        }
    }

    public final boolean isSubscriptionSupported() {
        if (billingClient != null) {
            BillingResult billingResult = billingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS);

            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                return true;
            } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.SERVICE_DISCONNECTED) {
                connectToPlayBillingService();
            } else {
                crashlytics.log("Subscription supporting failed, response code: " + billingResult.getResponseCode());
            }
        }

        return false;
    }

    public final boolean isSignatureValid(Purchase purchase) throws IOException {
        String signedData = purchase.getOriginalJson();
        String signature = purchase.getSignature();
        // Missing data, key or signature counts as invalid rather than throwing.
        if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(BASE64_PUBLIC_KEY) ||
                TextUtils.isEmpty(signature)) {

            return false;
        }
        return verify(generatePublicKey(BASE64_PUBLIC_KEY), signedData, signature);
    }

    public final PublicKey generatePublicKey(String encodedPublicKey)
            throws IOException {
        try {
            byte[] decodedKey = Base64.decode(encodedPublicKey, Base64.DEFAULT);
            // The decoded bytes must be an X.509 SubjectPublicKeyInfo for an RSA key. A malformed
            // key is reported and turned into an IOException, which processPurchases() records and
            // then skips that purchase.
            return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(decodedKey));
        } catch (NoSuchAlgorithmException e) {
            crashlytics.recordException(e);
            throw new RuntimeException(e);
        } catch (InvalidKeySpecException e) {
            crashlytics.recordException(e);
            throw new IOException("Invalid key specification: " + e);
        }
    }

    public final boolean verify(PublicKey publicKey, String signedData, String signature) {
        byte[] signatureBytes;
        try {
            // A signature that is not valid Base64 counts as a failed check.
            signatureBytes = Base64.decode(signature, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            return false;
        }
        try {
            Signature signatureAlgorithm = Signature.getInstance("SHA1withRSA");
            signatureAlgorithm.initVerify(publicKey);
            // The JSON is hashed with the platform default charset and checked with SHA-1 RSA. A
            // bad key or signature format returns false.
            signatureAlgorithm.update(signedData.getBytes());
            return signatureAlgorithm.verify(signatureBytes);
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        } catch (SignatureException | InvalidKeyException e) {
            return false;
        }
    }

    public interface SubscriptionsChangeListener {
        void onChange(List<SubscriptionViewModel> list);
    }

    public interface SubscriptionChannelsChangeListener {
        void onChange(List<ISubscriptionChannel> list);
    }

    /**
     * Creates a fresh instance, reconnecting to billing even if one already exists.
     */
    public static void init() {
        instance = new BillingService();
    }

    /**
     * Synchronized lazy creation, so concurrent first calls produce a single instance.
     */
    public static synchronized BillingService getInstance() {
        if (instance == null) {
            instance = new BillingService();
        }
        return instance;
    }
}
