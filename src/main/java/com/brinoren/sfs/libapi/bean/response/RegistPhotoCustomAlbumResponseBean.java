/*
 * Declares no fields of its own, so its content is whatever BaseResponseBean holds.
 */
package com.brinoren.sfs.libapi.bean.response;

/**
 * フォトカスタムアルバム作成・更新のレスポンスデータ
 */
public class RegistPhotoCustomAlbumResponseBean extends BaseResponseBean {
	private static final long serialVersionUID = 953727700338344802L;
}
