/*
 * Carries a membership id and the selected value for a registFavoriteMember POST; one endpoint
 * serves both values of selected.
 */
package com.brinoren.sfs.libapi.bean.request;

import com.brinoren.sfs.libapi.core.Property;

/**
 * ユーザーのフォロー登録・解除のリクエストデータ（selected 1:フォロー 0:解除）
 */
public class RegistFavoriteMemberRequestBean extends BaseRequestBean {
	private static final long serialVersionUID = -2316238993986840336L;

	private Integer membership_id;
	/**
	 * Stored as given; this class does not restrict it to 1 or 0, so any Integer or null passes
	 * through.
	 */
	private Integer selected;

	public Integer getMembership_id() {
		return membership_id;
	}
	public void setMembership_id(Integer membership_id) {
		this.membership_id = membership_id;
	}

	public Integer getSelected() {
		return selected;
	}
	public void setSelected(Integer selected) {
		this.selected = selected;
	}

	@Override
	public String getRequestURI() {
		return String.format(
				"%s://%s/%s/registFavoriteMember"
				, Property.getApiUrlScheme()
				, Property.getSfsApiDomain()
				, Property.getSfsApiVersion()
		);
	}

	@Override
	public RequestMethod getRequestMethod() {
		return RequestMethod.HTTP_POST;
	}
}
