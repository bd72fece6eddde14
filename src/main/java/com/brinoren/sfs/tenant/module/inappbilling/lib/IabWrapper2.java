/*
 * Wraps in-app billing so that subscription status is first asked of the server, and the local
 * store inventory is queried only when the server does not report an active subscription. It also
 * drives product purchases: begin an order on the server, check whether the store already owns the
 * SKU, launch the store flow, notify the server and then consume the item. Receipts, signatures,
 * order numbers and a resume-consume flag persist in Preference, keyed by product code or order
 * number, so an interrupted step can be resumed later. Results go out through the inherited
 * onLoadedInventoryListener and onPurchaseFinishedListener, and the inherited
 * isSubscriptionPurchased field holds the last subscription verdict.
 */
package com.brinoren.sfs.tenant.module.inappbilling.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;

import com.brinoren.sfs.common.core.Preference;
import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.BeginProductPurchaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.NotifyProductPurchaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.NotifySubscriptionResponseBean;
import com.brinoren.sfs.libapi.bean.response.SubscriptionStatusInAppResponseBean;
import com.brinoren.sfs.libapi.exception.ErrorResponseException;
import com.brinoren.sfs.libapi.task.listener.BeginProductPurchaseTaskListener;
import com.brinoren.sfs.libapi.task.listener.NotifyProductPurchaseTaskListener;
import com.brinoren.sfs.libapi.task.listener.NotifySubscriptionTaskListener;
import com.brinoren.sfs.libapi.task.listener.SubscriptionStatusInAppTaskListener;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.module.base.activity.ModuleBaseActivity;
import com.brinoren.sfs.tenant.module.inappbilling.api.SubscriptionStatusInAppTaskWrapper;
import com.brinoren.sfs.tenant.module.inappbilling.helper.RequestHelper;
import com.brinoren.sfs.tenant.module.inappbilling.lib.util.IabHelper;
import com.brinoren.sfs.tenant.module.inappbilling.lib.util.IabResult;
import com.brinoren.sfs.tenant.module.inappbilling.lib.util.Inventory;
import com.brinoren.sfs.tenant.module.inappbilling.lib.util.Purchase;

import java.util.List;

import org.json.JSONException;

import timber.log.Timber;

public class IabWrapper2 extends IabWrapper {
    /**
     * Stays null until setSubscriptionStatusInAppProgressListener is called. When it is set,
     * loadInventoryAsync reports the start, and each of postException, postMaintenance and
     * postHasSubscription reports the finish.
     */
    private SubscriptionStatusInAppTaskWrapper.ProgressListener progressListener = null;

    public IabWrapper2(Context context, String base64PublicKey, String purchaseAppGuid) {
        super(context, base64PublicKey, purchaseAppGuid);
    }

    // Load Inventory
    public void directLoadInvetryAsync() {
        // Skips the server status check and asks the store directly. An IllegalStateException from
        // the superclass is reported to the inventory listener as an ErrorResponseException.
        try {
            super.loadInventoryAsync();
        } catch ( IllegalStateException e ) {
            Timber.e(e, "Google account does not set?");
            // The head must be attached before setMessage is called, because getHead() on a fresh
            // bean would otherwise have nothing to set the message on; listeners read the text
            // back through the head.
            BaseResponseBean failedResponse = new BaseResponseBean();
            failedResponse.setHead(new BaseResponseBean.HeadAttr());
            failedResponse.getHead().setMessage(context.getString(R.string.google_account_not_found));
            postException(new ErrorResponseException("", failedResponse));
        }
    }

    @Override
    public void loadInventoryAsync() {
        // This start notice is matched by the finish notice inside the post* method that ends the
        // check.
        if ( progressListener != null ) progressListener.onCheckSubscriptionStarted();

        // A non-blank stored subscription receipt means an earlier server notification did not
        // succeed, so it is resent instead of running a fresh status check.
        if ( wasFailedNotifySubscription() ) {
            Timber.d("Try notify subscription");
            tryNotifySubscription();
        } else {
            RequestHelper.checkSubscriptionStatusInAppRequestBean(context,
                    new SubscriptionStatusInAppTaskListener() {
                        @Override
                        public void subscriptionStatusInAppOnResponse(SubscriptionStatusInAppResponseBean bean) {
                            Timber.d("subscriptionStatusInAppOnResponse");
                            if (bean.getData() != null) {
                                // Only an Mbtc value of 1 or 2 counts as subscribed; any other
                                // value, for example 0, falls through to the store inventory
                                // query.
                                boolean result = (bean.getData().getMbtc() == 1 || bean.getData().getMbtc() == 2) ? true : false;
                                if ( result ) postHasSubscription(result);
                                else {
                                    try {
                                        // The qualified super call is needed inside the anonymous
                                        // listener to reach the superclass query. A plain call
                                        // would re-enter this override and start the server check
                                        // again.
                                        IabWrapper2.super.loadInventoryAsync();
                                    } catch ( IllegalStateException e ) {
                                        Timber.e(e, "Google account does not set?");
                                        BaseResponseBean failedResponse = new BaseResponseBean();
                                        failedResponse.setHead(new BaseResponseBean.HeadAttr());
                                        failedResponse.getHead().setMessage(context.getString(R.string.google_account_not_found));
                                        ErrorResponseException e1 = new ErrorResponseException("", failedResponse);
                                        postException(e1);
                                    }
                                }
                            }
                        }

                        @Override
                        public void subscriptionStatusInAppOnException(Exception e) {
                            Timber.e(e, "subscriptionStatusInAppOnException");
                            // A transport or parse exception from the status request is reported
                            // as "not subscribed", not as an error.
                            postHasSubscription(false);
                        }

                        @Override
                        public void subscriptionStatusInAppOnMentenance(BaseResponseBean bean) {
                            Timber.d("subscriptionStatusInAppOnMentenance");
                            postMaintenance(bean);
                        }
                    }, progressListener
            );
        }
    }

    @Override
    public boolean isSubscriptionPurchased() {
        // Returns the value last written by postException, postMaintenance or postHasSubscription,
        // or by the superclass.
        return isSubscriptionPurchased;
    }

    // Launch Subscription Purchase Flow
    @Override
    public void launchSubscriptionPurchaseFlow(Activity act, String appOrderId) {

        // When a stored receipt is still pending, it is sent to the server and no purchase UI is
        // launched on this call.
        if ( wasFailedNotifySubscription() ) {
            tryNotifySubscription();
        } else {
            super.launchSubscriptionPurchaseFlow(act, appOrderId);
        }
    }

    // Launch Inapp Purchase Flow
    public void launchInappPurchaseFlow(final Activity act, final int productCode, final String sku, final String payload) {
        // Queries the store for this SKU and then handles the result in a Runnable posted to a
        // Handler. The Handler is created inside the callback, so it binds to the looper of the
        // thread running that callback.
        loadInventoryAsync(sku, new IabHelper.QueryInventoryFinishedListener() {
            @Override
            public void onQueryInventoryFinished(IabResult result, final Inventory inv) {

                (new Handler()).post(new Runnable() {
                    @Override
                    public void run() {

                        // If the store already owns the SKU, it is not bought again; the purchase
                        // is sent to the server under the order number stored for this product
                        // code.
                        if ( inv != null && inv.hasPurchase(sku) ) {
                            Timber.d("onQueryInventoryFinished: %s is purchased.", sku);

                            // beginProductPurchase stores this order number, and
                            // postNotifyPurchaseProductSucceeded clears it after a successful
                            // consume, so it can be null here.
                            String orderNo = Preference.getPurchaseProductOrderNoWithProductCode(productCode);
                            tryNotifyPurchaseProduct(productCode, orderNo, inv.getPurchase(sku), onPurchaseFinishedListener);
                        } else {
                            Timber.d("onQueryInventoryFinished: %s is not purchased.", sku);

                            IabWrapper2.super.launchInappPurchaseFlow(act, sku, payload);
                        }
                    }
                });
            }
        });
    }

    // Launch Inapp Purchase Flow
    //ゲーム用
    public void launchInappPurchaseFlowForGame(final Activity act, final int productCode, final String sku, final String payload) {
        // Game variant: an owned SKU is only logged, with no server notification and no consume.
        // An unowned SKU launches the store flow.
        loadInventoryAsync(sku, new IabHelper.QueryInventoryFinishedListener() {
            @Override
            public void onQueryInventoryFinished(IabResult result, final Inventory inv) {
                (new Handler()).post(new Runnable() {
                    @Override
                    public void run() {
                        if ( inv != null && inv.hasPurchase(sku) ) {
                            Timber.d("onQueryInventoryFinished: %s is purchased.", sku);
                        } else {
                            Timber.d("onQueryInventoryFinished: %s is not purchased.", sku);
                            IabWrapper2.super.launchInappPurchaseFlow(act, sku, payload);
                        }
                    }
                });
            }
        });
    }


    // launch inapp purchase Consume for game
    public void launchInappPurchaseConsume(final Activity activity, final int productCode, final String sku, final String payload, final RegisterGamePurchaseInfoListner listner) {
        // Without a listener there is no one to report to, so no inventory query is made.
        if (listner == null) return;
        loadInventoryAsync(sku, new IabHelper.QueryInventoryFinishedListener() {

            @Override
            public void onQueryInventoryFinished(IabResult result, final Inventory inv) {
                (new Handler()).post(new Runnable() {
                    @Override
                    public void run() {
                        // A null inventory takes this branch and hands the listener null. An owned
                        // SKU hands over its Purchase, and an unowned SKU also hands over null, so
                        // null stands for both cases.
                        if (inv == null || inv.hasPurchase(sku)) {
                            //消費購入
                            Timber.d("launchInappPurchaseConsume#onQueryInventoryFinished: %s is purchased.", sku);
                            Preference.getPurchaseProductOrderNoWithProductCode(productCode);
                            listner.onCallRegisterGamePurchaseInfo(inv != null ? inv.getPurchase(sku) : null);
                        }else {
                            //未購入
                            listner.onCallRegisterGamePurchaseInfo(null);
                        }
                    }
                });

            }
        });
    }


    /**
     * Receives the owned Purchase for the SKU, or null when it is not owned or the inventory could
     * not be read.
     */
    public interface RegisterGamePurchaseInfoListner {
        void onCallRegisterGamePurchaseInfo(Purchase purchase);
    }


    // Set Listener for Subscription Status Progress
    public void setSubscriptionStatusInAppProgressListener(SubscriptionStatusInAppTaskWrapper.ProgressListener progressListener) {
        // This must be set before loadInventoryAsync to receive both the start and the finish
        // notices.
        this.progressListener = progressListener;
    }

    // Internal
    private void postException(Exception exception) {
        // Every failure path clears the subscription flag before the exception is forwarded.
        if ( progressListener != null ) progressListener.onCheckSubscriptionFinished();

        isSubscriptionPurchased = false;
        onLoadedInventoryListener.onLoadedInventoryException(exception);
    }

    /**
     * Forwards the maintenance text from the response head, so the bean must carry a head.
     */
    private void postMaintenance(BaseResponseBean maintResponse) {
        if ( progressListener != null ) progressListener.onCheckSubscriptionFinished();
        isSubscriptionPurchased = false;
        onLoadedInventoryListener.onLoadedInventoryMaintenance(maintResponse.getHead().getMessage());
    }

    /**
     * The verdict comes from the server, not the store, so the listener receives a null inventory.
     */
    private void postHasSubscription(boolean result) {
        Timber.d("postHasSubscription: %s", result);

        if ( progressListener != null) progressListener.onCheckSubscriptionFinished();

        isSubscriptionPurchased = result;
        onLoadedInventoryListener.onLoadedInventory(null);
    }

    /**
     * Whitespace-only text counts as empty; for example, "  " returns false.
     */
    private boolean wasFailedNotifySubscription() {
        String json = Preference.getPurchaseSubscriptionReceipt();
        return ( json != null && !json.trim().isEmpty()) ? true : false;
    }

    // Notify Subscription Purchase Complete
    public void tryNotifySubscription() {
        Timber.d("tryNotifySubscription");

        // These two values are saved after a subscription purchase and cleared only when the
        // server confirms it.
        String receipt   = Preference.getPurchaseSubscriptionReceipt();
        String signature = Preference.getPurchaseSubscriptionSignature();

        try {
            // The "subs" Purchase parses the stored receipt JSON. A null or malformed receipt
            // raises JSONException, which is reported as a failed load.
            tryNotifySubscription(new Purchase("subs", receipt, signature));
        } catch (JSONException e) {
            Timber.e(e, "failed parse json.");
            postException(e);
        }
    }

    /**
     * Sends the purchase to the server and ends the subscription check through exactly one of the
     * three post* methods.
     */
    public void tryNotifySubscription(@NonNull Purchase purchase) {
        Timber.d("tryNotifySubscription: %s", purchase);

        RequestHelper.transactNotifySubscription(purchase, new NotifySubscriptionTaskListener() {

            @Override
            public void notifySubscriptionOnResponse(NotifySubscriptionResponseBean bean) {
                Timber.d("notifySubscriptionOnResponse");

                boolean result = false;
                if ( bean.getData() != null ) {
                    // Same rule as the status check: an Mbtc value of 1 or 2 means the server
                    // accepted the subscription.
                    result = (bean.getData().getMbtc() == 1 || bean.getData().getMbtc() == 2) ? true : false;
                    if ( result ) {
                        // The stored receipt is cleared only on acceptance. A rejected or failed
                        // send leaves it in place, so the next loadInventoryAsync or
                        // launchSubscriptionPurchaseFlow resends it.
                        Preference.setPurchaseSubscriptionReceipt(null);
                        Preference.setPurchaseSubscriptionSignature(null);
                    }
                }
                // Data-less responses reach this line with result still false.
                postHasSubscription(result);
            }

            @Override
            public void notifySubscriptionOnException(Exception e) {
                Timber.e(e, "notifySubscriptionOnException");
                postException(e);
            }

            @Override
            public void notifySubscriptionOnMentenance(BaseResponseBean maintResponse) {
                Timber.d("notifySubscriptionOnMentenance");
                postMaintenance(maintResponse);
            }
        });
    }

    /**
     * True while an order number is stored for the product code, that is, after the begin step and
     * before a successful consume clears it.
     */
    public boolean isCompletedBeginProductPurchase(int productCode) {
        return ( Preference.getPurchaseProductOrderNoWithProductCode(productCode) != null ) ? true : false;
    }

    /**
     * True while a store receipt is kept for the order, that is, after the store purchase and
     * before a successful consume.
     */
    public boolean isIabCompletedProductPurchase(String orderNo) {
        return ( Preference.getPurchaseProductReceiptWithOrderNo(orderNo) != null ) ? true : false;
    }

    public interface CheckPurchaseCheckResultListener{
        public void checkResult(int resultCode);
    }


    // Begin Product Purchase
    public void beginProductPurchase(final Activity act, final int productCode, final String sku, final String payload, String productName, float price, String currencyCode) {
        // Registers the order on the server first. The response then decides whether to resume a
        // stored purchase or start the store purchase flow.
        RequestHelper.beginProductPurchase(productCode, productName, price, currencyCode, new BeginProductPurchaseTaskListener() {
            @Override
            public void beginProductPurchaseOnResponse(BeginProductPurchaseResponseBean bean) {
                Timber.d("beginProductPurchaseOnResponse");


                String orderNo = null;
                // A warning response means the server already has an open transaction, so the
                // locally stored order number is reused; it may be null.
                if( bean.isWarning() ) {
                    orderNo = Preference.getPurchaseProductOrderNoWithProductCode(productCode);
                    Timber.d("beginProductPurchaseOnResponse: already started transaction. productCode=%d, orderNo=%s", productCode, orderNo);
                } else {
                    // Without a server order number nothing can be tracked, so the purchase fails
                    // here.
                    if ( bean.getData() == null || bean.getData().getOrder_no() == null ) {
                        onPurchaseFinishedListener.onPurchaseFailed(null);
                        return;
                    }
                    orderNo = bean.getData().getOrder_no();
                    Timber.d("beginProductPurchaseOnResponse: order_no=%s", orderNo);

                    // A leftover order for this product moves its receipt, signature and resume
                    // flag to the new order number, and the old keys are then cleared. Example:
                    // old order A holds a receipt and new order B arrives; afterwards B holds the
                    // receipt and A holds nothing.
                    String reOrderNo = Preference.getPurchaseProductOrderNoWithProductCode(productCode);
                    if ( reOrderNo != null ) {
                        Timber.d("beginProductPurchaseOnResponse: reOrderNo: %s => %s", reOrderNo, orderNo);

                        if ( Preference.getPurchaseProductReceiptWithOrderNo(reOrderNo) != null )
                            Preference.setPurchaseProductReceiptWithOrderNo(orderNo, Preference.getPurchaseProductReceiptWithOrderNo(reOrderNo));

                        if ( Preference.getPurchaseProductSignatureWithOrderNo(reOrderNo) != null )
                            Preference.setPurchaseProductSignatureWithOrderNo(orderNo, Preference.getPurchaseProductSignatureWithOrderNo(reOrderNo));

                        // The flag is copied only when it is true. A false flag needs no copy,
                        // because the old key is cleared just below.
                        if ( Preference.isPurchaseProductResumeConsumePurchaseWithOrderNo(reOrderNo) )
                            Preference.setPurchaseProductResumeConsumePurchaseWithOrderNo(orderNo, Preference.isPurchaseProductResumeConsumePurchaseWithOrderNo(reOrderNo));

                        Preference.setPurchaseProductReceiptWithOrderNo(reOrderNo, null);
                        Preference.setPurchaseProductSignatureWithOrderNo(reOrderNo, null);
                        Preference.setPurchaseProductResumeConsumePurchaseWithOrderNo(reOrderNo, null);
                    }

                    // From here on, the product code maps to the new order number.
                    Preference.setPurchaseProductOrderNoWithProductCode(productCode, orderNo);
                }

                // A stored receipt and signature mean the store purchase already happened. If the
                // resume flag is set, the server has already accepted it and only the consume
                // remains; otherwise the server is notified first.
                if ( Preference.getPurchaseProductReceiptWithOrderNo(orderNo) != null && Preference.getPurchaseProductSignatureWithOrderNo(orderNo) != null ) {
                    if ( Preference.isPurchaseProductResumeConsumePurchaseWithOrderNo(orderNo) ) {
                        String receipt   = Preference.getPurchaseProductReceiptWithOrderNo(orderNo);
                        String signature = Preference.getPurchaseProductSignatureWithOrderNo(orderNo);

                        try {
                            Purchase purchase = new Purchase("inapp", receipt, signature);
                            postNotifyPurchaseProductSucceeded(productCode, orderNo, purchase, onPurchaseFinishedListener);
                        } catch (JSONException e) {
                            Timber.e(e, "failed parse json.");
                            onPurchaseFinishedListener.onPurchaseFailed(null);
                        }
                    } else {
                        tryNotifyPurchaseProduct(productCode, onPurchaseFinishedListener);
                    }
                } else {
                    try
                    {
                        // No stored receipt, so the store inventory is checked, and the store flow
                        // starts if the SKU is not owned.
                        launchInappPurchaseFlow(act, productCode, sku, payload);
                    } catch ( IllegalStateException e ) {
                        // Only a ModuleBaseActivity can show the alert; other activity types get
                        // no message.
                        if ( act instanceof ModuleBaseActivity ) {
                            ((ModuleBaseActivity)act).showAlert(act.getString(R.string.google_account_please_check));
                        }
                    }
                }
            }

            @Override
            public void beginProductPurchaseOnException(Exception e) {
                Timber.e(e, "beginProductPurchaseOnException");
                // Network failures pass the exception on, while maintenance and missing data
                // report failure with a null cause.
                onPurchaseFinishedListener.onPurchaseFailed(e);
            }

            @Override
            public void beginProductPurchaseOnMentenance(BaseResponseBean maintResponse) {
                Timber.d("beginProductPurchaseOnMentenance");
                onPurchaseFinishedListener.onPurchaseFailed(null);
            }
        });
    }

    // Notify Product Purchase Complete
    public void tryNotifyPurchaseProduct(int productCode, @NonNull BaseIabWrapper.OnPurchaseFinishedListener onPurchaseFinishedListener) {
        Timber.d("tryNotifyPurchaseProduct: productCode=%s", productCode);

        // The order number stored for the product code is the key for both the receipt and the
        // signature.
        String orderNo = Preference.getPurchaseProductOrderNoWithProductCode(productCode);
        String receipt = Preference.getPurchaseProductReceiptWithOrderNo(orderNo);
        String signature   = Preference.getPurchaseProductSignatureWithOrderNo(orderNo);

        try {
            // The "inapp" Purchase parses the stored receipt JSON, and any parse error becomes a
            // failure with a null cause.
            Purchase purchase = new Purchase("inapp", receipt, signature);
            tryNotifyPurchaseProduct(productCode, orderNo, purchase, onPurchaseFinishedListener);
        } catch (JSONException e) {
            Timber.e(e, "failed parse json.");
            onPurchaseFinishedListener.onPurchaseFailed(null);
        }
    }

    /**
     * Either retries only the consume or sends the purchase to the server and consumes it on
     * acceptance; the listener gets exactly one outcome.
     */
    public void tryNotifyPurchaseProduct(final int productCode, final String orderNo, final Purchase purchase, final BaseIabWrapper.OnPurchaseFinishedListener onPurchaseFinishedListener) {
        Timber.d("tryNotifyPurchaseProduct: code=%d, orderNo=%s, purchase=%s", productCode, orderNo, purchase);

        // The resume flag is set when the server accepted the purchase but the consume failed, so
        // the server call is skipped and only the consume is retried.
        if ( Preference.isPurchaseProductResumeConsumePurchaseWithOrderNo(orderNo) ) {

            Timber.d("tryNotifyPurchaseProduct: resume consume: %d, %s", productCode, orderNo);
            postNotifyPurchaseProductSucceeded(productCode, orderNo, purchase, onPurchaseFinishedListener);

        } else {

            Timber.d("tryNotifyPurchaseProduct: notifyProductPurchase: %d, %s", productCode, orderNo);
            RequestHelper.transactNotifyProductPurchase(orderNo, purchase, new NotifyProductPurchaseTaskListener() {
                @Override
                public void notifyProductPurchaseOnResponse(NotifyProductPurchaseResponseBean bean) {
                    Timber.d("notifyProductPurchaseOnResponse");

                    // Error, fatal or maintenance flags inside a normal response count as failure
                    // just like the exception path, and they leave all stored entries for a later
                    // retry.
                    if ( bean.isError() || bean.isFatal() || bean.isMemtenance() ) {
                        onPurchaseFinishedListener.onPurchaseFailed(null);
                    } else {
                        postNotifyPurchaseProductSucceeded(productCode, orderNo, purchase, onPurchaseFinishedListener);
                    }
                }

                @Override
                public void notifyProductPurchaseOnException(Exception e) {
                    Timber.e(e, "notifyProductPurchaseOnException");
                    onPurchaseFinishedListener.onPurchaseFailed(e);
                }

                @Override
                public void notifyProductPurchaseOnMentenance(BaseResponseBean maintResponse) {
                    Timber.d("notifyProductPurchaseOnMentenance");
                    onPurchaseFinishedListener.onPurchaseFailed(null);
                }
            });
        }
    }

    /**
     * Consumes the purchase so it can be bought again. Only a successful consume removes the
     * purchase state kept in Preference.
     */
    private void postNotifyPurchaseProductSucceeded(final int productCode, final String orderNo, final Purchase purchase, final BaseIabWrapper.OnPurchaseFinishedListener onPurchaseFinishedListener) {
        Timber.d("postNotifyPurchaseProductSucceeded: %d, %s, %s", productCode, orderNo, purchase);

        consumeInappPurchase(purchase, new IabHelper.OnConsumeFinishedListener() {
            @Override
            public void onConsumeFinished(Purchase purchase, IabResult result) {
                Timber.d("onConsumeFinished");

                if ( result != null && result.isSuccess() ) {
                    // All four entries are cleared together, so isCompletedBeginProductPurchase
                    // and isIabCompletedProductPurchase both return false afterwards.
                    Preference.setPurchaseProductResumeConsumePurchaseWithOrderNo(orderNo, null);
                    Preference.setPurchaseProductReceiptWithOrderNo(orderNo, null);
                    Preference.setPurchaseProductSignatureWithOrderNo(orderNo, null);
                    Preference.setPurchaseProductOrderNoWithProductCode(productCode, null);

                    onPurchaseFinishedListener.onPurchaseSucceeded(purchase);
                } else {
                    Timber.d("Failed to consume: %s", (result != null ) ? result.getMessage() : "");

                    // Setting the flag makes the next tryNotifyPurchaseProduct or
                    // beginProductPurchase skip the server and retry only the consume.
                    Preference.setPurchaseProductResumeConsumePurchaseWithOrderNo(orderNo, true);
                    onPurchaseFinishedListener.onPurchaseFailed(null);
                }
            }
        });
    }

    /**
     * Returns the first SKU in list order for which checkPurchaseItem is true. If none matches, or
     * the list is empty, it returns the empty string.
     */
    public String checkPurchaseItemWrapper(List<String> skuList, String payload){
        String skuName = "";
        for(int i=0; i<skuList.size(); i++){
            if(checkPurchaseItem(skuList.get(i), payload)){
                skuName = skuList.get(i);
                break;
            }
        }
        return skuName;
    }

    /**
     * Overrides with an empty body, so calls to it through this class do nothing.
     */
    @Override
    void putJsonMessage(String message) {
    }


}
