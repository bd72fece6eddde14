/*
 * Carries the reply to a feed post and adds no fields to the base response.
 */
package com.brinoren.sfs.libapi.bean.response.renewal;

import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;

/**
 * フィード投稿(v2)のレスポンスデータ
 */
public class PostFCTFeedV2ResponseBean extends BaseResponseBean {
	private static final long serialVersionUID = 1882096087635493539L;
}
