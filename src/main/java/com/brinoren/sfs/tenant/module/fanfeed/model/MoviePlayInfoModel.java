/*
 * Holds the play details of one movie: id, series and episode titles, start offset, length and the
 * free flag. All are final fields set once in the constructor. startSecString renders the start
 * offset for display, and equals and hashCode cover all six fields, so two models match only when
 * every value matches.
 */
package com.brinoren.sfs.tenant.module.fanfeed.model;

import java.io.Serializable;
import java.util.Objects;

/**
 * 動画再生情報
 */
public class MoviePlayInfoModel implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String movieId;
    private final String seriesName;
    private final String episodeTitle;
    /**
     * Treated as whole seconds, since startSecString splits it into minutes and seconds by
     * dividing by 60.
     */
    private final int startSec;
    private final int duration;
    /** 無料動画か */
    private final boolean freeFlag;

    public MoviePlayInfoModel(String movieId, String seriesName, String episodeTitle, int startSec, int duration, boolean freeFlag) {
        this.movieId = movieId;
        this.seriesName = seriesName;
        this.episodeTitle = episodeTitle;
        this.startSec = startSec;
        this.duration = duration;
        this.freeFlag = freeFlag;
    }

    public String movieId() {
        return movieId;
    }

    public String seriesName() {
        return seriesName;
    }

    public String episodeTitle() {
        return episodeTitle;
    }

    public int startSec() {
        return startSec;
    }

    public int duration() {
        return duration;
    }

    public boolean freeFlag() {
        return freeFlag;
    }

    /** 再生開始位置を「m:ss」で返す */
    public String startSecString() {
        // Minutes are not folded into hours. startSec 125 gives "2:05", and 3725 gives "62:05".
        return String.format("%d:%02d", startSec / 60, startSec % 60);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof MoviePlayInfoModel)) return false;
        MoviePlayInfoModel that = (MoviePlayInfoModel) o;
        // The three strings compare null-safely; the three primitives must be equal.
        return Objects.equals(movieId, that.movieId) && Objects.equals(seriesName, that.seriesName)
                && Objects.equals(episodeTitle, that.episodeTitle) && startSec == that.startSec
                && duration == that.duration && freeFlag == that.freeFlag;
    }

    @Override
    public int hashCode() {
        return Objects.hash(movieId, seriesName, episodeTitle, startSec, duration, freeFlag);
    }
}
