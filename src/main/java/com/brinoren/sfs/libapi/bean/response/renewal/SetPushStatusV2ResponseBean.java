/*
 * Response of setting push status; it adds no fields, so only the inherited header carries the
 * result.
 */
package com.brinoren.sfs.libapi.bean.response.renewal;

import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;

/**
 * プッシュ通知設定(v2)のレスポンスデータ
 */
public class SetPushStatusV2ResponseBean extends BaseResponseBean {
	private static final long serialVersionUID = 391911991385772556L;
}
