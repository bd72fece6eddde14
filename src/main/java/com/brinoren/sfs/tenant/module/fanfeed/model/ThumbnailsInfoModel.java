/*
 * Holds one thumbnail string with its kind number, and compares instances by both.
 */
package com.brinoren.sfs.tenant.module.fanfeed.model;

import java.io.Serializable;
import java.util.Objects;

/**
 * サムネイル情報
 */
public class ThumbnailsInfoModel implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String thumbnail;
    /**
     * Boxed so that the kind can be missing. FeedTimeLineFragment.toFeedInfo turns a null kind
     * into 0 when it builds thumbnail_info.
     */
    private final Integer thumbnailKind;

    public ThumbnailsInfoModel(String thumbnail, Integer thumbnailKind) {
        this.thumbnail = thumbnail;
        this.thumbnailKind = thumbnailKind;
    }

    public String thumbnail() {
        return thumbnail;
    }

    public Integer thumbnailKind() {
        return thumbnailKind;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ThumbnailsInfoModel)) return false;
        ThumbnailsInfoModel that = (ThumbnailsInfoModel) o;
        // Objects.equals copes with a null string or a null kind on either side.
        return Objects.equals(thumbnail, that.thumbnail) && Objects.equals(thumbnailKind, that.thumbnailKind);
    }

    @Override
    public int hashCode() {
        return Objects.hash(thumbnail, thumbnailKind);
    }
}
