/*
 * Parses one product's listing JSON into fields that are read through getters, and keeps the raw
 * JSON for toString.
 */
package com.brinoren.sfs.tenant.module.inappbilling.lib.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents an in-app product's listing details.
 */
public class SkuDetails {
    String mItemType;
    String mSku;
    String mType;
    String mPrice;
    String mTitle;
    String mDescription;
    String mJson;
    String mCurrencyCode;
    float mPriceWithoutSymbol;

    /**
     * Defaults the item type to "inapp".
     */
    public SkuDetails(String jsonSkuDetails) throws JSONException {
        this("inapp", jsonSkuDetails);
    }

    public SkuDetails(String itemType, String jsonSkuDetails) throws JSONException {
        mItemType = itemType;
        mJson = jsonSkuDetails;
        // Throws JSONException only when the text is not a JSON object; optString turns missing
        // keys into empty strings.
        JSONObject o = new JSONObject(mJson);
        mSku = o.optString("productId");
        mType = o.optString("type");
        mPrice = o.optString("price");
        mTitle = o.optString("title");
        mDescription = o.optString("description");
        // price_amount_micros holds the price times one million, so 1200000000 gives 1200.0; a
        // missing key yields NaN.
        mPriceWithoutSymbol = (float) (o.optDouble("price_amount_micros") / 1000000.0);
        mCurrencyCode = o.optString("price_currency_code");
    }

    public String getSku() { return mSku; }
    /**
     * Returns the JSON type field, not the item type passed to the constructor.
     */
    public String getType() { return mType; }
    public String getPrice() { return mPrice; }
    public String getTitle() { return mTitle; }
    public String getDescription() { return mDescription; }
    public float getPriceWithoutSymbol() { return mPriceWithoutSymbol; }
    public String getCurrencyCode() { return mCurrencyCode; }

    @Override
    public String toString() {
        return "SkuDetails:" + mJson;
    }
}
