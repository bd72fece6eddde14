package com.brinoren.sfs.libcommon;

/**
 * lib-common用R定義
 *
 */
public final class R {
	private R(){}
}
