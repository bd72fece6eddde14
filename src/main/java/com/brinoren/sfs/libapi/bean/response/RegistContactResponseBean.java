/*
 * Adds no payload fields to BaseResponseBean, only a serialization version id.
 */
package com.brinoren.sfs.libapi.bean.response;

/**
 * お問い合わせ登録のレスポンス（結果は head のみ）
 */
public class RegistContactResponseBean extends BaseResponseBean {
	private static final long serialVersionUID = 51541935749644764L;
}
