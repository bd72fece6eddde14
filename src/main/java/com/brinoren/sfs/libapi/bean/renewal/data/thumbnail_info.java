package com.brinoren.sfs.libapi.bean.renewal.data;

/**
 * The kind codes live here as constants, but the setters accept any int, so other values pass
 * through unchanged.
 */
public class thumbnail_info {
    /** 添付先が写真 */
    public static final int ATTACHEMENT_KIND_PHOTO = 0;
    /** 添付先がコレクション */
    public static final int ATTACHEMENT_KIND_COLLECTION = 1;

	/** サムネイル画像URL */
	private String thumbnail;
	/** サムネイル画像の横幅 */
	private int image_width;
	/** サムネイル画像の高さ */
	private int image_height;
	/** サムネイルID（PKではないので注意） */
	private int thumbnail_id;
	/** 添付先種別(写真/0, コレクション/1） */
	private int attachement_kind;
	/** 添付コンテンツID（0の場合表示しない） */
	private int attachment_id;
	/** サムネイル種別（uber上の種別ID)<br>
	 * 1:リクエストで送った tenant_type に応じた存在するユーザーID
	 * 2:VOD / 3:楽曲 / 4:プレイリスト / 5:カスタムアルバム / 7:ベストブート
	 */
	private int thumbnail_kind;
    /** publicユーザーだったときの画像 */
    public final static int THUMBNAIL_KIND_USERPHOTO = 1;
    /** VOD */
    public final static int THUMBNAIL_KIND_VOD = 2;
    /** 楽曲 */
    public final static int THUMBNAIL_KIND_MUSIC = 3;
    /** プレイリスト */
    public final static int THUMBNAIL_KIND_PLAYLIST = 4;
    /** カスタムアルバム */
    public final static int THUMBNAIL_KIND_CUSTOMALBUM = 5;
    /** ベストブート */
    public final static int THUMBNAIL_KIND_BESTBOUT = 7;

	/**
	 * Gets サムネイル画像URL.
	 *
	 * @return the サムネイル画像URL
	 */
	public String getThumbnail() {
		return thumbnail;
	}

	/**
	 * Sets サムネイル画像URL.
	 *
	 * @param thumbnail the サムネイル画像URL
	 */
	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	/**
	 * Gets サムネイル画像の横幅.
	 *
	 * @return the サムネイル画像の横幅
	 */
	public int getImage_width() {
		// Width and height are plain ints with no check that they are positive.
		return image_width;
	}

	/**
	 * Sets サムネイル画像の横幅.
	 *
	 * @param image_width the サムネイル画像の横幅
	 */
	public void setImage_width(int image_width) {
		this.image_width = image_width;
	}

	/**
	 * Gets サムネイル画像の高さ.
	 *
	 * @return the サムネイル画像の高さ
	 */
	public int getImage_height() {
		return image_height;
	}

	/**
	 * Sets サムネイル画像の高さ.
	 *
	 * @param image_height the サムネイル画像の高さ
	 */
	public void setImage_height(int image_height) {
		this.image_height = image_height;
	}

	/**
	 * Gets サムネイルID（PKではないので注意）.
	 *
	 * @return the サムネイルID（PKではないので注意）
	 */
	public int getThumbnail_id() {
		return thumbnail_id;
	}

	/**
	 * Sets サムネイルID（PKではないので注意）.
	 *
	 * @param thumbnail_id the サムネイルID（PKではないので注意）
	 */
	public void setThumbnail_id(int thumbnail_id) {
		this.thumbnail_id = thumbnail_id;
	}

	/**
	 * 添付先種別(写真/0, コレクション/1）を取得.
	 *
	 * @return the 添付先種別(写真/0, コレクション/1）
	 */
	public int getAttachement_kind() {
		// Compare with ATTACHEMENT_KIND_PHOTO and ATTACHEMENT_KIND_COLLECTION. An unset value
		// reads as photo.
		return attachement_kind;
	}

	/**
	 * 添付先種別(写真/0, コレクション/1）を設定.
	 *
	 * @param attachement_kind the 添付先種別(写真/0, コレクション/1）
	 */
	public void setAttachement_kind(int attachement_kind) {
		this.attachement_kind = attachement_kind;
	}

	/**
	 * 添付コンテンツID（0の場合表示しない）を取得.
	 *
	 * @return the 添付コンテンツID（0の場合表示しない）
	 */
	public int getAttachment_id() {
		// An unset value reads as 0, which by the field rule means the attachment is not shown.
		return attachment_id;
	}

	/**
	 * 添付コンテンツID（0の場合表示しない）を設定.
	 *
	 * @param attachment_id the 添付コンテンツID（0の場合表示しない）
	 */
	public void setAttachment_id(int attachment_id) {
		this.attachment_id = attachment_id;
	}

	/**
	 * サムネイル種別（uber上の種別IDを取得)
	 *
	 * @return the サムネイル種別（uber上の種別ID)<br>
	 * 1:リクエストで送った tenant_type に応じた存在するユーザーID
	 * 2:VOD / 3:楽曲 / 4:プレイリスト / 5:カスタムアルバム / 7:ベストブート
	 */
	public int getThumbnail_kind() {
		// Compare with the THUMBNAIL_KIND constants. 6 has no constant, and the unset value 0
		// matches none of them.
		return thumbnail_kind;
	}

	/**
	 * サムネイル種別（uber上の種別IDを設定)
	 *
	 * @param thumbnail_kind the サムネイル種別（uber上の種別ID)<br>
	 * 1:リクエストで送った tenant_type に応じた存在するユーザーID
	 * 2:VOD / 3:楽曲 / 4:プレイリスト / 5:カスタムアルバム / 7:ベストブート
	 */
	public void setThumbnail_kind(int thumbnail_kind) {
		this.thumbnail_kind = thumbnail_kind;
	}
}
