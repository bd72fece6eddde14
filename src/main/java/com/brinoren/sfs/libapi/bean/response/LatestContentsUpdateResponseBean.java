/*
 * Carries, inside a Serializable DataAttr, one Long timestamp for each content area (fct, movie,
 * photo, music, live and shortmail), each read and set on its own.
 */
package com.brinoren.sfs.libapi.bean.response;

import java.io.Serializable;

/**
 * コンテンツ最終更新日時（UNIX時刻）のレスポンスデータ
 */
public class LatestContentsUpdateResponseBean extends BaseResponseBean {
	private static final long serialVersionUID = 2257407695910141859L;

	private DataAttr data;

	public DataAttr getData() {
		return data;
	}
	public void setData(DataAttr data) {
		this.data = data;
	}

	public static class DataAttr implements Serializable {
		private static final long serialVersionUID = -1494584629952644888L;

		/**
		 * Long wrappers, so each is null when the reply omits it. Compare one with a stored value
		 * only after a null check, because unboxing null throws NullPointerException.
		 */
		private Long fct;
		private Long movie;
		private Long photo;
		private Long music;
		private Long live;
		private Long shortmail;

		/**
		 * Returns the boxed value: equals on two Long objects compares their values, while ==
		 * compares references and can be false for equal timestamps.
		 */
		public Long getFct() {
			return fct;
		}
		public void setFct(Long fct) {
			this.fct = fct;
		}

		public Long getMovie() {
			return movie;
		}
		public void setMovie(Long movie) {
			this.movie = movie;
		}

		public Long getPhoto() {
			return photo;
		}
		public void setPhoto(Long photo) {
			this.photo = photo;
		}

		public Long getMusic() {
			return music;
		}
		public void setMusic(Long music) {
			this.music = music;
		}

		public Long getLive() {
			return live;
		}
		public void setLive(Long live) {
			this.live = live;
		}

		public Long getShortmail() {
			return shortmail;
		}
		public void setShortmail(Long shortmail) {
			this.shortmail = shortmail;
		}
	}
}
