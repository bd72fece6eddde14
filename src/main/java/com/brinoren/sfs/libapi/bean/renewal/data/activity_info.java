/*
 * Serializable bean for one activity record: article number, feed type, draft flag, activity type
 * and date, plus free text. Its numeric fields are Integer rather than int, so each reads as null
 * until set, which lets a caller tell an absent value from zero.
 */
package com.brinoren.sfs.libapi.bean.renewal.data;

import java.io.Serializable;

public class activity_info implements Serializable {

    private static final long serialVersionUID = -7903900040114266682L;
    /**
     * Codes 0, 1 and 2 named for article, comment and iine activities; no method in this class
     * compares activity_type with them, so any such check happens in the caller.
     */
    public static int ACTIVITY_TYPE_ARTICLE = 0;
    public static int ACTIVITY_TYPE_COMMENT = 1;
    public static int ACTIVITY_TYPE_IINE = 2;

    private Integer article_no;
    private Integer feed_type;
    private Integer draft_flg;
    private Integer activity_type;
    private String activity_date;

    private String text;

    public Integer getArticle_no() {
        return article_no;
    }

    public void setArticle_no(Integer article_no) {
        this.article_no = article_no;
    }

    public Integer getFeed_type() {
        return feed_type;
    }

    public void setFeed_type(Integer feed_type) {
        this.feed_type = feed_type;
    }

    public Integer getDraft_flg() {
        return draft_flg;
    }

    public void setDraft_flg(Integer draft_flg) {
        this.draft_flg = draft_flg;
    }

    public Integer getActivity_type() {
        return activity_type;
    }

    public void setActivity_type(Integer activity_type) {
        this.activity_type = activity_type;
    }

    public String getActivity_date() {
        return activity_date;
    }

    public void setActivity_date(String activity_date) {
        this.activity_date = activity_date;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
