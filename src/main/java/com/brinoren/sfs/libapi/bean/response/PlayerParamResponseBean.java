/*
 * Carries video playback parameters. DataAttr holds three strings, s, a and d, plus a map from
 * string keys to Sqnscn_url wrappers that each hold one sqnscn_url string. The getters return the
 * stored references, including the map itself.
 */
package com.brinoren.sfs.libapi.bean.response;

import java.util.Map;
import java.io.Serializable;

/**
 * 動画再生パラメータのレスポンスデータ
 */
public class PlayerParamResponseBean extends BaseResponseBean {
	private static final long serialVersionUID = 3188883203074976789L;

	private DataAttr data;

	public DataAttr getData() {
		return data;
	}
	public void setData(DataAttr data) {
		this.data = data;
	}

	public static class DataAttr implements Serializable {
		private static final long serialVersionUID = 2176049835982360060L;

		private String s;
		private String a;
		private String d;
		/**
		 * The map is stored by reference and may be null; its keys are not checked here, and each
		 * value is a Sqnscn_url wrapper rather than a bare string.
		 */
		private Map<String, Sqnscn_url> sqnscns;

		public String getS() {
			return s;
		}
		public void setS(String s) {
			this.s = s;
		}

		public String getA() {
			return a;
		}
		public void setA(String a) {
			this.a = a;
		}

		public String getD() {
			return d;
		}
		public void setD(String d) {
			this.d = d;
		}

		public Map<String, Sqnscn_url> getSqnscns() {
			return sqnscns;
		}
		public void setSqnscns(Map<String, Sqnscn_url> sqnscns) {
			this.sqnscns = sqnscns;
		}
	}

	/** シーンサムネイルのURL */
	public static class Sqnscn_url implements Serializable {
		private static final long serialVersionUID = 3012467866254282109L;

		private String sqnscn_url;

		public String getSqnscn_url() {
			return sqnscn_url;
		}
		public void setSqnscn_url(String sqnscn_url) {
			this.sqnscn_url = sqnscn_url;
		}
	}
}
