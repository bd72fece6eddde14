/*
 * Restores Google Play subscriptions by building a BillingClient, connecting, reading the
 * subscription purchases the store already holds, and reporting each one to the server through
 * RequestHelper.transactNotifySubscription. Purchases are handled strictly one after another: the
 * next is sent only from the previous server callback, so purchaseResultIndex and hasSubscription
 * carry state across the asynchronous callbacks. When the list is exhausted, the listener gets
 * restoreOnCompleted if any server response reported a subscription, otherwise restoreOnFailed.
 * restoreSubscription must be the entry point, because it sets the context, listener and client
 * that every other method uses.
 */
package com.brinoren.sfs.tenant.module.inappbilling.helper.annual;

import android.content.Context;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.brinoren.sfs.common.core.Preference;
import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.NotifySubscriptionResponseBean;
import com.brinoren.sfs.libapi.task.listener.NotifySubscriptionTaskListener;
import com.brinoren.sfs.tenant.module.inappbilling.helper.RequestHelper;

import java.util.List;

import timber.log.Timber;

public class AnnualRestoreHelper implements PurchasesUpdatedListener {
    private Context context;
    private BillingClient billingClient;
    /**
     * Snapshot of the queried purchases; purchaseResultIndex points at the one currently being
     * reported.
     */
    private List<Purchase> purchasesResult;
    private int purchaseResultIndex = 0;
    private AnnualRestoreListener listener;
    /**
     * Latches to true once any server response reports a subscription and stays true for the rest
     * of the walk; restoreMain resets it.
     */
    boolean hasSubscription = false;

    public void restoreSubscription(Context context, final AnnualRestoreListener listener){
        this.context = context;
        this.listener = listener;
        // The application context keeps the client from holding an Activity, and registering this
        // object satisfies the builder's purchases-updated listener even though restore only reads
        // existing purchases.
        this.billingClient = BillingClient.newBuilder(this.context.getApplicationContext()).setListener(this).enablePendingPurchases().build();
        // A null Runnable means "run restoreMain once connected".
        startServiceConnection(null);
    }

    private void startServiceConnection(final Runnable executeOnSuccess) {
        if (billingClient.isReady()) {
            executeOnSuccess.run();
        } else {
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    // Any non-OK setup result ends here, so the listener receives no callback at
                    // all in that case.
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        if (executeOnSuccess != null) {
                            executeOnSuccess.run();
                        } else {
                            restoreMain();
                        }
                    }
                }
                @Override
                public void onBillingServiceDisconnected() {
                }
            });
        }
    }

    private void restoreMain(){

        // Reads the subscription purchases the store already knows about; no purchase flow is
        // started.
        Purchase.PurchasesResult purchasesResult = billingClient.queryPurchases(BillingClient.SkuType.SUBS);
        // An empty result fails at once, which guarantees notifySubscription always has an element
        // at index 0.
        if (purchasesResult == null || purchasesResult.getPurchasesList().size() == 0) {
            listener.restoreOnFailed();
            return;
        }
        this.purchasesResult = purchasesResult.getPurchasesList();
        // Resetting here lets a second restore on the same object start from the first purchase.
        this.purchaseResultIndex = 0;
        this.hasSubscription = false;

        notifySubscription();
    }

    private void notifySubscription(){
        Timber.d("notifySubscription");
        Purchase purchase = purchasesResult.get(purchaseResultIndex);

        // Acknowledgement is fire-and-forget; the server notification below is sent without
        // waiting for its result.
        if (!purchase.isAcknowledged()) {
            AcknowledgePurchaseParams acknowledgePurchaseParams =
                    AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();

            billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                @Override
                public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                    Timber.d("onAcknowledgePurchaseResponse");
                }
            });
        }

        RequestHelper.transactNotifySubscription(purchase, new NotifySubscriptionTaskListener() {
            @Override
            public void notifySubscriptionOnResponse(NotifySubscriptionResponseBean bean) {
                Timber.d("notifySubscriptionOnResponse");

                // After one response sets the flag, later responses are not inspected, e.g.
                // purchases A and B where A returns getMbtc() == 2: B's data is ignored and the
                // result stays true.
                if (!hasSubscription && bean.getData() != null){
                    hasSubscription = bean.getData().getMbtc() == 1 || bean.getData().getMbtc() == 2;

                    if (hasSubscription) {
                        // Once a subscription is confirmed, the stored receipt and signature are
                        // cleared.
                        Preference.setPurchaseSubscriptionReceipt(null);
                        Preference.setPurchaseSubscriptionSignature(null);
                    }
                }

                // With three purchases, the third response raises the index to 3, which equals
                // size(), so the final callback fires instead of another notifySubscription.
                purchaseResultIndex += 1;
                if (purchasesResult.size() == purchaseResultIndex) {
                    if (listener != null){
                        if (hasSubscription){
                            listener.restoreOnCompleted();
                        } else {
                            listener.restoreOnFailed();
                        }
                    }
                } else {
                    notifySubscription();
                }
            }

            @Override
            public void notifySubscriptionOnException(Exception e) {
                // An exception counts the purchase as processed without changing hasSubscription,
                // so the walk continues with the next one.
                Timber.e(e, "notifySubscriptionOnException");
                purchaseResultIndex += 1;

                if (purchasesResult.size() == purchaseResultIndex) {
                    if (listener != null){
                        if (hasSubscription){
                            listener.restoreOnCompleted();
                        } else {
                            listener.restoreOnFailed();
                        }
                    }
                } else {
                    notifySubscription();
                }
            }

            @Override
            public void notifySubscriptionOnMentenance(BaseResponseBean bean) {
                // Maintenance stops the walk immediately; remaining purchases are not reported and
                // the result is failure even if hasSubscription is already true.
                Timber.d("notifySubscriptionOnMentenance");
                listener.restoreOnFailed();
            }

        });
    }

    /**
     * Left empty because this class only restores purchases and starts no new purchase flow.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {

    }
}
