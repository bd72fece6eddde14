package com.brinoren.sfs.tenant.module.mypage.listener;

/**
 * 会員証のタッチ箇所を通知するリスナー
 */
public interface MemberCertTouchPointListener {

	/** 写真エリアのタッチ */
	void touchIDPhoto();

	/** 会員証エリアのタッチ */
	void touchMemberCert();

	/** 閉じるエリアのタッチ */
	void touchClose();
}
