/*
 * Serializable holder for one custom photo album entry: its ID, title, caption, image URL,
 * thumbnail kind, author nickname and icon, update date, and owner data. Each field is exposed
 * through a plain getter and setter pair with no checks or conversion.
 */
package com.brinoren.sfs.libapi.bean.renewal.data;

import java.io.Serializable;

/**
 * フォトカスタムアルバム情報
 */
public class photo_custom_album_info implements Serializable {
    private static final long serialVersionUID = -743428251928055597L;

    /**
     * Primitive int fields default to 0 when they are never set, so an album whose ID was not
     * filled in reads as 0, not null.
     */
    private int custom_album_id;
    private String title;
    private String caption;
    private String image_url;
    /**
     * Stored as a raw int; nothing here maps it to named kinds or checks its range.
     */
    private int thumbnail_kind;
    private String nickname;
    private String icon;
    /**
     * Kept as the text it was given; no parsing happens here, so any date format is accepted.
     */
    private String update_date;
    /** 自分のアルバムなら1 */
    private int owner;
    /** 作成者の会員番号 */
    private int owner_membership_number;

    public int getCustom_album_id() {
        return custom_album_id;
    }
    public void setCustom_album_id(int custom_album_id) {
        this.custom_album_id = custom_album_id;
    }

    public String getTitle() {
        return title;
    }
    public void setTitle(String title) {
        this.title = title;
    }

    public String getCaption() {
        return caption;
    }
    public void setCaption(String caption) {
        this.caption = caption;
    }

    public String getImage_url() {
        return image_url;
    }
    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public int getThumbnail_kind() {
        return thumbnail_kind;
    }
    public void setThumbnail_kind(int thumbnail_kind) {
        this.thumbnail_kind = thumbnail_kind;
    }

    public String getNickname() {
        return nickname;
    }
    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getIcon() {
        return icon;
    }
    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getUpdate_date() {
        return update_date;
    }
    public void setUpdate_date(String update_date) {
        this.update_date = update_date;
    }

    /**
     * Returns the raw int with no boolean conversion, so comparing it with 1 is left to the
     * caller.
     */
    public int getOwner() {
        return owner;
    }
    public void setOwner(int owner) {
        this.owner = owner;
    }

    public int getOwner_membership_number() {
        return owner_membership_number;
    }
    public void setOwner_membership_number(int owner_membership_number) {
        this.owner_membership_number = owner_membership_number;
    }
}
