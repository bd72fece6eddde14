/*
 * Holds a feed-list response: the inherited head and server date plus a data block with a total
 * count and an array of feed entries. Entry fields for article, images, author, likes and comments
 * pass through plain getters and setters, except image width, image height and membership_id,
 * whose getters and setters both replace null with 0. Thumbnails_info is an empty subclass of
 * CommonThumbnailsInfoBean that types the per-entry thumbnail array.
 */
package com.brinoren.sfs.libapi.bean.response;

public class FCTMyFeedListResponseBean extends BaseResponseBean {

    private static final long serialVersionUID = 4244955748627163639L;

    /**
     * Stays null until setData runs, so getData can return null and callers must check before
     * reading the list or count.
     */
    private DataAttr data;

    /**
     * @return DataAttr
     */
    public DataAttr getData() {
        return this.data;
    }

    /**
     * @param data
     */
    public void setData(DataAttr data) {
        this.data = data;
    }

    public static class DataAttr {
        /* 合計数 */
        private Integer total_count;
        /* ファンフィード一覧情報 */
        private Fanfeed_list_info[] fanfeed_list_info;

        /**
         * Hands back the stored array reference, not a copy, or null if nothing was set.
         */
        public Fanfeed_list_info[] getFanfeed_list_info() {
            return this.fanfeed_list_info;
        }

        public void setFanfeed_list_info(Fanfeed_list_info[] fanfeed_list_info) {
            this.fanfeed_list_info = fanfeed_list_info;
        }

        /**
         * Kept as its own value, not derived from the array length, so it can differ from the
         * number of entries actually held.
         */
        public Integer getTotal_count() {
            return this.total_count;
        }

        public void setTotal_count(Integer total_count) {
            this.total_count = total_count;
        }
    }

    /**
     * One feed entry; its boxed fields other than width, height and membership_id can come back
     * null.
     */
    public static class Fanfeed_list_info {

        /** 記事No */
        private Integer article_no;
        /** フィードタイプ */
        private Integer feed_type;
        /** 表示順 */
        private Integer disp_order;
        /** サムネイル */
        private String thumbnail;
        /** 複数サムネイル */
        private Thumbnails_info[] thumbnails;
        /** 画像横幅 */
        private Integer image_width;
        /** 画像縦幅 */
        private Integer image_height;
        /** ファンフィードタイトル */
        private String article_title;
        /** 本文 */
        private String body_text;
        /** ハッシュタグ */
        private String hash_tag_nm;
        /** 商品サムネイル */
        private String icon;
        /** ニックネーム */
        private String nickname;
        /** 会員（年）フラグ */
        private Integer membership_id;
        /** いいね数 */
        private Integer iine_count;
        /** コメント数 */
        private Integer comment_count;
        /** 公式フィードか判定する */
        private Integer owner;
        /** フィード更新日 */
        private String article_date;
        /** アイテム管理SEQ */
        private Integer item_seq;

        public Integer getArticle_no() {
            return this.article_no;
        }

        public void setArticle_no(Integer article_no) {
            this.article_no = article_no;
        }

        public Integer getFeed_type() {
            return this.feed_type;
        }

        public void setFeed_type(Integer feed_type) {
            this.feed_type = feed_type;
        }

        public Integer getDisp_order() {
            return this.disp_order;
        }

        public void setDisp_order(Integer disp_order) {
            this.disp_order = disp_order;
        }

        public String getThumbnail() {
            return this.thumbnail;
        }

        public void setThumbnail(String thumbnail) {
            this.thumbnail = thumbnail;
        }

        /**
         * Separate from the single thumbnail string; the two are set independently and neither
         * fills in the other.
         */
        public Thumbnails_info[] getThumbnails() {
            return this.thumbnails;
        }

        public void setThumbnails(Thumbnails_info[] thumbnails) {
            this.thumbnails = thumbnails;
        }

        /**
         * Never returns null: an unset width gives 0, and a stored width of 480 gives 480.
         */
        public Integer getImage_width() {
            if (this.image_width == null) {
                return 0;
            }
            return image_width;
        }

        /**
         * A null argument is stored as 0, so the field cannot become null again through this
         * setter.
         */
        public void setImage_width(Integer image_width) {
            if (image_width == null) {
                this.image_width = 0;
            } else {
                this.image_width = image_width;
            }
        }

        /**
         * Mirrors the width getter: an unset height gives 0.
         */
        public Integer getImage_height() {
            if (this.image_height == null) {
                return 0;
            }
            return image_height;
        }

        /**
         * Mirrors the width setter: null is stored as 0.
         */
        public void setImage_height(Integer image_height) {
            if (image_height == null) {
                this.image_height = 0;
            } else {
                this.image_height = image_height;
            }
        }

        public String getArticle_title() {
            return this.article_title;
        }

        public void setArticle_title(String article_title) {
            this.article_title = article_title;
        }

        public String getHash_tag_nm() {
            return this.hash_tag_nm;
        }

        public void setHash_tag_nm(String hash_tag_nm) {
            this.hash_tag_nm = hash_tag_nm;
        }

        public Integer getItem_seq() {
            return this.item_seq;
        }

        public void setItem_seq(Integer item_seq) {
            this.item_seq = item_seq;
        }

        /**
         * Returned as the raw string; this class neither parses nor checks the date format.
         */
        public String getArticle_date() {
            return this.article_date;
        }

        public void setArticle_date(String article_date) {
            this.article_date = article_date;
        }

        public String getBody_text() {
            return this.body_text;
        }

        public void setBody_text(String body_text) {
            this.body_text = body_text;
        }

        public String getIcon() {
            return this.icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getNickname() {
            return this.nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        /**
         * Returns 0 when unset, so callers can compare it with an int without a null check.
         */
        public Integer getMembership_id() {
            if (this.membership_id == null) {
                return 0;
            }
            return this.membership_id;
        }

        /**
         * Null and an explicit 0 both end up stored as 0, so the two cannot be told apart
         * afterwards.
         */
        public void setMembership_id(Integer membership_id) {
            if (membership_id == null) {
                this.membership_id = 0;
            } else {
                this.membership_id = membership_id;
            }
        }

        public Integer getIine_count() {
            return this.iine_count;
        }

        public void setIine_count(Integer iine_count) {
            this.iine_count = iine_count;
        }

        /**
         * Unlike membership_id there is no default, so an unset count returns null and unboxing it
         * would throw.
         */
        public Integer getComment_count() {
            return this.comment_count;
        }

        public void setComment_count(Integer comment_count) {
            this.comment_count = comment_count;
        }

        public Integer getOwner() {
            return owner;
        }

        public void setOwner(Integer owner) {
            this.owner = owner;
        }
    }

    /**
     * Adds no members; it inherits everything from CommonThumbnailsInfoBean and names the element
     * type of the thumbnails array for this response.
     */
    public static class Thumbnails_info extends CommonThumbnailsInfoBean {
    }

}
