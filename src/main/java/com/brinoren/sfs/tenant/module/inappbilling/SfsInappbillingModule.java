/*
 * Coordinates in-app billing for the app: one billing wrapper is shared by every activity that
 * registers through onCreate, and it is stopped once the last registered activity calls onDestroy.
 * startAction routes action codes either to activity launches or to an asynchronous inventory
 * load. The wrapper reports that load back through onLoadedInventory and its sibling callbacks.
 * Depending on whether a subscription is held, the module then reports already-purchased, hands
 * the purchase to IabWrapper2, reports failure to a restore listener, or opens the subscription
 * flow screen. Listener callbacks and activity launches are posted to a main-looper handler, and
 * the single stored listener is also handed to the flow controllers.
 */
package com.brinoren.sfs.tenant.module.inappbilling;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.brinoren.sfs.common.core.Property;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.app.activity.TopActivity;
import com.brinoren.sfs.tenant.common.helper.ResourceHelper;
import com.brinoren.sfs.tenant.module.SfsModuleSignature;
import com.brinoren.sfs.tenant.module.base.SfsBaseModule;
import com.brinoren.sfs.tenant.module.inappbilling.activity.InappPurchaseFlowActivity;
import com.brinoren.sfs.tenant.module.inappbilling.activity.SubscriptionFlowActivity;
import com.brinoren.sfs.tenant.module.inappbilling.api.SubscriptionStatusInAppTaskWrapper;
import com.brinoren.sfs.tenant.module.inappbilling.lib.BaseIabWrapper;
import com.brinoren.sfs.tenant.module.inappbilling.lib.DummyIabWrapper;
import com.brinoren.sfs.tenant.module.inappbilling.lib.IabWrapper2;
import com.brinoren.sfs.tenant.module.inappbilling.lib.InappPurchaseFlowController;
import com.brinoren.sfs.tenant.module.inappbilling.lib.SubscriptionFlowController;
import com.brinoren.sfs.tenant.module.inappbilling.lib.util.Inventory;
import com.brinoren.sfs.tenant.module.inappbilling.lib.util.Purchase;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

import timber.log.Timber;

public class SfsInappbillingModule extends SfsBaseModule implements
		BaseIabWrapper.OnLoadedInventoryListener {
	/**
	 * Built on the first onCreate as a DummyIabWrapper or an IabWrapper2, chosen by the
	 * iab_use_dummy resource flag. It is null before then and after the last onDestroy, which is
	 * why most methods check it for null first.
	 */
	private BaseIabWrapper iabWrapper;

	/**
	 * Created only together with the first wrapper in onCreate and not cleared in onDestroy; the
	 * posting helpers below need onCreate to have run at least once.
	 */
	private Handler mainHandler;

	/**
	 * Used as a weak set of registered activities, with every value null. Collected activities
	 * drop out, so size() counts the live registrations that decide when the wrapper is disposed.
	 */
	private WeakHashMap<Activity, Void> weakActivityMap = new WeakHashMap<>();
	
	/**
	 * The activity that last started the default or restore action. Later asynchronous inventory
	 * results use it to launch the subscription flow or to pass to onPurchaseFailed, and get() can
	 * return null once it has been collected.
	 */
	private WeakReference<Activity> callingActivity;

	public interface OnPurchaseListener {
		void onAlreadyPurchased();

		void onMaintenance(String message);

		void onException(Exception e);

	}

	public interface OnProductPurchaseListener extends OnPurchaseListener {
		void onPurchaseSucceeded(@Nullable Activity activity);

		void onPurchaseCanceled(@Nullable Activity activity);

		void onPurchaseFailed(@Nullable Activity activity);
	}

	/**
	 * Also a ProgressListener, so the same object can be registered with IabWrapper2 for
	 * subscription status progress.
	 */
	public interface OnSubscriptionPurchaseListener extends OnPurchaseListener, SubscriptionStatusInAppTaskWrapper.ProgressListener {

		void onPurchaseSucceeded(@Nullable Activity activity);

		void onPurchaseCanceled(@Nullable Activity activity);

		void onPurchaseFailed(@Nullable Activity activity);

	}

	public interface OnRestoreSubscriptionListener extends OnSubscriptionPurchaseListener {
		void onRestoreStart();

		void onRestoreFinish();
	}

	/**
	 * Logging defaults; subclasses still supply onPurchaseSucceeded, onMaintenance and
	 * onException. An instance of this type makes a not-purchased result report onPurchaseFailed
	 * instead of opening the purchase screen, and it receives onRestoreStart in the restore
	 * action.
	 */
	public static abstract class RestoreOnSubscrptionListener implements OnRestoreSubscriptionListener {
		@Override
		public void onCheckSubscriptionStarted() {
			Timber.d("onCheckSubscriptionStarted");
		}

		@Override
		public void onCheckSubscriptionFinished() {
			Timber.d("onCheckSubscriptionFinished");
		}

		@Override
		public void onAlreadyPurchased() {
			Timber.d("onAlreadyPurchased");
			// Being already subscribed counts as success; there is no activity to pass here, so
			// null is used.
			onPurchaseSucceeded(null);
		}

		@Override
		public void onPurchaseCanceled(Activity activity) {
			Timber.d("onPurchaseCanceled");
		}

		@Override
		public void onPurchaseFailed(Activity activity) {
			Timber.d("onPurchaseFailed");
		}

		@Override
		public void onRestoreStart() {
			Timber.d("onRestoreStart");
		}

		@Override
		public void onRestoreFinish() {
			Timber.d("onRestoreFinish");
		}
	}

	/**
	 * Unlike RestoreOnSubscrptionListener, this type fails the instanceof checks in
	 * handleNotPurchasedFlow, so a not-purchased result opens the subscription flow.
	 */
	public static abstract class SimpleOnSubscriptionListener implements OnSubscriptionPurchaseListener {
		@Override
		public void onCheckSubscriptionStarted() {
			Timber.d("onCheckSubscriptionStarted");
		}

		@Override
		public void onCheckSubscriptionFinished() {
			Timber.d("onCheckSubscriptionFinished");
		}

		@Override
		public void onAlreadyPurchased() {
			Timber.d("onAlreadyPurchased");
			onPurchaseSucceeded(null);
		}

		@Override
		public void onPurchaseCanceled(Activity activity) {
			Timber.d("onPurchaseCanceled");
		}

		@Override
		public void onPurchaseFailed(Activity activity) {
			Timber.d("onPurchaseFailed");
		}

	}

	/**
	 * Single slot, overwritten by each startAction overload that takes a listener, so callbacks go
	 * to the most recent caller. The flow-controller factories cast it, so its kind must match the
	 * flow being created.
	 */
	private OnPurchaseListener onPurchaseListener = null;

	/**
	 * Codes accepted by startAction(Context, int); a value matching no branch does nothing.
	 */
	public static int ACTION_LAUNCH_FLOW_PURCHASE_SUBSCRIPTION = 2;
	public static int ACTION_RESTORE_SUBSCRIPTION = 3;
	public static int ACTION_TO_BE_MEMBER = 4;
	public static int ACTION_PURCHASE_ITEM = 5;
	public static int ACTION_LAUNCH_FLOW_PURCHASE_ITEM = 6;
	public static int ACTION_RESTORE_START = 7;


	/**
	 * Resource lookup failures are caught and printed, so construction completes even without the
	 * icons or title.
	 */
	public SfsInappbillingModule() {
		try {
			this.signature = SfsModuleSignature.Inappbilling;
			this.title = ResourceHelper.getString(context, R.string.module_name_fanfeed);
			this.iconOffImage = ResourceHelper.getDrawable(context, R.drawable.icon_module_vod_off);
			this.iconOnImage = ResourceHelper.getDrawable(context, R.drawable.icon_module_vod_on);
			this.iconSelectorResourceId = R.drawable.selector_icon_module_vod;
			setIsShowMenu(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The progress listener is only set when a wrapper already exists. Before onCreate, the
	 * default action's null-wrapper exception is caught and printed, leaving the stored listener
	 * with no callback.
	 */
	public void startAction(Context context, OnSubscriptionPurchaseListener on) {
		onPurchaseListener = on;
		if (iabWrapper != null && iabWrapper instanceof IabWrapper2) {
			((IabWrapper2) iabWrapper).setSubscriptionStatusInAppProgressListener(on);
		}
		startAction(context, ACTION_DEFAULT);
	}

	/**
	 * The action argument is not read; this overload always takes the restore path.
	 */
	public void startAction(Context context, OnSubscriptionPurchaseListener on, int action) {
		onPurchaseListener = on;
		if (iabWrapper != null && iabWrapper instanceof IabWrapper2) {
			((IabWrapper2) iabWrapper).setSubscriptionStatusInAppProgressListener(on);
		}
		startAction(context, ACTION_RESTORE_SUBSCRIPTION);
	}

	/**
	 * Start IAP purchase flow
	 */
	public void startAction(Context context, int productCode, String productId, String title, @NonNull OnProductPurchaseListener onProductPurchaseListener) {
		// -1 is passed for both day values when the caller gives none.
		startAction(context, productCode, productId, title, -1, -1, onProductPurchaseListener);
	}

	public void startAction(Context context, int productCode, String productId, String title,
					   int day1, int day2, @NonNull OnProductPurchaseListener onPurchaseListener) {
		startAction(context, productCode, productId, title, day1, day2, false, onPurchaseListener);
	}

	public void startAction(Context context, int productCode, String productId, String title,
					   int day1, int day2, boolean isLive, @NonNull OnProductPurchaseListener onPurchaseListener) {
		Timber.d("startAction: code=%d, sku=%s, title=%s, day1=%d, day2=%d, isLive=%s", productCode, productId, title, day1, day2, String.valueOf(isLive));
		this.onPurchaseListener = onPurchaseListener;
		// The stored listener is later cast by createInappPurchaseFlowController when the purchase
		// screen builds its controller.
		launchFlowPurchaseItem(context, productCode, productId, title, day1, day2, isLive);
	}




	/**
	 * The Activity check throws before the try, so it reaches the caller; exceptions raised inside
	 * the branches are caught and only printed.
	 */
	@Override
	public void startAction(Context context, int action) {
		Timber.d("startAction: context=%s, action=%d", context, action);
		if(!(context instanceof Activity)) {
			throw new RuntimeException("context must be Activity.");
		}

		try {
			if (action == ACTION_DEFAULT) {
				if (iabWrapper == null) {
					throw new RuntimeException("onCreate(), onDestroy() must be call from activity.");
				}
				// Kept so the inventory result, which arrives later through onLoadedInventory, has
				// an activity to launch from.
				callingActivity = new WeakReference<>((Activity)context);
				iabWrapper.loadInventoryAsync();

			} else if (action == ACTION_LAUNCH_FLOW_PURCHASE_SUBSCRIPTION) {
				Intent intent = SubscriptionFlowActivity.createIntent(context);
				context.startActivity(intent);
			} else if (action == ACTION_TO_BE_MEMBER) {
				context.startActivity(TopActivity.createTobeMemberIntent(context));
			} else if (action == ACTION_PURCHASE_ITEM) {

			} else if (action == ACTION_RESTORE_START) {
				Intent intent = TopActivity.createRestoreIntent(context);
				context.startActivity(intent);
			} else if(action == ACTION_RESTORE_SUBSCRIPTION) {
				if (iabWrapper == null) {
					throw new RuntimeException("onCreate(), onDestroy() must be call from activity.");
				}
				callingActivity = new WeakReference<>((Activity) context);

				// Restore needs IabWrapper2's direct inventory load; with the dummy wrapper it
				// only logs and no callback follows.
				if(iabWrapper instanceof IabWrapper2) {
					if (onPurchaseListener != null &&
							onPurchaseListener instanceof RestoreOnSubscrptionListener) {
						((RestoreOnSubscrptionListener) onPurchaseListener).onRestoreStart();
					}
					((IabWrapper2) iabWrapper).directLoadInvetryAsync();
				} else {
					Timber.d("restore : instance is not iabWrapper2");
				}

			}
		}catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Does nothing before onCreate, since there is no wrapper to update.
	 */
	public void setSubscriptionId(String subscriptionId) {
		if(iabWrapper != null) {
			iabWrapper.setSubscriptionId(subscriptionId);
		}
	}

	/**
	 * call from activity lifecycle
	 * @param activity
	 */
	public void onCreate(@NonNull Activity activity) {
		// Each activity that uses billing calls this; only the first call, or the first after
		// disposal, builds the wrapper and handler.
		Timber.d("onCreate: before weakActivityMap.size()=%d", weakActivityMap.size());

		String subscriptionId = Property.getSubscriptionId();
		String base64encodedpublickey = context.getString(R.string.iab_base64_public_key);

		if(iabWrapper == null) {
			Timber.d("onCreate: IabWrapper initialize: subscriptionId=%s", subscriptionId);
			Timber.d("onCreate: IabWrapper initialize: base64encodedpublickey=%s", base64encodedpublickey);
			if(context.getResources().getBoolean(R.bool.iab_use_dummy)) {
				Timber.d("IabWrapper use dummy.");
				// The application context keeps the shared wrapper independent of whichever
				// activity happened to create it.
				iabWrapper = new DummyIabWrapper(activity.getApplicationContext(), subscriptionId, base64encodedpublickey);
			} else {
				iabWrapper = new IabWrapper2(activity.getApplicationContext(), subscriptionId, base64encodedpublickey);
			}
			// Registered before start() so inventory results and errors from the first load reach
			// this module.
			iabWrapper.setOnLoadedInventoryListener(this);	// for api error handling

			mainHandler = new Handler(Looper.getMainLooper());

			iabWrapper.start();
		}
		// Registered even when the wrapper already existed, so onDestroy can count every live
		// user.
		weakActivityMap.put(activity, null);
		Timber.d("onCreate: after weakActivityMap.size()=%d, put=%s", weakActivityMap.size(), activity);
	}

	/**
	 * The wrapper is stopped only when no registered activity remains. For example, with A and B
	 * registered, destroying A leaves size 1 and keeps the wrapper; destroying B leaves 0, so it
	 * is stopped and nulled, and the next onCreate builds a new one.
	 */
	public void onDestroy(@NonNull Activity activity) {
		Timber.d("onDestroy: before weakActivityMap.size()=%d", weakActivityMap.size());
		weakActivityMap.remove(activity);
		Timber.d("onDestroy: after weakActivityMap.size()=%d removed=%s", weakActivityMap.size(), activity);
		if(weakActivityMap.size() == 0) {
			Timber.d("onDestroy: IabWrapper dispose.");
			if(iabWrapper != null) {
				iabWrapper.stop();
			}
			iabWrapper = null;
		}
	}

	/**
	 * Clears the purchase-finished listener set by the flow controller factory, except while the
	 * stored listener is a product listener.
	 */
	public void onDestroySubscriptionFlowActivity(@NonNull SubscriptionFlowActivity activity) {
		Timber.d("onDestroySubscriptionFlowActivity");
		if(iabWrapper != null) {
			if(!(onPurchaseListener instanceof OnProductPurchaseListener)) {
				iabWrapper.setOnPurchaseFinishedListener(null);
			}
		}
	}

	public void onDestroyInappPurchaseFlowActivity(@NonNull InappPurchaseFlowActivity activity) {
		Timber.d("onDestroyInappPurchaseFlowActivity");
		if(iabWrapper != null) {
			if(!(onPurchaseListener instanceof OnProductPurchaseListener)) {
				iabWrapper.setOnPurchaseFinishedListener(null);
			}
		}
	}

	/**
	 * Replaces the purchase-finished listener on the shared wrapper. The cast accepts null but
	 * throws ClassCastException if the stored listener is a product listener.
	 */
	public SubscriptionFlowController createSubscriptionFlowController(BaseIabWrapper.OnPurchaseFinishedListener onPurchaseFinishedListener) {
		if(iabWrapper == null) {
			throw new IllegalStateException("This method must be called after onCreate().");
		}
		iabWrapper.setOnPurchaseFinishedListener(onPurchaseFinishedListener);
		return new SubscriptionFlowController(iabWrapper, (OnSubscriptionPurchaseListener)onPurchaseListener);
	}

	/**
	 * Mirrors the subscription factory; here the stored listener must be an
	 * OnProductPurchaseListener or null.
	 */
	public InappPurchaseFlowController createInappPurchaseFlowController(BaseIabWrapper.OnPurchaseFinishedListener onPurchaseFinishedListener) {
		if(iabWrapper == null) {
			throw new IllegalStateException("This method must be called after onCreate().");
		}
		iabWrapper.setOnPurchaseFinishedListener(onPurchaseFinishedListener);
		return new InappPurchaseFlowController(iabWrapper, (OnProductPurchaseListener)onPurchaseListener);
	}

	@Override
	public void onLoadedInventory(Inventory inventory) {
		Timber.d("onLoadedInventory: %s", inventory);
		// A null inventory means loading failed, so the decision falls back to the wrapper's own
		// purchased state.
		if(inventory == null) {
			// There was an error Loading inventory.
			if(isSubscriptionPurchased() ) {
				notifyOnAlreadyPurchased();
			} else {
				handleNotPurchasedFlow();
			}
			return;
		}

		if (isSubscriptionPurchased()) {
			//This user is a paid member.
			Timber.d("Try restore subscription.");
			// If no subscription purchase is found in the inventory, or the wrapper is the dummy,
			// nothing is notified on this path.
			Purchase purchase = iabWrapper.getSubscriptionPurchaseInInventory(inventory);
			Timber.d("purchase: %s", purchase);
			if (purchase != null && iabWrapper instanceof IabWrapper2) {
				((IabWrapper2)iabWrapper).tryNotifySubscription(purchase);
			}
		} else {
			handleNotPurchasedFlow();
		}
	}

	@Override
	public void onLoadedInventoryMaintenance(String message) {
		// A maintenance response was received while loading inventory.
		Timber.d("onLoadedInventoryMaintenance");
		// Forwarded on the main thread to the stored listener's onMaintenance.
		notifyOnMaintenance(message);
	}

	@Override
	public void onLoadedInventoryException(Exception e) {
		// An exception occurred when checking Inventory.
		Timber.e(e, "onLoadedInventoryException");
		// Forwarded on the main thread to the stored listener's onException.
		notifyOnException(e);
	}

	private void launchFlowPurchaseSubscription() {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				// Reuses the activity from the last default or restore action as the launch
				// context.
				startAction(callingActivity.get(), ACTION_LAUNCH_FLOW_PURCHASE_SUBSCRIPTION);
			}
		});
	}

	private void launchFlowPurchaseItem(final Context context, final int productCode, final String productId, final String title,
											final int day1, final int day2, final boolean isLive) {
		// The intent is built and started on the main thread, using the context captured by the
		// caller.
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				Timber.d("launchFlowPurchaseItem: %s, productId=%s, title=%s, day1=%d, day2=%d, isLive=%s", context, productId, title, day1, day2, String.valueOf(isLive));
				Intent intent = InappPurchaseFlowActivity.createIntent(context, productCode, productId, title, day1, day2, isLive);
				context.startActivity(intent);
			}
		});
	}

	public boolean isEnabled() {
		// True from the first onCreate until the last registered activity's onDestroy.
		return iabWrapper != null;
	}

	void notifyOnAlreadyPurchased() {
		Timber.d("notifyOnAlreadyPurchased");
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				// The listener field is read when the runnable runs, so a listener stored after
				// posting receives the callback.
				if (onPurchaseListener != null) {
					onPurchaseListener.onAlreadyPurchased();
				}
			}
		});
	}

	void notifyOnMaintenance(final String message) {
		Timber.d("notifyOnMaintenance");
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (onPurchaseListener != null) {
					onPurchaseListener.onMaintenance(message);
				}
			}
		});
	}

	void notifyOnException(final Exception e) {
		Timber.d("notifyOnException");
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (onPurchaseListener != null) {
					onPurchaseListener.onException(e);
				}
			}
		});
	}

	public boolean isSubscriptionPurchased() {
		// False before onCreate or after disposal, whatever was purchased.
		return iabWrapper != null ? iabWrapper.isSubscriptionPurchased() : false;
	}

	private void handleNotPurchasedFlow() {
		// A restore listener gets onPurchaseFailed with the calling activity, which may be null
		// once collected; any other listener, or none, leads to the subscription purchase screen.
		if (onPurchaseListener != null &&
				onPurchaseListener instanceof RestoreOnSubscrptionListener ) {
			((RestoreOnSubscrptionListener)onPurchaseListener)
					.onPurchaseFailed(callingActivity.get());
		} else {
			launchFlowPurchaseSubscription();
		}
	}

}
