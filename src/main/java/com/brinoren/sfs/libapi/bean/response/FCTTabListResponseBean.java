/*
 * Declares only a version stamp; all readable state comes from BaseResponseBean.
 */
package com.brinoren.sfs.libapi.bean.response;

/**
 * タブ情報一覧のレスポンス（結果は head のみ）
 */
public class FCTTabListResponseBean extends BaseResponseBean {
	private static final long serialVersionUID = 239430156486655272L;
}
