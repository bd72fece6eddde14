/*
 * Groups books under one section: a sequence number, a keyword name, a section name, a key id,
 * key_info of type GenreListResponseBean.key_info, the book array and a total count. The Integer
 * fields stay null until set, while item_seq starts at 0.
 */
package com.brinoren.sfs.libapi.bean.renewal.data;

import com.brinoren.sfs.libapi.bean.response.GenreListResponseBean;

public class book_info {

	private int item_seq;
	/*キーワード名*/
	private String hash_tag_nm;
	/*本情報一覧*/
	private book[] book_list;


	private Integer key_id;
	private String section_name;
	private GenreListResponseBean.key_info key_info;
	private Integer total_count;

	public Integer getKey_id() {
		return key_id;
	}

	public void setKey_id(Integer i) {
		this.key_id = i;
	}

	public String getSection_name() {
		return section_name;
	}

	public void setSection_name(String section_name) {
		this.section_name = section_name;
	}



	public GenreListResponseBean.key_info getKey_info() {
		return key_info;
	}

	public void setKey_info(GenreListResponseBean.key_info key_info) {
		this.key_info = key_info;
	}

	public Integer getTotal_count() {
		return total_count;
	}

	public void setTotal_count(Integer total_count) {
		this.total_count = total_count;
	}


	public int getItem_seq() {
		return item_seq;
	}

	public void setItem_seq(int item_seq) {
		this.item_seq = item_seq;
	}

	public String getHash_tag_nm() {
		return hash_tag_nm;
	}

	public void setHash_tag_nm(String hash_tag_nm) {
		this.hash_tag_nm = hash_tag_nm;
	}

	/**
	 * Returns the stored array itself, so changes a caller makes to its elements show in this
	 * object; total_count is stored separately and is not derived from the array length.
	 */
	public book[] getBook_list() {
		return book_list;
	}

	public void setBook_list(book[] book_list) {
		this.book_list = book_list;
	}

}
