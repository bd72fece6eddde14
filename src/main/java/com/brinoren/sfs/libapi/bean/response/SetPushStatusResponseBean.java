/*
 * Declares no fields of its own, so its content is whatever BaseResponseBean holds.
 */
package com.brinoren.sfs.libapi.bean.response;

/**
 * プッシュ通知設定のレスポンス（結果は head のみ）
 */
public class SetPushStatusResponseBean extends BaseResponseBean {
	private static final long serialVersionUID = 278457163218399543L;
}
