/*
 * Holds one playlist name, fixed at construction, and compares instances by it.
 */
package com.brinoren.sfs.tenant.module.fanfeed.model;

import java.io.Serializable;
import java.util.Objects;

/**
 * プレイリスト情報
 */
public class MusicPlaylistInfoModel implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String playlist_name;

    public MusicPlaylistInfoModel(String playlist_name) {
        this.playlist_name = playlist_name;
    }

    public String playlist_name() {
        return playlist_name;
    }

    @Override
    public boolean equals(Object o) {
        // Null names are allowed: two models with null names are equal, and both hash to 0.
        return o instanceof MusicPlaylistInfoModel && Objects.equals(playlist_name, ((MusicPlaylistInfoModel) o).playlist_name);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(playlist_name);
    }
}
