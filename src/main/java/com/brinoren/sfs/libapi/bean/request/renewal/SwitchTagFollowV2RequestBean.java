/*
 * Holds one tag's item_seq and the follow_status to apply, and points at a POST endpoint ending in
 * v2/switchTagFollow.
 */
package com.brinoren.sfs.libapi.bean.request.renewal;

import com.brinoren.sfs.libapi.bean.request.BaseRequestBean;
import com.brinoren.sfs.libapi.core.Property;

/**
 * タグのフォロー切替(v2)のリクエストデータ（follow_status 1:フォロー 0:解除）
 */
public class SwitchTagFollowV2RequestBean extends BaseRequestBean {
	private static final long serialVersionUID = -3207662087400651473L;

	private Integer item_seq;
	/**
	 * A target state, not a toggle; it stays null until set, since the field is boxed.
	 */
	private Integer follow_status;

	public Integer getItem_seq() {
		return item_seq;
	}
	public void setItem_seq(Integer item_seq) {
		this.item_seq = item_seq;
	}

	public Integer getFollow_status() {
		return follow_status;
	}
	public void setFollow_status(Integer follow_status) {
		this.follow_status = follow_status;
	}

	@Override
	public String getRequestURI() {
		// Assembled from the configured scheme, domain and version, like the search and switch
		// beans beside it.
		return String.format(
				"%s://%s/%s/v2/switchTagFollow"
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
