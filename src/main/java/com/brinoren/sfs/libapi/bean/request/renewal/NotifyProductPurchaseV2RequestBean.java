/*
 * Describes a POST request to v2/notifyProductPurchase carrying a receipt, a receipt key and a
 * pf_product_id as strings set by the caller, plus a platform value fixed when the bean is
 * created.
 */
package com.brinoren.sfs.libapi.bean.request.renewal;

import com.brinoren.sfs.libapi.bean.request.BaseRequestBean;
import com.brinoren.sfs.libapi.core.Property;

public class NotifyProductPurchaseV2RequestBean extends BaseRequestBean {
    private static final long serialVersionUID = 749866302450854303L;
    /**
     * Starts at 2 and has a getter but no setter, so every instance of this class returns 2 from
     * getPlatform.
     */
    private Integer platform = 2;

    private String receipt;

    private String receipt_key;

    private String pf_product_id;

    @Override
    public String getRequestURI() {
        return String.format(
                "%s://%s/%s/v2/notifyProductPurchase"
                , Property.getApiUrlScheme()
                , Property.getSfsApiDomain()
                , Property.getSfsApiVersion()
        );
    }

    @Override
    public RequestMethod getRequestMethod() {
        // Unlike the other request beans shown, which return HTTP_GET, this one returns HTTP_POST.
        return RequestMethod.HTTP_POST;
    }

    /**
     * @return Integer
     */
    public Integer getPlatform() {
        return this.platform;
    }

    /**
     * @return String
     */
    public String getReceipt() {
        return this.receipt;
    }

    /**
     * @param receipt
     */
    public void setReceipt(String receipt) {
        this.receipt = receipt;
    }

    /**
     * @return String
     */
    public String getReceipt_key() {
        return this.receipt_key;
    }

    /**
     * @param receipt_key
     */
    public void setReceipt_key(String receipt_key) {
        this.receipt_key = receipt_key;
    }

    /**
     * @return String
     */
    public String getPf_product_id() {
        return this.pf_product_id;
    }

    /**
     * @param pf_product_id
     */
    public void setPf_product_id(String pf_product_id) {
        this.pf_product_id = pf_product_id;
    }
}
