/*
 * Describes the full detail of one feed post as a Parcelable value. Callers read each field
 * through an abstract accessor. To create an instance, they fill the nested Builder returned by
 * builder() and then call build(). Accessors and builder setters pair up by name and type, so
 * adding a field means adding both. FeedTimeLineFragment gets one of these from
 * FanfeedDetailModelMapper.transform and passes it to SfsFanFeedModule.startAction.
 */
package com.brinoren.sfs.tenant.module.fanfeed.model;

import android.os.Parcelable;

import com.brinoren.sfs.tenant.module.fanfeed.data.FeedType;

import java.util.Date;
import java.util.List;

/**
 * フィード詳細のモデル。値は AutoParcel_FanfeedDetailModel が保持する。
 */
public abstract class FanfeedDetailModel implements Parcelable {

    /**
     * Returns a new AutoParcel_FanfeedDetailModel.Builder on every call. Set the fields on it,
     * then call build() to get the model.
     */
    public static Builder builder() {
        return new AutoParcel_FanfeedDetailModel.Builder();
    }

    public abstract int articleNo();
    public abstract int owner();
    public abstract FeedType feedType();
    public abstract String thumbnail();
    /**
     * Several thumbnails, each with its own kind, kept beside the single thumbnail() string above.
     */
    public abstract List<ThumbnailsInfoModel> thumbnailsInfo();
    public abstract MoviePlayInfoModel moviePlayInfo();
    public abstract String articleTitle();
    public abstract String nickname();
    public abstract String icon();
    public abstract int membershipId();
    public abstract Date articleDate();
    public abstract String bodyText();
    public abstract HashTagInfoModel hashTagInfoModel();
    /**
     * Wraps Integer item SEQ values under a names() accessor, in the same way that
     * hashTagInfoModel() wraps the tag names.
     */
    public abstract ItemSeqInfoModel itemSeqInfoModel();
    public abstract int iineCount();
    public abstract IineIconsModel iineIcons();
    public abstract int commentCount();
    public abstract String externalUrlLabel();
    public abstract String externalUrl();
    public abstract int contentsId();
    public abstract int albumContentsId();
    /**
     * Flags come in two forms here: iineFlag and publishEndFlg are booleans, while hasMovieInfo
     * and internalLinkMembersOnlyFlg are plain ints that callers compare against numbers.
     */
    public abstract boolean iineFlag();
    public abstract boolean publishEndFlg();
    public abstract int hasMovieInfo();
    public abstract String internalLinkLabel();
    public abstract int internalLinkArticleNo();
    public abstract int internalLinkMembersOnlyFlg();
    public abstract int sns();
    public abstract BookPlayInfoModel bookPlayInfo();
    /**
     * The music fields keep snake_case names on both the accessor and the builder side. A setter
     * and its accessor must carry the same name for the builder to pair them.
     */
    public abstract int playlist_id();
    public abstract MusicTrackInfoModel music_track_info();
    public abstract MusicPlaylistInfoModel music_playlist_info();
    public abstract String anyLinkLabel();
    public abstract String anyLinkUri();

    /**
     * Every setter returns the builder so calls can chain. build() ends the chain and returns the
     * finished model.
     */
    public interface Builder {
        Builder articleNo(int articleNo);
        Builder owner(int owner);
        Builder feedType(FeedType feedType);
        Builder thumbnail(String thumbnail);
        Builder thumbnailsInfo(List<ThumbnailsInfoModel> thumbnailsInfo);
        Builder moviePlayInfo(MoviePlayInfoModel moviePlayInfo);
        Builder articleTitle(String articleTitle);
        Builder nickname(String nickname);
        Builder icon(String icon);
        Builder membershipId(int membershipId);
        Builder articleDate(Date articleDate);
        Builder bodyText(String bodyText);
        Builder hashTagInfoModel(HashTagInfoModel hashTagInfoModel);
        Builder itemSeqInfoModel(ItemSeqInfoModel itemSeqInfoModel);
        Builder iineCount(int iineCount);
        Builder iineIcons(IineIconsModel iineIcons);
        Builder commentCount(int commentCount);
        Builder externalUrlLabel(String externalUrlLabel);
        Builder externalUrl(String externalUrl);
        Builder contentsId(int contentsId);
        Builder albumContentsId(int albumContentsId);
        Builder iineFlag(boolean iineFlag);
        Builder publishEndFlg(boolean publishEndFlg);
        Builder hasMovieInfo(int hasMovieInfo);
        Builder internalLinkLabel(String internalLinkLabel);
        Builder internalLinkArticleNo(int internalLinkArticleNo);
        Builder internalLinkMembersOnlyFlg(int internalLinkMembersOnlyFlg);
        Builder sns(int sns);
        Builder bookPlayInfo(BookPlayInfoModel bookPlayInfo);
        Builder playlist_id(int playlist_id);
        Builder music_track_info(MusicTrackInfoModel music_track_info);
        Builder music_playlist_info(MusicPlaylistInfoModel music_playlist_info);
        Builder anyLinkLabel(String anyLinkLabel);
        Builder anyLinkUri(String anyLinkUri);
        FanfeedDetailModel build();
    }
}
