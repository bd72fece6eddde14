package com.brinoren.sfs.tenant.module.premium.module;

/**
 * PersonalInfoCheck の結果を受け取るリスナー
 */
public interface PersonalInfoCheckListener {
	void showProgressDialog();

	void hideProgressDialog();

	/**
	 * 個人情報登録を促すダイアログを表示する
	 * @param title タイトル
	 * @param icon アイコンのリソースID (null の場合は表示しない)
	 * @param message メッセージ
	 */
	void showPersonalInfoDialog(String title, Integer icon, String message);
}
