/*
 * Carries the reply to a feed comment post and adds no fields to the base response.
 */
package com.brinoren.sfs.libapi.bean.response.renewal;

import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;

/**
 * フィードへのコメント投稿(v2)のレスポンスデータ
 */
public class PostFCTFeedCommentV2ResponseBean extends BaseResponseBean {
	private static final long serialVersionUID = 276746159897558573L;
}
