/*
 * Response of switching a tag follow; it has no fields of its own, so the inherited header carries
 * the outcome.
 */
package com.brinoren.sfs.libapi.bean.response.renewal;

import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;

/**
 * タグのフォロー切替(v2)のレスポンスデータ
 */
public class SwitchTagFollowV2ResponseBean extends BaseResponseBean {
	private static final long serialVersionUID = 96216750301574383L;
}
