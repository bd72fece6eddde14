/*
 * Declares only a version stamp, so all readable state comes from BaseResponseBean.
 */
package com.brinoren.sfs.libapi.bean.response;

/**
 * 外部IDログアウトのレスポンス（結果は head のみ）
 */
public class ExternalIdLogoutResponseBean extends BaseResponseBean {
	private static final long serialVersionUID = -394077085898607090L;
}
