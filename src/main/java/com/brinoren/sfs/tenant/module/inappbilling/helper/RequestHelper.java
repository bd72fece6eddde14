/*
 * Static helpers that build a request bean for each billing-related API call and start the
 * matching task with the caller's listener. Every method returns nothing, and results come back
 * only through that listener. Subscription status checks use a dummy or a real task wrapper,
 * chosen by a boolean resource. The three transactNotifySubscription overloads fill the same
 * request fields from different purchase types. Subscription, downgrade and product-purchase-start
 * requests fix os_type at 1.
 */
package com.brinoren.sfs.tenant.module.inappbilling.helper;

import android.content.Context;
import android.support.annotation.NonNull;

import com.android.billingclient.api.PurchaseHistoryRecord;
import com.brinoren.sfs.common.core.Property;
import com.brinoren.sfs.libapi.bean.request.BeginProductPurchaseRequestBean;
import com.brinoren.sfs.libapi.bean.request.FlexHtmlUrlRequestBean;
import com.brinoren.sfs.libapi.bean.request.NotifyProductPurchaseRequestBean;
import com.brinoren.sfs.libapi.bean.request.NotifySubscriptionRequestBean;
import com.brinoren.sfs.libapi.bean.request.SubscriptionStatusInAppRequestBean;
import com.brinoren.sfs.libapi.bean.request.annual.NotifyDowngradeSubscriptionRequestBean;
import com.brinoren.sfs.libapi.task.BeginProductPurchaseTask;
import com.brinoren.sfs.libapi.task.FlexHtmlUrlTask;
import com.brinoren.sfs.libapi.task.NotifyProductPurchaseTask;
import com.brinoren.sfs.libapi.task.NotifySubscriptionTask;
import com.brinoren.sfs.libapi.task.annual.NotifyDowngradeSubscriptionTask;
import com.brinoren.sfs.libapi.task.listener.BeginProductPurchaseTaskListener;
import com.brinoren.sfs.libapi.task.listener.FlexHtmlUrlTaskListener;
import com.brinoren.sfs.libapi.task.listener.NotifyProductPurchaseTaskListener;
import com.brinoren.sfs.libapi.task.listener.NotifySubscriptionTaskListener;
import com.brinoren.sfs.libapi.task.listener.SubscriptionStatusInAppTaskListener;
import com.brinoren.sfs.libapi.task.listener.anuual.NotifyDowngradeSubscriptionTaskListener;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.common.data.FlexHtmlModuleId;
import com.brinoren.sfs.tenant.module.inappbilling.api.DummySubscriptionStatusInAppTaskWrapper;
import com.brinoren.sfs.tenant.module.inappbilling.api.SubscriptionStatusInAppTaskWrapper;
import com.brinoren.sfs.tenant.module.inappbilling.lib.util.Purchase;

import timber.log.Timber;

public class RequestHelper {

	/**
	 * 購読情報リクエスト
	 *
	 * @param context
	 * @param listener
	 * @param progressListener
	 */
	public static void checkSubscriptionStatusInAppRequestBean(@NonNull Context context, SubscriptionStatusInAppTaskListener listener, SubscriptionStatusInAppTaskWrapper.ProgressListener progressListener) {
		// The bean carries no fields; the wrapper's constructor arguments decide the behaviour.
		SubscriptionStatusInAppRequestBean requestBean = new SubscriptionStatusInAppRequestBean();
		SubscriptionStatusInAppTaskWrapper task = null;

		// ダミーテストが行われる場合、ダミーの購読状態を返します。
		boolean useDummy = context.getResources().getBoolean(R.bool.iab_use_dummy);
		if (useDummy) {
			task = new DummySubscriptionStatusInAppTaskWrapper(context);
		} else {
			task = new SubscriptionStatusInAppTaskWrapper(context, Property.getDefaultSubscriptionStatusCacheIntervalTimeMillis());
		}

		// Both listeners are attached before execute, so the task already has them when it starts.
		task.setListener(listener);
		task.setProgressListener(progressListener);
		task.execute(requestBean);

	}

	/**
	 * 購読処理完了通知リクエスト
	 *
	 * @param purchase
	 * @param listener
	 */
	public static void transactNotifySubscription(@NonNull Purchase purchase, NotifySubscriptionTaskListener listener) {
		NotifySubscriptionRequestBean requestBean = new NotifySubscriptionRequestBean();
		// The receipt is the purchase's original JSON, and product_id comes from getSku.
		requestBean.setOs_type(1);
		requestBean.setPackage_id(purchase.getPackageName());
		requestBean.setProduct_id(purchase.getSku());
		requestBean.setReceipt(purchase.getOriginalJson());

		NotifySubscriptionTask task = new NotifySubscriptionTask();
		task.setListener(listener);
		task.execute(requestBean);
	}

	/**
	 * 購読処理完了通知リクエスト
	 *
	 * @param purchase
	 * @param listener
	 */
	public static void transactNotifySubscription(@NonNull com.android.billingclient.api.Purchase purchase, NotifySubscriptionTaskListener listener) {
		// Same mapping as the overload above, but taken from the billing client's Purchase type.
		NotifySubscriptionRequestBean requestBean = new NotifySubscriptionRequestBean();
		requestBean.setOs_type(1);
		requestBean.setPackage_id(purchase.getPackageName());
		requestBean.setProduct_id(purchase.getSku());
		requestBean.setReceipt(purchase.getOriginalJson());

		NotifySubscriptionTask task = new NotifySubscriptionTask();
		task.setListener(listener);
		task.execute(requestBean);
	}

	/**
	 * 購読処理完了通知リクエスト
	 *
	 * @param context
	 * @param purchase
	 * @param listener
	 */
	public static void transactNotifySubscription(@NonNull Context context, @NonNull PurchaseHistoryRecord purchase, NotifySubscriptionTaskListener listener) {
		NotifySubscriptionRequestBean requestBean = new NotifySubscriptionRequestBean();
		requestBean.setOs_type(1);
		// Only this overload takes a Context. The package id comes from the app's own package
		// name, not from the purchase.
		requestBean.setPackage_id(context.getPackageName());
		requestBean.setProduct_id(purchase.getSku());
		requestBean.setReceipt(purchase.getOriginalJson());

		NotifySubscriptionTask task = new NotifySubscriptionTask();
		task.setListener(listener);
		task.execute(requestBean);
	}

	/**
	 * (年間)ダウングレードリクエスト
	 *
	 * @param productId
	 * @param packageId
	 * @param listener
	 */
	public static void transactNotifyDowngradeSubscription(String productId, String packageId, NotifyDowngradeSubscriptionTaskListener listener) {
		// Unlike the subscription notices, this request carries no receipt, only product and
		// package ids.
		NotifyDowngradeSubscriptionRequestBean requestBean = new NotifyDowngradeSubscriptionRequestBean();
		requestBean.setOs_type(1);
		requestBean.setProduct_id(productId);
		requestBean.setPackage_id(packageId);

		NotifyDowngradeSubscriptionTask task = new NotifyDowngradeSubscriptionTask();
		task.setListener(listener);
		task.execute(requestBean);
	}

	/**
	 * 単発商品購入開始リクエスト
	 *
	 * @param productsCd
	 * @param priceWithSymbol
	 * @param priceWithoutSymbol
	 * @param currencyCode
	 * @param listener
	 */
	public static void beginProductPurchase(@NonNull int productsCd, String priceWithSymbol, @NonNull float priceWithoutSymbol, String currencyCode, BeginProductPurchaseTaskListener listener) {
		// The price is sent twice, for example "$4.99" with its symbol and 4.99f without it, with
		// the currency code in its own field.
		BeginProductPurchaseRequestBean requestBean = new BeginProductPurchaseRequestBean();
		requestBean.setOs_type(1);
		requestBean.setProducts_cd(productsCd);
		requestBean.setPriceWithSymbol(priceWithSymbol);
		requestBean.setPrice(priceWithoutSymbol);
		requestBean.setCurrency(currencyCode);

		BeginProductPurchaseTask task = new BeginProductPurchaseTask();
		task.setListener(listener);
		task.execute(requestBean);
	}

	/**
	 * 単発商品購入処理完了通知リクエスト
	 *
	 * @param orderNo
	 * @param purchase
	 * @param listener
	 */
	public static void transactNotifyProductPurchase(@NonNull String orderNo, @NonNull Purchase purchase, NotifyProductPurchaseTaskListener listener) {
		NotifyProductPurchaseRequestBean requestBean = new NotifyProductPurchaseRequestBean();
		// orderNo ties this notice to an order. The token is sent as receipt_key next to the
		// receipt JSON and the package name.
		requestBean.setOrder_no(orderNo);
		requestBean.setReceipt(purchase.getOriginalJson());
		requestBean.setPackage_name(purchase.getPackageName());
		requestBean.setReceipt_key(purchase.getToken());

		NotifyProductPurchaseTask task = new NotifyProductPurchaseTask();
		task.setListener(listener);
		task.execute(requestBean);
	}

	/**
	 * URL取得
	 *
	 * @param moduleId
	 * @param listener
	 */
	public static void loadFlexHtmlUrl(@NonNull FlexHtmlModuleId moduleId, FlexHtmlUrlTaskListener listener) {
		FlexHtmlUrlRequestBean requestBean = new FlexHtmlUrlRequestBean();
		// The same String.valueOf result is logged and sent, so a null moduleId is sent as the
		// text "null".
		Timber.d("requestGetFlexHtmlUrl: module_id=%s", String.valueOf(moduleId));
		requestBean.setModule_id(String.valueOf(moduleId));

		FlexHtmlUrlTask task = new FlexHtmlUrlTask();
		task.setListener(listener);
		task.execute(requestBean);
	}

}
