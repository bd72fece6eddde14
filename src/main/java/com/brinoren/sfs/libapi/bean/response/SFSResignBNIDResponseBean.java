/*
 * Declares no fields of its own, so its content is whatever BaseResponseBean holds.
 */
package com.brinoren.sfs.libapi.bean.response;

/**
 * BNID再連携のレスポンス（結果は head のみ）
 */
public class SFSResignBNIDResponseBean extends BaseResponseBean {
	private static final long serialVersionUID = 440131584766292545L;
}
