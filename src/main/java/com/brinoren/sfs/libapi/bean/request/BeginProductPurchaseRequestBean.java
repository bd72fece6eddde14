/*
 * Request data for the beginProductPurchase call, sent by POST. It carries the OS type, the
 * product code, and the price both as display text with a symbol and as a Float number with a
 * currency string.
 */
package com.brinoren.sfs.libapi.bean.request;

import com.brinoren.sfs.libapi.core.Property;

/**
 * BeginProductPurchaseTask のリクエストデータ
 */
public class BeginProductPurchaseRequestBean extends BaseRequestBean {
	private static final long serialVersionUID = -418063459952388631L;

	/**
	 * All fields are boxed, so any field left unset stays null rather than 0.
	 */
	private Integer os_type;
	private Integer products_cd;
	private String priceWithSymbol;
	/**
	 * A Float holds the amount with binary rounding; the exact text to show stays in
	 * priceWithSymbol.
	 */
	private Float price;
	private String currency;

	@Override
	public String getRequestURI() {
		return String.format( "%s://%s/%s/beginProductPurchase"
			, Property.getApiUrlScheme()
			, Property.getSfsApiDomain()
			, Property.getSfsApiVersion()
		);
	}

	@Override
	public RequestMethod getRequestMethod() {
		return RequestMethod.HTTP_POST;
	}

	public Integer getOs_type() {
		return os_type;
	}

	public void setOs_type(Integer os_type) {
		this.os_type = os_type;
	}

	public Integer getProducts_cd() {
		return products_cd;
	}

	public void setProducts_cd(Integer products_cd) {
		this.products_cd = products_cd;
	}

	public String getPriceWithSymbol() {
		return priceWithSymbol;
	}

	public void setPriceWithSymbol(String priceWithSymbol) {
		this.priceWithSymbol = priceWithSymbol;
	}

	public Float getPrice() {
		return price;
	}

	public void setPrice(Float price) {
		this.price = price;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}
}
