/*
 * Carries the reply that starts a one-off product purchase and adds no fields to the base
 * response.
 */
package com.brinoren.sfs.libapi.bean.response.renewal;

import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;

/**
 * 単発商品購入開始(V2)のレスポンス（結果は head のみ）
 */
public class BeginProductPurchaseV2ResponseBean extends BaseResponseBean {
	private static final long serialVersionUID = 43802132802973686L;
}
