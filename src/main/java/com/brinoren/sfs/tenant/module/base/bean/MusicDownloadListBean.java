/*
 * Parcelable record of one music download request: album ID, track ID, display title and a status
 * int. writeToParcel and the Parcel constructor move the four fields in the same order. CREATOR
 * lets Android rebuild instances from a Parcel, so beans can be passed in Intents and Bundles.
 */
package com.brinoren.sfs.tenant.module.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 楽曲ダウンロード待ち行列の1件
 * アルバムのコンテンツIDと曲のコンテンツIDの組 (getKey) で識別します。
 */
public class MusicDownloadListBean implements Parcelable {

	/** アルバムのコンテンツID */
	private int albumContentsId;
	/** 曲のコンテンツID */
	private int contentsId;
	/** 表示用の曲名 */
	private String numberTitle;
	/** ダウンロード状態 (ダウンロードサービスが設定する) */
	private int status;

	public MusicDownloadListBean() {
	}

	protected MusicDownloadListBean(Parcel in) {
		// Reads must follow writeToParcel exactly (int, int, string, int); a new field has to be
		// added at the same place in both methods.
		albumContentsId = in.readInt();
		contentsId = in.readInt();
		numberTitle = in.readString();
		status = in.readInt();
	}

	/**
	 * 識別キー "アルバムID_曲ID"
	 */
	public String getKey() {
		// Album 7 and track 3 give "7_3", the same form as DownloadListBean.getKey.
		return albumContentsId + "_" + contentsId;
	}

	public int getAlbumContentsId() {
		return albumContentsId;
	}

	public void setAlbumContentsId(int albumContentsId) {
		this.albumContentsId = albumContentsId;
	}

	public int getContentsId() {
		return contentsId;
	}

	public void setContentsId(int contentsId) {
		this.contentsId = contentsId;
	}

	public String getNumberTitle() {
		return numberTitle;
	}

	public void setNumberTitle(String numberTitle) {
		this.numberTitle = numberTitle;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	@Override
	public int describeContents() {
		// 0 because no file descriptors are written.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(albumContentsId);
		dest.writeInt(contentsId);
		dest.writeString(numberTitle);
		dest.writeInt(status);
	}

	public static final Creator<MusicDownloadListBean> CREATOR = new Creator<MusicDownloadListBean>() {
		@Override
		public MusicDownloadListBean createFromParcel(Parcel in) {
			return new MusicDownloadListBean(in);
		}

		@Override
		public MusicDownloadListBean[] newArray(int size) {
			// Used to allocate typed arrays when Parcel reads a list of these beans.
			return new MusicDownloadListBean[size];
		}
	};
}
