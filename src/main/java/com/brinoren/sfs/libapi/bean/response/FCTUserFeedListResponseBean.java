/*
 * Adds only its own version stamp, so any change to FCTOfficialFeedListResponseBean also changes
 * the shape of this reply.
 */
package com.brinoren.sfs.libapi.bean.response;

/**
 * [com.brinoren.sfs.libapi.request.FCTUserFeedListRequest]
 * のレスポンスデータです。データ部は公式フィード一覧と同じ形なので、DataAttr・Fanfeed_list_info・Thumbnails_info は
 * FCTOfficialFeedListResponseBean のものを使います。
 */
public class FCTUserFeedListResponseBean extends FCTOfficialFeedListResponseBean {

	private static final long serialVersionUID = -3769206726071068487L;
}
