/*
 * Declares only a serialization stamp; all response data is inherited from BaseResponseBean.
 */
package com.brinoren.sfs.libapi.bean.response;

/**
 * [com.brinoren.sfs.libapi.request.DeleteFCTFeedRequest]
 * のレスポンスデータです。
 */
public class DeleteFCTFeedResponseBean extends BaseResponseBean {

	private static final long serialVersionUID = 602910903103864147L;
}
