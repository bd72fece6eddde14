/*
 * Serializable holder for one hash tag: a name, a sequence number, a followed state, a kind code,
 * three article counts and a layout type, each behind a getter and setter that store values
 * unchanged. TAG_UNFOLLOW and TAG_FOLLOW name the values 0 and 1, matching the followed field.
 */
package com.brinoren.sfs.libapi.bean.renewal.data;

import java.io.Serializable;

public class hash_tag_info implements Serializable {
    /**
     * Fixed serialVersionUID; adding, removing or retyping fields without reviewing it can make
     * previously serialized instances fail to load, or load with default values.
     */
    private static final long serialVersionUID = 3843568854353504615L;
    public static final int TAG_UNFOLLOW = 0;
    public static final int TAG_FOLLOW = 1;

    private String hash_tag_nm;
    private int item_seq;
    /**
     * Primitive int, so a tag whose followed value was never set reads 0, which equals
     * TAG_UNFOLLOW; the setter accepts any int.
     */
    private int followed;
    private int hash_tag_kind;
    private int article_comment_count;
    private int article_iine_count;
    private int article_count;
    /**
     * Field not present in feed_tag_info; it reads 0 until set.
     */
    private int layout_type;

    public String getHash_tag_nm() {
        return hash_tag_nm;
    }

    public void setHash_tag_nm(String hash_tag_nm) {
        this.hash_tag_nm = hash_tag_nm;
    }

    public int getItem_seq() {
        return item_seq;
    }

    public void setItem_seq(int item_seq) {
        this.item_seq = item_seq;
    }

    public int getFollowed() {
        return followed;
    }

    public void setFollowed(int followed) {
        this.followed = followed;
    }

    public int getHash_tag_kind() {
        return hash_tag_kind;
    }

    public void setHash_tag_kind(int hash_tag_kind) {
        this.hash_tag_kind = hash_tag_kind;
    }

    public int getArticle_comment_count() {
        return article_comment_count;
    }

    public void setArticle_comment_count(int article_comment_count) {
        this.article_comment_count = article_comment_count;
    }

    public int getArticle_iine_count() {
        return article_iine_count;
    }

    public void setArticle_iine_count(int article_iine_count) {
        this.article_iine_count = article_iine_count;
    }

    public int getArticle_count() {
        return article_count;
    }

    public void setArticle_count(int article_count) {
        this.article_count = article_count;
    }

    public int getLayout_type() {
        return layout_type;
    }

    public void setLayout_type(int layout_type) {
        this.layout_type = layout_type;
    }
}
