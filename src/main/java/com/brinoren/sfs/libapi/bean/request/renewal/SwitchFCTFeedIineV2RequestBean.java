/*
 * Names one feed entry by feed_type and article_no and carries the iine_status to set on it; it
 * posts to a path ending in v2/switchFCTFeedIine.
 */
package com.brinoren.sfs.libapi.bean.request.renewal;

import com.brinoren.sfs.libapi.bean.request.BaseRequestBean;
import com.brinoren.sfs.libapi.core.Property;

/**
 * フィードのいいね切替(v2)のリクエストデータ
 */
public class SwitchFCTFeedIineV2RequestBean extends BaseRequestBean {
	private static final long serialVersionUID = 501402614604640396L;

	private Integer feed_type;
	private Integer article_no;
	/**
	 * Unlike the contents variant, no composed id is involved here: feed_type plus article_no is
	 * the whole key this bean holds.
	 */
	private Integer iine_status;

	public Integer getFeed_type() {
		return feed_type;
	}
	public void setFeed_type(Integer feed_type) {
		this.feed_type = feed_type;
	}

	public Integer getArticle_no() {
		return article_no;
	}
	public void setArticle_no(Integer article_no) {
		this.article_no = article_no;
	}

	public Integer getIine_status() {
		return iine_status;
	}
	public void setIine_status(Integer iine_status) {
		this.iine_status = iine_status;
	}

	@Override
	public String getRequestURI() {
		return String.format(
				"%s://%s/%s/v2/switchFCTFeedIine"
				, Property.getApiUrlScheme()
				, Property.getSfsApiDomain()
				, Property.getSfsApiVersion()
		);
	}

	@Override
	public RequestMethod getRequestMethod() {
		// Uses POST, like the other switch requests.
		return RequestMethod.HTTP_POST;
	}
}
