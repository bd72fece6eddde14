/*
 * Carries the parameters of a purchase-validation call as a mutable bean: platform, product ID,
 * age and user ID, each null until its setter runs. getRequestURI assembles the endpoint from
 * Property's scheme, domain and version, and getRequestMethod fixes the call as POST.
 */
package com.brinoren.sfs.libapi.bean.request;

import com.brinoren.sfs.libapi.core.Property;

/**
 * ValidateGamePurchaseTask のリクエストデータ
 */
public class ValidateGamePurchaseRequestBean extends BaseRequestBean {
	private static final long serialVersionUID = 187142404525561216L;

	private Integer platform;
	private String product_id;
	private Integer age;
	private Integer user_id;

	@Override
	public String getRequestURI() {
		return String.format( "%s://%s/%s/validateGamePurchase"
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

	public String getProduct_id() {
		return product_id;
	}

	public void setProduct_id(String product_id) {
		this.product_id = product_id;
	}

	public Integer getAge() {
		return age;
	}

	public void setAge(Integer age) {
		this.age = age;
	}

	public Integer getUser_id() {
		return user_id;
	}

	public void setUser_id(Integer user_id) {
		this.user_id = user_id;
	}
}
