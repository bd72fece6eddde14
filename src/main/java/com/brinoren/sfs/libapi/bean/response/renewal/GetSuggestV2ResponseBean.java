/*
 * Carries a suggestion reply: DataAttr holds an array of suggest_info entries, each wrapping one
 * suggested word.
 */
package com.brinoren.sfs.libapi.bean.response.renewal;

import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;

/**
 * [com.brinoren.sfs.libapi.request.GetSuggestV2Request]
 * のレスポンスデータです。
 */
public class GetSuggestV2ResponseBean extends BaseResponseBean {

	private static final long serialVersionUID = -2322178884968204039L;

	private DataAttr data;

	public DataAttr getData() {
		return data;
	}

	public void setData(DataAttr data) {
		this.data = data;
	}

	public static class DataAttr {
		private suggest_info[] suggest_list;

		public suggest_info[] getSuggest_list() {
			return suggest_list;
		}

		public void setSuggest_list(suggest_info[] suggest_list) {
			this.suggest_list = suggest_list;
		}
	}

	/**
	 * Wraps a single string in an object, so each suggestion is read through getWord().
	 */
	public static class suggest_info {
		private String word;

		public String getWord() {
			return word;
		}

		public void setWord(String word) {
			this.word = word;
		}
	}
}
