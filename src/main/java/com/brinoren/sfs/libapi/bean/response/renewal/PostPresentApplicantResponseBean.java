/*
 * Carries the reply to a present application.
 */
package com.brinoren.sfs.libapi.bean.response.renewal;

import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;

/**
 * プレゼント応募のレスポンス
 */
public class PostPresentApplicantResponseBean extends BaseResponseBean {
	private static final long serialVersionUID = -522699515402962842L;

	private DataAttr data;

	public DataAttr getData() {
		return data;
	}

	public void setData(DataAttr data) {
		this.data = data;
	}

	/**
	 * Has no fields, so a parsed data object carries nothing beyond its presence.
	 */
	public static class DataAttr {
	}
}
