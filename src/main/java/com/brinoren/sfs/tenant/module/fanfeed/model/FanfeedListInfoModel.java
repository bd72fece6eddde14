/*
 * Holds one row of a feed list as a mutable bean. Each private field has a plain getter and setter
 * with no checks, so nulls and any int values pass through unchanged. In FeedTimeLineFragment,
 * lists of these come from FanfeedListInfoModelMapper.transformList, and toFeedInfo turns each one
 * into a feed_info row before the list adapter sees it.
 */
package com.brinoren.sfs.tenant.module.fanfeed.model;

import com.brinoren.sfs.tenant.module.fanfeed.data.FeedType;

import java.util.Date;
import java.util.List;

/**
 * フィード一覧の1件
 */
public class FanfeedListInfoModel {
    private int articleNo;
    /**
     * toFeedInfo stores this as the enum's ordinal, and a null type becomes 0.
     */
    private FeedType feedType;
    private int dispOrder;
    private String thumbnail;
    /**
     * May be null or empty, in which case toFeedInfo sets no thumbnails on the row.
     */
    private List<ThumbnailsInfoModel> thumbnailsInfo;
    private int imageWidth;
    private int imageHeight;
    private String articleTitle;
    private String bodyText;
    private String hashTagNm;
    private String icon;
    private String nickname;
    /**
     * Copied into feed_info as membership_number by toFeedInfo.
     */
    private int membershipId;
    private int iineCount;
    private int commentCount;
    private int owner;
    /**
     * May be null, and then toFeedInfo leaves the row's article date unset. Otherwise toFeedInfo
     * formats it with the pattern yyyy/MM/dd HH:mm.
     */
    private Date articleDate;
    private int itemSeq;
    /**
     * toFeedInfo turns this into members_only_flg 1 or 0, and addPage then passes that row to
     * RenewalUtil.checkDispFeed.
     */
    private boolean membersOnly;

    public int getArticleNo() { return articleNo; }
    public void setArticleNo(int articleNo) { this.articleNo = articleNo; }
    public FeedType getFeedType() { return feedType; }
    public void setFeedType(FeedType feedType) { this.feedType = feedType; }
    public int getDispOrder() { return dispOrder; }
    public void setDispOrder(int dispOrder) { this.dispOrder = dispOrder; }
    public String getThumbnail() { return thumbnail; }
    public void setThumbnail(String thumbnail) { this.thumbnail = thumbnail; }
    public List<ThumbnailsInfoModel> getThumbnailsInfo() { return thumbnailsInfo; }
    public void setThumbnailsInfo(List<ThumbnailsInfoModel> thumbnailsInfo) { this.thumbnailsInfo = thumbnailsInfo; }
    public int getImageWidth() { return imageWidth; }
    public void setImageWidth(int imageWidth) { this.imageWidth = imageWidth; }
    public int getImageHeight() { return imageHeight; }
    public void setImageHeight(int imageHeight) { this.imageHeight = imageHeight; }
    public String getArticleTitle() { return articleTitle; }
    public void setArticleTitle(String articleTitle) { this.articleTitle = articleTitle; }
    public String getBodyText() { return bodyText; }
    public void setBodyText(String bodyText) { this.bodyText = bodyText; }
    public String getHashTagNm() { return hashTagNm; }
    public void setHashTagNm(String hashTagNm) { this.hashTagNm = hashTagNm; }
    public String getIcon() { return icon; }
    public void setIcon(String icon) { this.icon = icon; }
    public String getNickname() { return nickname; }
    public void setNickname(String nickname) { this.nickname = nickname; }
    public int getMembershipId() { return membershipId; }
    public void setMembershipId(int membershipId) { this.membershipId = membershipId; }
    public int getIineCount() { return iineCount; }
    public void setIineCount(int iineCount) { this.iineCount = iineCount; }
    public int getCommentCount() { return commentCount; }
    public void setCommentCount(int commentCount) { this.commentCount = commentCount; }
    public int getOwner() { return owner; }
    public void setOwner(int owner) { this.owner = owner; }
    public Date getArticleDate() { return articleDate; }
    public void setArticleDate(Date articleDate) { this.articleDate = articleDate; }
    public int getItemSeq() { return itemSeq; }
    public void setItemSeq(int itemSeq) { this.itemSeq = itemSeq; }
    public boolean isMembersOnly() { return membersOnly; }
    public void setMembersOnly(boolean membersOnly) { this.membersOnly = membersOnly; }
}
