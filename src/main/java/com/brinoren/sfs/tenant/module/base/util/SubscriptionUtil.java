package com.brinoren.sfs.tenant.module.base.util;

/**
 * 会員状態 (mbtc) の判定
 */
public class SubscriptionUtil {

	/** mbtc: 会員 */
	public static final int MBTC_MEMBER = 1;
	/** mbtc: 会員 (プラン変更中など) */
	public static final int MBTC_MEMBER_SUB = 2;

	/**
	 * mbtc が 1 または 2 なら会員 (未取得の null は非会員)
	 */
	public static boolean isMember(Integer mbtc) {
		return mbtc != null && (mbtc == MBTC_MEMBER || mbtc == MBTC_MEMBER_SUB);
	}
}
