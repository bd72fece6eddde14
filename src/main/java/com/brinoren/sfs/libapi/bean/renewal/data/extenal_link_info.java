/*
 * Pairs an external link URL with its display label; feed_info holds an array of these. The
 * setters store any String, null included.
 */
package com.brinoren.sfs.libapi.bean.renewal.data;

public class extenal_link_info {
    private String external_link_url;
    private String external_link_label;

    public String getExternal_link_url() {
        return external_link_url;
    }

    public void setExternal_link_url(String external_link_url) {
        this.external_link_url = external_link_url;
    }

    public String getExternal_link_label() {
        return external_link_label;
    }

    public void setExternal_link_label(String external_link_label) {
        this.external_link_label = external_link_label;
    }
}
