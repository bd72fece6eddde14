/*
 * Declares no fields of its own, so its content is whatever BaseResponseBean holds.
 */
package com.brinoren.sfs.libapi.bean.response;

/**
 * BNID連携のレスポンス（結果は head のみ）
 */
public class SFSBindBNIDResponseBean extends BaseResponseBean {
	private static final long serialVersionUID = 66916032354055357L;
}
