/*
 * Response of switching an iine on content; only the inherited header is present, and it holds the
 * result code.
 */
package com.brinoren.sfs.libapi.bean.response.renewal;

import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;

/**
 * コンテンツのいいね切替(v2)のレスポンスデータ
 */
public class SwitchContentsIineV2ResponseBean extends BaseResponseBean {
	private static final long serialVersionUID = -4129951502578536462L;
}
