/*
 * Runs a one-time in-app purchase through two server calls and the billing wrapper. startBuy
 * registers the intended purchase with BeginProductPurchaseV2 and, when the result code starts
 * with "S", launches the billing flow. The finished purchase reaches onPurchaseFinishedListener,
 * which sends the receipt to NotifyProductPurchaseV2 and, on success, consumes it through the
 * wrapper. ConsumeItemCheck sends the item that checkPurchaseItemWrapper picks from a given list
 * down the same notify-and-consume path once the wrapper has started. Outcomes go to
 * checkResultListener as CheckResult codes; isRequesting and m_isConsumeCheck are shared by all
 * callbacks, and initIabWrapper must run before startBuy or handleActivityResult because both use
 * iabWrapper2.
 */
package com.brinoren.sfs.tenant.module.inappbilling.lib;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;

import com.brinoren.sfs.common.core.Property;
import com.brinoren.sfs.common.ui.dialog.ErrorDialog;
import com.brinoren.sfs.common.ui.dialog.MaintenanceDialog;
import com.brinoren.sfs.libapi.bean.request.renewal.BeginProductPurchaseV2RequestBean;
import com.brinoren.sfs.libapi.bean.request.renewal.NotifyProductPurchaseV2RequestBean;
import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.renewal.BeginProductPurchaseV2ResponseBean;
import com.brinoren.sfs.libapi.bean.response.renewal.NotifyProductPurchaseV2ResponseBean;
import com.brinoren.sfs.libapi.exception.HttpException;
import com.brinoren.sfs.libapi.exception.InvalidResponseBeanException;
import com.brinoren.sfs.libapi.task.listener.renewal.BeginProductPurchaseV2TaskListener;
import com.brinoren.sfs.libapi.task.listener.renewal.NotifyProductPurchaseV2TaskListener;
import com.brinoren.sfs.libapi.task.renewal.BeginProductPurchaseV2Task;
import com.brinoren.sfs.libapi.task.renewal.NotifyProductPurchaseV2Task;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.module.base.activity.ModuleBaseCompatActivity;
import com.brinoren.sfs.tenant.module.inappbilling.lib.util.IabHelper;
import com.brinoren.sfs.tenant.module.inappbilling.lib.util.IabResult;
import com.brinoren.sfs.tenant.module.inappbilling.lib.util.Inventory;
import com.brinoren.sfs.tenant.module.inappbilling.lib.util.Purchase;
import com.brinoren.sfs.tenant.module.inappbilling.lib.util.SkuDetails;

import java.util.List;

import timber.log.Timber;

public class EachTimePurchaseController   {
    /**
     * Used for dialogs, string resources and as the activity that launches the billing and consume
     * flows.
     */
    private ModuleBaseCompatActivity parentActivity;
    /**
     * Created by initIabWrapper and cleared by stop; getSkuDetails returns quietly while it is
     * null, but startBuy's success branch and handleActivityResult call it without a check.
     */
    private IabWrapper2 iabWrapper2;
    /**
     * Single-flight flag: set by startBuy and by onPurchaseSucceeded for a non-null purchase, and
     * cleared on every terminal branch of the server and consume callbacks, so overlapping
     * requests are dropped instead of queued.
     */
    private boolean isRequesting = false;

    /**
     * Receives the CheckResult codes; most server-result paths skip reporting when it is null, but
     * onPurchaseFailed and the ConsumeItemCheck start listener call it directly.
     */
    private IabWrapper2.CheckPurchaseCheckResultListener checkResultListener;

    /**
     * Codes sent to checkResult: False on any failure, True after a successful consume, Normal
     * when the purchase is null, and the account code when wrapper setup fails and subscriptions
     * are not supported.
     */
    public static final int CheckResultFalse = 0;
    public static final int CheckResultTrue = 1;
    public static final int CheckResultNormal = 2;
    public static final int CheckResulNotFoundGoogleAccount = 3;
    public static final int CheckResultWait = -1;
    /**
     * True in consume-check mode (set by ConsumeItemCheck), false for a user purchase (set by
     * startBuy); it decides whether a progress dialog is shown and whether failures are reported
     * at once or only after the error dialog closes.
     */
    private  boolean m_isConsumeCheck = false;



    /**
     * Only stores references; no wrapper exists until initIabWrapper or ConsumeItemCheck runs.
     */
    public EachTimePurchaseController(ModuleBaseCompatActivity parentActivity,IabWrapper2.CheckPurchaseCheckResultListener resultLisner)
    {
        this.parentActivity = parentActivity;
        this.checkResultListener = resultLisner;
    }

    /**
     * Stops the wrapper and drops it, so later getSkuDetails calls do nothing; calling again with
     * the field already null does nothing.
     */
    public void stop(){
        if ( this.iabWrapper2 != null ) {
            iabWrapper2.stop();
        }
        this.iabWrapper2 = null;
    }

    /**
     * Uses the "inapp" item type.
     */
    public void getSkuDetails(String productId,IabWrapper.IGetSkuDetailsCallback callback){
        this.getSkuDetails("inapp", productId,callback);
    }

    public void getSkuDetails(String itemType,String productId,IabWrapper.IGetSkuDetailsCallback callback){
        // While no wrapper exists the callback is never invoked, so callers get no answer rather
        // than an error.
        if ( iabWrapper2 == null ) return;
        iabWrapper2.getSkuDetailsCallback(itemType,productId,callback);
    }


    /**
     * Shared listener installed on every wrapper by initIabWrapper and also called directly by
     * ConsumeItemCheck's register listener, so both modes use one notify-and-consume path.
     */
    private BaseIabWrapper.OnPurchaseFinishedListener onPurchaseFinishedListener = new BaseIabWrapper.OnPurchaseFinishedListener(){
        @Override
        public void onPurchaseSucceeded(final Purchase purchase) {

            Timber.d("onPurchaseFinishedListener#onPurchaseSucceeded() : start! ");

            // A null purchase reports Normal with no server call and leaves isRequesting
            // untouched.
            if ( purchase == null ){
                Timber.d("onPurchaseFinishedListener#onPurchaseSucceeded() : purchase == null ");

                if ( checkResultListener != null ) {
                    checkResultListener.checkResult(CheckResultNormal);
                }
            }else{
                // A second purchase arriving while a notify or consume is in flight is dropped and
                // nothing is reported for it.
                if ( isRequesting ) {
                    Timber.d("Now requesting");
                    return;
                }
                isRequesting = true;

                Timber.d("Call NotifyProductPurchaseV2: Package_name = %s, Product_id = %s",
                        purchase.getPackageName(),purchase.getSku());

                // The receipt is the purchase's original JSON, keyed by its token and tagged with
                // its SKU as the product id.
                NotifyProductPurchaseV2RequestBean request_bean = new NotifyProductPurchaseV2RequestBean();
                request_bean.setReceipt(purchase.getOriginalJson());
                request_bean.setReceipt_key(purchase.getToken());
                request_bean.setPf_product_id(purchase.getSku());
                NotifyProductPurchaseV2Task task = new NotifyProductPurchaseV2Task();
                task.set_listener(
                        new NotifyProductPurchaseV2TaskListener() {
                            @Override
                            public void NotifyProductPurchaseV2OnException(Exception e) {

                                // Cleared before any dialog so a later purchase can be sent even
                                // if the user leaves the dialog open.
                                isRequesting = false;
                                parentActivity.hideProgressDialog();

                                // Stays empty for exception types other than the two checked
                                // below.
                                String msg = "";

                                if ( e instanceof InvalidResponseBeanException ) {
                                    InvalidResponseBeanException error = (InvalidResponseBeanException)e;
                                    msg = error.getHeadMessage();
                                    error.getResponseBean().getHead().getResultCode();
                                    // Falls back to the generic communication error text when the
                                    // response head carries no message.
                                    if ( msg == null ) msg = parentActivity.getString(R.string.error_message_communication);
                                } else if ( e instanceof HttpException ){
                                    msg = e.getLocalizedMessage();
                                }

                                if ( checkResultListener != null ) {
                                    // In consume-check mode the error dialog has no callback and
                                    // False is reported at once; otherwise False is reported only
                                    // when the user closes the dialog. Each failure branch below
                                    // repeats this pattern.
                                    if (m_isConsumeCheck) {
                                        parentActivity.showError(msg, null);
                                        checkResultListener.checkResult(CheckResultFalse);
                                    } else {
                                        parentActivity.showError(msg, new ErrorDialog.OnButtonClickListener() {
                                            @Override
                                            public void onCloseButtonClick(ErrorDialog fragment) {
                                                checkResultListener.checkResult(CheckResultFalse);
                                            }
                                        });
                                    }
                                }

                            }

                            @Override
                            public void NotifyProductPurchaseV2OnResponse(NotifyProductPurchaseV2ResponseBean bean) {
                                try {
                                    if (bean != null && bean.getHead() != null) {

                                        // A result code starting with "S" counts as success; a
                                        // null result code throws here and is handled by the catch
                                        // below as a failure.
                                        if (bean.getHead().getResultCode().startsWith("S")) {
                                            // isRequesting stays true and the progress dialog
                                            // stays up during the consume; the finally inside the
                                            // callback clears both for either outcome.
                                            iabWrapper2.consumeInappPurchase(purchase, new IabHelper.OnConsumeFinishedListener(){
                                                @Override
                                                public void onConsumeFinished(Purchase purchase, IabResult result) {
                                                    try {
                                                        // A null result is treated like a failed consume.
                                                        if ( result != null && result.isSuccess() ) {
                                                            Timber.d("正常終了！！！");
                                                            if (checkResultListener != null) {
                                                                checkResultListener.checkResult(CheckResultTrue);
                                                            }
                                                        }else{
                                                            Timber.d("異常終了！！！");
                                                            if (checkResultListener != null) {
                                                                String errMsg = parentActivity.getString(R.string.eachtime_purchase_consume_failed);
                                                                if (m_isConsumeCheck) {
                                                                    parentActivity.showError(errMsg, null);
                                                                    checkResultListener.checkResult(CheckResultFalse);
                                                                } else {
                                                                    parentActivity.showError(errMsg, new ErrorDialog.OnButtonClickListener() {
                                                                        @Override
                                                                        public void onCloseButtonClick(ErrorDialog fragment) {
                                                                            checkResultListener.checkResult(CheckResultFalse);
                                                                        }
                                                                    });
                                                                }
                                                            }
                                                        }
                                                    }finally{
                                                        isRequesting = false;
                                                        parentActivity.hideProgressDialog();
                                                    }
                                                }
                                            });
                                        } else {
                                            // Any non-"S" code ends the request here without
                                            // consuming the purchase.
                                            isRequesting = false;
                                            parentActivity.hideProgressDialog();
                                            if (checkResultListener != null) {
                                                String errMsg = parentActivity.getString(R.string.eachtime_purchase_register_game_purchase_info_failed);
                                                // The server's head message replaces the default
                                                // text only when the response is a warning and the
                                                // message is non-empty.
                                                if ( bean.isWarning() ){
                                                    if ( bean.getHead().getMessage() != null && bean.getHead().getMessage().length() > 0 ) {
                                                        errMsg = bean.getHead().getMessage();
                                                    }
                                                }
                                                if (m_isConsumeCheck) {
                                                    parentActivity.showError(errMsg, null);
                                                    checkResultListener.checkResult(CheckResultFalse);
                                                } else {
                                                    parentActivity.showError(errMsg, new ErrorDialog.OnButtonClickListener() {
                                                        @Override
                                                        public void onCloseButtonClick(ErrorDialog fragment) {
                                                            checkResultListener.checkResult(CheckResultFalse);
                                                        }
                                                    });
                                                }
                                            }
                                        }
                                    } else {
                                        isRequesting = false;
                                        parentActivity.hideProgressDialog();
                                        // Reached when the bean or its head is null.
                                        final String errMsg = parentActivity.getString(R.string.eachtime_purchase_register_game_purchase_info_failed_response_null);
                                        if (checkResultListener != null) {
                                            if (m_isConsumeCheck) {
                                                parentActivity.showError(errMsg, null);
                                                checkResultListener.checkResult(CheckResultFalse);
                                            } else {
                                                parentActivity.showError(errMsg, new ErrorDialog.OnButtonClickListener() {
                                                    @Override
                                                    public void onCloseButtonClick(ErrorDialog fragment) {
                                                        checkResultListener.checkResult(CheckResultFalse);
                                                    }
                                                });
                                            }
                                        }
                                    }
                                }catch ( Exception e ){
                                    isRequesting = false;
                                    parentActivity.hideProgressDialog();

                                    Timber.e(e,"NotifyProductPurchaseV2OnResponse");
                                    if (checkResultListener != null) {
                                        if (m_isConsumeCheck) {
                                            parentActivity.showError(e.getLocalizedMessage(), null);
                                            checkResultListener.checkResult(CheckResultFalse);
                                        } else {
                                            parentActivity.showError(e.getLocalizedMessage(), new ErrorDialog.OnButtonClickListener() {
                                                @Override
                                                public void onCloseButtonClick(ErrorDialog fragment) {
                                                    checkResultListener.checkResult(CheckResultFalse);
                                                }
                                            });
                                        }
                                    }
                                }
                            }

                            @Override
                            public void NotifyProductPurchaseV2OnMaintenance(BaseResponseBean baseResponseBean) {
                                // Maintenance is reported as a failure after the maintenance
                                // dialog, following the same mode rule as errors.
                                isRequesting = false;
                                parentActivity.hideProgressDialog();
                                if (checkResultListener != null) {
                                    if (m_isConsumeCheck) {
                                        parentActivity.showMaintain(baseResponseBean);
                                        checkResultListener.checkResult(CheckResultFalse);
                                    } else {
                                        parentActivity.showMaintain(baseResponseBean, new MaintenanceDialog.OnButtonClickListener() {
                                            @Override
                                            public void onCloseButtonClick(MaintenanceDialog fragment) {
                                                checkResultListener.checkResult(CheckResultFalse);
                                            }
                                        });
                                    }
                                }
                            }
                        }
                );
                // The task runs asynchronously; each listener callback above ends the request.
                task.execute(request_bean);

                // Consume-check mode shows no progress dialog, though hideProgressDialog is still
                // called when the request ends.
                if ( !m_isConsumeCheck ){
                    parentActivity.showProgressDialog();
                }
            }
        }

        @Override
        public void onPurchaseFailed(Exception e) {
            Timber.d("失敗！！！");
            parentActivity.showError(parentActivity.getString(R.string.eachtime_purchase_purchase_failed), new ErrorDialog.OnButtonClickListener() {
                @Override
                public void onCloseButtonClick(ErrorDialog fragment) {
                    checkResultListener.checkResult(CheckResultFalse);
                }
            });
        }

        @Override
        public void onPurchaseCanceled() {
            Timber.d("キャンセル！！！");
        }
    };

    /**
     * Creates a fresh wrapper and, once it has started, sends one item from the list through the
     * notify-and-consume path.
     */
    public void ConsumeItemCheck(final List<String> items)
    {

        Timber.d("ConsumeItemCheck() : start !! ");
        // Set before the wrapper exists so any purchase it delivers is handled in consume-check
        // mode.
        m_isConsumeCheck = true;

        IabWrapper.IabHelperStartCheckListener listener = new IabWrapper.IabHelperStartCheckListener() {
            @Override
            public void startResult(boolean success) {
                if ( success && iabWrapper2 != null ) {
                    // The same payload string is passed to both the item check and the consume
                    // launch.
                    String developerPayload = "this-is-dummy-payload";
                    String purchaseItem = iabWrapper2.checkPurchaseItemWrapper(items, developerPayload);
                    Timber.d("MyDebug: not consume item = %s",purchaseItem);
                    // Forwards the found purchase to the shared listener, so a null purchase
                    // yields Normal and a real one goes to NotifyProductPurchaseV2.
                    IabWrapper2.RegisterGamePurchaseInfoListner registerListener = new IabWrapper2.RegisterGamePurchaseInfoListner() {
                        @Override
                        public void onCallRegisterGamePurchaseInfo(Purchase purchase) {
                            onPurchaseFinishedListener.onPurchaseSucceeded(purchase);
                        }
                    };
                    // Uses request code -1 for the consume flow.
                    iabWrapper2.launchInappPurchaseConsume(parentActivity,-1, purchaseItem, developerPayload, registerListener);
                }else if (  !iabWrapper2.checkSubscriptionsSupported() ){
                    checkResultListener.checkResult(CheckResulNotFoundGoogleAccount);
                }
                else {
                    parentActivity.showError(parentActivity.getString(R.string.eachtime_purchase_iabhelper_setup_failed),null);
                    // 呼び出し元にコールバック
                    checkResultListener.checkResult(CheckResultFalse);
                }
            }
        };
        // The start listener above runs only after the new wrapper finishes starting.
        initIabWrapper(parentActivity,listener);
    }


    /**
     * Begins a user purchase: the server is told first, and the billing flow starts only if it
     * accepts.
     */
    public void startBuy(final String pf_product_id,SkuDetails details)
    {
        Timber.d("startBuy() : start !! ");


        // A call made while a request is in flight is ignored with no callback.
        if ( isRequesting ) return;
        isRequesting = true;
        // Switches to user-purchase mode, so notify failures later wait for the dialog to close
        // before reporting.
        m_isConsumeCheck = false;

        parentActivity.showProgressDialog();

        Timber.d("Call BeginProductPurchaseV2: product_id = %s ", pf_product_id);

        BeginProductPurchaseV2RequestBean request_bean = new BeginProductPurchaseV2RequestBean();
        request_bean.setPf_product_id(pf_product_id);
        request_bean.setCurrency(details.getCurrencyCode());
        // The price text is parsed as a float and truncated: "120.50" becomes 120.5, then 120.
        request_bean.setPrice(Float.valueOf(details.getPriceWithoutSymbol()).intValue());
        request_bean.setPrice_with_symbol(details.getPrice());

        BeginProductPurchaseV2Task task = new BeginProductPurchaseV2Task();
        task.set_listener(new BeginProductPurchaseV2TaskListener() {
            @Override
            public void BeginProductPurchaseV2OnResponse(BeginProductPurchaseV2ResponseBean beginProductPurchaseV2ResponseBean) {
                try {
                    if (beginProductPurchaseV2ResponseBean != null && beginProductPurchaseV2ResponseBean.getHead() != null) {

                        if (beginProductPurchaseV2ResponseBean.getHead().getResultCode().startsWith("S")) {
                            // Launches with request code -1; the outcome arrives later at
                            // onPurchaseFinishedListener after handleActivityResult passes the
                            // activity result on.
                            iabWrapper2.launchInappPurchaseFlowForGame(parentActivity,-1,pf_product_id,"this-is-dummy-payload");
                        } else {
                            final String errMsg = parentActivity.getString(R.string.eachtime_purchase_validate_game_purchase_failed);
                            parentActivity.showAlert(errMsg);
                        }
                    }else{
                        final String errMsg = parentActivity.getString(R.string.eachtime_purchase_validate_game_purchase_failed_response_null);
                        parentActivity.showAlert(errMsg);
                    }
                }catch ( Exception e ){
                    Timber.e(e,"BeginProductPurchaseV2OnResponse");
                    parentActivity.showError(e);
                } finally {
                    // Cleared right after the launch, before the billing flow finishes, so
                    // onPurchaseSucceeded can take the flag again for the notify step.
                    isRequesting = false;

                    parentActivity.hideProgressDialog();
                }
            }

            @Override
            public void BeginProductPurchaseV2OnException(Exception e) {
                // Failures before the billing flow only show a dialog; no CheckResult code is sent
                // on this path.
                parentActivity.hideProgressDialog();
                isRequesting = false;
                parentActivity.showError(e);
            }

            @Override
            public void BeginProductPurchaseV2OnMaintenance(BaseResponseBean baseResponseBean) {
                parentActivity.hideProgressDialog();
                isRequesting = false;
                // Maintenance is also shown without sending a code to checkResultListener.
                parentActivity.showMaintain(baseResponseBean);
            }
        });
        task.execute(request_bean);
    }


    /**
     * Wrapper 初期化
     */
    public void initIabWrapper(Context context,IabWrapper.IabHelperStartCheckListener listener) {
        // The subscription id comes from Property and the public key from string resources; both
        // go to the wrapper's constructor.
        String subscriptionId = Property.getSubscriptionId();
        String base64 = context.getString(R.string.iab_base64_public_key);
        // Assigns a new wrapper, replacing whatever the field held, and gives it the application
        // context rather than the passed context.
        iabWrapper2 = new IabWrapper2(context.getApplicationContext(), subscriptionId, base64);
        // All three inventory callbacks are empty, so inventory results, errors and maintenance
        // notices from the wrapper are ignored.
        BaseIabWrapper.OnLoadedInventoryListener lisner = new BaseIabWrapper.OnLoadedInventoryListener() {
            /**
             * インベントリロード成功時に呼ばれます。
             *
             * @param inventory インベントリ情報(存在しなければnull)
             */
            @Override
            public void onLoadedInventory(@Nullable Inventory inventory) {

            }

            @Override
            public void onLoadedInventoryException(Exception ex) {

            }

            @Override
            public void onLoadedInventoryMaintenance(String messagd) {

            }
        };
        iabWrapper2.setOnLoadedInventoryListener( lisner );
        // Ties the wrapper's purchase results to the shared notify-and-consume listener.
        iabWrapper2.setOnPurchaseFinishedListener(onPurchaseFinishedListener);

        // With no listener the wrapper starts without reporting setup success or failure.
        if ( listener == null ){
            iabWrapper2.start();
        }else{
            iabWrapper2.startWithListener(listener);
        }
    }

    /**
     * 購入処理後に呼び出される処理
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns the wrapper's answer about whether it handled the result; initIabWrapper must
        // have run first because the field is used without a null check.
        Timber.d("handleActivityResult: %d, %d, %s", requestCode, resultCode, data);
        return iabWrapper2.handleActivityResult(requestCode, resultCode, data);
    }
}
