/*
 * Single-method callback through which the member certificate request hands back its result bean.
 */
package com.brinoren.sfs.tenant.module.live.listener;

import com.brinoren.sfs.libapi.bean.response.MemberCertResponseBean;

/**
 * LiveRequestListener からの会員証取得結果（失敗時は null）を受け取る
 */
public interface LiveTaskInterface {
	void memberCertOnResponseListener(MemberCertResponseBean bean);
}
