/*
 * Carries one survey's detail reply. DataAttr holds the survey id, title and body plus an array of
 * enquete_question entries, and each entry holds one question's text, answer type and choices. The
 * nested type shares its name with the DataAttr field that holds the array.
 */
package com.brinoren.sfs.libapi.bean.response.renewal;

import com.brinoren.sfs.libapi.bean.response.BaseResponseBean;

/**
 * アンケート詳細（設問と選択肢）のレスポンス
 */
public class GetEnqueteDetailResponseBean extends BaseResponseBean {
	private static final long serialVersionUID = 2874011958150316329L;

	private DataAttr data;

	public DataAttr getData() {
		return data;
	}

	public void setData(DataAttr data) {
		this.data = data;
	}

	public static class DataAttr {
		/** アンケートID */
		private Integer enquete_id;
		/** タイトル */
		private String enquete_title;
		/** 本文 */
		private String body_text;
		/** 設問 */
		private enquete_question[] enquete_question;

		public Integer getEnquete_id() {
			return enquete_id;
		}

		public void setEnquete_id(Integer enquete_id) {
			this.enquete_id = enquete_id;
		}

		public String getEnquete_title() {
			return enquete_title;
		}

		public void setEnquete_title(String enquete_title) {
			this.enquete_title = enquete_title;
		}

		public String getBody_text() {
			return body_text;
		}

		public void setBody_text(String body_text) {
			this.body_text = body_text;
		}

		/**
		 * Within DataAttr the name enquete_question is both a field and a type; Java tells them
		 * apart by context, so renaming one does not require renaming the other.
		 */
		public enquete_question[] getEnquete_question() {
			return enquete_question;
		}

		public void setEnquete_question(enquete_question[] enquete_question) {
			this.enquete_question = enquete_question;
		}
	}

	public static class enquete_question {
		/** 表示順（設問の識別にも使う） */
		private Integer enquete_priority;
		/** 設問文 */
		private String question_text;
		/** 回答種別 (1:単一選択 / 2:複数選択) */
		private Integer answer_type;
		/** 選択肢（改行区切り） */
		private String answer;

		/**
		 * A boxed Integer, so it is null when the reply omits it; sorting questions by it needs a
		 * null check first.
		 */
		public Integer getEnquete_priority() {
			return enquete_priority;
		}

		public void setEnquete_priority(Integer enquete_priority) {
			this.enquete_priority = enquete_priority;
		}

		public String getQuestion_text() {
			return question_text;
		}

		public void setQuestion_text(String question_text) {
			this.question_text = question_text;
		}

		/**
		 * Boxed as well; a null value matches neither documented answer type.
		 */
		public Integer getAnswer_type() {
			return answer_type;
		}

		public void setAnswer_type(Integer answer_type) {
			this.answer_type = answer_type;
		}

		public String getAnswer() {
			return answer;
		}

		public void setAnswer(String answer) {
			this.answer = answer;
		}
	}
}
