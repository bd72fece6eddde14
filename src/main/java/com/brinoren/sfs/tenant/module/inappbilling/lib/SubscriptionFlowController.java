/*
 * Wraps a BaseIabWrapper for the subscription purchase flow. Launching and activity-result
 * handling go straight to the wrapper. The three notify methods relay the outcome to a listener
 * fixed at construction. Notifications are posted to the main looper, so they can be called from
 * any thread and reach the listener on the UI thread in posting order.
 */
package com.brinoren.sfs.tenant.module.inappbilling.lib;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.brinoren.sfs.tenant.module.inappbilling.SfsInappbillingModule;
import com.brinoren.sfs.tenant.module.inappbilling.activity.SubscriptionFlowActivity;

import timber.log.Timber;

public class SubscriptionFlowController {

    private BaseIabWrapper iabWrapper;
    private SfsInappbillingModule.OnSubscriptionPurchaseListener onSubscriptionPurchaseListener;
    private Handler mainHandler;

    public SubscriptionFlowController(BaseIabWrapper iabWrapper,
                                      SfsInappbillingModule.OnSubscriptionPurchaseListener onSubscriptionPurchaseListener) {
        Timber.d("SubscriptionFlowController: iabWrapper=%s, onSubscriptionPurchaseListener=%s",
                iabWrapper, onSubscriptionPurchaseListener);
        mainHandler = new Handler(Looper.getMainLooper());

        this.iabWrapper = iabWrapper;
        this.onSubscriptionPurchaseListener = onSubscriptionPurchaseListener;
    }

    /**
     * This uses the base wrapper's own launch method, so unlike the product controller it needs no
     * IabWrapper2 cast.
     */
    public void launchSubscriptionPurchaseFlow(Activity activity, String subscriptionId) {
        Timber.d("launchSubscriptionPurchaseFlow: %s", iabWrapper);

        iabWrapper.launchSubscriptionPurchaseFlow(activity, subscriptionId);
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent intent) {
        Timber.d("handleActivityResult: %d, %d, %s", requestCode, resultCode, intent);

        // The result is the wrapper's own, returned unchanged.
        return iabWrapper.handleActivityResult(requestCode, resultCode, intent);
    }

    public void notifyOnPurchaseSucceeded(final SubscriptionFlowActivity subscriptionFlowActivity) {
        Timber.d("notifyOnPurchaseSucceeded: %s", onSubscriptionPurchaseListener);

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // A null listener makes each notification a silent no-op, because the check
                // happens when the runnable runs.
                if (onSubscriptionPurchaseListener != null) {
                    onSubscriptionPurchaseListener.onPurchaseSucceeded(subscriptionFlowActivity);
                }
            }
        });
    }

    public void notifyOnPurchaseCanceled(final SubscriptionFlowActivity subscriptionFlowActivity) {
        Timber.d("notifyOnPurchaseCanceled");

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (onSubscriptionPurchaseListener != null) {
                    onSubscriptionPurchaseListener.onPurchaseCanceled(subscriptionFlowActivity);
                }
            }
        });
    }

    public void notifyOnPurchaseFailed(final SubscriptionFlowActivity subscriptionFlowActivity) {
        Timber.d("notifyOnPurchaseFailed");

        // The failure callback gets the same activity reference that was passed in; the runnable
        // holds it until the main thread runs it.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (onSubscriptionPurchaseListener != null) {
                    onSubscriptionPurchaseListener.onPurchaseFailed(subscriptionFlowActivity);
                }
            }
        });
    }
}
