/*
 * Adds only its own version stamp, so any change to FCTOfficialFeedListResponseBean also changes
 * the shape of this reply.
 */
package com.brinoren.sfs.libapi.bean.response;

/**
 * [com.brinoren.sfs.libapi.request.FCTTagFeedListRequest]
 * のレスポンスデータです。データ部は公式フィード一覧と同じ形なので、DataAttr・Fanfeed_list_info・Thumbnails_info は
 * FCTOfficialFeedListResponseBean のものを使います。
 */
public class FCTTagFeedListResponseBean extends FCTOfficialFeedListResponseBean {

	private static final long serialVersionUID = -4051913414707347013L;
}
