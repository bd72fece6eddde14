/*
 * Serializable summary of one feed article for a history list: an article number, a feed type,
 * body text and a single thumbnail.
 */
package com.brinoren.sfs.libapi.bean.renewal.data;

import java.io.Serializable;

public class history_feed_info implements Serializable{
    private static final long serialVersionUID = -6016550209492573845L;
    private int article_no;
    private int feed_type;
    private String body_text;
    /**
     * Holds one thumbnail_info despite the plural name, unlike the array in feed_info; serializing
     * an instance with this field non-null also needs thumbnail_info to be Serializable, or
     * writing throws NotSerializableException.
     */
    private thumbnail_info thumbnails;

    public int getArticle_no() {
        return article_no;
    }

    public void setArticle_no(int article_no) {
        this.article_no = article_no;
    }

    public int getFeed_type() {
        return feed_type;
    }

    public void setFeed_type(int feed_type) {
        this.feed_type = feed_type;
    }

    public String getBody_text() {
        return body_text;
    }

    public void setBody_text(String body_text) {
        this.body_text = body_text;
    }

    public thumbnail_info getThumbnails() {
        return thumbnails;
    }

    public void setThumbnails(thumbnail_info thumbnails) {
        this.thumbnails = thumbnails;
    }
}
