/*
 * Declares no fields or methods of its own, so its content is whatever BaseResponseBean holds.
 */
package com.brinoren.sfs.libapi.bean.response;

/**
 * [com.brinoren.sfs.libapi.request.SwitchBlockMemberRequest]
 * のレスポンスデータです。
 */
public class SwitchBlockMemberResponseBean extends BaseResponseBean {

	private static final long serialVersionUID = 1411963099756634077L;
}
