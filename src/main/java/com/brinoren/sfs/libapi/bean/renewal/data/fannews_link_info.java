/*
 * Pairs an article number with its display label; feed_info keeps an array of these. The number is
 * a boxed Integer, so an unset value reads null rather than 0.
 */
package com.brinoren.sfs.libapi.bean.renewal.data;

public class fannews_link_info {
    private Integer fannews_article_no;
    private String fannews_article_label;

    public Integer getFannews_article_no() {
        return fannews_article_no;
    }

    public void setFannews_article_no(Integer fannews_article_no) {
        this.fannews_article_no = fannews_article_no;
    }

    public String getFannews_article_label() {
        return fannews_article_label;
    }

    public void setFannews_article_label(String fannews_article_label) {
        this.fannews_article_label = fannews_article_label;
    }
}
