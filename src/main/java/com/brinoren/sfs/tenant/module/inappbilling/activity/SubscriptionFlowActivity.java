/*
 * Runs the subscription screen, which either signs a user up or switches an existing plan.
 * onCreate asks the server for the user's subscription status. When the answer arrives,
 * annualOnCreate shows a pending-change notice, a not-buyable notice, or connects a BillingClient
 * and queries the products the server listed. onSkuDetailsResponse then fills one or two purchase
 * buttons, each tagged with its SkuDetails. A click starts one of two paths. Status 0 runs the
 * controller-driven flow, which reports back through onActivityResult and the
 * OnPurchaseFinishedListener methods. Status 1 runs a Play Billing replacement flow, which reports
 * back to onPurchasesUpdated. The shared isRequesting flag blocks overlapping clicks and requests,
 * and the callbacks that end a request reset it.
 */
package com.brinoren.sfs.tenant.module.inappbilling.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.brinoren.sfs.common.core.Preference;
import com.brinoren.sfs.libapi.bean.request.annual.GetSubscriptionStatusNewRequestBean;
import com.brinoren.sfs.libapi.bean.request.renewal.GetRegistrationImageRequestBean;
import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.FlexHtmlUrlResponseBean;
import com.brinoren.sfs.libapi.bean.response.NotifySubscriptionResponseBean;
import com.brinoren.sfs.libapi.bean.response.annual.GetSubscriptionStatusNewResponseBean;
import com.brinoren.sfs.libapi.bean.response.annual.NotifyDowngradeSubscriptionResponseBean;
import com.brinoren.sfs.libapi.bean.response.renewal.GetRegistrationImageResponseBean;
import com.brinoren.sfs.libapi.task.annual.GetSubscriptionStatusNewTask;
import com.brinoren.sfs.libapi.task.listener.FlexHtmlUrlTaskListener;
import com.brinoren.sfs.libapi.task.listener.NotifySubscriptionTaskListener;
import com.brinoren.sfs.libapi.task.listener.anuual.GetSubscriptionStatusNewTaskListener;
import com.brinoren.sfs.libapi.task.listener.anuual.NotifyDowngradeSubscriptionTaskListener;
import com.brinoren.sfs.libapi.task.listener.renewal.GetRegistrationImageTaskListener;
import com.brinoren.sfs.libapi.task.renewal.GetRegistrationImageTask;
import com.brinoren.sfs.libtenant.Property;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.app.TenantApplication;
import com.brinoren.sfs.tenant.common.data.FlexHtmlModuleId;
import com.brinoren.sfs.tenant.common.helper.ActionBarHelper;
import com.brinoren.sfs.tenant.common.tracker.TrackingManager;
import com.brinoren.sfs.tenant.common.ui.customview.NoImageCache;
import com.brinoren.sfs.tenant.module.SfsModuleManager;
import com.brinoren.sfs.tenant.module.SfsModuleSignature;
import com.brinoren.sfs.tenant.module.base.activity.FlexHtmlActivity;
import com.brinoren.sfs.tenant.module.base.activity.ModuleBaseActivity;
import com.brinoren.sfs.tenant.module.base.manager.LanguageManager;
import com.brinoren.sfs.tenant.module.inappbilling.SfsInappbillingModule;
import com.brinoren.sfs.tenant.module.inappbilling.helper.RequestHelper;
import com.brinoren.sfs.tenant.module.inappbilling.lib.BaseIabWrapper;
import com.brinoren.sfs.tenant.module.inappbilling.lib.SubscriptionFlowController;
import com.brinoren.sfs.tenant.module.inappbilling.lib.util.Purchase;

import java.util.ArrayList;
import java.util.List;

import jp.appAdForce.android.AdManager;
import jp.appAdForce.android.LtvManager;

import timber.log.Timber;

/**
 * One instance receives four kinds of callbacks: the wrapper's purchase results for the controller
 * flow, view clicks, Play Billing purchase updates, and SKU detail query results. The fields below
 * are the state they share.
 */
public class SubscriptionFlowActivity extends ModuleBaseActivity implements BaseIabWrapper.OnPurchaseFinishedListener, View.OnClickListener, PurchasesUpdatedListener, SkuDetailsResponseListener {

    /**
     * Passed to setResult as the result code, not used as a request code, once a server
     * notification answers. A caller tells a completed purchase or downgrade from an error exit by
     * checking for this value.
     */
    public static final int REQUEST_CODE_ANNUAL_PURCHASE = 10001;
    /**
     * Intent extra read in onCreate. The value 1 selects plan-change mode, and any other value,
     * including the default 0, selects registration mode.
     */
    public static final String BUNDLE_PARAM_GRADE_CHANGE = "grade_change";

    private SfsInappbillingModule inappbillingModule;

    private ProgressDialog progressDialog = null;
    /**
     * Single busy flag shared by purchase clicks, terms/law/privacy clicks, getData and the
     * billing callbacks. Each starter returns early while it is true and sets it before starting
     * work. In registration mode getData sets it in onCreate, so purchase clicks are ignored until
     * the registration image request answers.
     */
    private boolean isRequesting = false;
    private RequestQueue requestQueue;
    private ImageLoader imageLoader;
    private ImageLoader.ImageCache imageCache = new NoImageCache();
    /**
     * Taken from the BUNDLE_PARAM_GRADE_CHANGE extra and only ever compared with 1.
     */
    private int viewMode = 0;  //0:会員登録  1:プラン切り替え

    private BillingClient billingClient;
    private SubscriptionFlowController subscriptionFlowController;
    /**
     * Null until the status request answers. onClick, retrieveSubscriptionItems,
     * onSkuDetailsResponse and startBillingFlow dereference it. The purchase buttons get their
     * listener and SkuDetails tag in onSkuDetailsResponse, which runs only after this field is
     * set.
     */
    private GetSubscriptionStatusNewResponseBean subscriptionStatus;  //サーバからもらったステータス

    /**
     * Builds an intent for registration mode by storing 0 under the grade-change extra.
     */
    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, SubscriptionFlowActivity.class);
        intent.putExtra(BUNDLE_PARAM_GRADE_CHANGE, 0);
        return intent;
    }
    /**
     * Builds an intent with an explicit mode; pass 1 for the plan-change screen, anything else for
     * registration.
     */
    public static Intent createIntent(Context context, int grade_change) {
        Intent intent = new Intent(context, SubscriptionFlowActivity.class);
        intent.putExtra(BUNDLE_PARAM_GRADE_CHANGE, grade_change);
        return intent;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The mode is read before the layout is set because the title, the scroll view visibility
        // and the getData call all branch on it.
        viewMode = getIntent().getIntExtra(BUNDLE_PARAM_GRADE_CHANGE, 0);

        setContentView(R.layout.activity_module_inappbilling_subscription_confirm);

        // Action bar
        ActionBarHelper.setDefaultNoIndicator(this);
        if(viewMode == 1){
            ActionBarHelper.setTitle(this, "プラン切り替え", -1);
        }else{
            ActionBarHelper.setTitle(this, getString(R.string.title_activity_subscription_confirm), -1);
        }

        requestQueue = ((TenantApplication)getApplication()).getRequestQueue();
        imageLoader = new ImageLoader(requestQueue, imageCache);

        //画面の横幅にあわせ、画像の高さを16:9に変更する
        NetworkImageView imageView = (NetworkImageView)findViewById(R.id.inappbilling_subscription_imageview);
        Point point = getWindowSize();
        // Divides before multiplying, so the height floors to a multiple of 9. A 1080-pixel width
        // gives 67*9=603, and 1000 gives 62*9=558 rather than 562.5.
        int newHeight = (point.x/16)*9;
        Timber.d("point.x :: "+point.x+" point.y :: "+point.y);
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.height = newHeight;
        imageView.setLayoutParams(params);

        /* 利用規約制御追加 */
        TextView tv_terms = (TextView) findViewById(R.id.iab_terms);
        tv_terms.setOnClickListener(this);
        TextView tv_law = (TextView) findViewById(R.id.iab_law);
        tv_law.setOnClickListener(this);
        TextView tv_privacy = (TextView) findViewById(R.id.iab_privacy);
        tv_privacy.setOnClickListener(this);


        // Initialize SubscriptionFlowController.
        inappbillingModule = (SfsInappbillingModule)SfsModuleManager.getInstance().getModule(SfsModuleSignature.Inappbilling);
        // Paired with the onDestroySubscriptionFlowActivity and onDestroy calls in onDestroy. The
        // controller is created from this module right after, bound to this activity.
        inappbillingModule.onCreate(this);
        subscriptionFlowController = inappbillingModule.createSubscriptionFlowController(this);

        //サーバから年会費のステータスを取得する
        GetSubscriptionStatusNewTask subscription = new GetSubscriptionStatusNewTask();
        // Only a successful response continues the flow. The exception and maintenance callbacks
        // do nothing, so subscriptionStatus stays null and the purchase buttons are never
        // configured.
        subscription.set_listener(new GetSubscriptionStatusNewTaskListener() {
            @Override
            public void GetSubscriptionStatusNewOnResponse(GetSubscriptionStatusNewResponseBean subscriptionStatusNewResponseBean) {
                subscriptionStatus = subscriptionStatusNewResponseBean;
                subscriptionStatusNewResponseBean.getData();
                annualOnCreate();
            }

            @Override
            public void GetSubscriptionStatusNewOnException(Exception exception) { }

            @Override
            public void GetSubscriptionStatusNewOnMaintenance(BaseResponseBean responseBean) { }
        });

        GetSubscriptionStatusNewRequestBean subcreption_status = new GetSubscriptionStatusNewRequestBean();
        subcreption_status.setOs_type(1);
        // Runs asynchronously, so the rest of onCreate, including getData, runs before
        // subscriptionStatus is set.
        subscription.execute(subcreption_status);

        Button btnPurchase = (Button)findViewById(R.id.btn_do_purchase);
        // Hides the single purchase button for one specific tenant id. onSkuDetailsResponse sets
        // the visibility of every button it configures.
        if(Property.getTenantId().equals("animatechannel")){
            //アニメーチャンネルでは年会費を二重に表示しないよう購入ボタンを隠す
            btnPurchase.setVisibility(View.GONE);
        }


        //切り替えのみ表示の場合と会員登録支援の場合で表示を分ける
        if(viewMode == 1) {
            //切り替えのみの場合、スクロールビューを隠す
            findViewById(R.id.inappbilling_subscription_scroll_view).setVisibility(View.INVISIBLE);

        } else {
            //会員登録支援の場合、アプリ内画像を表示
            //bffより画像URLを取得
            sendAnalytics("会員登録");
            // Only registration mode tracks the visit and fetches the registration image and
            // annotation; plan-change mode hides the scroll view instead.
            TrackingManager.sharedInstance().track("会員登録案内","会員登録案内");

            getData();
        }
    }


    /**
     * Chooses one of three screens from the server status. A pending plan change shows its notice
     * and the waiting image. A buyable status connects to Play Billing so buttons can be filled
     * from SKU details. Otherwise the screen shows the not-buyable label. The first and last cases
     * hide all three purchase buttons.
     */
    private void annualOnCreate(){
        if (subscriptionStatus.isChangingSubscription()){
            //ダウングレード保留中の表示をする
            final TextView iabGuideTv = (TextView) findViewById(R.id.iab_guide);
            final Button btnPurchase = (Button) findViewById(R.id.btn_do_purchase);
            final Button btnPurchaseLeft = (Button) findViewById(R.id.btn_do_purchase_left);
            final Button btnPurchaseRight = (Button) findViewById(R.id.btn_do_purchase_right);

            // Keeps only the text before the first space of the expiration date, such as the date
            // part of a "day time" value. A value without a space is used whole.
            iabGuideTv.setText(getString(R.string.iab_subscription_label_downgrading_information,subscriptionStatus.getExpirationDate().split(" ")[0]));

            btnPurchase.setVisibility(View.GONE);
            btnPurchaseLeft.setVisibility(View.GONE);
            btnPurchaseRight.setVisibility(View.GONE);

            //画像を変える
            showSubscriptionImage(3);
        }else{
            if (subscriptionStatus.buyableSubscription()) {
                //今のユーザーは会員登録できる場合はボタンを表示
                //PlayStoreに会員登録できるか調べる
                billingClient = BillingClient.newBuilder(getApplicationContext()).setListener(this).enablePendingPurchases().build();
                // A null runnable tells startServiceConnection to call retrieveSubscriptionItems
                // once the connection succeeds.
                startServiceConnection(null);
            }else{
                //購入できない旨を表示し、ボタンを隠す
                final TextView iabGuideTv = (TextView) findViewById(R.id.iab_guide);
                final Button btnPurchase = (Button) findViewById(R.id.btn_do_purchase);
                final Button btnPurchaseLeft = (Button) findViewById(R.id.btn_do_purchase_left);
                final Button btnPurchaseRight = (Button) findViewById(R.id.btn_do_purchase_right);

                // No BillingClient is created on this path, so no SKU query runs and the buttons
                // stay hidden.
                iabGuideTv.setText(R.string.iab_subscription_label_not_buyalbe);

                btnPurchase.setVisibility(View.GONE);
                btnPurchaseLeft.setVisibility(View.GONE);
                btnPurchaseRight.setVisibility(View.GONE);
            }
        }
    }



    /**
     * The module is told the flow activity is going away before its own onDestroy runs. The
     * controller reference is dropped first.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        subscriptionFlowController = null;

        if (inappbillingModule != null) {
            inappbillingModule.onDestroySubscriptionFlowActivity(this);
            inappbillingModule.onDestroy(this);
        }
    }

    @Override
    public void onClick(final View view) {
        Timber.d("onClick");
        // All three purchase buttons share one case. Each carries its own SkuDetails tag, so the
        // chosen product comes from the tag, not from the button id.
        switch (view.getId()) {
            //購入ボタンは3つとも同じ処理を行う
            case R.id.btn_do_purchase_left:
            case R.id.btn_do_purchase_right:
            case R.id.btn_do_purchase: {
                // Drops repeat taps while a purchase or page request is in flight. Every path that
                // ends the request resets the flag.
                if (isRequesting == true) {
                    return;
                }
                isRequesting = true;
                // The tag is set only in onSkuDetailsResponse, which attaches this listener in the
                // same step.
                SkuDetails skuDetails = (SkuDetails) view.getTag();
                String subscriptionId = skuDetails.getSku();

                //端末が保持する年会費のサブスクションを保存する
                com.brinoren.sfs.common.core.Property.setSubscriptionId(subscriptionId);
                // The id stored just above is read back in onPurchasesUpdated when an OK result
                // has no purchases and is reported as a downgrade. Status 0 goes through the
                // controller flow, status 1 through the Play Billing replacement flow.
                if (subscriptionStatus.getData().getStatus() == 0) {   //会員登録
                    inappbillingModule.setSubscriptionId(subscriptionId);
                    String payload = generatePayload();
                    // onActivityResult hands results to this controller. Its outcome comes back
                    // through onPurchaseSucceeded, onPurchaseCanceled or onPurchaseFailed.
                    subscriptionFlowController.launchSubscriptionPurchaseFlow(this, payload);
                }else if(subscriptionStatus.getData().getStatus() == 1){ //プラン変更
                    // The outcome arrives in onPurchasesUpdated, not in the
                    // OnPurchaseFinishedListener methods.
                    startBillingFlow(skuDetails);
                }
                break;
            }

            // The legal-page links share the busy flag with the purchase buttons.
            // requestFlexHtmlActivity resets it in each of its callbacks.
            case R.id.iab_terms: {
                if (isRequesting == true) {
                    return;
                }
                isRequesting = true;
                requestFlexHtmlActivity(FlexHtmlModuleId.TERM, getString(R.string.terms_title));
                break;
            }

            case R.id.iab_law: {
                if (isRequesting == true) {
                    return;
                }
                isRequesting = true;
                requestFlexHtmlActivity(FlexHtmlModuleId.LAW, getString(R.string.law_title));
                break;
            }

            case R.id.iab_privacy: {
                if (isRequesting == true) {
                    return;
                }
                isRequesting = true;
                requestFlexHtmlActivity(FlexHtmlModuleId.PRIVACY, getString(R.string.privacy_title));
                break;
            }

            default: {
                break;
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Timber.d("onOptionsItemSelected: %s", item);
        // The up button finishes the activity without notifying the controller, unlike the back
        // key.
        switch (item.getItemId()) {
            case android.R.id.home: {
                finish();
                return true;
            }

            default: {
                return super.onOptionsItemSelected(item);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The controller hears of the cancellation after super has begun finishing the activity.
        super.onBackPressed();
        subscriptionFlowController.notifyOnPurchaseCanceled(this);
    }

    @Override
    public void onPurchaseSucceeded(final Purchase purchase) {
        Timber.d("onPurchaseSucceeded: purchase=%s", purchase);

        showProgressDialog(getString(R.string.iab_register_purchase_progress));
        RequestHelper.transactNotifySubscription(purchase, new NotifySubscriptionTaskListener() {
            @Override
            public void notifySubscriptionOnResponse(NotifySubscriptionResponseBean responseBean) {
                // Cleared before the outcome dialogs so the screen accepts input again whichever
                // branch follows.
                isRequesting = false;
                boolean bResult = false;
                if (responseBean.getData() != null
                        && responseBean.getData().getMbtc() != null
                        && responseBean.getData().getMbtc() > 0) {
                    bResult = true;
                }

                Timber.d("notifySubscriptionOnResponse: %s", bResult);
                if (bResult == true) {
                    registerPurchaseSucceeded();
                } else {
                    registerPurchaseFailed(purchase);
                }
            }

            @Override
            public void notifySubscriptionOnException(Exception exception) {
                isRequesting = false;
                Timber.d("notifySubscriptionOnException");
                registerPurchaseFailed(purchase);
            }

            @Override
            public void notifySubscriptionOnMentenance(BaseResponseBean responseBean) {
                isRequesting = false;
                Timber.d("notifySubscriptionOnMentenance");
                registerPurchaseFailed(purchase);
            }
        });
    }

    @Override
    public void onPurchaseCanceled() {
        isRequesting = false;
        Timber.d("onPurchaseCanceled");
        Toast.makeText(this, getString(R.string.iab_subscription_flow_canceled), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onPurchaseFailed(final Exception e) {
        isRequesting = false;
        Timber.d("onPurchaseFailed");
        Toast.makeText(this, getString(R.string.iab_subscription_flow_failed), Toast.LENGTH_SHORT).show();
    }

    /**
     * For one specific tenant id it first sends an LTV conversion with fixed parameters. It then
     * closes the progress dialog and shows the success dialog. The controller is told of success
     * only when that dialog is dismissed, by its button or any other means.
     */
    public void registerPurchaseSucceeded() {
        Timber.d("registerPurchaseSucceeded");

        if(Property.getTenantId().equals("toei")){
            AdManager findAdmanager = new AdManager(this);  //成果計測用の今回のアプリの場合、ContextはApplicationクラスで作成されたものではなく、起動されたActivityのものを利用してください。
            LtvManager findLtvManager = new LtvManager(findAdmanager);
            findLtvManager.addParam("_price", "960");   //アイテム1つ当たりの価格
            findLtvManager.addParam("_currency", "JPY");   //アイテムの通貨コード
            findLtvManager.sendLtvConversion(8443);  // 課金時に成果データをLTVとして送信するメソッド
            Timber.d("サンプル会員クラブ_Android_課金購入 成果地点カテゴリ：paid");
        }

        hideProgressDialog();

        final AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.iab_subscription_succeeded_title)
                .setMessage(R.string.iab_subscription_succeeded_message)
                .setNeutralButton(R.string.iab_subscription_succeeded_btn, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();

        // Deferring the notification to dismissal keeps the activity in place until the user has
        // seen the success message.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                subscriptionFlowController.notifyOnPurchaseSucceeded(SubscriptionFlowActivity.this);
            }
        });
        dialog.show();

        // Sent right after show, without waiting for the dialog to close.
        sendAnalytics("会員登録/完了", 1);
    }

    /**
     * Saves the purchase receipt JSON and signature, replacing any earlier pair, then shows an
     * error dialog. notifySubscription clears this pair when the server answers with mbtc 1 or 2.
     */
    public void registerPurchaseFailed(final Purchase purchase) {
        Timber.d("registerPurchaseFailed");

        hideProgressDialog();

        //復帰用レセシアップ用の情報保存
        Preference.setPurchaseSubscriptionReceipt(purchase.getOriginalJson());
        Preference.setPurchaseSubscriptionSignature(purchase.getSignature());

        showErrorDialog(getString(R.string.iab_subscription_notify_failed));
    }

    /**
     * A disabled module ends the call after clearing the busy flag, passing the result to neither
     * the controller nor super. Otherwise the controller gets the first chance, and super sees
     * only results the controller did not claim. The flag is cleared either way.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        Timber.d("onActivityResult(%d, %d, %s", requestCode, resultCode, data);
        if (!inappbillingModule.isEnabled()) {
            isRequesting = false;
            return;
        }
        if (!subscriptionFlowController.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            Timber.d("onActivityResult handled by IABUtil.");
        }
        isRequesting = false;
    }



    /**
     * Loads the subscription page into the given WebView using a URL fetched from the server, with
     * the app's user agent, JavaScript on and the language code added. A blank URL, an exception
     * or maintenance hides the view. Null data leaves its visibility unchanged.
     */
    private void loadBySubscriptionFlexHtml(final WebView flexHtmlWebView) {
        RequestHelper.loadFlexHtmlUrl(FlexHtmlModuleId.BUY_SUBSCRIPTION, new FlexHtmlUrlTaskListener() {
            @Override
            public void flexHtmlUrlOnResponse(FlexHtmlUrlResponseBean responseBean) {
                Timber.d("flexHtmlUrlOnResponse");

                if (responseBean.getData() != null) {
                    final String url = responseBean.getData().getUrl();  //bffより動的にURLを取得
                    // Whitespace-only URLs count as missing; for example "  " trims to "" and
                    // hides the view.
                    if (url == null || url.trim().isEmpty()) {
                        flexHtmlWebView.setVisibility(View.GONE);
                        return;
                    }

                    flexHtmlWebView.setVisibility(View.VISIBLE);
                    flexHtmlWebView.getSettings().setUserAgentString(com.brinoren.sfs.libapi.core.Property.getUserAgent());
                    flexHtmlWebView.getSettings().setJavaScriptEnabled(true);

                    final String urlWithLangCode = LanguageManager.appendLangCode(getApplicationContext(), url); //言語コードを付けて読み込む
                    flexHtmlWebView.loadUrl(urlWithLangCode);
                }
            }

            @Override
            public void flexHtmlUrlOnException(Exception exception) {
                Timber.e(exception, "flexHtmlUrlOnException");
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
     * Fetches the URL for the given page id and opens FlexHtmlActivity with the given title. The
     * busy flag is cleared first in every callback, so a null data object, a blank URL, an
     * exception or maintenance ends silently and leaves the link usable again.
     */
    private void requestFlexHtmlActivity(final FlexHtmlModuleId flexHtmlModuleId, final String title) {
        Timber.d("requestFlexHtmlActivity: flexHtmlModuleId=%s, title=%s, isRequesting=%s", flexHtmlModuleId, title, isRequesting);

        final Context context = this;
        RequestHelper.loadFlexHtmlUrl(flexHtmlModuleId, new FlexHtmlUrlTaskListener() {

            @Override
            public void flexHtmlUrlOnResponse(FlexHtmlUrlResponseBean responseBean) {
                Timber.d("flexHtmlUrlOnResponse");
                isRequesting = false;

                if (responseBean.getData() == null) {
                    return;
                }

                String url = responseBean.getData().getUrl();
                Timber.d("flexHtmlUrlOnResponse: url='%s'", url);
                if (url == null || url.trim().isEmpty()) {
                    return;
                }

                // The activity captured as context launches the page, so it opens in this task
                // above the subscription screen.
                context.startActivity(FlexHtmlActivity.createIntent(context, title, url));
            }

            @Override
            public void flexHtmlUrlOnException(Exception exception) {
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

    /**
     * The dialog has no buttons. With AlertDialog's default cancelable setting, the back key or an
     * outside touch closes it.
     */
    private void showErrorDialog(String message) {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.dialog_error_title)
                .setMessage(message)
                .create();
        dialog.show();
    }

    /**
     * Returns the display width and height in pixels; onCreate uses only the width.
     */
    private Point getWindowSize(){
        Display display = getWindowManager().getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);

        return point;
    }

    /**
     * Builds the image URL from a resource plus the language code, then appends a target. Mode 1
     * adds upgrade, 2 adds downgrade, 3 adds downgrade_wait, and any other mode loads the base
     * URL. The target is appended with "&" after the language code.
     */
    private void showSubscriptionImage(int mode){

        String url = getResources().getString(R.string.iab_image_url);
        url = LanguageManager.appendLangCode(getApplicationContext(), url);
        if(mode==1){
            url += "&target=upgrade";
        }else if(mode==2){
            url += "&target=downgrade";
        }else if(mode==3){
            url += "&target=downgrade_wait";
        }
        NetworkImageView imageView = (NetworkImageView)findViewById(R.id.inappbilling_subscription_imageview);
        imageView.setImageUrl(url, imageLoader);
    }


    /**
     * Loads the registration image and annotation text. It returns early while the busy flag is
     * set. Each callback clears the flag and closes the progress dialog. A response with data sets
     * only the non-null fields, but the annotation size is set to 12 even when its text is null.
     */
    private void getData() {

        if (isRequesting == true) {
            return;
        }
        isRequesting = true;

        GetRegistrationImageRequestBean requestBean = new GetRegistrationImageRequestBean();
        requestBean.setOs_type(1);

        GetRegistrationImageTask task = new GetRegistrationImageTask();
        task.set_listener(new GetRegistrationImageTaskListener() {

            @Override
            public void GetRegistrationImageResponse(GetRegistrationImageResponseBean responseBean) {
                if((responseBean != null) && (responseBean.getData() != null)){
                    NetworkImageView imageView = (NetworkImageView)findViewById(R.id.inappbilling_subscription_imageview);
                    if(responseBean.getData().getImage_url() != null){
                        imageView.setImageUrl(responseBean.getData().getImage_url(),imageLoader);
                    }
                    TextView annotation = (TextView) findViewById(R.id.inappbilling_subscription_text);
                    if(responseBean.getData().getAnnotation() != null){
                        annotation.setText(responseBean.getData().getAnnotation());
                    }
                    annotation.setTextSize(12.0f);
                }

                isRequesting = false;

                hideProgressDialog();
            }

            @Override
            public void GetRegistrationImageException(Exception exception) {
                // The error display is wrapped so that a failure while showing it still lets the
                // flag reset and the dialog close below.
                try {
                    Timber.e(exception, "GetRegistrationImageException");
                    showError(exception);
                }catch (Exception e) {
                    Timber.e(e, "GetRegistrationImageException");
                }

                isRequesting = false;

                hideProgressDialog();
            }

            @Override
            public void GetRegistrationImageMaintenance(BaseResponseBean responseBean) {
                showMaintain(responseBean);

                isRequesting = false;

                hideProgressDialog();
            }
        });
        task.execute(new GetRegistrationImageRequestBean[] { requestBean });
        // The progress dialog opens right after the task is queued; the listener callbacks above
        // close it.
        showProgressDialog("データを取得中");
    }



    /**
     * Runs the runnable directly when the client is already connected. Otherwise it connects and,
     * on an OK setup result, runs the runnable or, when it is null, retrieveSubscriptionItems. A
     * non-OK setup result does nothing. A later disconnect only clears the busy flag.
     */
    private void startServiceConnection(final Runnable executeOnSuccess) {
        if (billingClient.isReady()) {
            executeOnSuccess.run();
        } else {
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        if (executeOnSuccess!= null) { //接続後の処理が指定されている場合
                            executeOnSuccess.run();
                        } else { //商品情報を取得する
                            retrieveSubscriptionItems();
                        }
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {
                    isRequesting = false;
                }
            });
        }
    }

    /**
     * Collects the product ids the server listed as available, in server order, and queries Play
     * for their subscription details. For example, two listed products produce a two-id query
     * whose result goes to onSkuDetailsResponse. The nested startServiceConnection finds the
     * client already connected and runs the query at once.
     */
    private void retrieveSubscriptionItems() {
        List skuList = new ArrayList<String>();
        //サーバより取得されたリストは今のユーザーがグレード変更時に表示されてもいいもの
        for(int cnt =0; cnt < subscriptionStatus.getData().getAvailable_products().length; cnt++){
            skuList.add(subscriptionStatus.getData().getAvailable_products()[cnt].getProduct_id());
        }
        startServiceConnection(new Runnable() {  //ここで商品のリスト情報を取得
            @Override
            public void run() {
                SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder()
                        .setSkusList(skuList)
                        .setType(BillingClient.SkuType.SUBS);

                billingClient.querySkuDetailsAsync(params.build(), SubscriptionFlowActivity.this);
            }
        });
    }

    /**
     * Does nothing unless the query returned OK. With status 0, one SKU fills the single button
     * and two SKUs fill the left and right buttons in list order, and both cases return. Any other
     * case falls through to the plan-change branch. There the label and image are set when the
     * plan is changeable, but a button appears only when exactly one SKU came back.
     */
    @Override
    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
        //　playStoreに会員登録できる会員IDである場合、値段を取得しボタンを表示する
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            GetSubscriptionStatusNewResponseBean.DataAttr status = subscriptionStatus.getData();

            final TextView iabGuideTv = (TextView) findViewById(R.id.iab_guide);
            final Button btnPurchase = (Button) findViewById(R.id.btn_do_purchase);
            final Button btnPurchaseLeft = (Button) findViewById(R.id.btn_do_purchase_left);
            final Button btnPurchaseRight = (Button) findViewById(R.id.btn_do_purchase_right);
            //会員登録，年会費アップデート状態
            if(status.getStatus()==0){ //会員登録の場合
                // Sets the guide label by formatting its resource with an empty string argument.
                if(skuDetailsList.size() == 1){ //一種類の商品しか用意されていない場合
                    //会員登録案内のラベルを設定
                    iabGuideTv.setText(getString(R.string.iab_btn_do_subscription_format,""));

                    btnPurchase.setText("");  //一旦初期化し、その後値段などを設定する
                    btnPurchase.setVisibility(View.VISIBLE);
                    btnPurchaseLeft.setVisibility(View.GONE);
                    btnPurchaseRight.setVisibility(View.GONE);
                    // A non-empty Play price only decides whether the button gets a label. The
                    // label text itself is formatted from the subscription price held in Property.
                    String formattedPrice = getSubscriptionPrice(skuDetailsList.get(0));   //formatされた通貨単位の金額を取得
                    if (formattedPrice == null || formattedPrice.isEmpty()) {
                        formattedPrice = "";
                    }else{
                        formattedPrice = getString(R.string.iab_btn_do_subscription_price_format,com.brinoren.sfs.common.core.Property.getSubscriptionPrice());
                    }
                    btnPurchase.setTag(skuDetailsList.get(0));
                    btnPurchase.setText(formattedPrice);
                    btnPurchase.setOnClickListener(this);
                    return;
                }else if(skuDetailsList.size() == 2){ //二種類の商品が用意されている場合
                    iabGuideTv.setText(getString(R.string.iab_btn_do_subscription_format, ""));

                    btnPurchaseLeft.setText("");  //一旦初期化し、その後値段などを設定する
                    btnPurchaseRight.setText("");  //一旦初期化し、その後値段などを設定する
                    btnPurchase.setVisibility(View.GONE);
                    btnPurchaseLeft.setVisibility(View.VISIBLE);
                    btnPurchaseRight.setVisibility(View.VISIBLE);

                    String formattedPrice = getSubscriptionPrice(skuDetailsList.get(0));   //formatされた通貨単位の金額を取得
                    String unitString = getSubscriptionUnitString(skuDetailsList.get(0));

                    if (formattedPrice == null || formattedPrice.isEmpty()) {
                        formattedPrice = "";
                    }
                    btnPurchaseLeft.setTag(skuDetailsList.get(0));
                    // The unit string is a format with one %s that takes the price. A P1M SKU gets
                    // the monthly wording, P1Y the yearly wording, and any other period, such as
                    // P6M, shows the bare price.
                    btnPurchaseLeft.setText(String.format(unitString, formattedPrice));
                    btnPurchaseLeft.setOnClickListener(this);

                    formattedPrice = getSubscriptionPrice(skuDetailsList.get(1));   //formatされた通貨単位の金額を取得
                    unitString = getSubscriptionUnitString(skuDetailsList.get(1));

                    if (formattedPrice == null || formattedPrice.isEmpty()) {
                        formattedPrice = "";
                    }
                    btnPurchaseRight.setTag(skuDetailsList.get(1));
                    btnPurchaseRight.setText(String.format(unitString, formattedPrice));
                    btnPurchaseRight.setOnClickListener(this);
                    return;
                }
            }
            // Reached in plan-change mode, or with status 0 when Play returned neither one nor two
            // SKUs. The upgrade flag picks both the label and the image target.
            if (subscriptionStatus.isChangeableSubscription()){
                if (subscriptionStatus.isUpgradableSubscription()){
                    //上位プランがある場合
                    iabGuideTv.setText(getString(R.string.iab_subscription_label_upgrade));
                    showSubscriptionImage(1);
                }else{
                    iabGuideTv.setText(getString(R.string.iab_subscription_label_downgrade));
                    showSubscriptionImage(2);
                }
                if(skuDetailsList.size() == 1){
                    btnPurchase.setText(""); //一旦初期化し、その後値段などを設定する
                    btnPurchase.setVisibility(View.VISIBLE);
                    btnPurchaseLeft.setVisibility(View.GONE);
                    btnPurchaseRight.setVisibility(View.GONE);

                    String formattedPrice = getSubscriptionPrice(skuDetailsList.get(0));   //formatされた通貨単位の金額を取得
                    String unitString = getSubscriptionUnitString(skuDetailsList.get(0));

                    if (formattedPrice == null || formattedPrice.isEmpty()) {
                        formattedPrice = "";
                    }
                    btnPurchase.setTag(skuDetailsList.get(0));
                    btnPurchase.setText(String.format(unitString, formattedPrice));
                    btnPurchase.setOnClickListener(this);
                }
            }
        }
    }

    /**
     * Launches a Play Billing replacement of the current subscription. It runs only when the
     * current-product check passes and the server offers exactly one available product; otherwise
     * the click starts nothing. IMMEDIATE_WITHOUT_PRORATION switches plans at once and charges the
     * new price from the next renewal.
     */
    private void startBillingFlow(final SkuDetails skuDetails) {
        if((subscriptionStatus.getData().getCurrent_product().equals(skuDetails.getSku())==false) && (subscriptionStatus.getData().getAvailable_products().length==1)){
            final String oldsku = subscriptionStatus.getData().getCurrent_product().getProduct_id();
            // Read before the asynchronous connection so the runnable uses the status as it was at
            // click time.
            final Boolean isUpgrade = subscriptionStatus.isUpgradableSubscription();
            startServiceConnection(new Runnable() {
                @Override
                public void run() {
                    if(isUpgrade == true){
                        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                .setSkuDetails(skuDetails)
                                .setOldSku(oldsku)
                                .setReplaceSkusProrationMode(BillingFlowParams.ProrationMode.IMMEDIATE_WITHOUT_PRORATION)
                                .setVrPurchaseFlow(false)
                                .build();
                        billingClient.launchBillingFlow(SubscriptionFlowActivity.this, billingFlowParams);
                    }else{
                        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                .setSkuDetails(skuDetails)
                                .setOldSku(oldsku)
                                .setReplaceSkusProrationMode(BillingFlowParams.ProrationMode.IMMEDIATE_WITHOUT_PRORATION)
                                .setVrPurchaseFlow(false)
                                .build();
                        billingClient.launchBillingFlow(SubscriptionFlowActivity.this, billingFlowParams);
                    }
                }
            });
        }
    }


    /**
     * An OK result with purchases reports each one to the server and acknowledges those not yet
     * acknowledged. Play refunds subscriptions left unacknowledged for three days. An OK result
     * with a null or empty list is reported as a downgrade of the id saved in onClick. Every other
     * code only clears the busy flag.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<com.android.billingclient.api.Purchase> list) {
        Timber.d("onPurchasesUpdated");
        switch (billingResult.getResponseCode()) {
            case BillingClient.BillingResponseCode.OK:
                if(list != null && list.isEmpty()==false){
                    for (com.android.billingclient.api.Purchase purchase : list) {
                        //購入をサーバに通知する
                        notifySubscription(purchase);
                        // The acknowledgement is sent alongside the server notification, and its
                        // result is only logged.
                        if (purchase.isAcknowledged() == false) {
                            //未承認の購入を承認する
                            AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
                            billingClient.acknowledgePurchase(params, new AcknowledgePurchaseResponseListener() {
                                @Override
                                public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                                    Timber.d("onAcknowledgePurchaseResponse");
                                }
                            });
                        }
                    }
                }else{
                    //購入情報がない場合はダウングレードとして通知する
                    notifyDowngradeSubscription(com.brinoren.sfs.common.core.Property.getSubscriptionId());
                }
                break;
            case BillingClient.BillingResponseCode.USER_CANCELED:
                Timber.d("USER_CANCELED");
                isRequesting = false;
                break;
            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                Timber.d("ITEM_ALREADY_OWNED");
                isRequesting = false;
                break;
            case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
                Timber.d("ITEM_UNAVAILABLE");
                isRequesting = false;
                // Requested product is not available for purchase.
                break;
            case BillingClient.BillingResponseCode.ERROR:
                Timber.d("ERROR");
                isRequesting = false;
                break;
            case BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED:
                // Billing API version is not supported for the type requested.
                Timber.d("FEATURE_NOT_SUPPORTED");
                isRequesting = false;
                break;
            default:
                Timber.d("UNKNOWN");
                isRequesting = false;

        }
    }

    /**
     * Reports a Play Billing purchase to the server. Any response sets
     * REQUEST_CODE_ANNUAL_PURCHASE as the result and finishes. Exceptions and maintenance finish
     * without setting a result. With several purchases in one update, each one starts its own
     * request.
     */
    private void notifySubscription(final com.android.billingclient.api.Purchase purchase) {
        showProgressDialog(getString(R.string.iab_register_purchase_progress));
        RequestHelper.transactNotifySubscription(purchase, new NotifySubscriptionTaskListener() {
            @Override
            public void notifySubscriptionOnResponse(NotifySubscriptionResponseBean responseBean) {
                Timber.d("notifySubscriptionOnResponse");

                hideProgressDialog();
                isRequesting = false;

                final int RESULT_ALREADY_JOINED = 1;
                final int RESULT_LINKED_FAILED = 2;

                // mbtc 1 or 2 clears the stored receipt and signature; for example, 1 clears them
                // while 0 leaves them saved. The result code is set either way.
                boolean bResult = false;
                if (responseBean.getData() != null
                        && (responseBean.getData().getMbtc() == RESULT_ALREADY_JOINED || responseBean.getData().getMbtc() == RESULT_LINKED_FAILED)) {
                    bResult = true;
                }

                if (bResult == true) {
                    Preference.setPurchaseSubscriptionReceipt(null);
                    Preference.setPurchaseSubscriptionSignature(null);
                }
                setResult(REQUEST_CODE_ANNUAL_PURCHASE); //結果を設定してアクティビティを終わらせる
                finish();
            }

            @Override
            public void notifySubscriptionOnException(Exception exception) {
                Timber.e(exception, "notifySubscriptionOnException");
                hideProgressDialog();
                isRequesting = false;
                finish();

            }

            @Override
            public void notifySubscriptionOnMentenance(BaseResponseBean responseBean) {
                Timber.d("notifySubscriptionOnMentenance");
                isRequesting = false;
                hideProgressDialog();
                finish();
            }
        });
    }


    /**
     * Tells the server about a downgrade, sending the saved subscription id and this app's package
     * name. A response sets REQUEST_CODE_ANNUAL_PURCHASE and finishes. Exceptions and maintenance
     * finish without setting a result, so the caller can tell the outcomes apart.
     */
    private void notifyDowngradeSubscription(String subscriptionId){

        showProgressDialog(getString(R.string.iab_register_purchase_progress));
        RequestHelper.transactNotifyDowngradeSubscription(subscriptionId, getPackageName(), new NotifyDowngradeSubscriptionTaskListener() {
            @Override
            public void notifyDowngradeSubscriptionOnResponse(NotifyDowngradeSubscriptionResponseBean responseBean) {
                Timber.d("notifyDowngradeSubscriptionOnResponse");

                hideProgressDialog();
                isRequesting = false;

                setResult(REQUEST_CODE_ANNUAL_PURCHASE);  //結果を設定してアクティビティを終わらせる
                finish();
            }

            @Override
            public void notifyDowngradeSubscriptionOnException(Exception exception) {
                Timber.e(exception, "notifyDowngradeSubscriptionOnException");
                hideProgressDialog();
                isRequesting = false;

                finish();
            }

            @Override
            public void notifyDowngradeSubscriptionOnMaintenance(BaseResponseBean responseBean) {
                Timber.d("notifyDowngradeSubscriptionOnMaintenance");
                hideProgressDialog();
                isRequesting = false;

                finish();
            }
        });
    }


    /**
     * Returns the price text Play formats for display, currency symbol included.
     */
    private String getSubscriptionPrice(SkuDetails skuDetails) {
        return skuDetails.getPrice();   //formatされた通貨単位の金額を取得
    }

    /**
     * Matches the ISO 8601 period codes Play reports: P1M picks the monthly format and P1Y the
     * yearly one. Any other code, such as P1W, falls back to "%s", so formatting shows only the
     * price.
     */
    private String getSubscriptionUnitString(SkuDetails skuDetails) {
        if(skuDetails.getSubscriptionPeriod().equals("P1M")){
            return getString(R.string.iab_btn_do_purchase_price_format_monthly);
        }else if(skuDetails.getSubscriptionPeriod().equals("P1Y")){
            return getString(R.string.iab_btn_do_purchase_price_format_yearly);
        }else{
            return "%s";
        }
    }



    // This is dummy payload generator.
    private String generatePayload() {
        // Returns the same constant for every purchase, and it is handed to the controller as the
        // payload.
        return "this-is-dummy-payload";
    }
}
