/*
 * Serializable holder for one per-purchase sales record: a purchasable value, pf_product_id, price
 * text and a message, each set and read through plain accessors.
 */
package com.brinoren.sfs.libapi.bean.renewal.data;

import java.io.Serializable;

/**
 * 都度課金の販売情報
 */
public class Sales_info implements Serializable {
    /**
     * Fixed ID; changing it makes earlier serialized instances fail to load with
     * InvalidClassException.
     */
    private static final long serialVersionUID = -1449258208357549322L;

    /**
     * Boxed, so null means the value was never set, which is different from 0.
     */
    private Integer purchasable;
    private String pf_product_id;
    private String price_text;
    private String message;

    public Integer getPurchasable() {
        return purchasable;
    }
    public void setPurchasable(Integer purchasable) {
        this.purchasable = purchasable;
    }

    public String getPf_product_id() {
        return pf_product_id;
    }
    public void setPf_product_id(String pf_product_id) {
        this.pf_product_id = pf_product_id;
    }

    public String getPrice_text() {
        return price_text;
    }
    public void setPrice_text(String price_text) {
        this.price_text = price_text;
    }

    public String getMessage() {
        return message;
    }
    public void setMessage(String message) {
        this.message = message;
    }
}
