/*
 * Carries the platform, package name, product id, receipt key, receipt and user id for a
 * registerGamePurchaseInfo POST. The endpoint is spelled registerGamePurchaseInfo, while the other
 * beans here use the shorter regist prefix, so the path must be copied exactly when editing.
 * Platform and user id are boxed Integers and the other four are Strings, all null until set.
 */
package com.brinoren.sfs.libapi.bean.request;

import com.brinoren.sfs.libapi.core.Property;

/**
 * RegisterGamePurchaseInfoTask のリクエストデータ
 */
public class RegisterGamePurchaseInfoRequestBean extends BaseRequestBean {
	private static final long serialVersionUID = -251386749802803014L;

	private Integer platform;
	private String package_name;
	private String product_id;
	private String receipt_key;
	/**
	 * Stored verbatim as a String; this class neither parses nor validates the receipt.
	 */
	private String receipt;
	private Integer user_id;

	@Override
	public String getRequestURI() {
		return String.format( "%s://%s/%s/registerGamePurchaseInfo"
			, Property.getApiUrlScheme()
			, Property.getSfsApiDomain()
			, Property.getSfsApiVersion()
		);
	}

	@Override
	public RequestMethod getRequestMethod() {
		return RequestMethod.HTTP_POST;
	}

	public Integer getPlatform() {
		return platform;
	}

	public void setPlatform(Integer platform) {
		this.platform = platform;
	}

	public String getPackage_name() {
		return package_name;
	}

	public void setPackage_name(String package_name) {
		this.package_name = package_name;
	}

	public String getProduct_id() {
		return product_id;
	}

	public void setProduct_id(String product_id) {
		this.product_id = product_id;
	}

	public String getReceipt_key() {
		return receipt_key;
	}

	public void setReceipt_key(String receipt_key) {
		this.receipt_key = receipt_key;
	}

	public String getReceipt() {
		return receipt;
	}

	public void setReceipt(String receipt) {
		this.receipt = receipt;
	}

	public Integer getUser_id() {
		return user_id;
	}

	public void setUser_id(Integer user_id) {
		this.user_id = user_id;
	}
}
