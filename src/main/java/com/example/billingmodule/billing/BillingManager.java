/*
 * Wraps one Play Billing client for one activity. The constructor builds the client with this
 * object as its purchase listener and starts connecting at once. After an OK setup, owned in-app
 * purchases and subscriptions are fetched. These go through the same filter and acknowledge step
 * as purchases from a finished flow before reaching the updates listener. Results of setup,
 * purchases, consumption and detail queries are posted with runOnUiThread before listeners run.
 * initiatePurchaseFlow chains a detail query into launchBillingFlow.
 */
package com.example.billingmodule.billing;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Talks to the Play Billing client: connects, restores owned purchases, queries product details,
 * launches the purchase flow and consumes purchases. Only purchases in the PURCHASED state reach
 * the {@link BillingUpdatesListener}.
 */
public class BillingManager implements PurchasesUpdatedListener {
    private static final String TAG = "BillingManager";

    /**
     * Used both to post callbacks to its UI thread and as the host of the purchase screen.
     */
    private final Activity mActivity;
    private final BillingUpdatesListener mListener;
    private final BillingClient mBillingClient;
    // Result code of the connection setup; -1 until the client has answered.
    private int mResponseCode = -1;

    /**
     * Called on the UI thread by this manager. Setup is reported whatever the result code,
     * purchase lists hold only PURCHASED entries and may be empty, and consumption reports the
     * token with its result code.
     */
    public interface BillingUpdatesListener {
        void onBillingClientSetupFinished();
        void onConsumeFinished(String token, int result);
        void onPurchasesUpdated(List<Purchase> purchases);
    }

    /** Receives the answer of {@link #querySkuDetailsAsync}. */
    public interface SkuDetailsListener {
        void onSkuDetailsResult(SkuDetailsResult result);
    }

    /**
     * Pairs a response code with the details list exactly as the library gave it; the list is
     * stored without copying.
     */
    public static class SkuDetailsResult {
        private final int mResponseCode;
        private final List<SkuDetails> mSkuDetailsList;

        SkuDetailsResult(int responseCode, List<SkuDetails> skuDetailsList) {
            mResponseCode = responseCode;
            mSkuDetailsList = skuDetailsList;
        }

        public int getResponseCode() {
            return mResponseCode;
        }

        public List<SkuDetails> getSkuDetailsList() {
            return mSkuDetailsList;
        }
    }

    public BillingManager(Activity activity, BillingUpdatesListener listener) {
        mActivity = activity;
        mListener = listener;
        mBillingClient = BillingClient.newBuilder(activity).setListener(this)
                .enablePendingPurchases().build();
        // The callback work is posted with runOnUiThread, so the stored code, the listener and the
        // purchase restore run on the UI thread.
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
                mActivity.runOnUiThread(() -> {
                    mResponseCode = result.getResponseCode();
                    Log.d(TAG, "Setup finished. Response code: " + mResponseCode);
                    // The listener hears of setup even on failure and can read
                    // getBillingClientResponseCode to tell which.
                    mListener.onBillingClientSetupFinished();
                    // Owned purchases are only restored after an OK setup.
                    if (mResponseCode == BillingResponseCode.OK) {
                        queryPurchases();
                    }
                });
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Set directly on the calling thread, unlike the setup result; no reconnection is
                // attempted here.
                mResponseCode = BillingResponseCode.SERVICE_DISCONNECTED;
            }
        });
    }

    /**
     * Returns -1 before setup answers, then the setup result code, or SERVICE_DISCONNECTED once
     * the connection is lost.
     */
    public int getBillingClientResponseCode() {
        return mResponseCode;
    }

    /** Owned in-app products and subscriptions, delivered together in one list. */
    private void queryPurchases() {
        // The two queries run one after the other so one list can carry both. A failed query just
        // adds nothing: in-app OK with 2 items and subscriptions failing delivers those 2.
        mBillingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, (inAppResult, inApp) -> {
            final List<Purchase> owned = new ArrayList<>();
            if (inAppResult.getResponseCode() == BillingResponseCode.OK) {
                owned.addAll(inApp);
            }
            mBillingClient.queryPurchasesAsync(BillingClient.SkuType.SUBS, (subsResult, subs) -> {
                if (subsResult.getResponseCode() == BillingResponseCode.OK) {
                    owned.addAll(subs);
                }
                // Delivery happens even when both queries failed, in which case the listener
                // receives an empty list.
                mActivity.runOnUiThread(() -> deliverPurchases(owned));
            });
        });
    }

    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        // A cancelled or failed flow is only logged; the updates listener hears nothing of it.
        if (result.getResponseCode() == BillingResponseCode.OK && purchases != null) {
            mActivity.runOnUiThread(() -> deliverPurchases(purchases));
        } else {
            Log.w(TAG, "Purchase flow ended with response code: " + result.getResponseCode());
        }
    }

    /** Passes on the PURCHASED ones only, acknowledging those not yet acknowledged. */
    private void deliverPurchases(List<Purchase> purchases) {
        // Example: [PURCHASED unacknowledged, PENDING, PURCHASED acknowledged] sends one
        // acknowledge request for the first, and the listener gets the first and third.
        List<Purchase> purchased = new ArrayList<>();
        for (Purchase purchase : purchases) {
            if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                continue;
            }
            if (!purchase.isAcknowledged()) {
                // The acknowledge call is not awaited: the purchase is delivered straight away and
                // the result is only logged.
                mBillingClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken()).build(),
                        ackResult -> Log.d(TAG, "Acknowledge response: " + ackResult.getResponseCode()));
            }
            purchased.add(purchase);
        }
        mListener.onPurchasesUpdated(purchased);
    }

    /**
     * The library echoes the token back with its result code, and both reach the listener on the
     * UI thread.
     */
    public void consumeAsync(String token) {
        mBillingClient.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(token).build(),
                (result, purchaseToken) -> mActivity.runOnUiThread(() ->
                        mListener.onConsumeFinished(purchaseToken, result.getResponseCode())));
    }

    public void querySkuDetailsAsync(String itemType, List<String> skuList,
            final SkuDetailsListener listener) {
        SkuDetailsParams params = SkuDetailsParams.newBuilder().setType(itemType)
                .setSkusList(skuList).build();
        // The code and details list are passed through unchanged, including when the code is not
        // OK.
        mBillingClient.querySkuDetailsAsync(params, (result, details) -> mActivity.runOnUiThread(() ->
                listener.onSkuDetailsResult(new SkuDetailsResult(result.getResponseCode(), details))));
    }

    /** Looks the product's details up, then starts the Play purchase screen for it. */
    public void initiatePurchaseFlow(String skuId, String billingType) {
        // The purchase screen opens only after details arrive, using the first entry. A failed or
        // empty query is logged and stops without telling any listener.
        querySkuDetailsAsync(billingType, Collections.singletonList(skuId), result -> {
            List<SkuDetails> details = result.getSkuDetailsList();
            if (result.getResponseCode() != BillingResponseCode.OK || details == null
                    || details.isEmpty()) {
                Log.w(TAG, "No details for " + skuId + ". Response code: " + result.getResponseCode());
                return;
            }
            // The launch result is only logged; the purchase outcome arrives later through
            // onPurchasesUpdated.
            BillingResult launch = mBillingClient.launchBillingFlow(mActivity,
                    BillingFlowParams.newBuilder().setSkuDetails(details.get(0)).build());
            Log.d(TAG, "Launch purchase flow for " + skuId + ": " + launch.getResponseCode());
        });
    }

    public void destroy() {
        // Closes the client connection; the activity calls this from onDestroy.
        mBillingClient.endConnection();
    }
}
