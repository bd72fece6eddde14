/*
 * Declares no fields of its own, so its content is whatever BaseResponseBean holds.
 */
package com.brinoren.sfs.libapi.bean.response;

/**
 * BNID連携解除のレスポンス（結果は head のみ）
 */
public class SFSUnbindBNIDResponseBean extends BaseResponseBean {
	private static final long serialVersionUID = 69972988751421545L;
}
