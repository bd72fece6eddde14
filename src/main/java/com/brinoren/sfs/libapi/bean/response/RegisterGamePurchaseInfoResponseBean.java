/*
 * Declares no fields of its own, so its whole content is whatever BaseResponseBean holds.
 */
package com.brinoren.sfs.libapi.bean.response;

/**
 * ゲーム内購入情報登録のレスポンス（結果は head のみ）
 */
public class RegisterGamePurchaseInfoResponseBean extends BaseResponseBean {
	private static final long serialVersionUID = -408652247608424127L;
}
