/*
 * Sends a badge ID by POST to v2/registBadge, whose URI puts v2 after Property's API version.
 */
package com.brinoren.sfs.libapi.bean.request.renewal;

import com.brinoren.sfs.libapi.bean.request.BaseRequestBean;
import com.brinoren.sfs.libapi.core.Property;

/**
 * RegistBadgeV2Task のリクエストデータ
 */
public class RegistBadgeV2RequestBean extends BaseRequestBean {
	private static final long serialVersionUID = -6583006964134100L;

	/**
	 * Boxed Integer that stays null until set, so an unset badge differs from badge 0, and it is
	 * not validated here.
	 */
	private Integer badge_id;

	@Override
	public String getRequestURI() {
		return String.format( "%s://%s/%s/v2/registBadge"
			, Property.getApiUrlScheme()
			, Property.getSfsApiDomain()
			, Property.getSfsApiVersion()
		);
	}

	@Override
	public RequestMethod getRequestMethod() {
		return RequestMethod.HTTP_POST;
	}

	public Integer getBadge_id() {
		return badge_id;
	}

	public void setBadge_id(Integer badge_id) {
		this.badge_id = badge_id;
	}
}
