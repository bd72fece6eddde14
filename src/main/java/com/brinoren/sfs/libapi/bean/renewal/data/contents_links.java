/*
 * Plain mutable holder for a content reference: an id, a kind code and a display label, each
 * behind a getter and setter that store and return the value unchanged.
 */
package com.brinoren.sfs.libapi.bean.renewal.data;

public class contents_links {
    /**
     * Both numeric fields are boxed, so a value never set reads back as null rather than 0.
     */
    private Integer contents_id;
    private Integer contents_kind;
    private String contents_label;

    public Integer getContents_id() {
        return contents_id;
    }

    public void setContents_id(Integer contents_id) {
        this.contents_id = contents_id;
    }

    public Integer getContents_kind() {
        return contents_kind;
    }

    public void setContents_kind(Integer contents_kind) {
        this.contents_kind = contents_kind;
    }

    public String getContents_label() {
        return contents_label;
    }

    public void setContents_label(String contents_label) {
        this.contents_label = contents_label;
    }
}
