/*
 * Serializable record of one content item for a history list: a composed id and title, a content
 * id and title, image URLs in three sizes and a composed info string, all behind plain accessors
 * that store and return values unchanged.
 */
package com.brinoren.sfs.libapi.bean.renewal.data;

import java.io.Serializable;

public class history_contents_info implements Serializable{
    /**
     * Fixed serialVersionUID that ties serialized data to this field set; changing fields without
     * care breaks the reading of stored instances.
     */
    private static final long serialVersionUID = -3326880224011265032L;
    /**
     * Primitive ints, so unset ids read 0, unlike the boxed composed_contents_id in
     * contents_viewing_history_info, which reads null.
     */
    private int composed_contents_id;
    private String composed_title;
    private int contents_id;
    private String title;
    /**
     * Three separate URL fields; none is derived from another, so each must be set on its own.
     */
    private String image_big_url;
    private String image_mid_url;
    private String image_small_url;
    /**
     * Free-form String; no parsing happens here.
     */
    private String composed_info;

    public int getComposed_contents_id() {
        return composed_contents_id;
    }

    public void setComposed_contents_id(int composed_contents_id) {
        this.composed_contents_id = composed_contents_id;
    }

    public String getComposed_title() {
        return composed_title;
    }

    public void setComposed_title(String composed_title) {
        this.composed_title = composed_title;
    }

    public int getContents_id() {
        return contents_id;
    }

    public void setContents_id(int contents_id) {
        this.contents_id = contents_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImage_big_url() {
        return image_big_url;
    }

    public void setImage_big_url(String image_big_url) {
        this.image_big_url = image_big_url;
    }

    public String getImage_mid_url() {
        return image_mid_url;
    }

    public void setImage_mid_url(String image_mid_url) {
        this.image_mid_url = image_mid_url;
    }

    public String getImage_small_url() {
        return image_small_url;
    }

    public void setImage_small_url(String image_small_url) {
        this.image_small_url = image_small_url;
    }

    public String getComposed_info() {
        return composed_info;
    }

    public void setComposed_info(String composed_info) {
        this.composed_info = composed_info;
    }
}
