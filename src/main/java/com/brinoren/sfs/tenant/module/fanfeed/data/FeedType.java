package com.brinoren.sfs.tenant.module.fanfeed.data;

/**
 * フィードタイプ。序数がサーバーの feed_type の値(feed_info.FEED_TYPE_*)と一致する。
 */
public enum FeedType {
    /** 公式 */
    OFFICIAL,
    /** ユーザー動画 */
    USER_MOVIE,
    /** ユーザー写真(端末) */
    USER_FREE_PHOTO,
    /** ユーザー写真(コンテンツ) */
    USER_PHOTO,
    /** ユーザー楽曲 */
    USER_MUSIC,
    /** ユーザープレイリスト */
    USER_PLAYLIST,
    /** ユーザーブック */
    USER_BOOK,
    /** ユーザーテキスト */
    USER_TEXT,
    /** ユーザーコレクション */
    USER_COLLECTION,
    /** ユーザーミックス */
    USER_MIX,
    /** ユーザーベストバウト */
    USER_BESTBOUT;

    public static FeedType fromInteger(Integer value) {
        if (value == null || value < 0 || value >= values().length) {
            return OFFICIAL;
        }
        return values()[value];
    }
}
