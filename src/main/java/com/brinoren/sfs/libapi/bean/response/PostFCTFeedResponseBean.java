/*
 * Declares no fields beyond a serialization version id.
 */
package com.brinoren.sfs.libapi.bean.response;

/**
 * フィード投稿のレスポンス（結果は head のみ）
 */
public class PostFCTFeedResponseBean extends BaseResponseBean {
	private static final long serialVersionUID = -119443518719971315L;
}
