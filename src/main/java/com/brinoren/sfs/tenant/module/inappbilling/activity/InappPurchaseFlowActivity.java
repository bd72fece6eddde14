/*
 * Shows a confirmation screen for one in-app product and runs its purchase through the billing
 * module's flow controller. onCreate reads the product from the launching Intent or the saved
 * Bundle, loads a notes page into a WebView, and asks the controller for the price; the price
 * callback later fills the button label and the price fields. A tap on the button hands those
 * price fields to the controller's purchase flow, which reports back through the
 * OnPurchaseFinishedListener methods here, while the billing result itself arrives in
 * onActivityResult. The isRequesting flag is shared by every click handler, so a tap is ignored
 * while an earlier purchase or page lookup is still pending.
 */
package com.brinoren.sfs.tenant.module.inappbilling.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.brinoren.sfs.common.core.Preference;
import com.brinoren.sfs.common.ui.dialog.ErrorDialog;
import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.FlexHtmlUrlResponseBean;
import com.brinoren.sfs.libapi.core.Property;
import com.brinoren.sfs.libapi.task.listener.FlexHtmlUrlTaskListener;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.common.data.FlexHtmlModuleId;
import com.brinoren.sfs.tenant.common.helper.ActionBarHelper;
import com.brinoren.sfs.tenant.module.SfsModuleManager;
import com.brinoren.sfs.tenant.module.SfsModuleSignature;
import com.brinoren.sfs.tenant.module.base.activity.FlexHtmlActivity;
import com.brinoren.sfs.tenant.module.base.activity.ModuleBaseActivity;
import com.brinoren.sfs.tenant.module.base.manager.LanguageManager;
import com.brinoren.sfs.tenant.module.inappbilling.SfsInappbillingModule;
import com.brinoren.sfs.tenant.module.inappbilling.helper.RequestHelper;
import com.brinoren.sfs.tenant.module.inappbilling.lib.BaseIabWrapper;
import com.brinoren.sfs.tenant.module.inappbilling.lib.InappPurchaseFlowController;
import com.brinoren.sfs.tenant.module.inappbilling.lib.util.Purchase;
import com.brinoren.sfs.tenant.module.setting.fragment.SettingPurchaseHistoryFragment;

import timber.log.Timber;

/**
 * Serves as the listener for the controller's purchase outcome and for clicks on the purchase
 * button and the three legal links.
 */
public class InappPurchaseFlowActivity extends ModuleBaseActivity implements
        BaseIabWrapper.OnPurchaseFinishedListener, View.OnClickListener {
    /**
     * Values sent as the type query parameter of the notes page; buildQuery adds day1 and day2
     * only for the limited-day type.
     */
    public static final int VIEWING_LIMIT_USER_INFO_TYPE_LIMIT_DAY = 1;
    public static final int VIEWING_LIMIT_USER_INFO_TYPE_NO_LIMIT = 2;
    public static final int VIEWING_INFO_TYPE_LIVE = 3;

    /**
     * The same keys are used for the Intent extras and the saved-state Bundle, so
     * onSaveInstanceState and onRestoreInstanceState round-trip the values that createIntent set.
     */
    private static final String EXTRA_KEY_PRODUCT_CODE = "product_code";
    private static final String EXTRA_KEY_PRODUCT_SKU = "product_sku";
    private static final String EXTRA_KEY_PRODUCT_TITLE = "product_title";
    private static final String EXTRA_KEY_PRODUCT_VIEWING_LIMIT_DAY1 = "product_viewing_limit_day1";
    private static final String EXTRA_KEY_PRODUCT_VIEWING_LIMIT_DAY2 = "product_viewing_limit_day2";

    private static final String EXTRA_KEY_PRODUCT_IS_LIVE = "is_live";

    /**
     * If both viewing-limit days are -1, the no-limit notes page is chosen; -1 is also the default
     * onCreate uses when either day extra is missing.
     */
    public static Intent createIntent(Context fromActive, int productCode, String productSku,
                                      String productTitle, int productViewingLimitDay1,
                                      int productViewingLimitDay2, boolean isLive) {
        Intent intent = new Intent(fromActive, InappPurchaseFlowActivity.class);
        intent.putExtra(EXTRA_KEY_PRODUCT_CODE, productCode);
        intent.putExtra(EXTRA_KEY_PRODUCT_SKU, productSku);
        intent.putExtra(EXTRA_KEY_PRODUCT_TITLE, productTitle);
        intent.putExtra(EXTRA_KEY_PRODUCT_VIEWING_LIMIT_DAY1, productViewingLimitDay1);
        intent.putExtra(EXTRA_KEY_PRODUCT_VIEWING_LIMIT_DAY2, productViewingLimitDay2);
        intent.putExtra(EXTRA_KEY_PRODUCT_IS_LIVE, isLive);
        return intent;
    }

    private ProgressDialog progressDialog = null;
    /**
     * Set just before a purchase flow or page lookup starts and cleared when that request reports
     * back; onClick returns early while it is true.
     */
    private boolean isRequesting = false;
    private InappPurchaseFlowController inappPurchaseFlowController;
    private int productCode;
    private String productSku;
    private String productTitle;
    private int productViewingLimitDay1;
    private int productViewingLimitDay2;
    /**
     * Set only by the price callback, so a purchase launched before it arrives passes null, 0 and
     * null. When a non-empty price came back, price holds the formatted label text rather than the
     * raw store price.
     */
    private String price;
    private float priceWithoutSymbol;
    private String currencyCode;

    private Button doPurchaseButton;
    private SfsInappbillingModule inappbillingModule;

    /**
     * When true, the notes page uses the live type whatever the viewing-limit days are.
     */
    private boolean liveFlg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_module_inappbilling_inapp_purchase_confirm);

        // A fresh launch reads the Intent and a recreated activity reads the Bundle; either way,
        // the fields are filled before the WebView and price requests below use them. A missing
        // product code extra becomes 0.
        if(savedInstanceState == null) {
            productCode = getIntent().getIntExtra(EXTRA_KEY_PRODUCT_CODE, 0);
            productSku = getIntent().getStringExtra(EXTRA_KEY_PRODUCT_SKU);
            productTitle = getIntent().getStringExtra(EXTRA_KEY_PRODUCT_TITLE);
            productViewingLimitDay1 = getIntent().getIntExtra(
                    EXTRA_KEY_PRODUCT_VIEWING_LIMIT_DAY1, -1);
            productViewingLimitDay2 = getIntent().getIntExtra(
                    EXTRA_KEY_PRODUCT_VIEWING_LIMIT_DAY2, -1);

            liveFlg = getIntent().getBooleanExtra(EXTRA_KEY_PRODUCT_IS_LIVE, false);
        } else {
            onRestoreInstanceState(savedInstanceState);
        }

        ActionBarHelper.setDefaultNoIndicator(this);
        ActionBarHelper.setTitle(this, getString(R.string.title_activity_inapp_purchase_confirm), -1);

        // The module is fetched from the manager and cast, and its onCreate runs before the
        // controller is created from it; onDestroy calls the matching teardown methods.
        inappbillingModule = (SfsInappbillingModule) SfsModuleManager.getInstance().getModule(SfsModuleSignature.Inappbilling);

        inappbillingModule.onCreate(this);

        inappPurchaseFlowController = inappbillingModule.createInappPurchaseFlowController(this);

        // JavaScript and the app's user agent are set before the page loads; the user agent is set
        // again once the notes URL arrives.
        WebView confirmDescWebView = (WebView) findViewById(R.id.confirm_description_webview);
        confirmDescWebView.getSettings().setUserAgentString(Property.getUserAgent());
        confirmDescWebView.getSettings().setJavaScriptEnabled(true);

        loadByInappProductFlexHtml(confirmDescWebView, productTitle, productViewingLimitDay1, productViewingLimitDay2, liveFlg);

        doPurchaseButton = (Button) findViewById(R.id.btn_do_purchase);
        // The label starts with an empty price and is replaced only if the price callback supplies
        // a non-empty one.
        doPurchaseButton.setText(getString(R.string.iab_btn_do_purchase_format, ""));
        doPurchaseButton.setOnClickListener(this);

        setPriceAsync(productSku);

        ((TextView) findViewById(R.id.iab_terms)).setOnClickListener(this);
        ((TextView) findViewById(R.id.iab_law)).setOnClickListener(this);
        ((TextView) findViewById(R.id.iab_privacy)).setOnClickListener(this);
    }

    /**
     * Asks the controller for the store price of this SKU as an "inapp" item and keeps the result
     * in the activity's price fields for the later purchase launch.
     */
    private void setPriceAsync(String productSku) {
        Timber.d("setPriceAsync: %s", productSku);

        inappPurchaseFlowController.getInappProductPriceAsync("inapp", productSku,
                new InappPurchaseFlowController.OnGetPriceListener() {
            @Override
            public void onGetPriceOnMainThread(final String price, final float priceWithoutSymbol, final String currencyCode) {
                Timber.d("onGetPriceOnMainThread: price='%s'", price);

                // A null or empty price leaves the label unchanged and is stored as is. Otherwise
                // the price is put on its own line with the "\n" prefix, wrapped by the price
                // format and then by the button format, and the price-format text, not the raw
                // price, is what launchInappPurchaseFlow later receives.
                String priceFormattedByFormat = price;
                if(price != null && !price.isEmpty()) {
                    priceFormattedByFormat = getString(R.string.iab_btn_do_purchase_price_format, "\n" + price);

                    String doPurchaseText = getString(R.string.iab_btn_do_purchase_format, priceFormattedByFormat);
                    doPurchaseButton.setText(doPurchaseText);
                }

                InappPurchaseFlowActivity.this.price = priceFormattedByFormat;
                InappPurchaseFlowActivity.this.priceWithoutSymbol = priceWithoutSymbol;
                InappPurchaseFlowActivity.this.currencyCode = currencyCode;
            }
        });
    }

    /**
     * The null check skips module teardown if onCreate never reached the module lookup.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        inappPurchaseFlowController = null;
        if(inappbillingModule != null) {
            inappbillingModule.onDestroyInappPurchaseFlowActivity(this);
            inappbillingModule.onDestroy(this);
        }
    }

    /**
     * Only the product fields are saved; the price fields are not, because onCreate always calls
     * setPriceAsync again.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt(EXTRA_KEY_PRODUCT_CODE, productCode);
        outState.putString(EXTRA_KEY_PRODUCT_SKU, productSku);
        outState.putString(EXTRA_KEY_PRODUCT_TITLE, productTitle);
        outState.putInt(EXTRA_KEY_PRODUCT_VIEWING_LIMIT_DAY1, productViewingLimitDay1);
        outState.putInt(EXTRA_KEY_PRODUCT_VIEWING_LIMIT_DAY2, productViewingLimitDay2);
        outState.putBoolean(EXTRA_KEY_PRODUCT_IS_LIVE, liveFlg);
    }

    /**
     * A key missing from the Bundle gives 0, null or false here, unlike the -1 day default used
     * when reading the Intent.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        productCode = savedInstanceState.getInt(EXTRA_KEY_PRODUCT_CODE);
        productSku = savedInstanceState.getString(EXTRA_KEY_PRODUCT_SKU);
        productTitle = savedInstanceState.getString(EXTRA_KEY_PRODUCT_TITLE);
        productViewingLimitDay1 = savedInstanceState.getInt(EXTRA_KEY_PRODUCT_VIEWING_LIMIT_DAY1);
        productViewingLimitDay2 = savedInstanceState.getInt(EXTRA_KEY_PRODUCT_VIEWING_LIMIT_DAY2);
        liveFlg = savedInstanceState.getBoolean(EXTRA_KEY_PRODUCT_IS_LIVE, false);
    }

    @Override
    public void onClick(View view) {
        Timber.d("onClick");

        // Every branch checks and then sets isRequesting before it starts work, so a tap during
        // any pending request does nothing.
        switch (view.getId()) {
            case R.id.btn_do_purchase:
                if(isRequesting) {
                    return;
                }
                isRequesting = true;

                // The purchase uses whatever the price callback last stored; the three price
                // fields are passed unchanged to the controller.
                String purchaseProductExtras = generatePayload();
                inappPurchaseFlowController.launchInappPurchaseFlow(
                        this, productCode, productSku, purchaseProductExtras,
                        price, priceWithoutSymbol, currencyCode);

                break;
            // The terms, law and privacy links first look up their page URL;
            // requestFlexHtmlActivity clears isRequesting in each of its callbacks.
            case R.id.iab_terms:
                if(isRequesting) {
                    return;
                }
                isRequesting = true;

                requestFlexHtmlActivity(FlexHtmlModuleId.TERM, getString(R.string.terms_title));
                break;
            case R.id.iab_law:
                if(isRequesting) {
                    return;
                }
                isRequesting = true;

                requestFlexHtmlActivity(FlexHtmlModuleId.LAW, getString(R.string.law_title));
                break;
            case R.id.iab_privacy:
                if(isRequesting) {
                    return;
                }
                isRequesting = true;

                requestFlexHtmlActivity(FlexHtmlModuleId.PRIVACY, getString(R.string.privacy_title));
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Timber.d("onOptionsItemSelected: %s", item);

        // Home only finishes the activity; unlike onBackPressed, it sends no cancel notice to the
        // controller.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * After the default back handling, the controller is told the purchase was cancelled.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        inappPurchaseFlowController.notifyOnPurchaseCanceled(this);
    }

    /**
     * With no stored order number for this product code, the success dialog is shown at once.
     * Otherwise the receipt JSON and signature are saved under that order number, and then the
     * controller reports the purchase; its inner listener picks either the success dialog or the
     * failure error.
     */
    @Override
    public void onPurchaseSucceeded(final Purchase purchase) {
        String orderNo = Preference.getPurchaseProductOrderNoWithProductCode(productCode);
        Timber.d("onPurchaseSucceeded: productCode=%d, orderNo=%s, purchase=%s",
                productCode, orderNo, purchase);

        if(orderNo == null) {
            registerPurchaseSucceeded();

            return;
        }

        // Stays visible until registerPurchaseSucceeded or registerPurchaseFailed hides it.
        showProgressDialog(getString(R.string.iab_register_purchase_progress));

        // Because these are written before tryNotifyProductPurchase, the receipt and signature
        // stay stored under the order number even when that report fails, since nothing in this
        // class removes them.
        Preference.setPurchaseProductReceiptWithOrderNo(orderNo, purchase.getOriginalJson());
        Preference.setPurchaseProductSignatureWithOrderNo(orderNo, purchase.getSignature());

        inappPurchaseFlowController.tryNotifyProductPurchase(productCode, orderNo, purchase, new BaseIabWrapper.OnPurchaseFinishedListener() {
            @Override
            public void onPurchaseSucceeded(Purchase purchase) {
                Timber.d("onPurchaseSucceeded");
                registerPurchaseSucceeded();
            }

            // A cancel from the reporting step is handled the same way as a failure, with the
            // purchase passed on to registerPurchaseFailed.
            @Override
            public void onPurchaseCanceled() {
                Timber.d("onPurchaseCanceled");
                registerPurchaseFailed(purchase);
            }

            @Override
            public void onPurchaseFailed(Exception e) {
                Timber.d("onPurchaseFailed");
                registerPurchaseFailed(purchase);
            }
        });
    }

    /**
     * Clears the request guard and any progress dialog before telling the user the flow was
     * cancelled.
     */
    @Override
    public void onPurchaseCanceled() {
        isRequesting = false;

        hideProgressDialog();

        Timber.d("onPurchaseCanceled");
        showAlert(getString(R.string.iab_purchase_flow_canceled));
    }

    @Override
    public void onPurchaseFailed(Exception error) {
        isRequesting = false;

        hideProgressDialog();

        Timber.d("onPurchaseFailed");

        // A null error gets the generic failure text; otherwise showError presents the exception
        // itself.
        if(error == null) {
            showAlert(getString(R.string.iab_purchase_flow_failed));
        } else {
            showError(error);
        }
    }

    /**
     * The controller learns of the success only when the dialog is dismissed, by its button or
     * otherwise, and the purchase-history reload flag is set at that same moment.
     */
    public void registerPurchaseSucceeded() {
        Timber.d("registerPurchaseSucceeded");

        hideProgressDialog();

        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.iab_purchase_succeeded_title)
                .setMessage(R.string.iab_purchase_succeeded_message)
                .setNeutralButton(R.string.iab_purchase_succeeded_btn,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                .create();
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                inappPurchaseFlowController.notifyOnPurchaseSucceeded(InappPurchaseFlowActivity.this);

                //課金済み一覧の更新依頼
                SettingPurchaseHistoryFragment.phurchaseHistoryListReloadFlag = true;
            }
        });
        alertDialog.show();
    }

    /**
     * Hides the progress dialog and shows the message saying the purchase could not be reported.
     */
    public void registerPurchaseFailed(final Purchase purchase) {
        Timber.d("registerPurchaseFailed");

        hideProgressDialog();

        showError(getString(R.string.iab_purchase_notify_failed),
                new ErrorDialog.OnButtonClickListener() {
                    @Override
                    public void onCloseButtonClick(ErrorDialog dialog) {

                    }
                });
    }

    /**
     * The billing result returns here. If the module is disabled the result is dropped; otherwise
     * the controller handles it first, and only results it rejects go to the superclass.
     * isRequesting is cleared on every path, which lets the next purchase tap through.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Timber.d("onActivityResult(%d, %d, %s", requestCode, resultCode, data);

        if(!inappbillingModule.isEnabled()) {
            isRequesting = false;
            return;
        }

        if(!inappPurchaseFlowController.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            Timber.d("onActivityResult handled by IABUtil.");
        }

        isRequesting = false;
    }

    // Loads the notes page with type and title (plus day1/day2 for limited-day products) as query parameters
    private void loadByInappProductFlexHtml(final WebView flexHtmlWebView,
                                            final String title,
                                            final int day1,
                                            final int day2,
                                            final boolean isLive ) {

        // Live takes priority over the days. Otherwise, only day1 and day2 both at -1 mean no
        // limit; any other pair, such as day1 3 with day2 -1, counts as limited-day.
        int type = 0;
        if (isLive) {
            type = VIEWING_INFO_TYPE_LIVE;
        } else {
            if ((day1 == -1) && (day2 == -1)) {
                type = VIEWING_LIMIT_USER_INFO_TYPE_NO_LIMIT;
            } else {
                type = VIEWING_LIMIT_USER_INFO_TYPE_LIMIT_DAY;
            }
        }

        // Copied into a final local so the anonymous listener below can read it.
        final int requestType = type;

        RequestHelper.loadFlexHtmlUrl(FlexHtmlModuleId.NOTES, new FlexHtmlUrlTaskListener() {
            @Override
            public void flexHtmlUrlOnResponse(FlexHtmlUrlResponseBean responseBean) {
                Timber.d("flexHtmlUrlOnResponse");

                // A response without data leaves the WebView as it is, while a null or blank URL,
                // such as "  ", hides it.
                if(responseBean.getData() == null) {
                    return;
                }

                String url = responseBean.getData().getUrl();
                if(url == null || url.trim().isEmpty()) {
                    flexHtmlWebView.setVisibility(View.GONE);
                    return;
                }

                String loadUrl = buildQuery(requestType, url, title, day1, day2);

                flexHtmlWebView.setVisibility(View.VISIBLE);
                flexHtmlWebView.getSettings().setUserAgentString(Property.getUserAgent());

                Timber.d("flexHtmlUrlOnResponse: loadUrl=%s", loadUrl);
                // The language code is added after buildQuery, so it is the last change made to
                // the URL before loading.
                loadUrl = LanguageManager.appendLangCode(getApplicationContext(), loadUrl);
                flexHtmlWebView.loadUrl(loadUrl);
            }

            // A failed lookup or a maintenance answer hides the notes area instead of leaving it
            // blank.
            @Override
            public void flexHtmlUrlOnException(Exception error) {
                Timber.e(error, "flexHtmlUrlOnException");

                flexHtmlWebView.setVisibility(View.GONE);
            }

            @Override
            public void flexHtmlUrlOnMantenance(BaseResponseBean responseBean) {
                Timber.d("flexHtmlUrlOnMantenance");

                flexHtmlWebView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Builds on the base URL with Uri.Builder, which encodes each value. For type 1, title "A B",
     * day1 3 and day2 7, it appends ?type=1&title=A%20B&day1=3&day2=7, or &… if the base already
     * has a query. Any other type gets only type and title.
     */
    private String buildQuery(int requestType, String url, String title,
                              int day1, int day2 ) {
        Uri.Builder builder = null;

        if (requestType == VIEWING_LIMIT_USER_INFO_TYPE_LIMIT_DAY) {
            builder = Uri.parse(url).buildUpon()
                    .appendQueryParameter("type", String.valueOf(requestType))
                    .appendQueryParameter("title", title)
                    .appendQueryParameter("day1", String.valueOf(day1))
                    .appendQueryParameter("day2", String.valueOf(day2));
        } else {
            builder = Uri.parse(url).buildUpon()
                    .appendQueryParameter("type", String.valueOf(requestType))
                    .appendQueryParameter("title", title);
        }

        String resultUrl = builder.build().toString();

        return resultUrl;
    }

    /**
     * Looks up the page URL for the module id and opens it in FlexHtmlActivity under the given
     * title. Every callback clears isRequesting first, so missing data, a blank URL, an error or a
     * maintenance answer all free the links and purchase button for another tap.
     */
    private void requestFlexHtmlActivity(final FlexHtmlModuleId flexHtmlModuleId, final String title) {
        Timber.d("requestFlexHtmlActivity: flexHtmlModuleId=%s, title=%s, isRequesting=%s",
                flexHtmlModuleId, title, isRequesting);

        // Captured because `this` inside the anonymous listener refers to the listener, not the
        // activity.
        final Context context = this;

        RequestHelper.loadFlexHtmlUrl(flexHtmlModuleId, new FlexHtmlUrlTaskListener() {
            @Override
            public void flexHtmlUrlOnResponse(FlexHtmlUrlResponseBean responseBean) {
                Timber.d("flexHtmlUrlOnResponse");
                isRequesting = false;

                if(responseBean.getData() == null) {
                    return;
                }

                String url = responseBean.getData().getUrl();
                Timber.d("flexHtmlUrlOnResponse: url='%s'", url);

                // A null or blank URL opens nothing and shows no message.
                if(url != null && !url.trim().isEmpty()) {
                    context.startActivity(FlexHtmlActivity.createIntent(context, title, url));
                }
            }

            @Override
            public void flexHtmlUrlOnException(Exception error) {
                isRequesting = false;
                Timber.d("flexHtmlUrlOnException");
            }

            @Override
            public void flexHtmlUrlOnMantenance(BaseResponseBean responseBean) {
                isRequesting = false;
                Timber.d("flexHtmlUrlOnMantenance");
            }
        });
    }

    private String generatePayload() {
        return "this-is-dummy-payload";
    }
}
