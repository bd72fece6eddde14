/*
 * Abstract base for in-app billing wrappers: it stores the context, subscription id and public
 * key, and declares the lifecycle, inventory and purchase-flow operations that concrete wrappers
 * implement. Results reach the app through two listener interfaces; subclasses raise them through
 * the package-private notify helpers, which silently drop an event when no listener is registered.
 * The protected isLoadedInventory and isSubscriptionPurchased flags are set by subclasses, and the
 * public isSubscriptionPurchased() reports true only when both are set.
 */
package com.brinoren.sfs.tenant.module.inappbilling.lib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;

import com.brinoren.sfs.tenant.module.inappbilling.lib.util.IabHelper;
import com.brinoren.sfs.tenant.module.inappbilling.lib.util.Inventory;
import com.brinoren.sfs.tenant.module.inappbilling.lib.util.Purchase;
import com.brinoren.sfs.tenant.module.inappbilling.lib.util.SkuDetails;

import timber.log.Timber;

public abstract class BaseIabWrapper {

	protected Context context;
	private String subscriptionId;
	private String base64EncodedPublicKey;
	protected boolean isLoadedInventory = false;
	protected boolean isSubscriptionPurchased = false;

	//-------------
    // Interface
    //-------------

    public static interface OnLoadedInventoryListener {
        /**
         * The inventory argument may be null; callers must check before using it.
         */
        void onLoadedInventory(@Nullable Inventory inventory);
        void onLoadedInventoryException(Exception e);
        /**
         * Receives the response code of a maintenance reply instead of an inventory.
         */
        void onLoadedInventoryMaintenance(String responseCode);
    }

    public static interface OnPurchaseFinishedListener {
        void onPurchaseSucceeded(Purchase purchase);
        void onPurchaseCanceled();
        /**
         * The exception may be null: notifyPurchaseFailed always passes null.
         */
        void onPurchaseFailed(Exception e);
    }

    //-------------
    // /Interface
    //-------------

    protected OnLoadedInventoryListener onLoadedInventoryListener;
    protected OnPurchaseFinishedListener onPurchaseFinishedListener;


	public BaseIabWrapper(Context context, String subscriptionId, String base64EncodedPublicKey) {
		this.context = context;
		this.subscriptionId = subscriptionId;
		this.base64EncodedPublicKey = base64EncodedPublicKey;
	}

    public void setSubscriptionId(String subscriptionId) {
        this.subscriptionId = subscriptionId;
    }

    protected String getSubscriptionId() {
        return subscriptionId;
	}

	public void setBase64EncodedPublicKey(String base64EncodedPublicKey) {
        this.base64EncodedPublicKey = base64EncodedPublicKey;
    }

	public String getBase64EncodedPublicKey() {
		return base64EncodedPublicKey;
	}

	/**
	 * Looks up the purchase keyed by the current subscription id; the inventory must be non-null.
	 */
	public Purchase getSubscriptionPurchaseInInventory(Inventory inventory) {
		return inventory.getPurchase(getSubscriptionId());
	}

	/**
	 * Uses the same subscription id as its lookup key, so it returns the same purchase as
	 * getSubscriptionPurchaseInInventory.
	 */
	public Purchase getInappPurchaseInInventory(Inventory inventory) {
		return inventory.getPurchase(getSubscriptionId());
	}

	/**
	 * Both flags must hold, so a purchase flag set before any inventory load still reports false
	 * here.
	 */
	public boolean isSubscriptionPurchased() {
		return isLoadedInventory && isSubscriptionPurchased;
	}

	public abstract SkuDetails getSkuDetails(String skuId, String itemType) throws Exception;
	public abstract void loadInventoryAsync();

    public void setOnLoadedInventoryListener(OnLoadedInventoryListener onLoadedInventoryListener) {
        this.onLoadedInventoryListener = onLoadedInventoryListener;
    }

    public void setOnPurchaseFinishedListener(OnPurchaseFinishedListener onPurchaseFinishedListener) {
		Timber.d("setOnPurchaseFinishedListener: %s", onPurchaseFinishedListener);
        this.onPurchaseFinishedListener = onPurchaseFinishedListener;
    }

	/**
	 * With no listener registered, the loaded inventory is dropped.
	 */
	void notifyOnLoadedInventory(Inventory inventory) {
		if (onLoadedInventoryListener != null) {
			onLoadedInventoryListener.onLoadedInventory(inventory);
		}
	}

	void notifyPurchaseSucceeded(Purchase purchase) {
		if (onPurchaseFinishedListener != null) {
			onPurchaseFinishedListener.onPurchaseSucceeded(purchase);
		}
	}

	void notifyPurchaseCanceled() {
		if (onPurchaseFinishedListener != null) {
			onPurchaseFinishedListener.onPurchaseCanceled();
		}
	}

	/**
	 * Callers get no exception detail through this path.
	 */
	void notifyPurchaseFailed() {
		if (onPurchaseFinishedListener != null) {
			onPurchaseFinishedListener.onPurchaseFailed(null);
		}
	}

    /**
     * Logs the message and hands it to alert, which does nothing in this class.
     */
    void complain(String message) {
        Timber.e("**** IabWrapper Error: %s", message);

        alert("Error: " + message);
    }

    void alert(String message) {
    }

	public abstract boolean isEnabled();
	public abstract void start();
	public abstract void stop();
	public abstract void launchSubscriptionPurchaseFlow(Activity activity, String sku);
	public abstract void launchInappPurchaseFlow(Activity activity, String sku, String packageName);
	public abstract boolean handleActivityResult(int requestCode, int resultCode, Intent data);
	public abstract void consumeInappPurchase(Purchase purchase, IabHelper.OnConsumeFinishedListener inappConsumeFinishedListener);
}
