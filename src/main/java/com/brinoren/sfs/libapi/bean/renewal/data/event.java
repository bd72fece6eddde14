/*
 * Mutable holder for one event article: a number, large and small image URLs, a title, body text,
 * an external link URL and a publish start date, with accessors that store and return values
 * unchanged.
 */
package com.brinoren.sfs.libapi.bean.renewal.data;

public class event {
    /**
     * Primitive int, so an unset article number reads 0, unlike the boxed ids in neighbouring
     * classes, which read null.
     */
    private int article_no;
    private String image_big_url;
    private String image_small_url;
    private String event_title;
    private String body_text;
    /**
     * Single URL String; no format check or parsing happens here.
     */
    private String external_links_url;
    /**
     * Plain String, so comparing or sorting by date is left to the code that reads it.
     */
    private String publish_start_date;

    public int getArticle_no() {
        return article_no;
    }

    public void setArticle_no(int article_no) {
        this.article_no = article_no;
    }

    public String getImage_big_url() {
        return image_big_url;
    }

    public void setImage_big_url(String image_big_url) {
        this.image_big_url = image_big_url;
    }

    public String getImage_small_url() {
        return image_small_url;
    }

    public void setImage_small_url(String image_small_url) {
        this.image_small_url = image_small_url;
    }

    public String getEvent_title() {
        return event_title;
    }

    public void setEvent_title(String event_title) {
        this.event_title = event_title;
    }

    public String getBody_text() {
        return body_text;
    }

    public void setBody_text(String body_text) {
        this.body_text = body_text;
    }

    public String getExternal_links_url() {
        return external_links_url;
    }

    public void setExternal_links_url(String external_links_url) {
        this.external_links_url = external_links_url;
    }

    public String getPublish_start_date() {
        return publish_start_date;
    }

    public void setPublish_start_date(String publish_start_date) {
        this.publish_start_date = publish_start_date;
    }
}
