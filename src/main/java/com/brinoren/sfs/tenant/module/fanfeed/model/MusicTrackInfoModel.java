/*
 * Holds a track's album title and track title, both fixed at construction, and compares instances
 * by the pair.
 */
package com.brinoren.sfs.tenant.module.fanfeed.model;

import java.io.Serializable;
import java.util.Objects;

/**
 * 楽曲情報
 */
public class MusicTrackInfoModel implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String album_title;
    private final String track_title;

    public MusicTrackInfoModel(String album_title, String track_title) {
        this.album_title = album_title;
        this.track_title = track_title;
    }

    public String album_title() {
        return album_title;
    }

    public String track_title() {
        return track_title;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof MusicTrackInfoModel)) return false;
        MusicTrackInfoModel that = (MusicTrackInfoModel) o;
        // Both titles must match. Either may be null, and null equals only null.
        return Objects.equals(album_title, that.album_title) && Objects.equals(track_title, that.track_title);
    }

    @Override
    public int hashCode() {
        // Objects.hash mixes the same two titles that equals compares, so equal models always get
        // equal hashes.
        return Objects.hash(album_title, track_title);
    }
}
