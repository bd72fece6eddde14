/*
 * Declares no fields of its own, so its content is whatever BaseResponseBean holds.
 */
package com.brinoren.sfs.libapi.bean.response;

/**
 * ユーザー情報登録のレスポンスデータ
 */
public class RegistSFSUserInfoResponseBean extends BaseResponseBean {
	private static final long serialVersionUID = -812267397528429920L;
}
