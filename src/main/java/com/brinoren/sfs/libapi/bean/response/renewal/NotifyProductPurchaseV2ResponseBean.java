/*
 * Carries the reply to a one-off purchase completion notice and adds no fields to the base
 * response.
 */
package com.brinoren.sfs.libapi.bean.response.renewal;

import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;

/**
 * 単発商品購入完了通知(V2)のレスポンス（結果は head のみ）
 */
public class NotifyProductPurchaseV2ResponseBean extends BaseResponseBean {
	private static final long serialVersionUID = -249541374336231333L;
}
