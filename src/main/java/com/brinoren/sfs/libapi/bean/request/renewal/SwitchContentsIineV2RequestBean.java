/*
 * Identifies one content item by kind, composed contents id and contents id, and carries the
 * desired iine_status for it; the bean posts to a path ending in v2/switchContentsIine.
 */
package com.brinoren.sfs.libapi.bean.request.renewal;

import com.brinoren.sfs.libapi.bean.request.BaseRequestBean;
import com.brinoren.sfs.libapi.core.Property;

/**
 * コンテンツのいいね切替(v2)のリクエストデータ（iine_status 1:いいね 0:取消）
 */
public class SwitchContentsIineV2RequestBean extends BaseRequestBean {
	private static final long serialVersionUID = 4276312785762711146L;

	private Integer contents_kind;
	/**
	 * Both ids are boxed and independent of each other; nothing here requires either one to be
	 * set, or checks that they agree with contents_kind.
	 */
	private Integer composed_contents_id;
	private Integer contents_id;
	/**
	 * Holds a target state rather than a toggle, so setting the same value twice asks for the same
	 * state both times.
	 */
	private Integer iine_status;

	public Integer getContents_kind() {
		return contents_kind;
	}
	public void setContents_kind(Integer contents_kind) {
		this.contents_kind = contents_kind;
	}

	public Integer getComposed_contents_id() {
		return composed_contents_id;
	}
	public void setComposed_contents_id(Integer composed_contents_id) {
		this.composed_contents_id = composed_contents_id;
	}

	public Integer getContents_id() {
		return contents_id;
	}
	public void setContents_id(Integer contents_id) {
		this.contents_id = contents_id;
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
				"%s://%s/%s/v2/switchContentsIine"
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
