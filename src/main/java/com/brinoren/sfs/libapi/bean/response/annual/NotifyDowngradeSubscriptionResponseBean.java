/*
 * Carries the reply to a downgrade notice and adds no fields to the base response.
 */
package com.brinoren.sfs.libapi.bean.response.annual;

import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;

/**
 * (年間)ダウングレード通知のレスポンス（結果は head のみ）
 */
public class NotifyDowngradeSubscriptionResponseBean extends BaseResponseBean {
	private static final long serialVersionUID = -248264849021798219L;
}
