package com.brinoren.sfs.libapi.bean.renewal.data;

import java.io.Serializable;

/**
 * The fixed serialVersionUID keeps older serialized instances readable after compatible field
 * changes. Changing a field's type still breaks reading them.
 */
public class special_info implements Serializable {
    /**
	 * シリアルバージョンUID
	 */
	private static final long serialVersionUID = -5749801182034285293L;
	/** お知らせ */
    public static final int INFO_TYPE_NEWS = 0;
    /** 生配信 */
    public static final int INFO_TYPE_LIVE = 1;
    /** 映像情報なし */
    public static final int HAS_MOVIE_INFO_OFF = 0;
    /** 映像情報有り */
    public static final int HAS_MOVIE_INFO_ON = 1;

    /** お知らせタイトルや生配信のスペシャル名称 */
    private String special_name;
    /** お知らせ/0 | 生配信/1 */
    private int info_type;
    /** コンテンツID */
    private int contents_id;
    /** 記事NO */
    private int article_no;
    /**
     * 映像情報を持たないかどうかを通知します。
     * @see #HAS_MOVIE_INFO_OFF
     * @see #HAS_MOVIE_INFO_ON
     */
    private int has_movie_info;
    /** サムネイル画像 */
    private String thumbnail_url;

	/**
	 * Gets お知らせタイトルや生配信のスペシャル名称.
	 *
	 * @return the お知らせタイトルや生配信のスペシャル名称
	 */
	public String getSpecial_name() {
		return special_name;
	}

	/**
	 * Sets お知らせタイトルや生配信のスペシャル名称.
	 *
	 * @param special_name the お知らせタイトルや生配信のスペシャル名称
	 */
	public void setSpecial_name(String special_name) {
		this.special_name = special_name;
	}

	/**
	 * Gets お知らせ/0 | 生配信/1.
	 *
	 * @return the お知らせ/0 | 生配信/1
	 */
	public int getInfo_type() {
		// Compare with INFO_TYPE_NEWS and INFO_TYPE_LIVE. An unset value reads as 0, which is
		// news.
		return info_type;
	}

	/**
	 * Sets お知らせ/0 | 生配信/1.
	 *
	 * @param info_type the お知らせ/0 | 生配信/1
	 */
	public void setInfo_type(int info_type) {
		this.info_type = info_type;
	}

	/**
	 * Gets コンテンツID.
	 *
	 * @return the コンテンツID
	 */
	public int getContents_id() {
		return contents_id;
	}

	/**
	 * Sets コンテンツID.
	 *
	 * @param contents_id the コンテンツID
	 */
	public void setContents_id(int contents_id) {
		this.contents_id = contents_id;
	}

	/**
	 * Gets 記事NO.
	 *
	 * @return the 記事NO
	 */
	public int getArticle_no() {
		return article_no;
	}

	/**
	 * Sets 記事NO.
	 *
	 * @param article_no the 記事NO
	 */
	public void setArticle_no(int article_no) {
		this.article_no = article_no;
	}

	/**
     * 映像情報を持たないかどうかを通知します。
	 *
	 * @return the 映像情報を持たないかどうかを通知します。
	 * @see #HAS_MOVIE_INFO_OFF
	 * @see #HAS_MOVIE_INFO_ON
	 */
	public int getHas_movie_info() {
		// Compare with the HAS_MOVIE_INFO constants. An unset value reads as HAS_MOVIE_INFO_OFF.
		return has_movie_info;
	}

	/**
     * 映像情報を持たないかどうかを通知します。
	 *
	 * @param has_movie_info the 映像情報を持たないかどうかを通知します。
	 * @see #HAS_MOVIE_INFO_OFF
	 * @see #HAS_MOVIE_INFO_ON
	 */
	public void setHas_movie_info(int has_movie_info) {
		this.has_movie_info = has_movie_info;
	}

	/**
	 * Gets サムネイル画像.
	 *
	 * @return the サムネイル画像
	 */
	public String getThumbnail_url() {
		return thumbnail_url;
	}

	/**
	 * Sets サムネイル画像.
	 *
	 * @param thumbnail_url the サムネイル画像
	 */
	public void setThumbnail_url(String thumbnail_url) {
		this.thumbnail_url = thumbnail_url;
	}
}
