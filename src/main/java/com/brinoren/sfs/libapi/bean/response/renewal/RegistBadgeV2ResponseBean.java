/*
 * Carries the reply to a badge setting and adds no fields to the base response.
 */
package com.brinoren.sfs.libapi.bean.response.renewal;

import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;

/**
 * バッジ設定(V2)のレスポンス（結果は head のみ）
 */
public class RegistBadgeV2ResponseBean extends BaseResponseBean {
	private static final long serialVersionUID = 32124597099481665L;
}
