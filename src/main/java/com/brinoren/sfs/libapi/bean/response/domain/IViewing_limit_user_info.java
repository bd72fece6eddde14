package com.brinoren.sfs.libapi.bean.response.domain;

/**
 * 視聴期限のユーザー情報（動画詳細のシリーズ情報・視聴履歴登録のレスポンスで共通）
 */
public interface IViewing_limit_user_info {
	/** 期限の種別（1:日時指定 2:無期限） */
	Integer getType();

	/** 期限日時（yyyyMMddHHmm） */
	Long getDay1();

	/** 視聴開始からの日数 */
	Integer getDay2();

	/** 視聴開始フラグ（0:未視聴） */
	Integer getBegin_view_flg();
}
