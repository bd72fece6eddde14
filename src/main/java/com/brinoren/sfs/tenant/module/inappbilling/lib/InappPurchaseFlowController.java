/*
 * Bridges the one-time product purchase flow to a BaseIabWrapper that the controller keeps for its
 * lifetime. The purchase launch and the purchase notification are forwarded to that wrapper, which
 * must be an IabWrapper2 for those two calls. Activity results pass straight through to the
 * wrapper. Price lookups run on a fresh background thread and hand their result to a
 * caller-supplied listener on the main thread. The notify methods post outcomes through the main
 * looper to the listener fixed at construction.
 */
package com.brinoren.sfs.tenant.module.inappbilling.lib;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.brinoren.sfs.tenant.module.inappbilling.SfsInappbillingModule;
import com.brinoren.sfs.tenant.module.inappbilling.lib.util.Purchase;
import com.brinoren.sfs.tenant.module.inappbilling.lib.util.SkuDetails;

import timber.log.Timber;

public class InappPurchaseFlowController {

    /**
     * Callback for getInappProductPriceAsync; it runs only when a SkuDetails was found, and never
     * on the worker thread.
     */
    public interface OnGetPriceListener {
        void onGetPriceOnMainThread(String price, float priceWithoutSymbol,
                                    String currencyCode);
    }

    private BaseIabWrapper iabWrapper;
    private SfsInappbillingModule.OnProductPurchaseListener onProductPurchaseListener;
    /**
     * Bound to the main looper at construction, so every runnable posted by the notify methods
     * runs on the UI thread, whatever thread called them.
     */
    private Handler mainHandler;

    public InappPurchaseFlowController(BaseIabWrapper iabWrapper,
                                       SfsInappbillingModule.OnProductPurchaseListener onProductPurchaseListener) {
        Timber.d("InappPurchaseFlowController: iabWrapper=%s, onProductPurchaseListener=%s",
                iabWrapper, onProductPurchaseListener);
        mainHandler = new Handler(Looper.getMainLooper());

        this.iabWrapper = iabWrapper;
        this.onProductPurchaseListener = onProductPurchaseListener;
    }

    public void launchInappPurchaseFlow(Activity activity, int requestCode,
                                        String productId, String productType, String productName,
                                        float price, String extraData) {
        // The cast below throws ClassCastException unless the wrapper given to the constructor is
        // an IabWrapper2.
        Timber.d("launchInappPurchaseFlow: %s, sku=%s", iabWrapper, productId);

        ((IabWrapper2)iabWrapper).beginProductPurchase(activity, requestCode,
                productId, productType,
                productName,
                price, extraData);
    }

    public void getInappProductPriceAsync(String productType, String productId,
                                          final OnGetPriceListener onGetPriceListener) {
        // Checked up front, because a null listener would otherwise fail only later, inside the
        // runnable posted to the main thread.
        if (onGetPriceListener == null) {
            throw new IllegalArgumentException("OnGetPriceListener must not be null.");
        }

        Runnable priceRunnable = new Runnable() {
            @Override
            public void run() {
                Timber.d("getInappProductPriceAsync: in thread");
                try {
                    final SkuDetails skuDetails = iabWrapper.getSkuDetails(productType, productId);
                    // A missing product ends the lookup quietly: the listener is never called, so
                    // callers must not wait on it.
                    if (skuDetails == null) {
                        Timber.w("getInappProductPriceAsync: skuDetails is null: %s", productId);
                        return;
                    }

                    // メインスレッドでコールバックを呼び出し
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // price is the formatted string, and priceWithoutSymbol is the micros
                            // amount divided by one million, as parsed in SkuDetails.
                            onGetPriceListener.onGetPriceOnMainThread(skuDetails.getPrice(),
                                    skuDetails.getPriceWithoutSymbol(),
                                    skuDetails.getCurrencyCode());
                        }
                    });
                } catch (Exception e) {
                    // Any exception from the wrapper is logged and swallowed, which also leaves
                    // the listener uncalled.
                    Timber.w(e, "getInappProductPriceAsync: Failed to get skuDetails: %s",
                            productId);
                }
            }
        };

        // Each call starts its own thread, so concurrent lookups run in parallel and may call back
        // in any order.
        new Thread(priceRunnable).start();
    }

    /**
     * Passes the purchase result through to the wrapper; like the launch, this needs the wrapper
     * to be an IabWrapper2.
     */
    public void tryNotifyProductPurchase(int requestCode,
                                         String purchaseResponseData,
                                         Purchase purchase,
                                         BaseIabWrapper.OnPurchaseFinishedListener onPurchaseFinishedListener) {
        ((IabWrapper2)iabWrapper).tryNotifyPurchaseProduct(requestCode,
                purchaseResponseData,
                purchase,
                onPurchaseFinishedListener);
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent intent) {
        Timber.d("handleActivityResult: %d, %d, %s", requestCode, resultCode, intent);

        // Returns the wrapper's answer unchanged; this controller only adds logging.
        return iabWrapper.handleActivityResult(requestCode, resultCode, intent);
    }

    public void notifyOnPurchaseSucceeded(final Activity inappPurchaseFlowActivity) {
        Timber.d("notifyOnPurchaseSucceeded: %s", onProductPurchaseListener);

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The check happens when the runnable runs, so a null listener given at
                // construction turns the notification into a no-op.
                if (onProductPurchaseListener != null) {
                    onProductPurchaseListener.onPurchaseSucceeded(
                            inappPurchaseFlowActivity);
                }
            }
        });
    }

    public void notifyOnPurchaseCanceled(final Activity inappPurchaseFlowActivity) {
        Timber.d("notifyOnPurchaseCanceled");

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (onProductPurchaseListener != null) {
                    onProductPurchaseListener.onPurchaseCanceled(
                            inappPurchaseFlowActivity);
                }
            }
        });
    }

    public void notifyOnPurchaseFailed(final Activity inappPurchaseFlowActivity) {
        Timber.d("notifyOnPurchaseFailed");

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (onProductPurchaseListener != null) {
                    onProductPurchaseListener.onPurchaseFailed(
                            inappPurchaseFlowActivity);
                }
            }
        });
    }
}
