/*
 * Carries the reply to a survey answer.
 */
package com.brinoren.sfs.libapi.bean.response.renewal;

import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;

/**
 * アンケート回答のレスポンス
 */
public class PostEnqueteAnswerResponseBean extends BaseResponseBean {
	private static final long serialVersionUID = -1582716694032775318L;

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
