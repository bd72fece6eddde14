/*
 * Holds the list data for photo-package albums and orders it newest first for display.
 * sortByStartDate sorts a copy, so the caller's list keeps its order. Start dates are compared as
 * plain strings, so the order follows the characters of the stored text. Albums without a date go
 * to the end, and equal dates fall back to the album id.
 */
package com.brinoren.sfs.tenant.module.picspackage.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 写真パッケージのアルバムの一覧情報と並べ替え.
 */
public class AlbumSortUtil {

    /**
     * アルバム1件の一覧表示用の情報. condition は 1:新着 2:更新.
     */
    public static class AlbumInfo {
        private int albumContentsId;
        private String title;
        private String imageUrl;
        private String startDate;
        private int condition;

        public AlbumInfo(int albumContentsId, String title, String imageUrl, String startDate, int condition) {
            this.albumContentsId = albumContentsId;
            this.title = title;
            this.imageUrl = imageUrl;
            this.startDate = startDate;
            this.condition = condition;
        }

        public int getAlbumContentsId() {
            return albumContentsId;
        }

        public String getTitle() {
            return title;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getStartDate() {
            return startDate;
        }

        public int getCondition() {
            return condition;
        }
    }

    /**
     * 公開開始日の新しい順（日付のないものは後ろ、同じ日付はアルバムIDの大きい順）に並べた一覧を返す.
     */
    public static List<AlbumInfo> sortByStartDate(List<AlbumInfo> albumInfoList) {
        // Sorting a copy leaves the input list unchanged; Collections.sort is stable, so entries
        // with equal date and id keep their input order.
        List<AlbumInfo> sorted = new ArrayList<>(albumInfoList);
        Collections.sort(sorted, new Comparator<AlbumInfo>() {
            @Override
            public int compare(AlbumInfo a, AlbumInfo b) {
                // A null date becomes "", which sorts below any non-empty string. In this
                // descending comparison that puts undated albums after all dated ones.
                String dateA = a.getStartDate() != null ? a.getStartDate() : "";
                String dateB = b.getStartDate() != null ? b.getStartDate() : "";
                // The arguments are reversed (b before a) to get descending order. For a dated
                // album a and an undated album b, "".compareTo(dateA) is negative, so a comes
                // first.
                int result = dateB.compareTo(dateA);
                if (result != 0) {
                    return result;
                }
                // Same date, including two undated albums: the larger id comes first. For example,
                // ids 7 and 12 order as 12, then 7.
                return Integer.compare(b.getAlbumContentsId(), a.getAlbumContentsId());
            }
        });
        return sorted;
    }
}
