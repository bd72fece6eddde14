// Stand-in for Play Billing 2.x's com.android.billingclient.api.BillingClient: a billing service on this device
// whose account is UNPAID: it owns no purchases and every purchase flow ends USER_CANCELED. Only a test may call
// setPaid(true) (no production code does); the account then buys what a flow asks for and owns it until setPaid(false).
// The store lists the products of PRODUCTS (those the app's settings and the API stand-in's data name), each at its
// own price and period; it knows no other SKU.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BillingClient {

    public static final class BillingResponseCode {
        public static final int SERVICE_TIMEOUT = -3;
        public static final int FEATURE_NOT_SUPPORTED = -2;
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int SERVICE_UNAVAILABLE = 2;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ERROR = 6;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;

        private BillingResponseCode() {
        }
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";

        private SkuType() {
        }
    }

    static final String STORE_CURRENCY_CODE = "JPY";

    /** The store's products: SKU -> {price, subscription period ("" for one-time products)}. */
    private static final Map<String, String[]> PRODUCTS = new HashMap<>();

    static {
        PRODUCTS.put("sfs_monthly_member", new String[] {"¥500", "P1M"});
        PRODUCTS.put("sfs_annual_member", new String[] {"¥5,000", "P1Y"});
        PRODUCTS.put("sfs_movie_1201", new String[] {"¥300", ""});
        PRODUCTS.put("sfs_book_5103", new String[] {"¥400", ""});
        PRODUCTS.put("sfs_live_2004", new String[] {"¥1,500", ""});
        for (int points : new int[] {120, 360, 600, 1200, 3000, 6800, 9800}) {
            PRODUCTS.put("sfs_gfc_gpoint_" + points, new String[] {String.format(java.util.Locale.JAPAN, "¥%,d", points), ""});
        }
    }

    private static boolean paid = false;
    private static final List<Purchase> ownedPurchases = new ArrayList<>();

    /** The one switch of the stand-in: false (the default) is an unpaid account. For tests only. */
    public static synchronized void setPaid(boolean isPaid) {
        paid = isPaid;
        if (!isPaid) {
            ownedPurchases.clear();
        }
    }

    private final Context context;
    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean ready;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context;
        this.purchasesUpdatedListener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(final BillingClientStateListener listener) {
        // Setup always succeeds here, one main-looper turn later; the real client binds to the
        // Play Store billing service and can report an error or a disconnect.
        handler.post(new Runnable() {
            @Override
            public void run() {
                ready = true;
                listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
            }
        });
    }

    public void endConnection() {
        ready = false;
    }

    public void querySkuDetailsAsync(final SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!ready) {
                    listener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "not connected"), null);
                    return;
                }
                List<SkuDetails> details = new ArrayList<>();
                for (String sku : params.getSkusList()) {
                    String[] product = PRODUCTS.get(sku);
                    if (product != null && product[1].isEmpty() != SkuType.SUBS.equals(params.getSkuType())) {
                        details.add(new SkuDetails(sku, params.getSkuType(), product[0], product[1]));
                    }
                }
                listener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), details);
            }
        });
    }

    public BillingResult launchBillingFlow(Activity activity, final BillingFlowParams params) {
        if (!ready) {
            return new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "not connected");
        }
        // No purchase screen opens and the activity is ignored here, unlike Play Billing; the
        // outcome reaches the listener on the next main-looper turn.
        handler.post(new Runnable() {
            @Override
            public void run() {
                BillingResult result;
                List<Purchase> purchases = null;
                synchronized (BillingClient.class) {
                    if (!paid) {
                        result = new BillingResult(BillingResponseCode.USER_CANCELED, "the account does not pay");
                    } else if (findOwned(params.getSku()) != null) {
                        result = new BillingResult(BillingResponseCode.ITEM_ALREADY_OWNED, "");
                    } else {
                        Purchase old = findOwned(params.getOldSku());
                        if (old != null) {
                            ownedPurchases.remove(old);
                        }
                        Purchase purchase = new Purchase("GPA.standin-" + UUID.randomUUID(), context.getPackageName(),
                                params.getSku(), params.getSkuDetails().getType(), System.currentTimeMillis(), UUID.randomUUID().toString());
                        ownedPurchases.add(purchase);
                        purchases = new ArrayList<>();
                        purchases.add(purchase);
                        result = new BillingResult(BillingResponseCode.OK, "");
                    }
                }
                purchasesUpdatedListener.onPurchasesUpdated(result, purchases);
            }
        });
        return new BillingResult(BillingResponseCode.OK, "");
    }

    public void acknowledgePurchase(final AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Purchase owned = null;
                synchronized (BillingClient.class) {
                    for (Purchase purchase : ownedPurchases) {
                        if (purchase.getPurchaseToken().equals(params.getPurchaseToken())) owned = purchase;
                    }
                }
                if (owned == null) {
                    listener.onAcknowledgePurchaseResponse(new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, ""));
                } else {
                    owned.acknowledge();
                    listener.onAcknowledgePurchaseResponse(new BillingResult(BillingResponseCode.OK, ""));
                }
            }
        });
    }

    /** Uses up an owned one-time (inapp) purchase, so it can be bought again. */
    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                boolean consumed = false;
                synchronized (BillingClient.class) {
                    for (Purchase purchase : ownedPurchases) {
                        if (purchase.getPurchaseToken().equals(params.getPurchaseToken()) && SkuType.INAPP.equals(purchase.getType())) {
                            ownedPurchases.remove(purchase);
                            consumed = true;
                            break;
                        }
                    }
                }
                listener.onConsumeResponse(new BillingResult(consumed ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED, ""),
                        params.getPurchaseToken());
            }
        });
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        if (!ready) {
            return new Purchase.PurchasesResult(new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "not connected"), null);
        }
        List<Purchase> list = new ArrayList<>();
        synchronized (BillingClient.class) {
            for (Purchase purchase : ownedPurchases) {
                if (purchase.getType().equals(skuType) && purchase.getPackageName().equals(context.getPackageName())) list.add(purchase);
            }
        }
        return new Purchase.PurchasesResult(new BillingResult(BillingResponseCode.OK, ""), list);
    }

    private static Purchase findOwned(String sku) {
        if (sku == null) return null;
        for (Purchase purchase : ownedPurchases) {
            if (purchase.getSku().equals(sku)) return purchase;
        }
        return null;
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;
        private boolean pendingPurchasesEnabled;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            this.pendingPurchasesEnabled = true;
            return this;
        }

        public BillingClient build() {
            if (context == null) throw new IllegalArgumentException("Please provide a valid Context.");
            if (listener == null) throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            if (!pendingPurchasesEnabled) throw new IllegalArgumentException("Support for pending purchases must be enabled.");
            return new BillingClient(context, listener);
        }
    }
}
