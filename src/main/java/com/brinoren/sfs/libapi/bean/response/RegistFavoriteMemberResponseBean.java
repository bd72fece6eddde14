/*
 * Declares no fields of its own, so its content is whatever BaseResponseBean holds.
 */
package com.brinoren.sfs.libapi.bean.response;

/**
 * ユーザーのフォロー登録・解除のレスポンスデータ
 */
public class RegistFavoriteMemberResponseBean extends BaseResponseBean {
	private static final long serialVersionUID = -3272619459729703590L;
}
