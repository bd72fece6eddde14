/*
 * Carries version 2 video playback parameters as nested serializable beans. DataAttr holds a
 * Playparam with one url, a Subtitle that wraps a Dfxp holding another url, and an array of
 * Renditioninfo entries that each hold a name. Reaching the subtitle URL takes two null checks,
 * since both the Subtitle and its Dfxp are null when never set.
 */
package com.brinoren.sfs.libapi.bean.response;

import java.io.Serializable;

/**
 * 動画再生パラメータ(v2)のレスポンスデータ
 */
public class PlayerParamV2ResponseBean extends BaseResponseBean {
	/**
	 * Each class here declares its own serialVersionUID, so each reads back only from streams
	 * written with the same id.
	 */
	private static final long serialVersionUID = 2222890763721841409L;

	private DataAttr data;

	public DataAttr getData() {
		return data;
	}
	public void setData(DataAttr data) {
		this.data = data;
	}

	public static class DataAttr implements Serializable {
		private static final long serialVersionUID = 3811832672938116106L;

		private Playparam playparam;
		private Subtitle subtitle;
		/**
		 * Rendition entries keep the order the setter received; only their name strings are
		 * carried here.
		 */
		private Renditioninfo[] renditioninfo;

		public Playparam getPlayparam() {
			return playparam;
		}
		public void setPlayparam(Playparam playparam) {
			this.playparam = playparam;
		}

		public Subtitle getSubtitle() {
			return subtitle;
		}
		public void setSubtitle(Subtitle subtitle) {
			this.subtitle = subtitle;
		}

		public Renditioninfo[] getRenditioninfo() {
			return renditioninfo;
		}
		public void setRenditioninfo(Renditioninfo[] renditioninfo) {
			this.renditioninfo = renditioninfo;
		}
	}

	/** 再生URL */
	public static class Playparam implements Serializable {
		private static final long serialVersionUID = -3303269333775180392L;

		private String url;

		public String getUrl() {
			return url;
		}
		public void setUrl(String url) {
			this.url = url;
		}
	}

	/** 字幕 */
	public static class Subtitle implements Serializable {
		private static final long serialVersionUID = 2148858435296208391L;

		/**
		 * Subtitle exposes only a DFXP entry; no other subtitle format field exists on this class.
		 */
		private Dfxp dfxp;

		public Dfxp getDfxp() {
			return dfxp;
		}
		public void setDfxp(Dfxp dfxp) {
			this.dfxp = dfxp;
		}
	}

	/** DFXP字幕 */
	public static class Dfxp implements Serializable {
		private static final long serialVersionUID = 1605728271524213029L;

		private String url;

		public String getUrl() {
			return url;
		}
		public void setUrl(String url) {
			this.url = url;
		}
	}

	/** 画質（ビットレート）情報 */
	public static class Renditioninfo implements Serializable {
		private static final long serialVersionUID = 2870914563058889121L;

		private String name;

		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
	}
}
