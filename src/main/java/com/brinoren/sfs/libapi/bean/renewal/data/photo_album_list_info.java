package com.brinoren.sfs.libapi.bean.renewal.data;

public class photo_album_list_info {

    /**
     * display_order is a plain int, and nothing enforces uniqueness, so two entries can share the
     * same order.
     */
    private int display_order;
    private int contents_id;
    /**
     * album_contents_id is kept apart from contents_id: setting one never changes the other, and
     * both read 0 until set.
     */
    private int album_contents_id;
    /**
     * products_cd and products_kind accept any int without checking its range.
     */
    private int products_cd;
    private int products_kind;
    private String products_nm;
    /**
     * Each image URL size is independent, so a missing big URL is not filled from the mid or small
     * one.
     */
    private String image_big_url;
    private String image_mid_url;
    private String image_small_url;
    private String photo_genre_nm;
    private String p_album_title;
    private String caption;
    private String copyright_text;
    /**
     * condition is an unchecked int that reads 0 until set.
     */
    private int condition;
    /**
     * Publish dates stay Strings, and this class neither parses them nor checks that the start
     * comes before the end.
     */
    private String publish_start_date;
    private String publish_end_date;
    /**
     * price and price_without_tax are independent ints: setting price to 550 leaves
     * price_without_tax unchanged, so keeping the two consistent rests with whoever sets them.
     */
    private int price;
    private int price_without_tax;
    /**
     * unlimited_viewing_flg and label_type are ints that accept any value.
     */
    private int unlimited_viewing_flg;
    private int label_type;
    /**
     * photo_piece_count is an int with no lower bound, and a new instance reports 0 pieces.
     */
    private int photo_piece_count;

    public photo_album_list_info() {
        super();
    }

    public int getDisplay_order() {
        return display_order;
    }

    public void setDisplay_order(int display_order) {
        this.display_order = display_order;
    }

    public int getContents_id() {
        return contents_id;
    }

    public void setContents_id(int contents_id) {
        this.contents_id = contents_id;
    }

    public int getAlbum_contents_id() {
        return album_contents_id;
    }

    public void setAlbum_contents_id(int album_contents_id) {
        this.album_contents_id = album_contents_id;
    }

    public int getProducts_cd() {
        return products_cd;
    }

    public void setProducts_cd(int products_cd) {
        this.products_cd = products_cd;
    }

    public String getProducts_nm() {
        return products_nm;
    }

    public void setProducts_nm(String products_nm) {
        this.products_nm = products_nm;
    }

    public int getProducts_kind() {
        return products_kind;
    }

    public void setProducts_kind(int products_kind) {
        this.products_kind = products_kind;
    }

    public String getImage_big_url() {
        return image_big_url;
    }

    public void setImage_big_url(String image_big_url) {
        this.image_big_url = image_big_url;
    }

    public String getImage_mid_url() {
        return image_mid_url;
    }

    public void setImage_mid_url(String image_mid_url) {
        this.image_mid_url = image_mid_url;
    }

    public String getImage_small_url() {
        return image_small_url;
    }

    public void setImage_small_url(String image_small_url) {
        this.image_small_url = image_small_url;
    }

    public String getPhoto_genre_nm() {
        return photo_genre_nm;
    }

    public void setPhoto_genre_nm(String photo_genre_nm) {
        this.photo_genre_nm = photo_genre_nm;
    }

    public String getP_album_title() {
        return p_album_title;
    }

    public void setP_album_title(String p_album_title) {
        this.p_album_title = p_album_title;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public String getCopyright_text() {
        return copyright_text;
    }

    public void setCopyright_text(String copyright_text) {
        this.copyright_text = copyright_text;
    }

    public int getCondition() {
        return condition;
    }

    public void setCondition(int condition) {
        this.condition = condition;
    }

    public String getPublish_start_date() {
        return publish_start_date;
    }

    public void setPublish_start_date(String publish_start_date) {
        this.publish_start_date = publish_start_date;
    }

    public String getPublish_end_date() {
        return publish_end_date;
    }

    public void setPublish_end_date(String publish_end_date) {
        this.publish_end_date = publish_end_date;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getPrice_without_tax() {
        return price_without_tax;
    }

    public void setPrice_without_tax(int price_without_tax) {
        this.price_without_tax = price_without_tax;
    }

    public int getUnlimited_viewing_flg() {
        return unlimited_viewing_flg;
    }

    public void setUnlimited_viewing_flg(int unlimited_viewing_flg) {
        this.unlimited_viewing_flg = unlimited_viewing_flg;
    }

    public int getLabel_type() {
        return label_type;
    }

    public void setLabel_type(int label_type) {
        this.label_type = label_type;
    }

    public int getPhoto_piece_count() {
        return photo_piece_count;
    }

    public void setPhoto_piece_count(int photo_piece_count) {
        this.photo_piece_count = photo_piece_count;
    }
}
