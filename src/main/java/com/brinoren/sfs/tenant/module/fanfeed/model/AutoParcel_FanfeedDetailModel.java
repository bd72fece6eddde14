/*
 * Holds the detail of one feed article as an immutable value object: 34 final properties, set once
 * by a private constructor and read back through accessor methods. There are three ways to get an
 * instance. The nested Builder collects values and checks in build() that 15 tracked properties
 * were set. The Parcel constructor rebuilds an instance from the values that writeToParcel wrote,
 * in the same fixed order. equals and hashCode cover every property, so two instances with the
 * same values compare equal and hash alike. Both construction paths end in the same constructor,
 * which rejects a null hashTagInfoModel or itemSeqInfoModel.
 */
package com.brinoren.sfs.tenant.module.fanfeed.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

import com.brinoren.sfs.tenant.module.fanfeed.data.FeedType;

import java.util.BitSet;
import java.util.Date;
import java.util.List;

/**
 * Final concrete implementation of FanfeedDetailModel. It has no setters, so its state changes
 * only if a caller mutates an object it shares, such as the thumbnails list or the Date.
 */
final class AutoParcel_FanfeedDetailModel extends FanfeedDetailModel {

    /**
     * The field order here is the order used by the constructor, by equals and hashCode, and by
     * the parcel format in writeToParcel and the Parcel constructor. Adding a property means
     * adding it in the same position in all of these.
     */
    private final int articleNo;
    private final int owner;
    private final FeedType feedType;
    private final String thumbnail;
    private final List<ThumbnailsInfoModel> thumbnailsInfo;
    private final MoviePlayInfoModel moviePlayInfo;
    private final String articleTitle;
    private final String nickname;
    private final String icon;
    private final int membershipId;
    private final Date articleDate;
    private final String bodyText;
    /**
     * These two are the only reference fields the constructor guarantees to be non-null, which
     * lets equals and hashCode use them without a null test.
     */
    private final HashTagInfoModel hashTagInfoModel;
    private final ItemSeqInfoModel itemSeqInfoModel;
    private final int iineCount;
    private final IineIconsModel iineIcons;
    private final int commentCount;
    private final String externalUrlLabel;
    private final String externalUrl;
    private final int contentsId;
    private final int albumContentsId;
    private final boolean iineFlag;
    private final boolean publishEndFlg;
    private final int hasMovieInfo;
    private final String internalLinkLabel;
    private final int internalLinkArticleNo;
    private final int internalLinkMembersOnlyFlg;
    private final int sns;
    private final BookPlayInfoModel bookPlayInfo;
    private final int playlist_id;
    private final MusicTrackInfoModel music_track_info;
    private final MusicPlaylistInfoModel music_playlist_info;
    private final String anyLinkLabel;
    private final String anyLinkUri;

    /**
     * Reached only from Builder.build() and from the Parcel constructor. It stores every reference
     * as given, with no copy, so a caller that keeps the List or Date it passed in can still
     * change what this object reports.
     */
    private AutoParcel_FanfeedDetailModel(
            int articleNo,
            int owner,
            FeedType feedType,
            String thumbnail,
            List<ThumbnailsInfoModel> thumbnailsInfo,
            MoviePlayInfoModel moviePlayInfo,
            String articleTitle,
            String nickname,
            String icon,
            int membershipId,
            Date articleDate,
            String bodyText,
            HashTagInfoModel hashTagInfoModel,
            ItemSeqInfoModel itemSeqInfoModel,
            int iineCount,
            IineIconsModel iineIcons,
            int commentCount,
            String externalUrlLabel,
            String externalUrl,
            int contentsId,
            int albumContentsId,
            boolean iineFlag,
            boolean publishEndFlg,
            int hasMovieInfo,
            String internalLinkLabel,
            int internalLinkArticleNo,
            int internalLinkMembersOnlyFlg,
            int sns,
            BookPlayInfoModel bookPlayInfo,
            int playlist_id,
            MusicTrackInfoModel music_track_info,
            MusicPlaylistInfoModel music_playlist_info,
            String anyLinkLabel,
            String anyLinkUri) {
        this.articleNo = articleNo;
        this.owner = owner;
        this.feedType = feedType;
        this.thumbnail = thumbnail;
        this.thumbnailsInfo = thumbnailsInfo;
        this.moviePlayInfo = moviePlayInfo;
        this.articleTitle = articleTitle;
        this.nickname = nickname;
        this.icon = icon;
        this.membershipId = membershipId;
        this.articleDate = articleDate;
        this.bodyText = bodyText;
        // This check runs before the field is assigned, so a null here aborts construction with a
        // NullPointerException and no half-built object escapes. The builder and the parcel path
        // both end here, so both are subject to this rule.
        if (hashTagInfoModel == null) {
            throw new NullPointerException("Null hashTagInfoModel");
        }
        this.hashTagInfoModel = hashTagInfoModel;
        // Same guard as for hashTagInfoModel, for the same reason: equals and hashCode call
        // methods on this field directly.
        if (itemSeqInfoModel == null) {
            throw new NullPointerException("Null itemSeqInfoModel");
        }
        this.itemSeqInfoModel = itemSeqInfoModel;
        this.iineCount = iineCount;
        this.iineIcons = iineIcons;
        this.commentCount = commentCount;
        this.externalUrlLabel = externalUrlLabel;
        this.externalUrl = externalUrl;
        this.contentsId = contentsId;
        this.albumContentsId = albumContentsId;
        this.iineFlag = iineFlag;
        this.publishEndFlg = publishEndFlg;
        this.hasMovieInfo = hasMovieInfo;
        this.internalLinkLabel = internalLinkLabel;
        this.internalLinkArticleNo = internalLinkArticleNo;
        this.internalLinkMembersOnlyFlg = internalLinkMembersOnlyFlg;
        this.sns = sns;
        this.bookPlayInfo = bookPlayInfo;
        this.playlist_id = playlist_id;
        this.music_track_info = music_track_info;
        this.music_playlist_info = music_playlist_info;
        this.anyLinkLabel = anyLinkLabel;
        this.anyLinkUri = anyLinkUri;
    }

    @Override
    public int articleNo() {
        return articleNo;
    }

    @Override
    public int owner() {
        return owner;
    }

    @Override
    @Nullable
    public FeedType feedType() {
        return feedType;
    }

    @Override
    @Nullable
    public String thumbnail() {
        return thumbnail;
    }

    /**
     * The returned list is the same object that was stored, so mutating it changes this model's
     * value, its equals result and its hashCode.
     */
    @Override
    @Nullable
    public List<ThumbnailsInfoModel> thumbnailsInfo() {
        return thumbnailsInfo;
    }

    @Override
    @Nullable
    public MoviePlayInfoModel moviePlayInfo() {
        return moviePlayInfo;
    }

    @Override
    @Nullable
    public String articleTitle() {
        return articleTitle;
    }

    @Override
    @Nullable
    public String nickname() {
        return nickname;
    }

    @Override
    @Nullable
    public String icon() {
        return icon;
    }

    @Override
    @Nullable
    public int membershipId() {
        return membershipId;
    }

    @Override
    @Nullable
    public Date articleDate() {
        return articleDate;
    }

    @Override
    @Nullable
    public String bodyText() {
        return bodyText;
    }

    /**
     * Never null, because the constructor throws before storing a null.
     */
    @Override
    public HashTagInfoModel hashTagInfoModel() {
        return hashTagInfoModel;
    }

    @Override
    public ItemSeqInfoModel itemSeqInfoModel() {
        return itemSeqInfoModel;
    }

    @Override
    public int iineCount() {
        return iineCount;
    }

    @Override
    @Nullable
    public IineIconsModel iineIcons() {
        return iineIcons;
    }

    @Override
    public int commentCount() {
        return commentCount;
    }

    @Override
    @Nullable
    public String externalUrlLabel() {
        return externalUrlLabel;
    }

    @Override
    @Nullable
    public String externalUrl() {
        return externalUrl;
    }

    @Override
    public int contentsId() {
        return contentsId;
    }

    @Override
    public int albumContentsId() {
        return albumContentsId;
    }

    @Override
    public boolean iineFlag() {
        return iineFlag;
    }

    @Override
    public boolean publishEndFlg() {
        return publishEndFlg;
    }

    @Override
    public int hasMovieInfo() {
        return hasMovieInfo;
    }

    @Override
    @Nullable
    public String internalLinkLabel() {
        return internalLinkLabel;
    }

    @Override
    public int internalLinkArticleNo() {
        return internalLinkArticleNo;
    }

    @Override
    public int internalLinkMembersOnlyFlg() {
        return internalLinkMembersOnlyFlg;
    }

    @Override
    public int sns() {
        return sns;
    }

    @Override
    @Nullable
    public BookPlayInfoModel bookPlayInfo() {
        return bookPlayInfo;
    }

    @Override
    public int playlist_id() {
        return playlist_id;
    }

    @Override
    @Nullable
    public MusicTrackInfoModel music_track_info() {
        return music_track_info;
    }

    @Override
    @Nullable
    public MusicPlaylistInfoModel music_playlist_info() {
        return music_playlist_info;
    }

    @Override
    @Nullable
    public String anyLinkLabel() {
        return anyLinkLabel;
    }

    @Override
    @Nullable
    public String anyLinkUri() {
        return anyLinkUri;
    }

    /**
     * Compares field by field with whatever the other object's accessors return, so an instance of
     * this class can equal any FanfeedDetailModel implementation that reports the same values.
     */
    @Override
    public boolean equals(Object o) {
        // The identity shortcut skips all 34 comparisons when an object is compared with itself.
        if (o == this) {
            return true;
        }
        // A null argument fails instanceof and falls through to false, so no separate null check
        // is needed.
        if (o instanceof FanfeedDetailModel) {
            FanfeedDetailModel that = (FanfeedDetailModel) o;
            // Primitives are compared with ==. Nullable references count as equal when both are
            // null or when equals says so. The two non-null fields call equals directly. The &&
            // chain stops at the first difference, so cheap int fields early in the list often
            // decide the result quickly.
            return this.articleNo == that.articleNo()
                    && this.owner == that.owner()
                    && (this.feedType == null ? that.feedType() == null : this.feedType.equals(that.feedType()))
                    && (this.thumbnail == null ? that.thumbnail() == null : this.thumbnail.equals(that.thumbnail()))
                    && (this.thumbnailsInfo == null ? that.thumbnailsInfo() == null : this.thumbnailsInfo.equals(that.thumbnailsInfo()))
                    && (this.moviePlayInfo == null ? that.moviePlayInfo() == null : this.moviePlayInfo.equals(that.moviePlayInfo()))
                    && (this.articleTitle == null ? that.articleTitle() == null : this.articleTitle.equals(that.articleTitle()))
                    && (this.nickname == null ? that.nickname() == null : this.nickname.equals(that.nickname()))
                    && (this.icon == null ? that.icon() == null : this.icon.equals(that.icon()))
                    && this.membershipId == that.membershipId()
                    && (this.articleDate == null ? that.articleDate() == null : this.articleDate.equals(that.articleDate()))
                    && (this.bodyText == null ? that.bodyText() == null : this.bodyText.equals(that.bodyText()))
                    && this.hashTagInfoModel.equals(that.hashTagInfoModel())
                    && this.itemSeqInfoModel.equals(that.itemSeqInfoModel())
                    && this.iineCount == that.iineCount()
                    && (this.iineIcons == null ? that.iineIcons() == null : this.iineIcons.equals(that.iineIcons()))
                    && this.commentCount == that.commentCount()
                    && (this.externalUrlLabel == null ? that.externalUrlLabel() == null : this.externalUrlLabel.equals(that.externalUrlLabel()))
                    && (this.externalUrl == null ? that.externalUrl() == null : this.externalUrl.equals(that.externalUrl()))
                    && this.contentsId == that.contentsId()
                    && this.albumContentsId == that.albumContentsId()
                    && this.iineFlag == that.iineFlag()
                    && this.publishEndFlg == that.publishEndFlg()
                    && this.hasMovieInfo == that.hasMovieInfo()
                    && (this.internalLinkLabel == null ? that.internalLinkLabel() == null : this.internalLinkLabel.equals(that.internalLinkLabel()))
                    && this.internalLinkArticleNo == that.internalLinkArticleNo()
                    && this.internalLinkMembersOnlyFlg == that.internalLinkMembersOnlyFlg()
                    && this.sns == that.sns()
                    && (this.bookPlayInfo == null ? that.bookPlayInfo() == null : this.bookPlayInfo.equals(that.bookPlayInfo()))
                    && this.playlist_id == that.playlist_id()
                    && (this.music_track_info == null ? that.music_track_info() == null : this.music_track_info.equals(that.music_track_info()))
                    && (this.music_playlist_info == null ? that.music_playlist_info() == null : this.music_playlist_info.equals(that.music_playlist_info()))
                    && (this.anyLinkLabel == null ? that.anyLinkLabel() == null : this.anyLinkLabel.equals(that.anyLinkLabel()))
                    && (this.anyLinkUri == null ? that.anyLinkUri() == null : this.anyLinkUri.equals(that.anyLinkUri()));
        }
        // Any object that is not a FanfeedDetailModel, including null, is never equal.
        return false;
    }

    /**
     * Mixes each property in the same order that equals uses: multiply the running result by
     * 1000003, then XOR in the property's hash. Equal instances therefore always produce the same
     * value.
     */
    @Override
    public int hashCode() {
        int result = 1;
        // Worked start: result begins at 1 and becomes 1000003 after this step. With articleNo =
        // 5, the XOR below gives 1000003 ^ 5 = 1000006. Later multiplications overflow and wrap
        // within int, which is harmless for a hash.
        result *= 1000003;
        result ^= articleNo;
        result *= 1000003;
        result ^= owner;
        result *= 1000003;
        // A null property contributes 0 instead of calling hashCode, which matches equals treating
        // two nulls as equal.
        result ^= (feedType == null) ? 0 : feedType.hashCode();
        result *= 1000003;
        result ^= (thumbnail == null) ? 0 : thumbnail.hashCode();
        result *= 1000003;
        result ^= (thumbnailsInfo == null) ? 0 : thumbnailsInfo.hashCode();
        result *= 1000003;
        result ^= (moviePlayInfo == null) ? 0 : moviePlayInfo.hashCode();
        result *= 1000003;
        result ^= (articleTitle == null) ? 0 : articleTitle.hashCode();
        result *= 1000003;
        result ^= (nickname == null) ? 0 : nickname.hashCode();
        result *= 1000003;
        result ^= (icon == null) ? 0 : icon.hashCode();
        result *= 1000003;
        result ^= membershipId;
        result *= 1000003;
        result ^= (articleDate == null) ? 0 : articleDate.hashCode();
        result *= 1000003;
        result ^= (bodyText == null) ? 0 : bodyText.hashCode();
        result *= 1000003;
        // No null test here, because the constructor guarantees both of these fields are non-null.
        result ^= hashTagInfoModel.hashCode();
        result *= 1000003;
        result ^= itemSeqInfoModel.hashCode();
        result *= 1000003;
        result ^= iineCount;
        result *= 1000003;
        result ^= (iineIcons == null) ? 0 : iineIcons.hashCode();
        result *= 1000003;
        result ^= commentCount;
        result *= 1000003;
        result ^= (externalUrlLabel == null) ? 0 : externalUrlLabel.hashCode();
        result *= 1000003;
        result ^= (externalUrl == null) ? 0 : externalUrl.hashCode();
        result *= 1000003;
        result ^= contentsId;
        result *= 1000003;
        result ^= albumContentsId;
        result *= 1000003;
        // 1231 and 1237 are the values Boolean.hashCode returns for true and false, so a false
        // flag still changes the result instead of XOR-ing in 0.
        result ^= iineFlag ? 1231 : 1237;
        result *= 1000003;
        result ^= publishEndFlg ? 1231 : 1237;
        result *= 1000003;
        result ^= hasMovieInfo;
        result *= 1000003;
        result ^= (internalLinkLabel == null) ? 0 : internalLinkLabel.hashCode();
        result *= 1000003;
        result ^= internalLinkArticleNo;
        result *= 1000003;
        result ^= internalLinkMembersOnlyFlg;
        result *= 1000003;
        result ^= sns;
        result *= 1000003;
        result ^= (bookPlayInfo == null) ? 0 : bookPlayInfo.hashCode();
        result *= 1000003;
        result ^= playlist_id;
        result *= 1000003;
        result ^= (music_track_info == null) ? 0 : music_track_info.hashCode();
        result *= 1000003;
        result ^= (music_playlist_info == null) ? 0 : music_playlist_info.hashCode();
        result *= 1000003;
        result ^= (anyLinkLabel == null) ? 0 : anyLinkLabel.hashCode();
        result *= 1000003;
        result ^= (anyLinkUri == null) ? 0 : anyLinkUri.hashCode();
        // The hash depends on every property, including mutable shared objects such as the
        // thumbnails list. If such an object changes while this model sits in a HashSet or is a
        // HashMap key, lookups can miss it.
        return result;
    }

    /**
     * Android's Parcelable mechanism finds this public static CREATOR field to rebuild instances
     * on the receiving side; createFromParcel hands the Parcel to the private Parcel constructor
     * below.
     */
    public static final Parcelable.Creator<AutoParcel_FanfeedDetailModel> CREATOR =
            new Parcelable.Creator<AutoParcel_FanfeedDetailModel>() {
                @Override
                public AutoParcel_FanfeedDetailModel createFromParcel(Parcel in) {
                    return new AutoParcel_FanfeedDetailModel(in);
                }

                @Override
                public AutoParcel_FanfeedDetailModel[] newArray(int size) {
                    // Returns an array of the requested size whose slots are all null; the Parcel
                    // machinery fills it.
                    return new AutoParcel_FanfeedDetailModel[size];
                }
            };

    /**
     * Passed to every readValue call so that nested values, such as the model objects and the list
     * elements, can have their classes loaded when they are read back.
     */
    private static final ClassLoader CL = AutoParcel_FanfeedDetailModel.class.getClassLoader();

    /**
     * Reads the 34 values in exactly the order writeToParcel wrote them. Each cast must match the
     * type written at that position; a mismatch or a reordering throws ClassCastException or
     * silently assigns values to the wrong properties.
     */
    private AutoParcel_FanfeedDetailModel(Parcel in) {
        // The int and boolean parameters receive Integer and Boolean values that are unboxed on
        // the way into this(...). A null at one of those positions would throw
        // NullPointerException. The values come from writeValue on primitives, which are boxed, so
        // they are not null when the parcel was written by this class. A null hashTagInfoModel or
        // itemSeqInfoModel is still rejected by the main constructor.
        this(
                (Integer) in.readValue(CL),
                (Integer) in.readValue(CL),
                (FeedType) in.readValue(CL),
                (String) in.readValue(CL),
                (List<ThumbnailsInfoModel>) in.readValue(CL),
                (MoviePlayInfoModel) in.readValue(CL),
                (String) in.readValue(CL),
                (String) in.readValue(CL),
                (String) in.readValue(CL),
                (Integer) in.readValue(CL),
                (Date) in.readValue(CL),
                (String) in.readValue(CL),
                (HashTagInfoModel) in.readValue(CL),
                (ItemSeqInfoModel) in.readValue(CL),
                (Integer) in.readValue(CL),
                (IineIconsModel) in.readValue(CL),
                (Integer) in.readValue(CL),
                (String) in.readValue(CL),
                (String) in.readValue(CL),
                (Integer) in.readValue(CL),
                (Integer) in.readValue(CL),
                (Boolean) in.readValue(CL),
                (Boolean) in.readValue(CL),
                (Integer) in.readValue(CL),
                (String) in.readValue(CL),
                (Integer) in.readValue(CL),
                (Integer) in.readValue(CL),
                (Integer) in.readValue(CL),
                (BookPlayInfoModel) in.readValue(CL),
                (Integer) in.readValue(CL),
                (MusicTrackInfoModel) in.readValue(CL),
                (MusicPlaylistInfoModel) in.readValue(CL),
                (String) in.readValue(CL),
                (String) in.readValue(CL));
    }

    /**
     * Writes every property with writeValue, which records a type tag in front of each value, so
     * readValue can restore nulls, boxed primitives, Strings, Dates, Lists and nested objects
     * without a separate schema. The write order is the whole format and must mirror the read
     * order in the Parcel constructor. The flags argument is not consulted.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The int is autoboxed to Integer here, which is why the reading side casts it to Integer.
        dest.writeValue(articleNo);
        dest.writeValue(owner);
        dest.writeValue(feedType);
        dest.writeValue(thumbnail);
        // The list is written element by element through the same tagged writeValue encoding, so
        // each element must be a type that Parcel can write.
        dest.writeValue(thumbnailsInfo);
        dest.writeValue(moviePlayInfo);
        dest.writeValue(articleTitle);
        dest.writeValue(nickname);
        dest.writeValue(icon);
        dest.writeValue(membershipId);
        dest.writeValue(articleDate);
        dest.writeValue(bodyText);
        dest.writeValue(hashTagInfoModel);
        dest.writeValue(itemSeqInfoModel);
        dest.writeValue(iineCount);
        dest.writeValue(iineIcons);
        dest.writeValue(commentCount);
        dest.writeValue(externalUrlLabel);
        dest.writeValue(externalUrl);
        dest.writeValue(contentsId);
        dest.writeValue(albumContentsId);
        // The boolean is boxed to Boolean, matching the (Boolean) casts at the same positions when
        // reading.
        dest.writeValue(iineFlag);
        dest.writeValue(publishEndFlg);
        dest.writeValue(hasMovieInfo);
        dest.writeValue(internalLinkLabel);
        dest.writeValue(internalLinkArticleNo);
        dest.writeValue(internalLinkMembersOnlyFlg);
        dest.writeValue(sns);
        dest.writeValue(bookPlayInfo);
        dest.writeValue(playlist_id);
        dest.writeValue(music_track_info);
        dest.writeValue(music_playlist_info);
        dest.writeValue(anyLinkLabel);
        dest.writeValue(anyLinkUri);
    }

    /**
     * Returning 0 declares that the parcel holds no file descriptors or other special objects.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Mutable collector of property values. Its fields start at Java defaults (0, false or null)
     * until their setters run, and each setter returns this so that calls can be chained.
     */
    static final class Builder implements FanfeedDetailModel.Builder {
        private int articleNo;
        private int owner;
        private FeedType feedType;
        private String thumbnail;
        private List<ThumbnailsInfoModel> thumbnailsInfo;
        private MoviePlayInfoModel moviePlayInfo;
        private String articleTitle;
        private String nickname;
        private String icon;
        private int membershipId;
        private Date articleDate;
        private String bodyText;
        private HashTagInfoModel hashTagInfoModel;
        private ItemSeqInfoModel itemSeqInfoModel;
        private int iineCount;
        private IineIconsModel iineIcons;
        private int commentCount;
        private String externalUrlLabel;
        private String externalUrl;
        private int contentsId;
        private int albumContentsId;
        private boolean iineFlag;
        private boolean publishEndFlg;
        private int hasMovieInfo;
        private String internalLinkLabel;
        private int internalLinkArticleNo;
        private int internalLinkMembersOnlyFlg;
        private int sns;
        private BookPlayInfoModel bookPlayInfo;
        private int playlist_id;
        private MusicTrackInfoModel music_track_info;
        private MusicPlaylistInfoModel music_playlist_info;
        private String anyLinkLabel;
        private String anyLinkUri;
        // One bit per required property, set once that property has been assigned.
        private final BitSet set$ = new BitSet();

        /**
         * Starts with no bits set in set$, so every tracked property must be supplied before
         * build() succeeds.
         */
        Builder() {
        }

        /**
         * Copies every property through the public setters rather than assigning the fields, so
         * all 15 tracked bits end up set and build() passes the missing-property check. References
         * such as the thumbnails list and the Date are shared with the source, not duplicated.
         */
        Builder(FanfeedDetailModel source) {
            articleNo(source.articleNo());
            owner(source.owner());
            feedType(source.feedType());
            thumbnail(source.thumbnail());
            thumbnailsInfo(source.thumbnailsInfo());
            moviePlayInfo(source.moviePlayInfo());
            articleTitle(source.articleTitle());
            nickname(source.nickname());
            icon(source.icon());
            membershipId(source.membershipId());
            articleDate(source.articleDate());
            bodyText(source.bodyText());
            hashTagInfoModel(source.hashTagInfoModel());
            itemSeqInfoModel(source.itemSeqInfoModel());
            iineCount(source.iineCount());
            iineIcons(source.iineIcons());
            commentCount(source.commentCount());
            externalUrlLabel(source.externalUrlLabel());
            externalUrl(source.externalUrl());
            contentsId(source.contentsId());
            albumContentsId(source.albumContentsId());
            iineFlag(source.iineFlag());
            publishEndFlg(source.publishEndFlg());
            hasMovieInfo(source.hasMovieInfo());
            internalLinkLabel(source.internalLinkLabel());
            internalLinkArticleNo(source.internalLinkArticleNo());
            internalLinkMembersOnlyFlg(source.internalLinkMembersOnlyFlg());
            sns(source.sns());
            bookPlayInfo(source.bookPlayInfo());
            playlist_id(source.playlist_id());
            music_track_info(source.music_track_info());
            music_playlist_info(source.music_playlist_info());
            anyLinkLabel(source.anyLinkLabel());
            anyLinkUri(source.anyLinkUri());
        }

        /**
         * Bit 0 corresponds to "articleNo", the first entry of propertyNames in build(). The bit
         * index used in each tracked setter must match that property's position in that array, or
         * the error message would name the wrong property.
         */
        @Override
        public FanfeedDetailModel.Builder articleNo(int articleNo) {
            this.articleNo = articleNo;
            set$.set(0);
            return this;
        }

        @Override
        public FanfeedDetailModel.Builder owner(int owner) {
            this.owner = owner;
            set$.set(1);
            return this;
        }

        /**
         * Optional properties like this one leave set$ alone. Null is accepted and is stored as
         * is.
         */
        @Override
        public FanfeedDetailModel.Builder feedType(FeedType feedType) {
            this.feedType = feedType;
            return this;
        }

        @Override
        public FanfeedDetailModel.Builder thumbnail(String thumbnail) {
            this.thumbnail = thumbnail;
            return this;
        }

        @Override
        public FanfeedDetailModel.Builder thumbnailsInfo(List<ThumbnailsInfoModel> thumbnailsInfo) {
            this.thumbnailsInfo = thumbnailsInfo;
            return this;
        }

        @Override
        public FanfeedDetailModel.Builder moviePlayInfo(MoviePlayInfoModel moviePlayInfo) {
            this.moviePlayInfo = moviePlayInfo;
            return this;
        }

        @Override
        public FanfeedDetailModel.Builder articleTitle(String articleTitle) {
            this.articleTitle = articleTitle;
            return this;
        }

        @Override
        public FanfeedDetailModel.Builder nickname(String nickname) {
            this.nickname = nickname;
            return this;
        }

        @Override
        public FanfeedDetailModel.Builder icon(String icon) {
            this.icon = icon;
            return this;
        }

        /**
         * membershipId is an int but is not tracked in set$, so build() succeeds even if this
         * setter was never called, and the model then holds 0.
         */
        @Override
        public FanfeedDetailModel.Builder membershipId(int membershipId) {
            this.membershipId = membershipId;
            return this;
        }

        @Override
        public FanfeedDetailModel.Builder articleDate(Date articleDate) {
            this.articleDate = articleDate;
            return this;
        }

        @Override
        public FanfeedDetailModel.Builder bodyText(String bodyText) {
            this.bodyText = bodyText;
            return this;
        }

        /**
         * The bit is set even when the argument is null. A null here therefore passes the check in
         * build(), and the constructor then throws NullPointerException("Null hashTagInfoModel")
         * instead of IllegalStateException.
         */
        @Override
        public FanfeedDetailModel.Builder hashTagInfoModel(HashTagInfoModel hashTagInfoModel) {
            this.hashTagInfoModel = hashTagInfoModel;
            set$.set(2);
            return this;
        }

        /**
         * Same as hashTagInfoModel: bit 3 is set regardless of null, so a null value fails later,
         * in the constructor.
         */
        @Override
        public FanfeedDetailModel.Builder itemSeqInfoModel(ItemSeqInfoModel itemSeqInfoModel) {
            this.itemSeqInfoModel = itemSeqInfoModel;
            set$.set(3);
            return this;
        }

        /**
         * Tracked as bit 4, so a count of zero must still be set explicitly; relying on the
         * default 0 makes build() throw.
         */
        @Override
        public FanfeedDetailModel.Builder iineCount(int iineCount) {
            this.iineCount = iineCount;
            set$.set(4);
            return this;
        }

        @Override
        public FanfeedDetailModel.Builder iineIcons(IineIconsModel iineIcons) {
            this.iineIcons = iineIcons;
            return this;
        }

        @Override
        public FanfeedDetailModel.Builder commentCount(int commentCount) {
            this.commentCount = commentCount;
            set$.set(5);
            return this;
        }

        @Override
        public FanfeedDetailModel.Builder externalUrlLabel(String externalUrlLabel) {
            this.externalUrlLabel = externalUrlLabel;
            return this;
        }

        @Override
        public FanfeedDetailModel.Builder externalUrl(String externalUrl) {
            this.externalUrl = externalUrl;
            return this;
        }

        @Override
        public FanfeedDetailModel.Builder contentsId(int contentsId) {
            this.contentsId = contentsId;
            set$.set(6);
            return this;
        }

        @Override
        public FanfeedDetailModel.Builder albumContentsId(int albumContentsId) {
            this.albumContentsId = albumContentsId;
            set$.set(7);
            return this;
        }

        /**
         * Booleans are tracked too: bit 8 must be set even when the intended value is false,
         * although false is also the field's default.
         */
        @Override
        public FanfeedDetailModel.Builder iineFlag(boolean iineFlag) {
            this.iineFlag = iineFlag;
            set$.set(8);
            return this;
        }

        @Override
        public FanfeedDetailModel.Builder publishEndFlg(boolean publishEndFlg) {
            this.publishEndFlg = publishEndFlg;
            set$.set(9);
            return this;
        }

        @Override
        public FanfeedDetailModel.Builder hasMovieInfo(int hasMovieInfo) {
            this.hasMovieInfo = hasMovieInfo;
            set$.set(10);
            return this;
        }

        @Override
        public FanfeedDetailModel.Builder internalLinkLabel(String internalLinkLabel) {
            this.internalLinkLabel = internalLinkLabel;
            return this;
        }

        @Override
        public FanfeedDetailModel.Builder internalLinkArticleNo(int internalLinkArticleNo) {
            this.internalLinkArticleNo = internalLinkArticleNo;
            set$.set(11);
            return this;
        }

        @Override
        public FanfeedDetailModel.Builder internalLinkMembersOnlyFlg(int internalLinkMembersOnlyFlg) {
            this.internalLinkMembersOnlyFlg = internalLinkMembersOnlyFlg;
            set$.set(12);
            return this;
        }

        @Override
        public FanfeedDetailModel.Builder sns(int sns) {
            this.sns = sns;
            set$.set(13);
            return this;
        }

        @Override
        public FanfeedDetailModel.Builder bookPlayInfo(BookPlayInfoModel bookPlayInfo) {
            this.bookPlayInfo = bookPlayInfo;
            return this;
        }

        /**
         * Bit 14 is the last tracked index, giving the 15 bits that build() counts.
         */
        @Override
        public FanfeedDetailModel.Builder playlist_id(int playlist_id) {
            this.playlist_id = playlist_id;
            set$.set(14);
            return this;
        }

        @Override
        public FanfeedDetailModel.Builder music_track_info(MusicTrackInfoModel music_track_info) {
            this.music_track_info = music_track_info;
            return this;
        }

        @Override
        public FanfeedDetailModel.Builder music_playlist_info(MusicPlaylistInfoModel music_playlist_info) {
            this.music_playlist_info = music_playlist_info;
            return this;
        }

        @Override
        public FanfeedDetailModel.Builder anyLinkLabel(String anyLinkLabel) {
            this.anyLinkLabel = anyLinkLabel;
            return this;
        }

        @Override
        public FanfeedDetailModel.Builder anyLinkUri(String anyLinkUri) {
            this.anyLinkUri = anyLinkUri;
            return this;
        }

        /**
         * Checks that the tracked properties are present, then passes all 34 current field values
         * to the private constructor. The builder is not cleared, so it can be changed and built
         * again.
         */
        @Override
        public FanfeedDetailModel build() {
            // cardinality() counts the set bits. Calling a setter twice sets the same bit again
            // without raising the count, so a value below 15 means at least one tracked property
            // was never set.
            if (set$.cardinality() < 15) {
                // Entry i names the property tracked by bit i: for example, index 5 is
                // commentCount (set in commentCount()) and index 13 is sns.
                String[] propertyNames = {
                    "articleNo",
                    "owner",
                    "hashTagInfoModel",
                    "itemSeqInfoModel",
                    "iineCount",
                    "commentCount",
                    "contentsId",
                    "albumContentsId",
                    "iineFlag",
                    "publishEndFlg",
                    "hasMovieInfo",
                    "internalLinkArticleNo",
                    "internalLinkMembersOnlyFlg",
                    "sns",
                    "playlist_id",
                };
                StringBuilder missing = new StringBuilder();
                // Collects the name of every bit that is still clear. Example: if all tracked
                // setters ran except commentCount and sns, bits 5 and 13 are clear, and missing
                // becomes " commentCount sns".
                for (int i = 0; i < 15; i++) {
                    if (!set$.get(i)) {
                        missing.append(' ').append(propertyNames[i]);
                    }
                }
                // With the example above, the message reads "Missing required properties:
                // commentCount sns". No object is created, and the builder keeps its values, so
                // the caller can set the missing ones and call build() again.
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            // Each call creates a new instance that shares the builder's current references, for
            // example the same thumbnails list. Changing that list after building also changes
            // every model built from it.
            return new AutoParcel_FanfeedDetailModel(
                    this.articleNo,
                    this.owner,
                    this.feedType,
                    this.thumbnail,
                    this.thumbnailsInfo,
                    this.moviePlayInfo,
                    this.articleTitle,
                    this.nickname,
                    this.icon,
                    this.membershipId,
                    this.articleDate,
                    this.bodyText,
                    this.hashTagInfoModel,
                    this.itemSeqInfoModel,
                    this.iineCount,
                    this.iineIcons,
                    this.commentCount,
                    this.externalUrlLabel,
                    this.externalUrl,
                    this.contentsId,
                    this.albumContentsId,
                    this.iineFlag,
                    this.publishEndFlg,
                    this.hasMovieInfo,
                    this.internalLinkLabel,
                    this.internalLinkArticleNo,
                    this.internalLinkMembersOnlyFlg,
                    this.sns,
                    this.bookPlayInfo,
                    this.playlist_id,
                    this.music_track_info,
                    this.music_playlist_info,
                    this.anyLinkLabel,
                    this.anyLinkUri);
        }
    }

}
