/*
 * Holds the OS type, product ID and package ID sent with a subscription-downgrade notice, and
 * names the POST endpoint notifyDowngradeSubscription under Property's scheme, domain and version.
 * All three fields start null and are set independently, and the class does no checking of their
 * values.
 */
package com.brinoren.sfs.libapi.bean.request.annual;

import com.brinoren.sfs.libapi.bean.request.BaseRequestBean;
import com.brinoren.sfs.libapi.core.Property;

/**
 * NotifyDowngradeSubscriptionTask のリクエストデータ
 */
public class NotifyDowngradeSubscriptionRequestBean extends BaseRequestBean {
	private static final long serialVersionUID = -96541156729857201L;

	/**
	 * Boxed, so it remains null rather than 0 until setOs_type is called.
	 */
	private Integer os_type;
	private String product_id;
	private String package_id;

	@Override
	public String getRequestURI() {
		return String.format( "%s://%s/%s/notifyDowngradeSubscription"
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

	public String getProduct_id() {
		return product_id;
	}

	public void setProduct_id(String product_id) {
		this.product_id = product_id;
	}

	public String getPackage_id() {
		return package_id;
	}

	public void setPackage_id(String package_id) {
		this.package_id = package_id;
	}
}
