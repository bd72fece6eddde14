/*
 * Mutable transport object for one feed article. It carries identity and ordering numbers, author
 * details, text, attached content, tag lists, reaction counts and users, flags and several kinds
 * of links, each behind one getter and setter that store and return values unchanged. Integer
 * constants, grouped by prefix, name codes for a draft marker, on/off flags and the feed type, but
 * no method checks a value against them. Primitive int fields read 0 until set, which equals
 * DRAFT_FLG_NORMAL, FLAG_OFF and FEED_TYPE_PUBLIC; array and String fields read null.
 */
package com.brinoren.sfs.libapi.bean.renewal.data;

public class feed_info {
    /**
     * Codes for a draft marker; a freshly built bean has draft_flg 0, so it reads as
     * DRAFT_FLG_NORMAL until something sets it.
     */
    public static final int DRAFT_FLG_NORMAL = 0;
    public static final int DRAFT_FLG_DRAFT = 1;

    /**
     * Generic 0/1 values; the int flag fields below are not restricted to them, so a setter given
     * 2 stores 2.
     */
    public static final int FLAG_OFF = 0;
    public static final int FLAG_ON = 1;

    /**
     * Codes 0 through 10 for feed_type; because feed_type is a primitive int, an article whose
     * type was never set reads as FEED_TYPE_PUBLIC.
     */
    public static final int FEED_TYPE_PUBLIC = 0;
    public static final int FEED_TYPE_USER_MOVIE_CONTENTS = 1;
    public static final int FEED_TYPE_USER_PHOTO = 2;
    public static final int FEED_TYPE_USER_PHOTO_CONTENTS = 3;
    public static final int FEED_TYPE_USER_MUSIC_TRACK = 4;
    public static final int FEED_TYPE_USER_PLAYLIST = 5;
    public static final int FEED_TYPE_USER_BOOK = 6;
    public static final int FEED_TYPE_USER_TEXT = 7;
    public static final int FEED_TYPE_USER_COLLECTION = 8;
    public static final int FEED_TYPE_USER_MIX = 9;
    public static final int FEED_TYPE_USER_BESTBOUT = 10;

    private int sns;
    private int owner;
    private int article_no;
    private int feed_type;
    /**
     * Ordering value kept as given; nothing here sorts by it or checks that values are unique.
     */
    private int disp_order;
    /**
     * Getters and setters for every array field pass the same array reference, so a caller that
     * edits a slot of a passed or returned array also changes what this bean holds.
     */
    private thumbnail_info[] thumbnails;
    private String article_title;
    /**
     * Tags held as feed_tag_info, separate from the hash_tag_info array further down; setting one
     * list leaves the other untouched.
     */
    private feed_tag_info[] hash_tags_nm;
    private int item_seq;
    private String article_date;
    private String body_text;
    private String icon;
    private String nickname;
    /**
     * Independent of membership_number below; each keeps its own value and neither setter updates
     * the other.
     */
    private int membership_numberid;
    /**
     * Counts are stored, not derived: iine_count and comment_count need not match the lengths of
     * iine_users and comment_users.
     */
    private int iine_count;
    private int comment_count;
    /**
     * Array of attachments, with post_contents below as a separate single attachment; the two are
     * set independently.
     */
    private attachment_contents_info[] contents;
    private attachment_contents_info post_contents;
    private int membership_number;
    private user_info[] iine_users;
    private user_info[] comment_users;
    /**
     * The field has the same name as its element type. Signatures still resolve hash_tag_info[] as
     * the class, but inside this class an expression such as hash_tag_info.TAG_FOLLOW resolves to
     * this field, an array, and does not compile, so the constant must be reached through the
     * package-qualified class name.
     */
    private hash_tag_info[] hash_tag_info;
    /**
     * Defaults to 0 when a bean is built without setting it, the same value as FLAG_OFF.
     */
    private int members_only_flg;
    private int draft_flg;
    private int iine_flg;
    /**
     * Link arrays by kind; each stays null until set, so readers must check before iterating.
     */
    private contents_link_info[] contents_links;
    private internal_link_info[] internal_links;
    private goods_link_info[] goods_links;
    private fannews_link_info[] fannews_links;
    /**
     * Element type is extenal_link_info, used with the spelling the class declares.
     */
    private extenal_link_info[] external_links;
    /**
     * Single external link URL and label kept alongside the external_links array; the Strings and
     * the array are set independently, so they can disagree.
     */
    private String external_links_url;
    private String external_links_url_label;
    /**
     * Single internal link fields parallel to the internal_links array and stored apart from it;
     * internal_link_article_no reads 0 when unset, whereas internal_link_info uses boxed Integers
     * that read null.
     */
    private String internal_link_label;
    private int internal_link_article_no;
    private int internal_link_members_only_flg;
    /**
     * Free-form label and URI with no format check here.
     */
    private String any_link_label;
    private String any_link_uri;
    private web_contents_link_info[] web_contents_links;
    /**
     * Plain int; any value is stored as given.
     */
    private int translatable;

    public int getArticle_no() {
        return article_no;
    }

    public void setArticle_no(int article_no) {
        this.article_no = article_no;
    }

    public int getFeed_type() {
        return feed_type;
    }

    public void setFeed_type(int feed_type) {
        this.feed_type = feed_type;
    }

    public int getDisp_order() {
        return disp_order;
    }

    public void setDisp_order(int disp_order) {
        this.disp_order = disp_order;
    }

    public thumbnail_info[] getThumbnails() {
        return thumbnails;
    }

    public void setThumbnails(thumbnail_info[] thumbnails) {
        this.thumbnails = thumbnails;
    }

    public String getArticle_title() {
        return article_title;
    }

    public void setArticle_title(String article_title) {
        this.article_title = article_title;
    }

    public feed_tag_info[] getHash_tags_nm() {
        return hash_tags_nm;
    }

    public void setHash_tags_nm(feed_tag_info[] hash_tags_nm) {
        this.hash_tags_nm = hash_tags_nm;
    }

    public int getItem_seq() {
        return item_seq;
    }

    public void setItem_seq(int item_seq) {
        this.item_seq = item_seq;
    }

    public String getArticle_date() {
        return article_date;
    }

    public void setArticle_date(String article_date) {
        this.article_date = article_date;
    }

    public String getBody_text() {
        return body_text;
    }

    public void setBody_text(String body_text) {
        this.body_text = body_text;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getMembership_numberid() {
        return membership_numberid;
    }

    public void setMembership_numberid(int membership_numberid) {
        this.membership_numberid = membership_numberid;
    }

    public int getIine_count() {
        return iine_count;
    }

    public void setIine_count(int iine_count) {
        this.iine_count = iine_count;
    }

    public int getComment_count() {
        return comment_count;
    }

    public void setComment_count(int comment_count) {
        this.comment_count = comment_count;
    }

    public int getOwner() {
        return owner;
    }

    public void setOwner(int owner) {
        this.owner = owner;
    }

    public int getMembers_only_flg() {
        return members_only_flg;
    }

    public void setMembers_only_flg(int members_only_flg) {
        this.members_only_flg = members_only_flg;
    }

    public int getDraft_flg() {
        return draft_flg;
    }

    public void setDraft_flg(int draft_flg) {
        this.draft_flg = draft_flg;
    }

    public attachment_contents_info[] getContents() {
        return contents;
    }

    public void setContents(attachment_contents_info[] contents) {
        this.contents = contents;
    }

    public attachment_contents_info getPost_contents() {
        return post_contents;
    }

    public void setPost_contents(attachment_contents_info post_contents) {
        this.post_contents = post_contents;
    }

    public int getMembership_number() {
        return membership_number;
    }

    public void setMembership_number(int membership_number) {
        this.membership_number = membership_number;
    }

    public user_info[] getIine_users() {
        return iine_users;
    }

    public void setIine_users(user_info[] iine_users) {
        this.iine_users = iine_users;
    }

    public user_info[] getComment_users() {
        return comment_users;
    }

    public void setComment_users(user_info[] comment_users) {
        this.comment_users = comment_users;
    }

    public hash_tag_info[] getHash_tag_info() {
        return hash_tag_info;
    }

    public void setHash_tag_info(hash_tag_info[] hash_tag_info) {
        this.hash_tag_info = hash_tag_info;
    }

    public String getExternal_links_url_label() {
        return external_links_url_label;
    }

    public void setExternal_links_url_label(String external_links_url_label) {
        this.external_links_url_label = external_links_url_label;
    }

    public String getExternal_links_url() {
        return external_links_url;
    }

    public void setExternal_links_url(String external_links_url) {
        this.external_links_url = external_links_url;
    }

    public int getIine_flg() {
        return iine_flg;
    }

    public void setIine_flg(int iine_flg) {
        this.iine_flg = iine_flg;
    }

    public String getInternal_link_label() {
        return internal_link_label;
    }

    public void setInternal_link_label(String internal_link_label) {
        this.internal_link_label = internal_link_label;
    }

    public int getInternal_link_article_no() {
        return internal_link_article_no;
    }

    public void setInternal_link_article_no(int internal_link_article_no) {
        this.internal_link_article_no = internal_link_article_no;
    }

    public int getInternal_link_members_only_flg() {
        return internal_link_members_only_flg;
    }

    public void setInternal_link_members_only_flg(int internal_link_members_only_flg) {
        this.internal_link_members_only_flg = internal_link_members_only_flg;
    }

    public int getSns() {
        return sns;
    }

    public void setSns(int sns) {
        this.sns = sns;
    }

    public String getAny_link_label() {
        return any_link_label;
    }

    public void setAny_link_label(String any_link_label) {
        this.any_link_label = any_link_label;
    }

    public String getAny_link_uri() {
        return any_link_uri;
    }

    public void setAny_link_uri(String any_link_uri) {
        this.any_link_uri = any_link_uri;
    }

    /**
     * Returns the raw int; no mapping to FLAG_ON or FLAG_OFF happens here.
     */
    public int getTranslatable() {
        return translatable;
    }

    public void setTranslatable(int translatable) {
        this.translatable = translatable;
    }

    public internal_link_info[] getInternal_links() {
        return internal_links;
    }

    public void setInternal_links(internal_link_info[] internal_links) {
        this.internal_links = internal_links;
    }

    public contents_link_info[] getContents_links() {
        return contents_links;
    }

    public void setContents_links(contents_link_info[] contents_links) {
        this.contents_links = contents_links;
    }

    public goods_link_info[] getGoods_links() {
        return goods_links;
    }

    public void setGoods_links(goods_link_info[] goods_links) {
        this.goods_links = goods_links;
    }

    public fannews_link_info[] getFannews_links() {
        return fannews_links;
    }

    public void setFannews_links(fannews_link_info[] fannews_links) {
        this.fannews_links = fannews_links;
    }

    public extenal_link_info[] getExternal_links() {
        return external_links;
    }

    public void setExternal_links(extenal_link_info[] external_links) {
        this.external_links = external_links;
    }

    public web_contents_link_info[] getWeb_contents_links() {
        return web_contents_links;
    }

    /**
     * Stores the caller's array itself, so later edits by the caller show up through
     * getWeb_contents_links.
     */
    public void setWeb_contents_links(web_contents_link_info[] web_contents_links) {
        this.web_contents_links = web_contents_links;
    }
}
