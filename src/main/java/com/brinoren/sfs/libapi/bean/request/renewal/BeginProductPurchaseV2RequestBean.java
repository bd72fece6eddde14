package com.brinoren.sfs.libapi.bean.request.renewal;

import com.brinoren.sfs.libapi.bean.request.BaseRequestBean;
import com.brinoren.sfs.libapi.core.Property;

/**
 * BeginProductPurchaseV2Task のリクエストデータ
 */
public class BeginProductPurchaseV2RequestBean extends BaseRequestBean {
	private static final long serialVersionUID = 32333588860078900L;

	private String pf_product_id;
	private String currency;
	/**
	 * Whole-number Integer, and nothing here links it to currency or price_with_symbol, so the
	 * caller has to keep the three consistent.
	 */
	private Integer price;
	private String price_with_symbol;

	@Override
	public String getRequestURI() {
		return String.format( "%s://%s/%s/v2/beginProductPurchase"
			, Property.getApiUrlScheme()
			, Property.getSfsApiDomain()
			, Property.getSfsApiVersion()
		);
	}

	@Override
	public RequestMethod getRequestMethod() {
		return RequestMethod.HTTP_POST;
	}

	public String getPf_product_id() {
		return pf_product_id;
	}

	public void setPf_product_id(String pf_product_id) {
		this.pf_product_id = pf_product_id;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public Integer getPrice() {
		return price;
	}

	public void setPrice(Integer price) {
		this.price = price;
	}

	public String getPrice_with_symbol() {
		return price_with_symbol;
	}

	public void setPrice_with_symbol(String price_with_symbol) {
		this.price_with_symbol = price_with_symbol;
	}
}
