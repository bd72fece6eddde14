package com.brinoren.sfs.tenant.module.music.data;

/**
 * 音楽コンテンツ一覧 (BaseMusicContentsListAdapter) の1行のデータの基底クラス
 * 各一覧のデータはこのクラスを継承して項目を持ちます。
 */
public class BaseContentsListData {
}
