/*
 * Holds the series name, episode title and start page for reading a book; objects are immutable
 * and compared by value.
 */
package com.brinoren.sfs.tenant.module.fanfeed.model;

import java.io.Serializable;
import java.util.Objects;

/**
 * ブック閲覧情報
 */
public class BookPlayInfoModel implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String seriesName;
    private final String episodeTitle;
    private final int startPage;

    public BookPlayInfoModel(String seriesName, String episodeTitle, int startPage) {
        this.seriesName = seriesName;
        this.episodeTitle = episodeTitle;
        this.startPage = startPage;
    }

    public String seriesName() {
        return seriesName;
    }

    public String episodeTitle() {
        return episodeTitle;
    }

    public int startPage() {
        return startPage;
    }

    @Override
    public boolean equals(Object o) {
        // instanceof is false for null, so equals(null) returns false without a separate check.
        if (!(o instanceof BookPlayInfoModel)) return false;
        BookPlayInfoModel that = (BookPlayInfoModel) o;
        // Objects.equals lets either title be null; two nulls count as equal.
        return Objects.equals(seriesName, that.seriesName) && Objects.equals(episodeTitle, that.episodeTitle) && startPage == that.startPage;
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares, so equal objects get equal hashes.
        return Objects.hash(seriesName, episodeTitle, startPage);
    }
}
