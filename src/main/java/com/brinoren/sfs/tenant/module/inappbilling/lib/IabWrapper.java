/*
 * Drives billing through one IabHelper per start/stop cycle and turns its results into
 * BaseIabWrapper's notifications and flags. start creates the helper and begins its asynchronous
 * setup. Work requested during setup is queued by runAfterSetup and run in order once setup
 * finishes, whether it succeeded or not. Inventory results set isLoadedInventory and
 * isSubscriptionPurchased. A finished purchase goes to mPurchaseFinishedListener, which stores
 * subscription receipts in Preference and hands the JSON to the subclass. stop disposes the helper
 * and drops queued work, and the mHelper null checks make later results return early.
 */
package com.brinoren.sfs.tenant.module.inappbilling.lib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.brinoren.sfs.common.core.Preference;
import com.brinoren.sfs.tenant.module.inappbilling.lib.util.IabException;
import com.brinoren.sfs.tenant.module.inappbilling.lib.util.IabHelper;
import com.brinoren.sfs.tenant.module.inappbilling.lib.util.IabResult;
import com.brinoren.sfs.tenant.module.inappbilling.lib.util.Inventory;
import com.brinoren.sfs.tenant.module.inappbilling.lib.util.Purchase;
import com.brinoren.sfs.tenant.module.inappbilling.lib.util.SkuDetails;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * Billing through IabHelper (Google Play). Subclasses add the server side of a purchase.
 */
public abstract class IabWrapper extends BaseIabWrapper {

    // (arbitrary) request code for the purchase flow
    static final int RC_REQUEST = 10001;

    /**
     * Null before start and after stop. Non-null does not mean usable: setup may still be running
     * or may have failed, which isSetupDone tells apart.
     */
    protected IabHelper mHelper;

    // Work asked for while the setup is still running; done once it has finished.
    private List<Runnable> pendingAfterSetup = new ArrayList<>();
    /**
     * True from startSetup until its listener runs; runAfterSetup reads it to decide whether work
     * waits or runs now.
     */
    private boolean isSetupRunning = false;

    public interface IabHelperStartCheckListener {
        void startResult(boolean result);
    }

    public interface IGetSkuDetailsCallback {
        void done(SkuDetails skuDetails);
    }

    public IabWrapper(Context context, String subscriptionId, String base64EncodedPublicKey) {
        super(context, subscriptionId, base64EncodedPublicKey);
    }

    @Override
    public boolean isEnabled() {
        // False while setup is running, after a failed setup, after stop, and after the billing
        // service disconnects, since the helper clears its done flag then.
        return mHelper != null && mHelper.isSetupDone();
    }

    @Override
    public void start() {
        startWithListener(null);
    }

    public void startWithListener(final IabHelperStartCheckListener listener) {
        Timber.d("Creating IAB helper.");
        // A second start keeps the existing helper and begins no second setup.
        if (mHelper != null) {
            // Already started: the listener hears the result of that setup.
            if (listener != null) {
                // If setup has already finished this runs at once and reports the stored outcome;
                // otherwise it waits in the queue behind setup.
                runAfterSetup(new Runnable() {
                    @Override
                    public void run() {
                        listener.startResult(mHelper.isSetupDone());
                    }
                });
            }
            return;
        }
        mHelper = new IabHelper(context, getBase64EncodedPublicKey());
        // Set before startSetup, so calls made right after this method returns are queued rather
        // than hitting an unready helper.
        isSetupRunning = true;
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                Timber.d("Setup finished: %s", result);
                // Cleared before the queue is drained, so tasks that call runAfterSetup again run
                // at once instead of being queued.
                isSetupRunning = false;
                // After stop, the outcome of the old setup is dropped and neither the listener nor
                // the queue runs.
                if (mHelper == null) return;
                if (!result.isSuccess()) {
                    complain("Problem setting up in-app billing: " + result);
                }
                if (listener != null) listener.startResult(result.isSuccess());

                // A new list is swapped in before iterating, so stop or queued calls made from
                // inside a task touch only the new list, not the one being looped over.
                List<Runnable> pending = pendingAfterSetup;
                pendingAfterSetup = new ArrayList<>();
                for (Runnable r : pending) {
                    try {
                        r.run();
                    } catch (IllegalStateException e) {
                        Timber.e(e, "Billing is not available.");
                        if (onLoadedInventoryListener != null) onLoadedInventoryListener.onLoadedInventoryException(e);
                    }
                }
            }
        });
    }

    @Override
    public void stop() {
        Timber.d("Destroying helper.");
        if (mHelper != null) {
            mHelper.dispose();
        }
        mHelper = null;
        // Queued work is discarded and its callbacks never run.
        pendingAfterSetup.clear();
    }

    public boolean checkSubscriptionsSupported() {
        // The checks run in order and short-circuit, so this returns false rather than throwing
        // when there is no helper or setup is not done.
        return mHelper != null && mHelper.isSetupDone() && mHelper.subscriptionsAreSupported();
    }

    /**
     * Runs the task now, or after the setup when it is still running. Throws
     * IllegalStateException when billing could not be set up.
     */
    private void runAfterSetup(Runnable task) {
        // Throws only when start was never called or stop has been called; after a failed setup
        // the task still runs, so the helper itself may throw.
        if (mHelper == null) {
            throw new IllegalStateException("IabWrapper is not started.");
        }
        if (isSetupRunning) {
            pendingAfterSetup.add(task);
        } else {
            task.run();
        }
    }

    // Load Inventory (subscription)
    @Override
    public void loadInventoryAsync() {
        Timber.d("Querying inventory.");
        runAfterSetup(new Runnable() {
            @Override
            public void run() {
                // With querySkuDetails false, the helper reads owned purchases on the calling
                // thread and posts the result to the main thread without starting a worker thread.
                mHelper.queryInventoryAsync(false, null, null, mGotInventoryListener);
            }
        });
    }

    // Load Inventory (one in-app item)
    void loadInventoryAsync(final String sku, final IabHelper.QueryInventoryFinishedListener listener) {
        runAfterSetup(new Runnable() {
            @Override
            public void run() {
                List<String> skus = new ArrayList<>();
                skus.add(sku);
                // With querySkuDetails false the helper never reads the sku lists, so the
                // inventory holds every owned purchase, not just this sku.
                mHelper.queryInventoryAsync(false, skus, null, listener);
            }
        });
    }

    private IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            Timber.d("Query inventory finished: %s", result);
            // Results that arrive after stop are ignored.
            if (mHelper == null) return;

            if (result.isFailure()) {
                complain("Failed to query inventory: " + result);
                // A failed query forces the subscribed flag to false but leaves isLoadedInventory
                // as it was.
                isSubscriptionPurchased = false;
                if (onLoadedInventoryListener != null) {
                    onLoadedInventoryListener.onLoadedInventoryException(new IabException(result));
                }
                return;
            }

            isLoadedInventory = true;
            // Subscribed means the inventory holds a purchase under the subscription id.
            isSubscriptionPurchased = inventory.hasPurchase(getSubscriptionId());
            Timber.d("User is %s", isSubscriptionPurchased ? "SUBSCRIBED" : "NOT SUBSCRIBED");
            notifyOnLoadedInventory(inventory);
        }
    };

    /**
     * Finds the listing details of the sku. Blocks; call it off the main thread.
     */
    @Override
    public SkuDetails getSkuDetails(String itemType, String skuId) throws Exception {
        // Returns null instead of throwing when the helper is missing or not set up.
        if (mHelper == null || !mHelper.isSetupDone()) return null;
        List<String> skus = new ArrayList<>();
        skus.add(skuId);
        // The sku goes into the list for its type: the subscription list for ITEM_TYPE_SUBS, the
        // in-app list for any other type string.
        Inventory inv = IabHelper.ITEM_TYPE_SUBS.equals(itemType)
                ? mHelper.queryInventory(true, null, skus)
                : mHelper.queryInventory(true, skus, null);
        return inv.getSkuDetails(skuId);
    }

    /**
     * Finds the listing details of the sku and hands them (or null) to the callback on the main
     * thread.
     */
    public void getSkuDetailsCallback(final String itemType, final String skuId, final IGetSkuDetailsCallback callback) {
        try {
            // runAfterSetup throws synchronously only when the wrapper is not started; that case
            // is turned into a null result in the catch below.
            runAfterSetup(new Runnable() {
                @Override
                public void run() {
                    // Covers a setup that finished with failure: the callback gets null at once.
                    if (!mHelper.isSetupDone()) {
                        callback.done(null);
                        return;
                    }
                    List<String> skus = new ArrayList<>();
                    skus.add(skuId);
                    boolean isSubs = IabHelper.ITEM_TYPE_SUBS.equals(itemType);
                    // Asking for sku details makes the helper run the query on a new thread and
                    // post the result to the main thread.
                    mHelper.queryInventoryAsync(true, isSubs ? null : skus, isSubs ? skus : null,
                            new IabHelper.QueryInventoryFinishedListener() {
                                @Override
                                public void onQueryInventoryFinished(IabResult result, Inventory inv) {
                                    // A failed query and a missing inventory both give the
                                    // callback null.
                                    callback.done(result.isSuccess() && inv != null ? inv.getSkuDetails(skuId) : null);
                                }
                            });
                }
            });
        } catch (IllegalStateException e) {
            Timber.e(e, "getSkuDetailsCallback");
            callback.done(null);
        }
    }

    /**
     * True when an in-app item of this sku was bought and is not yet consumed.
     */
    public boolean checkPurchaseItem(String sku, String payload) {
        // Blocks on the owned-purchases query; returns false rather than throwing when not set up.
        if (mHelper == null || !mHelper.isSetupDone()) return false;
        try {
            List<String> skus = new ArrayList<>();
            skus.add(sku);
            Inventory inv = mHelper.queryInventory(false, skus, null);
            Purchase purchase = inv.getPurchase(sku);
            // The purchase must exist, be an in-app item rather than a subscription, and pass the
            // payload check.
            return purchase != null && IabHelper.ITEM_TYPE_INAPP.equals(purchase.getItemType())
                    && verifyDeveloperPayload(purchase, payload);
        } catch (IabException e) {
            Timber.e(e, "checkPurchaseItem");
            return false;
        }
    }

    boolean verifyDeveloperPayload(Purchase p, String payload) {
        String stored = p.getDeveloperPayload();
        // Example: a stored payload "abc" matches only the payload "abc", while a purchase stored
        // with no payload passes for any payload, null included.
        return stored == null || stored.isEmpty() || stored.equals(payload);
    }

    // Launch Subscription Purchase Flow
    @Override
    public void launchSubscriptionPurchaseFlow(Activity act, String appOrderId) {
        Timber.d("Launching purchase flow for subscription.");
        // Unlike the query methods, this throws instead of reporting failure, so callers check
        // isEnabled first.
        if (mHelper == null || !mHelper.isSetupDone()) {
            throw new IllegalStateException("IAB helper is not set up.");
        }
        if (!mHelper.subscriptionsAreSupported()) {
            // Reported through notifyPurchaseFailed directly, not through
            // mPurchaseFinishedListener.
            complain("Subscriptions not supported on your device yet. Sorry!");
            notifyPurchaseFailed();
            return;
        }
        mHelper.launchPurchaseFlow(act, getSubscriptionId(), IabHelper.ITEM_TYPE_SUBS, RC_REQUEST, mPurchaseFinishedListener, appOrderId);
    }

    // Launch Inapp Purchase Flow
    @Override
    public void launchInappPurchaseFlow(Activity act, String sku, String payload) {
        Timber.d("Launching purchase flow for %s.", sku);
        if (mHelper == null || !mHelper.isSetupDone()) {
            throw new IllegalStateException("IAB helper is not set up.");
        }
        mHelper.launchPurchaseFlow(act, sku, IabHelper.ITEM_TYPE_INAPP, RC_REQUEST, mPurchaseFinishedListener, payload);
    }

    @Override
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (mHelper == null) return false;
        return mHelper.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void consumeInappPurchase(Purchase purchase, IabHelper.OnConsumeFinishedListener inappConsumeFinishedListener) {
        if (mHelper == null || !mHelper.isSetupDone()) {
            // The failure is reported to the listener synchronously on the caller's thread instead
            // of being thrown.
            inappConsumeFinishedListener.onConsumeFinished(purchase, new IabResult(IabHelper.IABHELPER_UNKNOWN_ERROR, "IAB helper is not set up."));
            return;
        }
        mHelper.consumeAsync(purchase, inappConsumeFinishedListener);
    }

    // Callback for when a purchase is finished
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            Timber.d("Purchase finished: %s, purchase: %s", result, purchase);
            // Results that arrive after stop are ignored.
            if (mHelper == null) return;

            // IabHelper turns a user cancel into this helper code, which becomes
            // notifyPurchaseCanceled rather than a failure.
            if (result.getResponse() == IabHelper.IABHELPER_USER_CANCELLED) {
                notifyPurchaseCanceled();
                return;
            }
            if (result.isFailure() || purchase == null) {
                complain("Error purchasing: " + result);
                notifyPurchaseFailed();
                return;
            }
            // Every successful purchase, of either type, reaches the subclass before any
            // type-specific handling.
            putJsonMessage(purchase.getOriginalJson());

            if (IabHelper.ITEM_TYPE_SUBS.equals(purchase.getItemType())) {
                // The receipt is kept until the server has taken the subscription.
                Preference.setPurchaseSubscriptionReceipt(purchase.getOriginalJson());
                Preference.setPurchaseSubscriptionSignature(purchase.getSignature());
                // Only subscriptions set isSubscriptionPurchased; in-app items leave it unchanged.
                isSubscriptionPurchased = true;
            }
            notifyPurchaseSucceeded(purchase);
        }
    };

    /**
     * Receives the JSON of each finished purchase.
     */
    abstract void putJsonMessage(String message);
}
