/*
 * Serializable record of one viewed item in a history list: composed id, kind code, image URL, two
 * titles and an insert date, each stored and returned unchanged by plain accessors.
 */
package com.brinoren.sfs.libapi.bean.renewal.data;

import java.io.Serializable;

public class contents_viewing_history_info implements Serializable{
    /**
     * Fixed serialVersionUID that ties serialized data to this field set; changing the value makes
     * previously serialized instances fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 7647732206286837082L;
    /**
     * Codes 1 to 5 for contents_kind; the setter does not check its argument against them, so any
     * Integer, including null, is stored.
     */
    public static final int CONTENTS_KIND_VOD = 1;
    public static final int CONTENTS_KIND_MUSIC = 2;
    public static final int CONTENTS_KIND_PHOTO = 3;
    public static final int CONTENTS_KIND_LIVE = 4;
    public static final int CONTENTS_KIND_BOOK = 5;

    private Integer composed_contents_id;
    private Integer contents_kind;
    private String image_url;
    private String composed_title;
    private String title;
    /**
     * Kept as a String, so any date format and validation is left to whoever fills it.
     */
    private String insert_date;

    public Integer getComposed_contents_id() {
        return composed_contents_id;
    }

    public void setComposed_contents_id(Integer composed_contents_id) {
        this.composed_contents_id = composed_contents_id;
    }

    public Integer getContents_kind() {
        return contents_kind;
    }

    public void setContents_kind(Integer contents_kind) {
        this.contents_kind = contents_kind;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getComposed_title() {
        return composed_title;
    }

    public void setComposed_title(String composed_title) {
        this.composed_title = composed_title;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getInsert_date() {
        return insert_date;
    }

    public void setInsert_date(String insert_date) {
        this.insert_date = insert_date;
    }
}
