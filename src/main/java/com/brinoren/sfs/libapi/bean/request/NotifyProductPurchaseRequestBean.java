/*
 * Request bean that posts a purchase notification with an order number, package name, receipt and
 * receipt key. Strings left unset are omitted from the parameter map, and the base class adds
 * format, auth_code, time_diff and tenant_id.
 */
package com.brinoren.sfs.libapi.bean.request;

import com.brinoren.sfs.libapi.core.Property;

/**
 * [com.brinoren.sfs.libapi.request.NotifyProductPurchaseRequest]<br>
 * の為のリクエストデータです。
 */
public class NotifyProductPurchaseRequestBean extends BaseRequestBean {

	private static final long serialVersionUID = -8951934829981877718L;
	private String order_no;
	private String package_name;
	private String receipt;
	private String receipt_key;

	@Override
	public String getRequestURI() {
		return String.format( "%s://%s/%s/notifyProductPurchase"
			, Property.getApiUrlScheme()
			, Property.getSfsApiDomain()
			, Property.getSfsApiVersion()
		);
	}

	@Override
	public RequestMethod getRequestMethod() {
		// Explicit POST, the same as the base default.
		return  RequestMethod.HTTP_POST;
	}

	public String getOrder_no() {
		return order_no;
	}

	public void setOrder_no(String order_no) {
		this.order_no = order_no;
	}

	public String getPackage_name() {
		return package_name;
	}

	public void setPackage_name(String package_name) {
		this.package_name = package_name;
	}

	public String getReceipt() {
		return receipt;
	}

	public void setReceipt(String receipt) {
		this.receipt = receipt;
	}

	public String getReceipt_key() {
		return receipt_key;
	}

	public void setReceipt_key(String receipt_key) {
		this.receipt_key = receipt_key;
	}
}
