/*
 * Wraps the Play Billing Library's BillingClient behind a callback-style helper API, with one
 * connection per instance opened by startSetup and closed for good by dispose. mSetupDone gates
 * every operation through checkSetupDone, and mDisposed through checkNotDisposed. A purchase takes
 * two steps: launchPurchaseFlow fetches the SkuDetails, stores the listener and item type in
 * fields and opens the billing screen, then the library calls onPurchasesUpdated, which takes
 * those fields and reports one result. Inventory queries read owned purchases directly. When sku
 * details are asked for, they wait on a CountDownLatch for the asynchronous details call, so
 * queryInventoryAsync runs that path on a worker thread.
 */
package com.brinoren.sfs.tenant.module.inappbilling.lib.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import timber.log.Timber;

/**
 * Provides convenience methods for in-app billing on top of the Play Billing Library's
 * BillingClient: setup, inventory queries, purchase flow and consumption.
 * Results of asynchronous calls are delivered on the main thread.
 */
public class IabHelper implements PurchasesUpdatedListener {

    // Billing response codes
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public static final int BILLING_RESPONSE_RESULT_SERVICE_UNAVAILABLE = 2;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    public static final int BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE = 4;
    public static final int BILLING_RESPONSE_RESULT_DEVELOPER_ERROR = 5;
    public static final int BILLING_RESPONSE_RESULT_ERROR = 6;
    public static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;
    public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;

    // IAB Helper error codes
    public static final int IABHELPER_ERROR_BASE = -1000;
    /**
     * Helper codes count down from IABHELPER_ERROR_BASE; getResponseDesc finds each message at
     * index base - code.
     */
    public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_VERIFICATION_FAILED = -1003;
    public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
    public static final int IABHELPER_USER_CANCELLED = -1005;
    public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;
    public static final int IABHELPER_MISSING_TOKEN = -1007;
    public static final int IABHELPER_UNKNOWN_ERROR = -1008;
    public static final int IABHELPER_SUBSCRIPTIONS_NOT_AVAILABLE = -1009;
    public static final int IABHELPER_INVALID_CONSUMPTION = -1010;

    // Item types
    public static final String ITEM_TYPE_INAPP = "inapp";
    public static final String ITEM_TYPE_SUBS = "subs";

    Context mContext;
    String mSignatureBase64;
    BillingClient mBillingClient;
    /**
     * Bound to the main looper; query and consume results are posted through it, so listeners run
     * on the main thread whichever thread produced the result.
     */
    Handler mMainHandler = new Handler(Looper.getMainLooper());

    /**
     * Set by an OK connection result and cleared on disconnect or dispose. startSetup refuses only
     * while this is set, so it can be called again after a disconnect.
     */
    boolean mSetupDone = false;
    /**
     * Once true the instance is unusable; late library callbacks check it and return.
     */
    boolean mDisposed = false;
    /**
     * Copied from mSetupDone when setup finishes; no separate subscription feature check is made.
     */
    boolean mSubscriptionsSupported = false;

    // The purchase flow in progress: its listener, item type and sku
    OnIabPurchaseFinishedListener mPurchaseListener;
    /**
     * Item type of the purchase in flight; onPurchasesUpdated uses it to build the Purchase it
     * reports.
     */
    String mPurchasingItemType;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public IabHelper(Context ctx, String base64PublicKey) {
        // Keeping the application context means the helper does not hold on to an Activity.
        mContext = ctx.getApplicationContext();
        mSignatureBase64 = base64PublicKey;
    }

    /**
     * Connects to the billing service. The listener is told on the main thread whether billing
     * can be used.
     */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        checkNotDisposed();
        // A second setup on a connected instance is refused; after dispose, checkNotDisposed
        // throws first.
        if (mSetupDone) throw new IllegalStateException("IAB helper is already set up.");

        Timber.d("Starting in-app billing setup.");
        // This instance is registered as the purchases listener, so every purchase update from
        // this client reaches onPurchasesUpdated.
        mBillingClient = BillingClient.newBuilder(mContext).setListener(this).enablePendingPurchases().build();
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // A connection result after dispose is ignored and the listener is never called.
                if (mDisposed) return;
                int response = billingResult.getResponseCode();
                // Any response other than OK counts as failure; the raw code is passed on inside
                // the IabResult.
                mSetupDone = (response == BillingClient.BillingResponseCode.OK);
                mSubscriptionsSupported = mSetupDone;
                Timber.d("Billing setup finished: %d", response);
                if (listener != null) {
                    listener.onIabSetupFinished(new IabResult(response,
                            mSetupDone ? "Setup successful." : "Error checking for billing support."));
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                Timber.d("Billing service disconnected.");
                // No listener hears about the disconnect; it only makes later calls fail
                // checkSetupDone.
                mSetupDone = false;
            }
        });
    }

    public void dispose() {
        Timber.d("Disposing.");
        mSetupDone = false;
        if (mBillingClient != null) mBillingClient.endConnection();
        mBillingClient = null;
        mDisposed = true;
        // Drops any purchase in flight, so onPurchasesUpdated finds no listener.
        mPurchaseListener = null;
    }

    public boolean isSetupDone() {
        return mSetupDone;
    }

    public boolean subscriptionsAreSupported() {
        checkNotDisposed();
        return mSubscriptionsSupported;
    }

    /**
     * Looks up the sku on the store, then opens the store's purchase screen. The outcome comes to
     * the listener through onPurchasesUpdated.
     */
    public void launchPurchaseFlow(final Activity act, final String sku, final String itemType, int requestCode,
                                   final OnIabPurchaseFinishedListener listener, String extraData) {
        checkNotDisposed();
        checkSetupDone("launchPurchaseFlow");

        // A subscription purchase is refused early with IABHELPER_SUBSCRIPTIONS_NOT_AVAILABLE and
        // a null purchase.
        if (itemType.equals(ITEM_TYPE_SUBS) && !mSubscriptionsSupported) {
            if (listener != null) listener.onIabPurchaseFinished(new IabResult(IABHELPER_SUBSCRIPTIONS_NOT_AVAILABLE, "Subscriptions are not available."), null);
            return;
        }

        Timber.d("Constructing buy intent for %s, item type: %s", sku, itemType);
        List<String> skus = new ArrayList<>();
        skus.add(sku);
        mBillingClient.querySkuDetailsAsync(SkuDetailsParams.newBuilder().setSkusList(skus).setType(itemType).build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult, List<com.android.billingclient.api.SkuDetails> list) {
                        // An OK response with no details means the sku was not found; it is
                        // reported as BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE (4), while a non-OK
                        // response keeps its own code.
                        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || list == null || list.isEmpty()) {
                            IabResult result = new IabResult(billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK
                                    ? billingResult.getResponseCode() : BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE, "Unable to buy item");
                            if (listener != null) listener.onIabPurchaseFinished(result, null);
                            return;
                        }
                        // Stored before launching because the outcome arrives later through
                        // onPurchasesUpdated; only one flow is tracked, so a second launch
                        // replaces the first listener.
                        mPurchaseListener = listener;
                        mPurchasingItemType = itemType;
                        // Only the first details entry is used, since a single sku was asked for.
                        BillingFlowParams params = BillingFlowParams.newBuilder().setSkuDetails(list.get(0)).build();
                        BillingResult launch = mBillingClient.launchBillingFlow(act, params);
                        if (launch.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                            // On a failed launch the listener is cleared, so a later update is not
                            // reported to it, and it is told directly instead.
                            mPurchaseListener = null;
                            if (listener != null) listener.onIabPurchaseFinished(new IabResult(launch.getResponseCode(), "Unable to buy item"), null);
                        }
                    }
                });
    }

    /**
     * The Billing Library reports the purchase to onPurchasesUpdated, not through the activity's
     * result, so nothing here is handled.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        Timber.d("handleActivityResult: %d, %d, %s", requestCode, resultCode, data);
        return false;
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<com.android.billingclient.api.Purchase> purchases) {
        // Read and cleared before any callback, so each stored listener hears at most one result.
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        String itemType = mPurchasingItemType;
        mPurchaseListener = null;
        // Updates that arrive with no flow in progress are dropped.
        if (listener == null) return;

        int response = billingResult.getResponseCode();
        // A cancel is reported with the helper code IABHELPER_USER_CANCELLED (-1005), which
        // IabWrapper checks, not with the library's own code.
        if (response == BillingClient.BillingResponseCode.USER_CANCELED) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
            return;
        }
        if (response != BillingClient.BillingResponseCode.OK) {
            listener.onIabPurchaseFinished(new IabResult(response, "Problem purchashing item."), null);
            return;
        }
        if (purchases == null || purchases.isEmpty()) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_UNKNOWN_ERROR, "IAB returned null purchaseData or dataSignature"), null);
            return;
        }
        try {
            // Only the first purchase in the list is reported.
            com.android.billingclient.api.Purchase p = purchases.get(0);
            // Parsing the original JSON may throw JSONException, which is reported as
            // IABHELPER_BAD_RESPONSE.
            Purchase purchase = new Purchase(itemType, p.getOriginalJson(), p.getSignature());
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
        } catch (JSONException e) {
            Timber.e(e, "Failed to parse purchase data.");
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data."), null);
        }
    }

    /**
     * Queries the owned purchases (and, if asked, the listing details of the given skus).
     * Blocks while sku details are fetched, so it must not be called on the main thread then.
     */
    public Inventory queryInventory(boolean querySkuDetails, List<String> moreItemSkus, List<String> moreSubsSkus) throws IabException {
        checkNotDisposed();
        checkSetupDone("queryInventory");
        Inventory inv = new Inventory();
        // In-app purchases are always read; subscriptions only when supported, which here equals
        // setup success.
        queryPurchases(inv, ITEM_TYPE_INAPP);
        if (mSubscriptionsSupported) queryPurchases(inv, ITEM_TYPE_SUBS);
        // querySkuDetails waits on a latch for the library's callback, so calling this with true
        // on the thread that callback is delivered to would never return.
        if (querySkuDetails) {
            querySkuDetails(ITEM_TYPE_INAPP, inv, moreItemSkus);
            if (mSubscriptionsSupported) querySkuDetails(ITEM_TYPE_SUBS, inv, moreSubsSkus);
        }
        return inv;
    }

    /**
     * Asynchronous queryInventory: runs on a new thread and calls the listener on the main thread.
     */
    public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreItemSkus,
                                    final List<String> moreSubsSkus, final QueryInventoryFinishedListener listener) {
        checkNotDisposed();
        checkSetupDone("queryInventory");
        if (!querySkuDetails) {
            // The owned purchases come back at once, so no thread is needed.
            IabResult result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
            Inventory inv = null;
            try {
                // Runs on the caller's thread, but the listener hears the result only later
                // through the posted Runnable, never inside this call.
                inv = queryInventory(false, moreItemSkus, moreSubsSkus);
            } catch (IabException ex) {
                result = ex.getResult();
            }
            final IabResult result_f = result;
            final Inventory inv_f = inv;
            mMainHandler.post(new Runnable() {
                public void run() {
                    // The result is dropped if the helper was disposed before the post runs.
                    if (!mDisposed && listener != null) listener.onQueryInventoryFinished(result_f, inv_f);
                }
            });
            return;
        }
        // A new thread is started for every call; nothing limits how many run at once.
        new Thread(new Runnable() {
            public void run() {
                IabResult result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
                Inventory inv = null;
                try {
                    inv = queryInventory(true, moreItemSkus, moreSubsSkus);
                } catch (IabException ex) {
                    result = ex.getResult();
                } catch (IllegalStateException ex) {
                    result = new IabResult(IABHELPER_UNKNOWN_ERROR, ex.getMessage());
                }
                final IabResult result_f = result;
                final Inventory inv_f = inv;
                mMainHandler.post(new Runnable() {
                    public void run() {
                        if (!mDisposed && listener != null) listener.onQueryInventoryFinished(result_f, inv_f);
                    }
                });
            }
        }).start();
    }

    /**
     * Consumes an owned in-app item so it can be bought again. Subscriptions cannot be consumed.
     */
    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        checkNotDisposed();
        checkSetupDone("consume");
        // Non-inapp items are refused synchronously through the listener on the caller's thread,
        // without calling the library.
        if (!ITEM_TYPE_INAPP.equals(purchase.mItemType)) {
            listener.onConsumeFinished(purchase, new IabResult(IABHELPER_INVALID_CONSUMPTION,
                    "Items of type '" + purchase.mItemType + "' can't be consumed."));
            return;
        }
        String token = purchase.getToken();
        // A missing or empty token is likewise reported synchronously, without calling the
        // library.
        if (token == null || token.equals("")) {
            listener.onConsumeFinished(purchase, new IabResult(IABHELPER_MISSING_TOKEN,
                    "PurchaseInfo is missing token for sku: " + purchase.getSku()));
            return;
        }
        Timber.d("Consuming sku: %s, token: %s", purchase.getSku(), token);
        mBillingClient.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(token).build(), new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                final IabResult result = (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK)
                        ? new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku())
                        : new IabResult(billingResult.getResponseCode(), "Error consuming sku " + purchase.getSku());
                // The post does not check mDisposed, so a consume that finishes after dispose is
                // still reported.
                mMainHandler.post(new Runnable() {
                    public void run() {
                        if (listener != null) listener.onConsumeFinished(purchase, result);
                    }
                });
            }
        });
    }

    /**
     * Returns a human-readable description for the given response code.
     */
    public static String getResponseDesc(int code) {
        String[] iab_msgs = ("0:OK/1:User Canceled/2:Unknown/3:Billing Unavailable/4:Item unavailable/"
                + "5:Developer Error/6:Error/7:Item Already Owned/8:Item not owned").split("/");
        String[] iabhelper_msgs = ("0:OK/-1001:Remote exception during initialization/-1002:Bad response received/"
                + "-1003:Purchase signature verification failed/-1004:Send intent failed/-1005:User cancelled/"
                + "-1006:Unknown purchase response/-1007:Missing token/-1008:Unknown error/"
                + "-1009:Subscriptions not available/-1010:Invalid consumption attempt").split("/");

        // Example: -1003 gives index -1000 - (-1003) = 3, "-1003:Purchase signature verification
        // failed"; -1020 gives index 20, past the end, so "-1020:Unknown IAB Helper Error". Codes
        // from -999 to -1 fall to the next branch.
        if (code <= IABHELPER_ERROR_BASE) {
            int index = IABHELPER_ERROR_BASE - code;
            if (index >= 0 && index < iabhelper_msgs.length) return iabhelper_msgs[index];
            return String.valueOf(code) + ":Unknown IAB Helper Error";
        } else if (code < 0 || code >= iab_msgs.length) {
            return String.valueOf(code) + ":Unknown";
        }
        // Example: 7 returns "7:Item Already Owned"; 9 or any negative code above the helper range
        // returns "<code>:Unknown".
        return iab_msgs[code];
    }

    void checkSetupDone(String operation) {
        if (!mSetupDone) {
            Timber.e("Illegal state for operation (%s): IAB helper is not set up.", operation);
            throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
        }
    }

    private void checkNotDisposed() {
        if (mDisposed) throw new IllegalStateException("IabHelper was disposed of, so it cannot be used.");
    }

    private void queryPurchases(Inventory inv, String itemType) throws IabException {
        com.android.billingclient.api.Purchase.PurchasesResult purchasesResult = mBillingClient.queryPurchases(itemType);
        // A non-OK response aborts the whole inventory query; a null list counts as no purchases.
        if (purchasesResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            throw new IabException(purchasesResult.getResponseCode(), "Error refreshing inventory (querying owned items).");
        }
        if (purchasesResult.getPurchasesList() == null) return;
        for (com.android.billingclient.api.Purchase p : purchasesResult.getPurchasesList()) {
            try {
                // A purchase that fails to parse fails the whole query rather than being skipped.
                inv.addPurchase(new Purchase(itemType, p.getOriginalJson(), p.getSignature()));
            } catch (JSONException e) {
                throw new IabException(IABHELPER_BAD_RESPONSE, "Error parsing purchase data.", e);
            }
        }
    }

    private void querySkuDetails(String itemType, Inventory inv, List<String> moreSkus) throws IabException {
        // Details are requested for every owned sku of this type plus the extra skus, without
        // duplicates. Example: owned [a, b] with extra [b, c] asks for [a, b, c].
        List<String> skuList = new ArrayList<>(inv.getAllOwnedSkus(itemType));
        if (moreSkus != null) {
            for (String sku : moreSkus) {
                if (!skuList.contains(sku)) skuList.add(sku);
            }
        }
        // With nothing to ask for, the library is not called and the inventory gets no details of
        // this type.
        if (skuList.isEmpty()) return;

        // The latch turns the asynchronous details call into a blocking one; the callback fills
        // both holders before counting down, so they are complete after await.
        final CountDownLatch latch = new CountDownLatch(1);
        final BillingResult[] resultHolder = new BillingResult[1];
        final List<com.android.billingclient.api.SkuDetails> detailsHolder = new ArrayList<>();
        mBillingClient.querySkuDetailsAsync(SkuDetailsParams.newBuilder().setSkusList(skuList).setType(itemType).build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult, List<com.android.billingclient.api.SkuDetails> list) {
                        resultHolder[0] = billingResult;
                        if (list != null) detailsHolder.addAll(list);
                        latch.countDown();
                    }
                });
        try {
            latch.await();
        } catch (InterruptedException e) {
            // An interrupt ends the wait, and details arriving later still fill the holders but
            // are no longer read.
            throw new IabException(IABHELPER_UNKNOWN_ERROR, "Interrupted while querying sku details.", e);
        }
        // After await the callback has run, so resultHolder[0] is set; a non-OK code fails the
        // whole inventory query.
        if (resultHolder[0].getResponseCode() != BillingClient.BillingResponseCode.OK) {
            throw new IabException(resultHolder[0].getResponseCode(), "Error refreshing inventory (querying prices of items).");
        }
        for (com.android.billingclient.api.SkuDetails d : detailsHolder) {
            try {
                inv.addSkuDetails(new SkuDetails(itemType, d.getOriginalJson()));
            } catch (JSONException e) {
                throw new IabException(IABHELPER_BAD_RESPONSE, "Error parsing sku details.", e);
            }
        }
    }
}
