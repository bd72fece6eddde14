package com.brinoren.sfs.tenant.common.data;

/**
 * Flex HTML（サーバーで管理する静的ページ）のモジュールID.
 * 名前がそのままAPIのmodule_idになる.
 */
public enum FlexHtmlModuleId {
	/** 利用規約 */
	TERM,
	/** 個人情報保護方針 */
	PRIVACY,
	/** 特定商取引法に基づく表示 */
	LAW,
	/** Q&A */
	QA,
	/** 注意事項 */
	NOTES,
	/** 定期購読の説明 */
	BUY_SUBSCRIPTION,
	/** ファンフィードトップの説明 */
	FCT_TOP
}
