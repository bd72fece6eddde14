/*
 * Describes an attached item (a user photo, a catalogue content item, a playlist, a custom album,
 * a best bout or a user movie) and turns its stored codes into one flat data-type code. Callers
 * fill the fields through the setters, then call getAttachmentContentsDataType, which reads
 * attachment_type, contents_kind, contents_type and duration and returns one of the DATA_TYPE
 * constants, or 0 when the combination matches none. The other fields are plain storage that the
 * method does not read. Because every numeric field is an int, an unset one reads as 0.
 */
package com.brinoren.sfs.libapi.bean.renewal.data;

import java.io.Serializable;

public class attachment_contents_info implements Serializable {

    /* 添付コンテンツ種別 */
    public static final int ATTACHMENT_TYPE_USERPHOTO = 0;
    /**
     * These attachment kinds, with USERPHOTO as 0, go in attachment_type;
     * getAttachmentContentsDataType maps each kind except CONTENTS (1) straight to one data type,
     * while CONTENTS is split further by contents_kind.
     */
    public static final int ATTACHMENT_TYPE_CONTENTS = 1;
    public static final int ATTACHMENT_TYPE_PLAYLIST = 2;
    public static final int ATTACHMENT_TYPE_CUSTOMALBUM = 3;
    public static final int ATTACHMENT_TYPE_BESTBOUT = 4;
    public static final int ATTACHMENT_TYPE_USERMOVIE = 5;

    /* コンテンツ種別 */
    public static final int CONTENTS_KIND_VOD = 1;
    /**
     * Read only when attachment_type is CONTENTS, with VOD as 1; LIVE (4) and BESTBOUT (6) have no
     * branch in getAttachmentContentsDataType, so content of those kinds yields 0.
     */
    public static final int CONTENTS_KIND_MUSIC = 2;
    public static final int CONTENTS_KIND_PHOTOALBUM = 3;
    public static final int CONTENTS_KIND_LIVE = 4;
    public static final int CONTENTS_KIND_BOOK = 5;
    public static final int CONTENTS_KIND_BESTBOUT = 6;

    /* コンテンツタイプ */
    public static final int CONTENTS_TYPE_COMPOSED_CONTENTS = 0;
    /**
     * With COMPOSED_CONTENTS as 0, contents_type chooses between a composed item and a single item
     * inside each contents kind; any other value yields data type 0.
     */
    public static final int CONTENTS_TYPE_CONTENTS = 1;

    /* サムネイル種別 */
    public static final int THUMBNAIL_KIND_USERPHOTO = 1;
    /**
     * Codes for thumbnail_kind, running 1 to 6 with USERPHOTO as 1 and MUSIC (3) declared apart;
     * the classification method does not consult them.
     */
    public static final int THUMBNAIL_KIND_VOD = 2;
    public static final int THUMBNAIL_KIND_PLAYLIST = 4;
    public static final int THUMBNAIL_KIND_BOOK = 5;
    public static final int THUMBNAIL_KIND_CUSTOMALBUM = 6;

    public static final int THUMBNAIL_KIND_MUSIC = 3;


    /**
     * Flat data-type codes 1 to 15 returned by getAttachmentContentsDataType; 0 is not among them
     * and is that method's result when nothing matches.
     */
    public static final int DATA_TYPE_USERPHOTO = 1;
    public static final int DATA_TYPE_VOD_COMPOSED_CONTENTS = 2;
    public static final int DATA_TYPE_VOD_CONTENTS = 3;
    public static final int DATA_TYPE_VOD_SCREENSHOT = 4;


    public static final int DATA_TYPE_MUSIC_COMPOSED_CONTENTS = 5;
    public static final int DATA_TYPE_MUSIC_CONTENTS = 6;

    public static final int DATA_TYPE_PHOTO_COMPOSED_CONTENTS = 7;
    public static final int DATA_TYPE_PHOTO_CONTENTS = 8;

    public static final int DATA_TYPE_BOOK_COMPOSED_CONTENTS = 9;
    public static final int DATA_TYPE_BOOK_CONTENTS = 10;
    public static final int DATA_TYPE_BOOK_CLIPPING = 11;

    public static final int DATA_TYPE_MUSIC_PLAYLIST = 12;
    public static final int DATA_TYPE_PHOTO_CUSTOMALBUM = 13;

    public static final int DATA_TYPE_BESTBOUT = 14;

    public static final int DATA_TYPE_USERMOVIE = 15;



    /**
     * Fixed stream identifier; changing it makes previously serialized instances fail to
     * deserialize.
     */
    private static final long serialVersionUID = -6920857314508498785L;

    /**
     * attachment_type starts at 0, which equals ATTACHMENT_TYPE_USERPHOTO, so an object whose type
     * was never set classifies as DATA_TYPE_USERPHOTO (1).
     */
    private int attachment_type;
    private int contents_kind;
    /**
     * contents_type likewise starts at 0, the COMPOSED_CONTENTS value, so an unset type counts as
     * a composed item.
     */
    private int contents_type;
    private int composed_contents_id;
    private int contents_id;
    private int playlist_id;
    private int custom_album_id;
    /**
     * start_position and duration carry no unit in this class; duration also drives
     * classification, where any value below 1, negatives included, counts as no duration.
     */
    private int start_position;
    private int duration;
    private int thumbnail_kind;
    private int playable_flag;
    private String title;
    private String composed_title;
    private String movie_id;
    private String thumbnail;
    private String nickname;
    private String replay_url;
    private String replay_metadata1;
    private String replay_metadata2;
    private String replay_metadata3;
    private String movie_url;
    private int movie_width;
    private int movie_height;

    public int getAttachment_type() {
        return attachment_type;
    }

    public void setAttachment_type(int attachment_type) {
        this.attachment_type = attachment_type;
    }

    public int getContents_kind() {
        return contents_kind;
    }

    public void setContents_kind(int contents_kind) {
        this.contents_kind = contents_kind;
    }

    public int getComposed_contents_id() {
        return composed_contents_id;
    }

    public void setComposed_contents_id(int composed_contents_id) {
        this.composed_contents_id = composed_contents_id;
    }

    public int getContents_id() {
        return contents_id;
    }

    public void setContents_id(int contents_id) {
        this.contents_id = contents_id;
    }

    public int getContents_type() {
        return contents_type;
    }

    public void setContents_type(int contents_type) {
        this.contents_type = contents_type;
    }

    public int getPlaylist_id() {
        return playlist_id;
    }

    public void setPlaylist_id(int playlist_id) {
        this.playlist_id = playlist_id;
    }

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

    public String getComposed_title() {
        return composed_title;
    }

    public void setComposed_title(String composed_title) {
        this.composed_title = composed_title;
    }

    public String getMovie_id() {
        return movie_id;
    }

    public void setMovie_id(String movie_id) {
        this.movie_id = movie_id;
    }

    public int getStart_position() {
        return start_position;
    }

    public void setStart_position(int start_position) {
        this.start_position = start_position;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public int getThumbnail_kind() {
        return thumbnail_kind;
    }

    public void setThumbnail_kind(int thumbnail_kind) {
        this.thumbnail_kind = thumbnail_kind;
    }

    public int getPlayable_flag() {
        return playable_flag;
    }

    public void setPlayable_flag(int playable_flag) {
        this.playable_flag = playable_flag;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getReplay_url() {
        return replay_url;
    }

    public void setReplay_url(String replay_url) {
        this.replay_url = replay_url;
    }

    public String getReplay_metadata1() {
        return replay_metadata1;
    }

    public void setReplay_metadata1(String replay_metadata1) {
        this.replay_metadata1 = replay_metadata1;
    }

    public String getReplay_metadata2() {
        return replay_metadata2;
    }

    public void setReplay_metadata2(String replay_metadata2) {
        this.replay_metadata2 = replay_metadata2;
    }

    public String getReplay_metadata3() {
        return replay_metadata3;
    }

    public void setReplay_metadata3(String replay_metadata3) {
        this.replay_metadata3 = replay_metadata3;
    }

    public String getMovie_url() {
        return movie_url;
    }

    public void setMovie_url(String movie_url) {
        this.movie_url = movie_url;
    }

    public int getMovie_width() {
        return movie_width;
    }

    public void setMovie_width(int movie_width) {
        this.movie_width = movie_width;
    }

    public int getMovie_height() {
        return movie_height;
    }

    public void setMovie_height(int movie_height) {
        this.movie_height = movie_height;
    }

    /**
     * Derives the flat data type from attachment_type first, then for CONTENTS from contents_kind
     * and contents_type. Example: attachment_type 1, contents_kind 1, contents_type 1, duration 0
     * gives DATA_TYPE_VOD_CONTENTS (3); the same with duration 30 gives DATA_TYPE_VOD_SCREENSHOT
     * (4).
     */
    public int getAttachmentContentsDataType() {
        // Starts at 0 and stays there whenever no case below assigns, for example attachment_type
        // 7, or CONTENTS with contents_kind 4.
        int data_type = 0;

        switch (this.attachment_type) {
            case ATTACHMENT_TYPE_USERPHOTO:
                data_type = DATA_TYPE_USERPHOTO;
                break;
            case ATTACHMENT_TYPE_PLAYLIST:
                data_type = DATA_TYPE_MUSIC_PLAYLIST;
                break;
            case ATTACHMENT_TYPE_CUSTOMALBUM:
                data_type = DATA_TYPE_PHOTO_CUSTOMALBUM;
                break;
            case ATTACHMENT_TYPE_BESTBOUT:
                data_type = DATA_TYPE_BESTBOUT;
                break;
            case ATTACHMENT_TYPE_USERMOVIE:
                data_type = DATA_TYPE_USERMOVIE;
                break;
            case ATTACHMENT_TYPE_CONTENTS:
                switch (contents_kind) {
                    case CONTENTS_KIND_VOD:
                        if (contents_type == CONTENTS_TYPE_COMPOSED_CONTENTS) {
                            data_type = DATA_TYPE_VOD_COMPOSED_CONTENTS;
                        } else if (contents_type == CONTENTS_TYPE_CONTENTS) {
                            // For a single VOD item, a duration of 1 or more switches the result
                            // from VOD_CONTENTS (3) to VOD_SCREENSHOT (4).
                            if (duration < 1) {
                                data_type = DATA_TYPE_VOD_CONTENTS;
                            } else {
                                data_type = DATA_TYPE_VOD_SCREENSHOT;
                            }
                        }
                        break;
                    // Music and photo items ignore duration, so contents_kind 2 with contents_type
                    // 1 yields 6 whatever duration holds.
                    case CONTENTS_KIND_MUSIC:
                        if (contents_type == CONTENTS_TYPE_COMPOSED_CONTENTS) {
                            data_type = DATA_TYPE_MUSIC_COMPOSED_CONTENTS;
                        } else if (contents_type == CONTENTS_TYPE_CONTENTS) {
                            data_type = DATA_TYPE_MUSIC_CONTENTS;
                        }
                        break;
                    case CONTENTS_KIND_PHOTOALBUM:
                        if (contents_type == CONTENTS_TYPE_COMPOSED_CONTENTS) {
                            data_type = DATA_TYPE_PHOTO_COMPOSED_CONTENTS;
                        } else if (contents_type == CONTENTS_TYPE_CONTENTS) {
                            data_type = DATA_TYPE_PHOTO_CONTENTS;
                        }
                        break;
                    case CONTENTS_KIND_BOOK:
                        if (contents_type == CONTENTS_TYPE_COMPOSED_CONTENTS) {
                            data_type = DATA_TYPE_BOOK_COMPOSED_CONTENTS;
                        } else if (contents_type == CONTENTS_TYPE_CONTENTS) {
                            // Books split on duration like VOD: contents_type 1 with duration 0
                            // gives BOOK_CONTENTS (10), and with duration 5 gives BOOK_CLIPPING
                            // (11).
                            if (duration < 1) {
                                data_type = DATA_TYPE_BOOK_CONTENTS;
                            } else {
                                data_type = DATA_TYPE_BOOK_CLIPPING;
                            }
                        }
                        break;
                }
                break;
        }
        // Returns 0 when no case matched, otherwise one code from 1 to 15.
        return data_type;
    }

}
