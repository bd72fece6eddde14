/*
 * Report response type with no payload fields of its own, only a serialization version id.
 */
package com.brinoren.sfs.libapi.bean.response;

/**
 * [com.brinoren.sfs.libapi.request.PostFCTReportRequest]
 * のレスポンスデータです。
 */
public class PostFCTReportResponseBean extends BaseResponseBean {

	private static final long serialVersionUID = 3372395230156494110L;
}
