/*
 * Adds no payload fields, only its own serialization version id.
 */
package com.brinoren.sfs.libapi.bean.response;

/**
 * 単発商品購入完了通知のレスポンス（結果は head のみ）
 */
public class NotifyProductPurchaseResponseBean extends BaseResponseBean {
	private static final long serialVersionUID = -84358376041757012L;
}
