/*
 * Shows the screen that leads the user into the in-app subscription flow and runs that flow.
 * createInstance packs a display id and a refresh flag into the arguments, and onCreate reads them
 * back. When embeded is true, onCreateView inflates a layout with id-specific text and a button.
 * Otherwise it returns a blank view and posts a task that starts the flow at once. Both paths end
 * in navigatePurchased. It passes a listener to the billing module that shows progress, resets
 * state and opens the top screen on success, or backs out on cancel.
 */
package com.brinoren.sfs.tenant.module.inappbilling.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.app.TenantApplication;
import com.brinoren.sfs.tenant.app.activity.TopActivity;
import com.brinoren.sfs.tenant.app.activity.renewal.GlobalNaviActivity;
import com.brinoren.sfs.tenant.common.helper.CompatActionBarHelper;
import com.brinoren.sfs.tenant.common.ui.fragment.renewal.BaseV4Fragment;
import com.brinoren.sfs.tenant.module.SfsModuleManager;
import com.brinoren.sfs.tenant.module.SfsModuleSignature;
import com.brinoren.sfs.tenant.module.base.activity.ModuleBaseCompatActivity;
import com.brinoren.sfs.tenant.module.inappbilling.SfsInappbillingModule;

import timber.log.Timber;

public class InappbillingInduceFragment extends BaseV4Fragment {

	public static String FRAGMENT_TAG = "InappbillingInduceFragment";

	// パラメータ生成
	public static final String ARG_PARAM_DISP_ID = InappbillingInduceFragment.class.getName() + ".disp_id";
	/**
	 * Both keys carry the fully qualified class name as a prefix, so they cannot clash with other
	 * keys placed in the same Bundle.
	 */
	public static final String ARG_PARAM_PURCHASE_SUCCEEDED_REFRESH = InappbillingInduceFragment.class.getName() + ".purchase_succeeded_refresh";

	/**
	 * These display ids are matched in getInappbillingText to pick the lead-in message shown in
	 * embedded mode.
	 */
	public static final String INDUCE_DISP_ID_DEFAULT = "default";
	public static final String INDUCE_DISP_ID_VIEWFEED = "viewfeed";
	public static final String INDUCE_DISP_ID_VIEWFOLLOW = "viewfollow";
	public static final String INDUCE_DISP_ID_VIEWCONTENTS = "viewcontents";
	public static final String INDUCE_DISP_ID_VIEWUSER = "viewuser";
	public static final String INDUCE_DISP_ID_FOLLOWUSER = "followuser";
	public static final String INDUCE_DISP_ID_TOGGLETAG = "toggletag";
	public static final String INDUCE_DISP_ID_POSTFEED = "postfeed";
	public static final String INDUCE_DISP_ID_FEEDPOST = "feedpost";
	public static final String INDUCE_DISP_ID_POSTCOLLECTION = "postcollection";
	public static final String INDUCE_DISP_ID_DOWNLOAD = "download";

	/** ベース画面のビュー */
	private View rootView;

	/** メッセージ群 */
	private String message_subscription_progress;

	/**
	 * 画面生成パラメータ
	 */
	public static InappbillingInduceFragment createInstance(String disp_id) {
		// Delegates with the refresh flag set to false.
		return createInstance(disp_id,false);
	}

	/**
	 * embeded is forced to false here, so a caller that wants the inflated screen must set it to
	 * true after this returns and before the view is created.
	 */
	public static InappbillingInduceFragment createInstance(String disp_id, boolean purchaseSucceededRefresh) {
		InappbillingInduceFragment fragment = new InappbillingInduceFragment();
		Bundle args = new Bundle();
		args.putString(ARG_PARAM_DISP_ID, disp_id);
		args.putBoolean(ARG_PARAM_PURCHASE_SUCCEEDED_REFRESH, purchaseSucceededRefresh);
		fragment.setArguments(args);
		fragment.embeded = false;
		return fragment;
	}

	/**
	 * Chooses the screen mode in onCreateView and makes onPurchaseCanceled return early. It is
	 * read when the view is built, so changing it later has no effect on a view that already
	 * exists.
	 */
	public boolean embeded;

	/** 表示ID */
	public String dispId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// An exception from super or from reading the arguments is logged and swallowed, which
		// leaves dispId null and purchaseSucceededRefresh false.
		try {
			super.onCreate(savedInstanceState);

			if (getArguments() != null) {
				dispId = getArguments().getString(ARG_PARAM_DISP_ID);
				purchaseSucceededRefresh = getArguments().getBoolean(ARG_PARAM_PURCHASE_SUCCEEDED_REFRESH);
			}

		} catch (Exception ex) {
			Timber.e(ex, "onCreate");
		}
	}

	/**
	 * Defaults to false and is overwritten from the arguments in onCreate; navigatePurchased
	 * writes its value to the log.
	 */
	public boolean purchaseSucceededRefresh = false;

	/**
	 * Assigned in onCreateView, directly in embedded mode and inside the posted runnable
	 * otherwise. navigatePurchased dereferences it, so it must be assigned before the flow starts.
	 */
	private SfsInappbillingModule inappbillingModule;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Timber.d("onCreateView");
		try {
			super.onCreateView(inflater, container, savedInstanceState);

			// 各種メッセージコードを取得
			this.message_subscription_progress = getString(R.string.iab_check_subscription_progress);

			if (embeded) {
				// Action bar setup runs on every call, even when the cached view is returned
				// below. It requires the host to be a ModuleBaseCompatActivity.
				CompatActionBarHelper.setDefaultNoIndicator((ModuleBaseCompatActivity)getActivity());
				CompatActionBarHelper.setLogoAppCompat((ModuleBaseCompatActivity)getActivity(), R.drawable.icon_tenant_logo40);

				setHasOptionsMenu(false);

				// rootView survives view recreation, so returning it skips inflating again and
				// calling the module's onCreate a second time.
				if (rootView != null) {
					return rootView;
				}

				rootView = inflater.inflate(R.layout.fragment_module_inappbilling_induce, container, false);
				// The module is looked up and its onCreate is given the activity before any
				// startAction call can reach it.
				this.inappbillingModule = (SfsInappbillingModule)SfsModuleManager.getInstance().getModule(SfsModuleSignature.Inappbilling);
				((SfsInappbillingModule)SfsModuleManager.getInstance().getModule(SfsModuleSignature.Inappbilling)).onCreate(getActivity());

				TextView text = (TextView)rootView.findViewById(R.id.inappbilling_text);
				// With a null or unknown dispId this sets an empty string.
				text.setText(getInappbillingText(this.dispId));

				View next_button = rootView.findViewById(R.id.inappbilling_next_button_layout);
				next_button.setOnClickListener(nextClickListener);
			} else {
				if (rootView != null) {
					return rootView;
				}

				// A blank placeholder gives the fragment a non-null view while nothing is shown.
				rootView = new View(getContext());

				// The runnable runs on a later pass of the main looper, after this method has
				// returned, so the flow starts once the fragment has its view.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						inappbillingModule = (SfsInappbillingModule)SfsModuleManager.getInstance().getModule(SfsModuleSignature.Inappbilling);
						((SfsInappbillingModule)SfsModuleManager.getInstance().getModule(SfsModuleSignature.Inappbilling)).onCreate(getActivity());

						navigatePurchased();
					}
				});
			}

		} catch (Exception ex) {
			// After an exception this falls through and returns whatever rootView holds, which may
			// still be null.
			Timber.e(ex, "onCreateView");
		}

		return rootView;
	}

	private String getInappbillingText(String dispId) {
		String disp = "";
		if (dispId == null || dispId.length() < 1) {
			return disp;
		}

		// getString needs an attached fragment, so a detached one gets an empty string instead of
		// an exception.
		if (!isAdded()) {
			return disp;
		}

		// For example, "viewfeed" maps to R.string.inappbilling_viewfeed_text. Any id without a
		// case, INDUCE_DISP_ID_DOWNLOAD included, reaches default and leaves the empty string.
		switch (dispId) {
			case INDUCE_DISP_ID_DEFAULT:
				disp = getString(R.string.inappbilling_default_text);
				break;

			case INDUCE_DISP_ID_VIEWFEED:
				disp = getString(R.string.inappbilling_viewfeed_text);
				break;

			case INDUCE_DISP_ID_VIEWFOLLOW:
				disp = getString(R.string.inappbilling_viewfollow_text);
				break;

			case INDUCE_DISP_ID_VIEWCONTENTS:
				disp = getString(R.string.inappbilling_viewcontents_text);
				break;

			case INDUCE_DISP_ID_VIEWUSER:
				disp = getString(R.string.inappbilling_viewuser_text);
				break;

			case INDUCE_DISP_ID_FOLLOWUSER:
				disp = getString(R.string.inappbilling_followuser_text);
				break;

			case INDUCE_DISP_ID_TOGGLETAG:
				disp = getString(R.string.inappbilling_toggletag_text);
				break;

			case INDUCE_DISP_ID_POSTFEED:
				disp = getString(R.string.inappbilling_postfeed_text);
				break;

			case INDUCE_DISP_ID_FEEDPOST:
				disp = getString(R.string.inappbilling_feedpost_text);
				break;

			case INDUCE_DISP_ID_POSTCOLLECTION:
				disp = getString(R.string.inappbilling_postcollection_text);
				break;

			default:
				break;
		}
		return disp;
	}

	private View.OnClickListener nextClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			navigatePurchased();
		}
	};

	///////////////////////////////////////////////////////////////////////////
	//
	//	アプリ内課金機能各種実装
	//
	///////////////////////////////////////////////////////////////////////////
	/**
	 * 購読状況を調べ、課金処理フローに移動
	 */
	private void navigatePurchased() {
		// Starts the module action with a listener whose callbacks drive progress display,
		// success, cancel, maintenance and error handling for this screen.
		Timber.d("navigateToPostPhotoIfPurchased");

		Timber.d("InappbillingInduceFragment navigatePurchased purchaseSucceededRefresh :: " + purchaseSucceededRefresh);

		// 定期購読の状況を判定します。
		this.inappbillingModule.startAction(getContext(), new SfsInappbillingModule.SimpleOnSubscriptionListener() {
			@Override
			public void onCheckSubscriptionStarted() {
				super.onCheckSubscriptionStarted();
				// The dialog stays up until onCheckSubscriptionFinished hides it.
				showProgressDialog(message_subscription_progress);
			}

			@Override
			public void onCheckSubscriptionFinished() {
				super.onCheckSubscriptionFinished();
				hideProgressDialog();
			}

			@Override
			public void onPurchaseSucceeded(@Nullable Activity activity) {
				Timber.d("onPurchaseSucceeded");
				// The activity passed back may be null; when present it is finished before
				// navigating.
				if (activity != null) {
					activity.finish();
				}
				// Removing the two cpi_params keys is done with apply, so the write happens
				// asynchronously. Any failure in this block is logged and the navigation is
				// skipped.
				try {
					// CPI パラメータを削除
					SharedPreferences prefs = getContext().getSharedPreferences("cpi_params", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = prefs.edit();
					editor.remove("cpi_first_launch");
					editor.remove("retryDate");
					editor.apply();

					// If the host is not a GlobalNaviActivity, this cast throws and the catch
					// below logs it.
					GlobalNaviActivity naviActivity = (GlobalNaviActivity)getActivity();

					// 定期購読の講読状況を更新
					naviActivity.getSubscriptionStatus();

					// タスクスタックをクリア
					((TenantApplication)naviActivity.getApplication()).taskStackAllClear();

					// トップ画面へ遷移
					Intent nextIntent = TopActivity.createIntent(naviActivity.getApplicationContext());
					// This starts after the task stack has been cleared, so TopActivity opens as
					// the fresh screen.
					startActivity(nextIntent);

				} catch (Exception ex) {
					Timber.e(ex, "onPurchaseSucceeded");
				}
			}

			@Override
			public void onPurchaseCanceled(Activity activity) {
				// In embedded mode a cancel leaves this screen as it is.
				if (embeded) {
					return;
				}
				Timber.d("onPurchaseCanceled");
				if (activity != null) {
					activity.finish();
				}

				// The posted runnable re-fetches the activity and checks it for null, because the
				// fragment may have detached by the time it runs.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						GlobalNaviActivity activity = (GlobalNaviActivity) getActivity();
						if (activity != null) {
							// 定期購読の講読状況を更新
							activity.getSubscriptionStatus();

							// 画面を戻す
							activity.onBackPressed();
						}
					}
				});
			}

			@Override
			public void onMaintenance(String message) {
				// Both this and onException hand off to the base fragment's display helpers.
				showMaintain(message);
			}

			@Override
			public void onException(Exception e) {
				showError(e);
			}
		});
	}

	@Override
	public void onPause() {
		// Only delegates to the superclass.
		super.onPause();
	}
}
