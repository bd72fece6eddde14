/*
 * Mutable holder for one tag attached to a feed article: its name, a sequence number, a followed
 * value, a kind code and three article counts, all stored and returned unchanged. It has the same
 * fields as hash_tag_info except layout_type, but it is not Serializable and defines no follow
 * constants.
 */
package com.brinoren.sfs.libapi.bean.renewal.data;

public class feed_tag_info {
    private String hash_tag_nm;
    private int item_seq;
    /**
     * Plain int; nothing in this class limits it to 0 or 1, and an unset value reads 0.
     */
    private int followed;
    private int hash_tag_kind;
    /**
     * The three counts are stored as supplied and are not computed from any list here.
     */
    private int article_comment_count;
    private int article_iine_count;
    private int article_count;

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
}
