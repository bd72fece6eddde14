package com.brinoren.sfs.tenant.module.fanfeed.data;

/**
 * フィード一覧のカテゴリ
 */
public enum FeedCategoryType {
    /** 公式 */
    OFFICIAL,
    /** ユーザー */
    USER,
    /** お気に入り */
    FAVORITE,
    /** タグ */
    TAG,
    /** 自分の投稿 */
    SELF,
    /** 他の会員の投稿 */
    OTHER,
    /** タブ編集 */
    TABEDIT,
    /** ニュースRSS */
    NEWSRSS
}
