/*
 * Serializable holder for one user row: membership number, nickname, icon, profile, the owner and
 * favorite_selected ints, and a nested collection_info object, each read and written through plain
 * accessors.
 */
package com.brinoren.sfs.libapi.bean.renewal.data;

import java.io.Serializable;

/**
 * ユーザー情報（いいね・コメント・フォロー・コレクションのユーザー一覧の1件）
 */
public class user_info implements Serializable {
    private static final long serialVersionUID = -2551623698165470825L;

    /**
     * Int fields default to 0 when unset, so a missing membership number reads as 0, not null.
     */
    private int membership_number;
    private String nickname;
    private String icon;
    private String profile;
    private int owner;
    private int favorite_selected;
    /**
     * The field and its type share the name collection_info. Serializing this object also
     * serializes the nested one, so that class must be Serializable or writing a non-null value
     * fails.
     */
    private collection_info collection_info;

    public int getMembership_number() {
        return membership_number;
    }
    public void setMembership_number(int membership_number) {
        this.membership_number = membership_number;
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

    public String getProfile() {
        return profile;
    }
    public void setProfile(String profile) {
        this.profile = profile;
    }

    public int getOwner() {
        return owner;
    }
    public void setOwner(int owner) {
        this.owner = owner;
    }

    public int getFavorite_selected() {
        return favorite_selected;
    }
    public void setFavorite_selected(int favorite_selected) {
        this.favorite_selected = favorite_selected;
    }

    public collection_info getCollection_info() {
        return collection_info;
    }
    public void setCollection_info(collection_info collection_info) {
        this.collection_info = collection_info;
    }
}
