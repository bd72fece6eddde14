/*
 * Confirmation screen for buying a single item: it takes a product id and a description URL from
 * the launching intent or from saved state, then starts an EachTimePurchaseController. Only after
 * the controller reports that billing setup has finished does it build the view. Building the view
 * loads the description page, fetches the SKU details to show the price and wires the purchase and
 * link buttons. A purchase tap hands the stored SkuDetails to the controller, and the controller's
 * check result comes back through checkResultListener, which returns it to the caller and closes
 * the screen. The isRequesting flag is shared by the price fetch and the terms, law and privacy
 * link requests.
 */
package com.brinoren.sfs.tenant.module.inappbilling.activity.renewal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.FlexHtmlUrlResponseBean;
import com.brinoren.sfs.libapi.core.Property;
import com.brinoren.sfs.libapi.task.listener.FlexHtmlUrlTaskListener;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.common.data.FlexHtmlModuleId;
import com.brinoren.sfs.tenant.common.helper.CompatActionBarHelper;
import com.brinoren.sfs.tenant.module.base.activity.FlexHtmlActivity;
import com.brinoren.sfs.tenant.module.base.activity.ModuleBaseCompatActivity;
import com.brinoren.sfs.tenant.module.base.manager.LanguageManager;
import com.brinoren.sfs.tenant.module.inappbilling.helper.RequestHelper;
import com.brinoren.sfs.tenant.module.inappbilling.lib.EachTimePurchaseController;
import com.brinoren.sfs.tenant.module.inappbilling.lib.IabWrapper;
import com.brinoren.sfs.tenant.module.inappbilling.lib.IabWrapper2;
import com.brinoren.sfs.tenant.module.inappbilling.lib.util.SkuDetails;

import timber.log.Timber;

/**
 * <pre>
 *  内容　　単発購入の確認画面
 * </pre>
 */
public class EachTimePurchaseActivity extends ModuleBaseCompatActivity {
	/**
	 * These keys serve both as intent extra names and as saved-state keys, so onCreate and
	 * onRestoreInstanceState read the same names.
	 */
	private static final String INTENT_PARAM_PF_PRODUCT_ID = "pf_product_id";
	private static final String INTENT_PARAM_WEBVIEW_URL   = "webview_url";

	public static final String INTENT_RESULT_IS_PURCHASEABLE = "is_purchaseable";

	public final static int REQUEST_CODE_EACH_TIME_PURCHASE = 2001;

	private String pfProductId;
	private String webviewUrl;

	/**
	 * Null until the SKU details fetch succeeds, and the purchase click is ignored while it is
	 * null.
	 */
	private SkuDetails targetSkuDetails = null;

	private EachTimePurchaseController purchaseCtrl = null;

	/**
	 * Set during the SKU fetch and during a link URL request, so a link tap made while either is
	 * in progress is dropped.
	 */
	private boolean isRequesting = false;

	/**
	 * Any check result value, not only a successful one, is returned as an int extra with
	 * RESULT_OK and ends the screen.
	 */
	private IabWrapper2.CheckPurchaseCheckResultListener checkResultListener = new IabWrapper2.CheckPurchaseCheckResultListener() {
		@Override
		public void checkResult(int checkResult) {
			Timber.d("checkResultListener#checkResult() : checkResult = %d", checkResult);
			Intent data = new Intent();
			data.putExtra(INTENT_RESULT_IS_PURCHASEABLE, checkResult);
			setResult(RESULT_OK, data);
			finish();
		}
	};

	public static Intent createIntent(Context context, String pfProductId, String webviewUrl) {
		Intent ret = new Intent(context, EachTimePurchaseActivity.class);
		ret.putExtra(INTENT_PARAM_PF_PRODUCT_ID, pfProductId);
		ret.putExtra(INTENT_PARAM_WEBVIEW_URL, webviewUrl);
		return ret;
	}

	// 購入ボタン押下時
	public View.OnClickListener purchaseButtonClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Guards against taps before the price fetch has finished, and against taps after a
			// failed fetch, where the value stays null.
			if (targetSkuDetails == null) {
				return;
			}
			purchaseCtrl.startBuy(pfProductId, targetSkuDetails);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_module_inappbilling_inapp_purchase_confirm);

			// On first launch the values come from the intent; on recreation they come from the
			// bundle written in onSaveInstanceState.
			if (savedInstanceState == null) {
				Intent intent = getIntent();
				pfProductId = intent.getStringExtra(INTENT_PARAM_PF_PRODUCT_ID);
				webviewUrl = intent.getStringExtra(INTENT_PARAM_WEBVIEW_URL);
			} else {
				onRestoreInstanceState(savedInstanceState);
			}

			// 戻るボタン非表示
			CompatActionBarHelper.setDefaultNoIndicator(this);
			// タイトルを設定
			CompatActionBarHelper.setTitle(this, getString(R.string.title_activity_inapp_purchase_confirm), -1);

			// コントローラー作成
			purchaseCtrl = new EachTimePurchaseController(this, checkResultListener);
			// 初期化
			purchaseCtrl.initIabWrapper(this, new IabWrapper.IabHelperStartCheckListener() {
				// The boolean setup result is not checked, so initView runs whether setup
				// succeeded or failed.
				@Override
				public void startResult(boolean result) {
					initView();
				}
			});
		} catch (Exception e) {
			Timber.e(e, "");
		}
	}

	private void initView() {
		try {
			WebView webView = (WebView) findViewById(R.id.confirm_description_webview);
			webView.getSettings().setUserAgentString(Property.getUserAgent());
			webView.getSettings().setJavaScriptEnabled(true);
			webView.setVisibility(View.VISIBLE);
			webView.getSettings().setUserAgentString(Property.getUserAgent());
			// The description URL gets the current language code added by LanguageManager before
			// it is loaded.
			webView.loadUrl(LanguageManager.appendLangCode(getApplicationContext(), webviewUrl));

			// 購入ボタン
			Button purchaseButton = (Button) findViewById(R.id.btn_do_purchase);
			// 価格取得前は価格なしで表示
			purchaseButton.setText(getString(R.string.iab_btn_do_purchase_format, ""));
			// The listener is attached while the button still shows the empty-price label, and
			// clicks do nothing until targetSkuDetails is set.
			purchaseButton.setOnClickListener(purchaseButtonClickListener);
			getSkuDetailsAndSetPrice(pfProductId);

			TextView termsText = (TextView) findViewById(R.id.iab_terms);
			termsText.setOnClickListener(termsClickListener);
			TextView lawText = (TextView) findViewById(R.id.iab_law);
			lawText.setOnClickListener(lawClickListener);
			TextView privacyText = (TextView) findViewById(R.id.iab_privacy);
			privacyText.setOnClickListener(privacyClickListener);
		} catch (Exception e) {
			Timber.e(e, "");
		}
	}

	/**
	 * Shows a progress dialog and asks the controller for the SKU details; the callback hides the
	 * dialog on every path.
	 */
	private void getSkuDetailsAndSetPrice(String pfProductId) {
		Timber.d("getSkuDetailsAndSetPrice: %s", pfProductId);

		isRequesting = true;
		showProgressDialog();

		purchaseCtrl.getSkuDetails(pfProductId, new IabWrapper.IGetSkuDetailsCallback() {
			@Override
			public void done(SkuDetails skuDetails) {
				isRequesting = false;
				// On failure an alert is shown and targetSkuDetails is left null, so the purchase
				// button stays inert.
				if (skuDetails == null) {
					// エラー処理
					showAlert(getString(R.string.eachtime_purchase_get_purchase_info_failed));
					hideProgressDialog();
					return;
				}

				String priceString = skuDetails.getPrice();
				Timber.d("IGetSkuDetailsCallback#done: price='%s'", priceString);

				// With a price such as "¥480", the button text becomes the purchase format filled
				// with the price format applied to "\n¥480". An empty or null price keeps the
				// placeholder label, but the details are still stored, so buying still works.
				if (priceString != null && !priceString.isEmpty()) {
					priceString = "\n" + priceString;
					priceString = getString(R.string.iab_btn_do_purchase_price_format, priceString);
					Button purchaseButton = (Button) findViewById(R.id.btn_do_purchase);
					purchaseButton.setText(getString(R.string.iab_btn_do_purchase_format, priceString));
				}

				// skuDetailを保存する
				targetSkuDetails = skuDetails;

				hideProgressDialog();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the controller's billing connection when the screen is destroyed.
		purchaseCtrl.stop();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(INTENT_PARAM_PF_PRODUCT_ID, pfProductId);
		outState.putString(INTENT_PARAM_WEBVIEW_URL, webviewUrl);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		pfProductId = savedInstanceState.getString(INTENT_PARAM_PF_PRODUCT_ID);
		webviewUrl = savedInstanceState.getString(INTENT_PARAM_WEBVIEW_URL);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Timber.d("onActivityResult(%d, %d, %s", requestCode, resultCode, data);
		// The controller gets the first chance to consume the result of the billing flow; only
		// results it does not claim go to the superclass.
		if (!purchaseCtrl.handleActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		} else {
			Timber.d("onActivityResult handled by IABUtil.");
		}
	}

	// リンクをタップした時の連打防止対応
	// 利用規約
	private View.OnClickListener termsClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			requestFlexHtmlActivity(FlexHtmlModuleId.TERM, getString(R.string.terms_title));
		}
	};

	// 特定商取引法に基づく表記
	private View.OnClickListener lawClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			requestFlexHtmlActivity(FlexHtmlModuleId.LAW, getString(R.string.law_title));
		}
	};

	// プライバシーポリシー
	private View.OnClickListener privacyClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			requestFlexHtmlActivity(FlexHtmlModuleId.PRIVACY, getString(R.string.privacy_title));
		}
	};

	/**
	 * Fetches the page URL for the given module id from the server and opens it in
	 * FlexHtmlActivity with the given title. A second tap while any request is pending returns at
	 * once.
	 */
	private void requestFlexHtmlActivity(FlexHtmlModuleId flexHtmlModuleId, final String title) {
		Timber.d("requestFlexHtmlActivity: flexHtmlModuleId=%s, title=%s, isRequesting=%s", flexHtmlModuleId, title, isRequesting);

		if (isRequesting) {
			return;
		}
		isRequesting = true;

		RequestHelper.loadFlexHtmlUrl(flexHtmlModuleId, new FlexHtmlUrlTaskListener() {
			@Override
			public void flexHtmlUrlOnResponse(FlexHtmlUrlResponseBean response) {
				Timber.d("flexHtmlUrlOnResponse");
				isRequesting = false;
				// A missing data block or a blank URL opens nothing; the flag is still cleared, so
				// the link can be tapped again.
				if (response.getData() != null) {
					String url = response.getData().getUrl();
					Timber.d("flexHtmlUrlOnResponse: url='%s'", url);

					if ((url != null) && (!url.trim().isEmpty())) {
						Intent intent = FlexHtmlActivity.createIntent(EachTimePurchaseActivity.this, title, url);
						startActivity(intent);
					}
				}
			}

			@Override
			public void flexHtmlUrlOnException(Exception exception) {
				// Errors and maintenance responses only clear the flag, with no message to the
				// user.
				isRequesting = false;
				Timber.d("flexHtmlUrlOnException");
			}

			@Override
			public void flexHtmlUrlOnMantenance(BaseResponseBean baseResponseBean) {
				isRequesting = false;
				Timber.d("flexHtmlUrlOnMantenance");
			}
		});
	}
}
