/*
 * Country code registration response with no payload fields of its own.
 */
package com.brinoren.sfs.libapi.bean.response;

/**
 * 国コード登録のレスポンスデータ
 */
public class RegistCountryCdResponseBean extends BaseResponseBean {
	private static final long serialVersionUID = 3090893063198272700L;
}
