/*
 * Empty serializable base that the live response beans extend to add their fields.
 */
package com.brinoren.sfs.tenant.module.live.bean.response;

import java.io.Serializable;

/**
 * ライブ用レスポンスの基底。フィールド名は JSON のキー。
 */
public abstract class BaseResponseBean implements Serializable {

	private static final long serialVersionUID = -3036460113290305571L;
}
