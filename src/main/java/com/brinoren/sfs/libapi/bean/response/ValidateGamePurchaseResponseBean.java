/*
 * Declares no fields of its own, so its content is whatever BaseResponseBean holds.
 */
package com.brinoren.sfs.libapi.bean.response;

/**
 * ゲーム内購入可否確認のレスポンス（結果は head のみ）
 */
public class ValidateGamePurchaseResponseBean extends BaseResponseBean {
	private static final long serialVersionUID = -273520297704913314L;
}
