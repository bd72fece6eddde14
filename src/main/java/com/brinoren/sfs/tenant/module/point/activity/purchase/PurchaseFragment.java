/*
 * Runs in-app purchases of points from a purchase screen, and also offers a check that settles any
 * owned, unconsumed item without showing a screen. On the screen path, onCreate starts the billing
 * wrapper and onCreateView adds a PurchaseView whose row taps reach PurchaseTapRowNum. That method
 * picks a SKU, requires a stored birthday, asks for consent under age 20, and calls startBuy,
 * which validates with the server before launching the store flow. A completed store purchase
 * comes back through onPurchaseSucceeded, which registers the receipt with the server, consumes
 * it, and reports a CheckResult value to the listener. The isRequesting flag is shared across
 * these steps to keep one request in flight, and m_isConsumeCheck switches error display between
 * dialogs on the host and alerts built on the application's navigation activity.
 */
package com.brinoren.sfs.tenant.module.point.activity.purchase;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.util.Base64;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.brinoren.sfs.common.core.Property;
import com.brinoren.sfs.common.ui.dialog.renewal.ErrorV4Dialog;
import com.brinoren.sfs.libapi.bean.request.RegisterGamePurchaseInfoRequestBean;
import com.brinoren.sfs.libapi.bean.request.ValidateGamePurchaseRequestBean;
import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;
import com.brinoren.sfs.libapi.bean.response.RegisterGamePurchaseInfoResponseBean;
import com.brinoren.sfs.libapi.bean.response.ValidateGamePurchaseResponseBean;
import com.brinoren.sfs.libapi.exception.HttpException;
import com.brinoren.sfs.libapi.exception.InvalidResponseBeanException;
import com.brinoren.sfs.libapi.task.RegisterGamePurchaseInfoTask;
import com.brinoren.sfs.libapi.task.ValidateGamePurchaseTask;
import com.brinoren.sfs.libapi.task.listener.RegisterGamePurchaseInfoTaskListener;
import com.brinoren.sfs.libapi.task.listener.ValidateGamePurchaseTaskListener;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.app.TenantApplication;
import com.brinoren.sfs.tenant.app.activity.renewal.GlobalNaviActivity;
import com.brinoren.sfs.tenant.common.ui.fragment.renewal.BaseV4Fragment;
import com.brinoren.sfs.tenant.module.inappbilling.lib.BaseIabWrapper;
import com.brinoren.sfs.tenant.module.inappbilling.lib.IabWrapper;
import com.brinoren.sfs.tenant.module.inappbilling.lib.IabWrapper2;
import com.brinoren.sfs.tenant.module.inappbilling.lib.util.IabHelper;
import com.brinoren.sfs.tenant.module.inappbilling.lib.util.IabResult;
import com.brinoren.sfs.tenant.module.inappbilling.lib.util.Inventory;
import com.brinoren.sfs.tenant.module.inappbilling.lib.util.Purchase;
import com.brinoren.sfs.tenant.module.point.activity.PointPurchaseActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import timber.log.Timber;

public class PurchaseFragment extends BaseV4Fragment
        implements PurchaseView.IPointPurchase, BaseIabWrapper.OnLoadedInventoryListener, BaseIabWrapper.OnPurchaseFinishedListener {
    /**
     * Context used for strings and by showMyError, which casts it to TenantApplication. onCreate
     * sets it to the application context and ConsumeCheck to the caller's context, so that context
     * must be the application for the consume-check error path to work.
     */
    private Context m_Context;
    /**
     * Receiver of the final CheckResult value. It is taken from the host in onAttach or set by
     * ConsumeCheck, and cleared in onDetach.
     */
    private IabWrapper2.CheckPurchaseCheckResultListener m_checkPurchaseCheckResultListener;
    /**
     * True only for instances made by ConsumeCheck. Then progress dialogs are skipped, and errors
     * go through showMyError followed at once by CheckResultFalse, instead of waiting for an error
     * dialog to close.
     */
    private boolean m_isConsumeCheck = false;

    /**
     * Values passed to checkResult: CheckResultFalse on a reported failure, CheckResultTrue after
     * the server accepted the receipt and the store consumed it, and CheckResultNormal when
     * onPurchaseSucceeded receives a null purchase.
     */
    public static final int CheckResultFalse = 0;
    public static final int CheckResultTrue = 1;
    public static final int CheckResultNormal = 2;

    public static final String KEY_BIRTHDAY = "KEY_BIRTHDAY";
    public static final String KEY_USER_ID = "KEY_USER_ID";

    /**
     * Birthday text in yyyy-MM-dd form, as isOver20Check parses it. It comes from the arguments
     * and is replaced by the decoded preference value when one is stored.
     */
    private String m_birthday;
    private Integer m_user_id;

    /**
     * Created only in initIabWrapper, always as an IabWrapper2. onDestroy stops it and sets it to
     * null, after which handleActivityResult can't be used.
     */
    BaseIabWrapper iabWrapper;
    /**
     * SKU chosen by the last accepted row tap; startBuy sends it for validation and launches the
     * store flow for it.
     */
    private String sku;
    /**
     * Guard that keeps one tap, validation or registration in flight; completion paths set it back
     * to false so another request can start.
     */
    private boolean isRequesting;
    /**
     * Age in whole years, computed by isOver20Check and sent by startBuy. It stays 0 until a
     * birthday parses.
     */
    private int m_Age;

    /**
     * Runs a consume check without showing the fragment. It builds an instance and fills in the
     * context, listener and user ID directly, because the instance is not added to a host here and
     * its lifecycle callbacks don't run. It then starts the billing wrapper, and the result
     * arrives asynchronously through the listener. user_id must be non-null, since createInstance
     * unboxes it.
     */
    public static void ConsumeCheck(Context context, Integer user_id, IabWrapper2.CheckPurchaseCheckResultListener listener) {
        PurchaseFragment fragment = createInstance("", user_id);
        if (fragment != null) {
            fragment.m_Context = context;
            fragment.m_checkPurchaseCheckResultListener = listener;
            fragment.m_user_id = user_id;
            fragment.m_isConsumeCheck = true;
            fragment.ConsumeItemCheck(context);
        }

    }

    /**
     * Starts the wrapper and, once setup succeeds, asks it for an owned item among the SKUs listed
     * by PurchaseView. It then hands that item to the consume launcher, whose callback feeds
     * onPurchaseSucceeded, so registration and consumption follow the same path as a screen
     * purchase. A failed setup reports CheckResultFalse straight away.
     */
    private void ConsumeItemCheck(Context context) {
        initIabWrapper(context, new IabWrapper.IabHelperStartCheckListener(){

            @Override
            public void startResult(boolean successed) {
                if (successed && iabWrapper != null) {
                    List<String> skuList = PurchaseView.items;
                    // The cast holds because initIabWrapper always creates an IabWrapper2.
                    IabWrapper2 iabWrapper2 = (IabWrapper2)iabWrapper;
                    String item = iabWrapper2.checkPurchaseItemWrapper(skuList, "this-is-dummy-payload");
                    Timber.d("MyDebug: not consume item = %s", item);
                    IabWrapper2.RegisterGamePurchaseInfoListner registerGamePurchaseInfoListner = new IabWrapper2.RegisterGamePurchaseInfoListner(){

                        @Override
                        public void onCallRegisterGamePurchaseInfo(Purchase purchase) {
                            onPurchaseSucceeded(purchase);
                        }
                    };
                    iabWrapper2.launchInappPurchaseConsume(getActivity(), -1, item, "this-is-dummy-payload", registerGamePurchaseInfoListner);
                }
                else {
                    // The alert is shown before the result is reported, so the user sees why the
                    // check ended.
                    showMyError(m_Context.getString(R.string.point_purchase_iabhelper_setup_failed));
                    m_checkPurchaseCheckResultListener.checkResult(CheckResultFalse);
                }
            }
        });
    }

    /**
     * Creates a fresh wrapper from the subscription ID and the store public key in resources. It
     * registers this fragment for inventory and purchase callbacks before starting, so callbacks
     * raised during start reach it. With no listener it starts plainly; with one, it uses the
     * IabWrapper start that reports setup success, which the cast allows because an IabWrapper2 is
     * what is built here.
     */
    private void initIabWrapper(Context context, IabWrapper.IabHelperStartCheckListener listener) {
        String subscriptionId = Property.getSubscriptionId();
        String base64EncodedPublicKey = context.getString(R.string.iab_base64_public_key);
        this.iabWrapper = new IabWrapper2(context.getApplicationContext(), subscriptionId, base64EncodedPublicKey);
        this.iabWrapper.setOnLoadedInventoryListener(this);
        this.iabWrapper.setOnPurchaseFinishedListener(this);
        if (listener == null) {
            this.iabWrapper.start();
        }
        else {
            ((IabWrapper)this.iabWrapper).startWithListener(listener);
        }
    }

    /**
     * Takes the host as the result listener only when it implements the interface. Otherwise the
     * listener keeps its earlier value, which may be null.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.m_Context = context;
        if (context instanceof IabWrapper2.CheckPurchaseCheckResultListener) {
            this.m_checkPurchaseCheckResultListener = (IabWrapper2.CheckPurchaseCheckResultListener)context;
        }
    }

    /**
     * After this, async callbacks find no listener; the registration paths check for null before
     * reporting.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        this.m_checkPurchaseCheckResultListener = null;
    }

    /**
     * Stores the birthday and user ID in the arguments so they survive re-creation; onCreate reads
     * them back. user_id is unboxed, so null throws a NullPointerException.
     */
    public static PurchaseFragment createInstance(String birthday, Integer user_id) {
        PurchaseFragment fragment = new PurchaseFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_BIRTHDAY, birthday);
        bundle.putInt(KEY_USER_ID, user_id.intValue());
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Replaces the context set in onAttach with the application context, which showMyError later
     * casts to TenantApplication. It then starts the wrapper without a setup listener.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.m_Context = this.getActivity().getApplicationContext();
        Bundle arg = this.getArguments();
        if (arg != null) {
            this.m_birthday = arg.getString(KEY_BIRTHDAY);
            // getInt returns 0 when the key is absent, and that 0 is boxed into m_user_id.
            this.m_user_id = arg.getInt(KEY_USER_ID);
        }
        this.initIabWrapper(this.getActivity(), null);
    }

    /**
     * Inflates the layout. When both the scroll view and the linear layout exist, it adds a
     * PurchaseView sized from the display, with this fragment as its tap handler.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_purchase, container, false);
        ScrollView scrollView = (ScrollView)view.findViewById(R.id.scrollView);
        if (scrollView != null) {
            LinearLayout linearLayout = (LinearLayout)view.findViewById(R.id.linear_layout);
            if (linearLayout != null) {
                Point display = this.getDisplaySize();
                PurchaseView purchaseView = new PurchaseView(this.getContext(), display.x, display.y);
                purchaseView.setOnPointPurchase(this);
                // The height comes from the view itself, which computes it from the display size
                // passed to its constructor.
                purchaseView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, purchaseView.getViewHeight(), 1.0f));
                purchaseView.setBackgroundColor(Color.BLACK);
                linearLayout.addView(purchaseView);
            }
        }
        // Being focusable in touch mode lets the root view receive key events, so the back key
        // reaches the listener below.
        view.setFocusableInTouchMode(true);
        view.setOnKeyListener(new View.OnKeyListener(){

            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acting only on ACTION_UP handles each press once; returning true stops the
                // default back handling.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    ((PointPurchaseActivity)PurchaseFragment.this.getActivity()).finishActivity();
                    return true;
                }
                return false;
            }
        });
        return view;
    }

    /**
     * Returns the display size in pixels from the host activity's default display, so the fragment
     * must be attached.
     */
    public Point getDisplaySize() {
        Display display = this.getActivity().getWindowManager().getDefaultDisplay();
        Point portrait = new Point();
        display.getSize(portrait);
        return portrait;
    }

    /**
     * Handles row taps from PurchaseView. Rows 2 to 8 pick a SKU and continue, row 9 opens a link
     * from resources, row 10 closes the activity, and other numbers return without further action.
     * For a SKU, a non-empty birthday is required; users under 20 then get a consent dialog before
     * startBuy, and others go straight to it. Example: a tap on row 4 with a birthday giving age
     * 25 selects sfs_gfc_gpoint_600 and calls startBuy directly.
     */
    public void PurchaseTapRowNum(int num) {
        // The labeled block lets the birthday check break out to the age check below when a
        // birthday is present; every other exit inside it returns.
        block5 : {
            // Drops taps while an earlier request is still running.
            if (this.isRequesting) {
                Timber.d("Now requesting");
                return;
            }
            // The flag is set and progress shown before branching, so rows 9 and 10 undo both,
            // since they make no request.
            this.isRequesting = true;
            this.showProgressDialog(this.getString(R.string.search_result_server_progress));
            switch (num) {
                case 2: {
                    this.sku = "sfs_gfc_gpoint_120";
                    break;
                }
                case 3: {
                    this.sku = "sfs_gfc_gpoint_360";
                    break;
                }
                case 4: {
                    this.sku = "sfs_gfc_gpoint_600";
                    break;
                }
                case 5: {
                    this.sku = "sfs_gfc_gpoint_1200";
                    break;
                }
                case 6: {
                    this.sku = "sfs_gfc_gpoint_3000";
                    break;
                }
                case 7: {
                    this.sku = "sfs_gfc_gpoint_6800";
                    break;
                }
                case 8: {
                    this.sku = "sfs_gfc_gpoint_9800";
                    break;
                }
                case 9: {
                    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(this.m_Context.getString(R.string.point_purchase_settlement_game)));
                    this.startActivity(intent);
                    this.isRequesting = false;
                    this.hideProgressDialog();
                    return;
                }
                case 10: {
                    ((PointPurchaseActivity)this.getActivity()).finishActivity();
                    this.isRequesting = false;
                    this.hideProgressDialog();
                    return;
                }
                default: {
                    return;
                }
            }
            // A Base64 value in the default shared preferences, when present and non-empty,
            // overrides the birthday from the arguments. Decoding uses default flags, and the
            // String is built with the platform charset.
            String b64 = PreferenceManager.getDefaultSharedPreferences((Context)this.getActivity()).getString("birthday_of_SFSGundamGame", "");
            if (b64 != null && b64.length() > 0) {
                this.m_birthday = new String(Base64.decode((String)b64, (int)0));
            }
            // A missing or empty birthday shows an alert, clears the flag and hides progress so
            // another tap is possible.
            if (this.m_birthday != null && this.m_birthday.length() != 0) break block5;
            this.showAlert(this.m_Context.getString(R.string.point_purchase_birthday_not_save));
            this.isRequesting = false;
            this.hideProgressDialog();
            return;
        }
        // A failed parse also takes this under-20 path, because isOver20Check returns false on
        // ParseException.
        if (!this.isOver20Check()) {
            // The flag and progress are cleared before the dialog because the user may leave it
            // without buying.
            this.isRequesting = false;
            this.hideProgressDialog();
            String alertMessage = this.m_Context.getString(R.string.point_purchase_consent_of_parental_author);
            AlertDialog.Builder ab = new AlertDialog.Builder(this.getContext(), R.style.PointPurchaseAlertDialogStyle);
            ab.setMessage((CharSequence)alertMessage);
            // The neutral button does nothing, leaving the screen idle for another tap.
            ab.setNeutralButton((CharSequence)this.m_Context.getString(R.string.point_purchase_not_purchase), new DialogInterface.OnClickListener(){

                public void onClick(DialogInterface dialog, int which) {
                }
            });
            ab.setPositiveButton((CharSequence)this.m_Context.getString(R.string.point_purchase_agree_purchase), new DialogInterface.OnClickListener(){

                public void onClick(DialogInterface dialog, int which) {
                    // Agreeing sets the flag and shows progress again, as the tap path would have
                    // done, before calling startBuy.
                    PurchaseFragment.this.isRequesting = true;
                    PurchaseFragment.this.showProgressDialog(PurchaseFragment.this.getString(R.string.search_result_server_progress));
                    PurchaseFragment.this.startBuy();
                }
            });
            ab.show();
            return;
        }
        this.startBuy();
    }

    /**
     * Sends the SKU, age and user ID to the server for validation through an async task. Only a
     * result code starting with S launches the store purchase flow, whose outcome comes back
     * through the purchase listener set in initIabWrapper. Each of the three task callbacks hides
     * progress and clears isRequesting.
     */
    void startBuy() {
        Timber.d("Call validateGamePurchase: product_id = %s, age = %d", this.sku, this.m_Age);
        ValidateGamePurchaseRequestBean beanRequest = new ValidateGamePurchaseRequestBean();
        beanRequest.setPlatform(2);
        beanRequest.setProduct_id(this.sku);
        beanRequest.setAge(this.m_Age);
        beanRequest.setUser_id(this.m_user_id);
        ValidateGamePurchaseTask task = new ValidateGamePurchaseTask();
        task.set_listener((ValidateGamePurchaseTaskListener)new ValidateGamePurchaseTaskListener(){

            @Override
            public void validateGamePurchaseOnException(Exception e) {
                PurchaseFragment.this.hideProgressDialog();
                PurchaseFragment.this.isRequesting = false;
                // Invalid responses show the server head message, or a generic communication
                // message when it is null. HTTP errors go to showError with the exception; other
                // exception types show nothing.
                if (e instanceof InvalidResponseBeanException) {
                    InvalidResponseBeanException ex = (InvalidResponseBeanException)e;
                    String message = ex.getHeadMessage();
                    Object[] arrobject = new Object[1];
                    String string = message != null ? message : PurchaseFragment.this.getString(R.string.error_message_communication);
                    arrobject[0] = string;
                    String text = String.format("%s", arrobject);
                    PurchaseFragment.this.showError(text, null);
                }
                else if (e instanceof HttpException) {
                    PurchaseFragment.this.showError(e);
                }
            }

            @Override
            public void validateGamePurchaseOnMentenance(BaseResponseBean response) {
                PurchaseFragment.this.hideProgressDialog();
                PurchaseFragment.this.isRequesting = false;
                PurchaseFragment.this.showMaintain(response);
            }

            @Override
            public void validateGamePurchaseOnResponse(ValidateGamePurchaseResponseBean response) {
                try {
                    // A missing response or head gets its own alert, separate from a rejected
                    // result code, so the two cases can be told apart.
                    if (response != null && response.getHead() != null) {
                        // Validation passed, so the store flow starts for the chosen SKU.
                        if (response.getHead().getResultCode().startsWith("S")) {
                            ((IabWrapper2)PurchaseFragment.this.iabWrapper).launchInappPurchaseFlowForGame(PurchaseFragment.this.getActivity(), -1, PurchaseFragment.this.sku, "this-is-dummy-payload");
                        }
                        else {
                            String message = PurchaseFragment.this.m_Context.getString(R.string.point_purchase_validate_game_purchase_failed);
                            PurchaseFragment.this.showAlert(message);
                        }
                    }
                    else {
                        String message = PurchaseFragment.this.m_Context.getString(R.string.point_purchase_validate_game_purchase_failed_response_null);
                        PurchaseFragment.this.showAlert(message);
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                    Timber.e((Throwable)e, "validateGamePurchaseOnResponse", new Object[0]);
                    PurchaseFragment.this.showError(e);
                }
                finally {
                    PurchaseFragment.this.isRequesting = false;
                    PurchaseFragment.this.hideProgressDialog();
                }
            }
        }
        );
        task.execute(new ValidateGamePurchaseRequestBean[]{beanRequest});
    }

    /**
     * Stops the billing wrapper and drops it. onPurchaseSucceeded also calls this directly when a
     * consume check finds nothing, to release the wrapper.
     */
    public void onDestroy() {
        super.onDestroy();
        Timber.d(new StringBuilder().append("PurchaseFragment#onDestroy: (iabWrapper != null) == ").append(this.iabWrapper != null).toString());
        if (this.iabWrapper != null) {
            this.iabWrapper.stop();
        }
        this.iabWrapper = null;
    }

    /**
     * Passes activity results to the wrapper, which returns whether it handled them. It needs a
     * live wrapper, so it must not run after onDestroy.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        Timber.d("handleActivityResult: %d, %d, %s", requestCode, resultCode, data);
        return this.iabWrapper.handleActivityResult(requestCode, resultCode, data);
    }

    /**
     * The inventory callbacks are required by the listener interface; this fragment takes no
     * action on them.
     */
    @Override
    public void onLoadedInventory(@Nullable Inventory inventory) {

    }

    @Override
    public void onLoadedInventoryException(Exception e) {

    }

    @Override
    public void onLoadedInventoryMaintenance(String response) {

    }

    /**
     * Handles two cases. A null purchase is the normal end of a consume check: with a listener
     * present, the wrapper is released and CheckResultNormal is reported. Otherwise the receipt is
     * registered with the server and, on a result code starting with S, the purchase is consumed;
     * only a successful consume reports CheckResultTrue. Failures report CheckResultFalse, at once
     * in consume-check mode or after the error dialog closes otherwise.
     */
    @Override
    public void onPurchaseSucceeded(final Purchase purchase) {
        if (purchase == null) {
            if (this.m_checkPurchaseCheckResultListener != null) {
                this.onDestroy();
                this.m_checkPurchaseCheckResultListener.checkResult(CheckResultNormal);
            }
        }
        else {
            String skuId = this.sku;
            // Ignores another purchase callback while a registration is in flight.
            if (this.isRequesting) {
                Timber.d("Now requesting");
                return;
            }
            this.isRequesting = true;
            Timber.d("Call registerGamePurchaseInfo: Package_name = %s, Product_id = %s, Receipt_key = %s Receipt = %s", new Object[]{purchase.getPackageName(), purchase.getSku(), purchase.getSku(), purchase.getOriginalJson(), purchase.getToken()});
            RegisterGamePurchaseInfoRequestBean beanRequest = new RegisterGamePurchaseInfoRequestBean();
            beanRequest.setPlatform(2);
            beanRequest.setPackage_name(purchase.getPackageName());
            beanRequest.setProduct_id(purchase.getSku());
            // The purchase token is sent as the receipt key and the original JSON as the receipt.
            beanRequest.setReceipt_key(purchase.getToken());
            beanRequest.setReceipt(purchase.getOriginalJson());
            beanRequest.setUser_id(this.m_user_id);
            RegisterGamePurchaseInfoTask task = new RegisterGamePurchaseInfoTask();
            task.set_listener((RegisterGamePurchaseInfoTaskListener)new RegisterGamePurchaseInfoTaskListener(){

                @Override
                public void registerGamePurchaseInfoOnException(Exception e) {
                    PurchaseFragment.this.isRequesting = false;
                    if (!PurchaseFragment.this.m_isConsumeCheck) {
                        PurchaseFragment.this.hideProgressDialog();
                    }
                    // Invalid responses give the head message or a generic text, and HTTP errors
                    // give their localized message. Other exception types leave the message empty.
                    String errorString = "";
                    if (e instanceof InvalidResponseBeanException) {
                        InvalidResponseBeanException ex = (InvalidResponseBeanException)e;
                        String msg = ex.getHeadMessage();
                        ex.getResponseBean().getHead().getResultCode();
                        errorString = msg != null ? msg : PurchaseFragment.this.getString(R.string.error_message_communication);
                    } else if (e instanceof HttpException) {
                        errorString = e.getLocalizedMessage();
                    }
                    // With no listener, nothing is shown or reported; only the flag and progress
                    // are reset.
                    if (PurchaseFragment.this.m_checkPurchaseCheckResultListener != null) {
                        if (PurchaseFragment.this.m_isConsumeCheck) {
                            showMyError(errorString);
                            PurchaseFragment.this.m_checkPurchaseCheckResultListener.checkResult(CheckResultFalse);
                        } else {
                            PurchaseFragment.this.showError(errorString, new ErrorV4Dialog.OnButtonClickListener() {
                                @Override
                                public void onCloseButtonClick(ErrorV4Dialog dialog) {
                                    PurchaseFragment.this.m_checkPurchaseCheckResultListener.checkResult(CheckResultFalse);
                                }
                            });
                        }
                    }
                }

                @Override
                public void registerGamePurchaseInfoOnMentenance(BaseResponseBean response) {
                    PurchaseFragment.this.isRequesting = false;
                    if (!PurchaseFragment.this.m_isConsumeCheck) {
                        PurchaseFragment.this.hideProgressDialog();
                    }
                    if (PurchaseFragment.this.m_checkPurchaseCheckResultListener != null) {
                        if (PurchaseFragment.this.m_isConsumeCheck) {
                            showMyError(response.getHead().getMessage());
                            PurchaseFragment.this.m_checkPurchaseCheckResultListener.checkResult(CheckResultFalse);
                        } else {
                            PurchaseFragment.this.showError(response.getHead().getMessage(), new ErrorV4Dialog.OnButtonClickListener() {
                                @Override
                                public void onCloseButtonClick(ErrorV4Dialog dialog) {
                                    PurchaseFragment.this.m_checkPurchaseCheckResultListener.checkResult(CheckResultFalse);
                                }
                            });
                        }
                    }
                }

                @Override
                public void registerGamePurchaseInfoOnResponse(RegisterGamePurchaseInfoResponseBean response) {
                    try {
                        // A missing response or head is reported as its own error before the
                        // result code is read.
                        if (response == null || response.getHead() == null) {
                            PurchaseFragment.this.isRequesting = false;
                            if (!PurchaseFragment.this.m_isConsumeCheck) {
                                PurchaseFragment.this.hideProgressDialog();
                            }
                            String errorString = PurchaseFragment.this.m_Context.getString(R.string.point_purchase_register_game_purchase_info_failed_response_null);
                            if (PurchaseFragment.this.m_checkPurchaseCheckResultListener != null) {
                                if (PurchaseFragment.this.m_isConsumeCheck) {
                                    showMyError(errorString);
                                    PurchaseFragment.this.m_checkPurchaseCheckResultListener.checkResult(CheckResultFalse);
                                } else {
                                    PurchaseFragment.this.showError(errorString, new ErrorV4Dialog.OnButtonClickListener() {
                                        @Override
                                        public void onCloseButtonClick(ErrorV4Dialog dialog) {
                                            PurchaseFragment.this.m_checkPurchaseCheckResultListener.checkResult(CheckResultFalse);
                                        }
                                    });
                                }
                            }
                            return;
                        }
                        // The server accepted the receipt, so the purchase is consumed. The flag
                        // and progress stay as they are until the consume callback's finally,
                        // which keeps isRequesting set across the async consume.
                        if (response.getHead().getResultCode().startsWith("S")) {
                            PurchaseFragment.this.iabWrapper.consumeInappPurchase(purchase, (IabHelper.OnConsumeFinishedListener) new IabHelper.OnConsumeFinishedListener() {

                                @Override
                                public void onConsumeFinished(Purchase consumedPurchase, IabResult result) {
                                    try {
                                        // A null result counts as a failed consume.
                                        if (result != null && result.isSuccess()) {
                                            Timber.d("正常終了！！！");
                                            if (PurchaseFragment.this.m_checkPurchaseCheckResultListener != null) {
                                                PurchaseFragment.this.m_checkPurchaseCheckResultListener.checkResult(CheckResultTrue);
                                            }
                                        } else {
                                            Timber.d("異常終了！！！");
                                            if (PurchaseFragment.this.m_checkPurchaseCheckResultListener != null) {
                                                String errorString = PurchaseFragment.this.m_Context.getString(R.string.point_purchase_consume_failed);
                                                if (PurchaseFragment.this.m_isConsumeCheck) {
                                                    showMyError(errorString);
                                                    PurchaseFragment.this.m_checkPurchaseCheckResultListener.checkResult(CheckResultFalse);
                                                } else {
                                                    PurchaseFragment.this.showError(errorString, new ErrorV4Dialog.OnButtonClickListener() {
                                                        @Override
                                                        public void onCloseButtonClick(ErrorV4Dialog dialog) {
                                                            PurchaseFragment.this.m_checkPurchaseCheckResultListener.checkResult(CheckResultFalse);
                                                        }
                                                    });
                                                }
                                            }
                                        }
                                    } finally {
                                        PurchaseFragment.this.isRequesting = false;
                                        if (!PurchaseFragment.this.m_isConsumeCheck) {
                                            PurchaseFragment.this.hideProgressDialog();
                                        }
                                    }
                                }

                            });
                        } else {
                            // The server rejected the registration, so nothing is consumed and the
                            // failure is reported.
                            PurchaseFragment.this.isRequesting = false;
                            if (!PurchaseFragment.this.m_isConsumeCheck) {
                                PurchaseFragment.this.hideProgressDialog();
                            }
                            if (PurchaseFragment.this.m_checkPurchaseCheckResultListener != null) {
                                String errorString = PurchaseFragment.this.m_Context.getString(R.string.point_purchase_register_game_purchase_info_failed);
                                if (PurchaseFragment.this.m_isConsumeCheck) {
                                    showMyError(errorString);
                                    PurchaseFragment.this.m_checkPurchaseCheckResultListener.checkResult(CheckResultFalse);
                                } else {
                                    PurchaseFragment.this.showError(errorString, new ErrorV4Dialog.OnButtonClickListener() {
                                        @Override
                                        public void onCloseButtonClick(ErrorV4Dialog dialog) {
                                            PurchaseFragment.this.m_checkPurchaseCheckResultListener.checkResult(CheckResultFalse);
                                        }
                                    });
                                }
                            }
                        }
                    } catch (Exception e) {
                        // An exception thrown while handling the response, including one raised
                        // while starting the consume, lands here and is reported like the other
                        // failures.
                        PurchaseFragment.this.isRequesting = false;
                        if (!PurchaseFragment.this.m_isConsumeCheck) {
                            PurchaseFragment.this.hideProgressDialog();
                        }
                        e.printStackTrace();
                        Timber.e((Throwable)e, "registerGamePurchaseInfoOnResponse", (Object[])new Object[0]);
                        if (PurchaseFragment.this.m_checkPurchaseCheckResultListener != null) {
                            if (PurchaseFragment.this.m_isConsumeCheck) {
                                showMyError(e.getLocalizedMessage());
                                PurchaseFragment.this.m_checkPurchaseCheckResultListener.checkResult(CheckResultFalse);
                            } else {
                                PurchaseFragment.this.showError(e.getLocalizedMessage(), new ErrorV4Dialog.OnButtonClickListener() {
                                    @Override
                                    public void onCloseButtonClick(ErrorV4Dialog dialog) {
                                        PurchaseFragment.this.m_checkPurchaseCheckResultListener.checkResult(CheckResultFalse);
                                    }
                                });
                            }
                        }
                    }
                }
            }
            );
            task.execute(new RegisterGamePurchaseInfoRequestBean[]{beanRequest});
            // Progress is shown after the task starts, only on the screen path, and is hidden by
            // whichever callback ends the request.
            if (!this.m_isConsumeCheck) {
                this.showProgressDialog(this.getString(R.string.search_result_server_progress));
            }
        }
    }

    @Override
    public void onPurchaseCanceled() {
        // A cancel only logs. isRequesting was already cleared when the flow launched, so the user
        // can tap again.
        Timber.d("キャンセル！！！", new Object[0]);
    }

    @Override
    public void onPurchaseFailed(Exception e) {
        Timber.d("失敗！！！", new Object[0]);
        // Shows a purchase-failed dialog and reports CheckResultFalse when it closes.
        String errorString = this.m_Context.getString(R.string.point_purchase_purchase_failed);
        this.showError(errorString, new ErrorV4Dialog.OnButtonClickListener() {
            @Override
            public void onCloseButtonClick(ErrorV4Dialog dialog) {
                PurchaseFragment.this.m_checkPurchaseCheckResultListener.checkResult(CheckResultFalse);
            }
        });
    }

    /**
     * Parses m_birthday as yyyy-MM-dd in the default locale and time zone, stores the resulting
     * age in m_Age, and returns whether it is 20 or more. An unparsable birthday returns false and
     * leaves m_Age unchanged.
     */
    private boolean isOver20Check() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date date;
        try {
            date = sdf.parse(this.m_birthday);
        }
        catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
        Calendar birthday = Calendar.getInstance();
        birthday.setTime(date);
        // Calendar fields 1, 2 and 5 are YEAR, MONTH and DAY_OF_MONTH; MONTH is zero-based, hence
        // the +1.
        Timber.d("%02d-%02d-%02d", new Object[]{birthday.get(1), birthday.get(2) + 1, birthday.get(5)});
        this.m_Age = this.getAgeByYear(birthday.get(1), birthday.get(2) + 1, birthday.get(5));
        return this.m_Age >= 20;
    }

    /**
     * Computes whole years between the given birth date and today: the year difference, minus one
     * if this year's birthday has not yet come. Example: born month 7 day 15, today month 7 day
     * 14, with a year difference of 20, gives 19, so isOver20Check returns false; on day 15 it
     * gives 20.
     */
    private int getAgeByYear(int year, int month, int day) {
        Calendar today = Calendar.getInstance();
        int yearNow = today.get(1);
        int monthNow = today.get(2) + 1;
        int dayNow = today.get(5);
        int age = yearNow - year;
        if (month > monthNow || month == monthNow && day > dayNow) {
            --age;
        }
        return age;
    }

    void putJsonMessage(String jsonMessage) {
    }

    /**
     * Shows a plain alert on the GlobalNaviActivity held by the application, so the consume-check
     * path can report errors without this fragment being on screen. m_Context must be the
     * TenantApplication instance, or the cast fails.
     */
    void showMyError(String errorMessage) {
        GlobalNaviActivity gna = ((TenantApplication)this.m_Context).getGlobalNaviInstance();
        AlertDialog.Builder ad = new AlertDialog.Builder(gna);
        ad.setMessage(errorMessage);
        ad.setPositiveButton("Ok", null);
        ad.show();
    }

}
