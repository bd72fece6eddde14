/*
 * Adds no fields; any content it has comes from BaseResponseBean.
 */
package com.brinoren.sfs.libapi.bean.response;

/**
 * [com.brinoren.sfs.libapi.request.DeleteFCTFeedCommentRequest]
 * のレスポンスデータです。
 */
public class DeleteFCTFeedCommentResponseBean extends BaseResponseBean {

	private static final long serialVersionUID = -3161372877445271427L;
}
