package com.brinoren.sfs.tenant.module.inappbilling.lib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.brinoren.sfs.tenant.module.inappbilling.api.DummySubscriptionStatusInAppTaskWrapper;
import com.brinoren.sfs.tenant.module.inappbilling.lib.util.IabHelper;
import com.brinoren.sfs.tenant.module.inappbilling.lib.util.IabResult;
import com.brinoren.sfs.tenant.module.inappbilling.lib.util.Purchase;
import com.brinoren.sfs.tenant.module.inappbilling.lib.util.SkuDetails;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;

import timber.log.Timber;

/**
 * Stands in for the store: no billing connection exists, and inventory loading and the purchase
 * flow are simulated on background single-thread executors before reporting through the base-class
 * notifications. The purchase outcome is chosen by the result field, which defaults to
 * DUMMY_RESULT_ALL_OK. handleActivityResult turns that choice into an IabResult and a placeholder
 * Purchase and passes both to mPurchaseFinishedListener. On success, that listener marks the
 * subscription as purchased and tells DummySubscriptionStatusInAppTaskWrapper that a subscription
 * exists.
 */
public class DummyIabWrapper extends BaseIabWrapper {

    /**
     * These constants select which purchase outcome handleActivityResult simulates.
     */
    final int DUMMY_RESULT_ALL_OK = 1;
    final int DUMMY_RESULT_CANCELED = 0;
    final int DUMMY_RESULT_UNKNOWN_ERROR = -1;
    final int DUMMY_RESULT_UNKNOWN_PURCHASE_RESPONSE = -2;

    /**
     * Package-private so code in this package can pick a different outcome before
     * launchSubscriptionPurchaseFlow runs.
     */
    int result = DUMMY_RESULT_ALL_OK;

    public DummyIabWrapper(Context context, String subscriptionId, String base64EncodedPublicKey) {
        super(context, subscriptionId, base64EncodedPublicKey);
    }

    @Override
    public boolean isEnabled() {
        // Always true, so the isEnabled guard in mPurchaseFinishedListener never returns early.
        return true;
    }

    @Override
    public void start() {

    }

    @Override
    public void stop() {

    }

    @Override
    public SkuDetails getSkuDetails(String skuId, String itemType) throws Exception {
        return null;
    }

    @Override
    public void loadInventoryAsync() {
        Timber.d("loadInventoryAsync");

        // A new executor is created on each call, and the callback runs on that background thread,
        // not on the main thread.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new Runnable() {
            public void run() {
                try {
                    Thread.sleep(1);
                    // The inventory is always null, so listeners must handle a null inventory.
                    notifyOnLoadedInventory(null);

                } catch(InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public boolean isSubscriptionPurchased() {
        // Skips the base-class isLoadedInventory check, so a successful fake purchase reports true
        // even without an inventory load.
        return isSubscriptionPurchased;
    }

    @Override
    public void launchSubscriptionPurchaseFlow(Activity activity, String sku) {
        Timber.d("launchSubscriptionPurchaseFlow");

        ExecutorService executor = Executors.newSingleThreadExecutor();

        // Posting through this handler runs handleActivityResult and the purchase listeners on the
        // main thread.
        final Handler mHandler = new Handler(Looper.getMainLooper()); //Anything that should run on mainThread
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(2);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // simulate the purchase flow result
                            handleActivityResult(0,0,null);
                        }
                    });

                } catch(InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Written by handleActivityResult before it calls mPurchaseFinishedListener, which reads it to
     * pick the failure or success path.
     */
    boolean isPurchaseFailed = false;

    @Override
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        IabResult r;
        // For example, result = DUMMY_RESULT_CANCELED (0) yields code -1005 with isPurchaseFailed
        // true, and any value not handled by the earlier branches falls through to -1006.
        if (result == DUMMY_RESULT_ALL_OK) {
            r = new IabResult(0,"Success");
            isPurchaseFailed = false;

        } else if (result == DUMMY_RESULT_CANCELED) {
            r = new IabResult(-1005, "User canceled.");
            isPurchaseFailed = true;
        } else if (result == DUMMY_RESULT_UNKNOWN_ERROR) {
            r = new IabResult(-1008, "IAB returned null purchaseData or dataSignature");
            isPurchaseFailed = true;
        } else { // DUMMY_RESULT_UNKNOWN_PURCHASE_RESPONSE
            r = new IabResult(-1006, "Unknown purchase response.");
            isPurchaseFailed = true;
        }

        Purchase p = null;
        try {
            // Builds a subs Purchase from JSON whose fields are all empty strings; if parsing
            // throws, p stays null and the listener receives null.
            p = new Purchase("subs", "{\"orderId\": \"\", \"packageName\": \"\", \"productId\": \"\", \"purchaseTime\": \"\", \"purchaseState\": \"\", \"developerPayload\": \"\", \"purchaseToken\": \"\"}", "");
        }catch (JSONException e) {

        }
        // The listener is called directly on the current thread, with no extra hop.
        mPurchaseFinishedListener.onIabPurchaseFinished(r, p);
        return false;
    }

    @Override
    public void launchInappPurchaseFlow(Activity activity, String sku, String packageName) {

    }

    @Override
    public void consumeInappPurchase(Purchase purchase, IabHelper.OnConsumeFinishedListener inappConsumeFinishedListener) {
    }

    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            Timber.d("Purchase finished: %s, purchase: %s", result, purchase);

            if (!isEnabled()) return;

            // On failure, the subscription flag and the dummy status are left unchanged.
            if (isPurchaseFailed) {
                complain("Error purchasing: " + result);
                notifyPurchaseFailed();
                return;
            }

            isSubscriptionPurchased = true;
            // Updates the dummy status wrapper so later simulated status checks report a
            // subscription.
            DummySubscriptionStatusInAppTaskWrapper.setDummyResultHasSubscription(true);
            notifyPurchaseSucceeded(purchase);
        }
    };

}
