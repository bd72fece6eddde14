/*
 * Wraps the list of icon strings for members who gave an iine, and compares instances by that
 * list.
 */
package com.brinoren.sfs.tenant.module.fanfeed.model;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

/**
 * いいねした会員のアイコン一覧
 */
public class IineIconsModel implements Serializable {
    private static final long serialVersionUID = 1L;

    private final List<String> icons;

    public IineIconsModel(List<String> icons) {
        // Unlike the tag models, null is kept here, so icons() can return null. equals and
        // hashCode use the Objects helpers, which accept null.
        this.icons = icons;
    }

    public List<String> icons() {
        return icons;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof IineIconsModel && Objects.equals(icons, ((IineIconsModel) o).icons);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(icons);
    }
}
