/*
 * Holds the v2 live playback response: the data object groups a live type code, a Playparam with
 * the playback URL and a Playlog with a key, and each nested holder is null until set.
 */
package com.brinoren.sfs.libapi.bean.response;

import java.io.Serializable;

/**
 * ライブ再生パラメータ(v2)のレスポンスデータ
 */
public class LiveParamV2ResponseBean extends BaseResponseBean {
	private static final long serialVersionUID = -2928271745998994851L;

	private DataAttr data;

	public DataAttr getData() {
		return data;
	}
	public void setData(DataAttr data) {
		this.data = data;
	}

	public static class DataAttr implements Serializable {
		private static final long serialVersionUID = -66697353669532912L;

		/**
		 * Integer code whose values are not interpreted here; it is null when absent, so unboxing
		 * it without a check throws NullPointerException.
		 */
		private Integer live_type;
		/**
		 * Null when the response carries no playback parameters; getPlayparam().getUrl() then
		 * throws NullPointerException.
		 */
		private Playparam playparam;
		private Playlog playlog;

		public Integer getLive_type() {
			return live_type;
		}
		public void setLive_type(Integer live_type) {
			this.live_type = live_type;
		}

		public Playparam getPlayparam() {
			return playparam;
		}
		public void setPlayparam(Playparam playparam) {
			this.playparam = playparam;
		}

		public Playlog getPlaylog() {
			return playlog;
		}
		public void setPlaylog(Playlog playlog) {
			this.playlog = playlog;
		}
	}

	/** 再生URL */
	public static class Playparam implements Serializable {
		private static final long serialVersionUID = -3085267417470843527L;

		private String url;

		public String getUrl() {
			return url;
		}
		public void setUrl(String url) {
			this.url = url;
		}
	}

	/** 再生ログ */
	public static class Playlog implements Serializable {
		private static final long serialVersionUID = -1587673233776659334L;

		/**
		 * Carried as an opaque string; nothing here derives or validates it.
		 */
		private String key;

		public String getKey() {
			return key;
		}
		public void setKey(String key) {
			this.key = key;
		}
	}
}
