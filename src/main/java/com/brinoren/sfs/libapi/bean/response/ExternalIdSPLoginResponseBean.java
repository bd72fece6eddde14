/*
 * Declares only a version stamp, so all readable state comes from BaseResponseBean.
 */
package com.brinoren.sfs.libapi.bean.response;

/**
 * 外部IDログインのレスポンス（結果は head のみ）
 */
public class ExternalIdSPLoginResponseBean extends BaseResponseBean {
	private static final long serialVersionUID = -547781219622664559L;
}
