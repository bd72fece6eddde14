/*
 * Holds one internal link: a target article number, a display label and a members-only flag. Both
 * numbers are boxed, so unset values read null.
 */
package com.brinoren.sfs.libapi.bean.renewal.data;

public class internal_link_info {
    private Integer internal_link_article_no;
    /**
     * The field and its accessors use the spelling intenal_link_label; serializers that derive
     * property names from getters see that spelling, not the internal_link_label used in
     * feed_info.
     */
    private String intenal_link_label;
    private Integer internal_link_members_only_flg;

    public Integer getInternal_link_article_no() {
        return internal_link_article_no;
    }

    public void setInternal_link_article_no(Integer internal_link_article_no) {
        this.internal_link_article_no = internal_link_article_no;
    }

    public String getIntenal_link_label() {
        return intenal_link_label;
    }

    public void setIntenal_link_label(String intenal_link_label) {
        this.intenal_link_label = intenal_link_label;
    }

    public Integer getInternal_link_members_only_flg() {
        return internal_link_members_only_flg;
    }

    public void setInternal_link_members_only_flg(Integer internal_link_members_only_flg) {
        this.internal_link_members_only_flg = internal_link_members_only_flg;
    }
}
