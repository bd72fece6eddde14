/*
 * Mutable holder for one live item: content id, free flag, thumbnail URL, title, product name,
 * price and kind, delivery status text and start and end dates, viewing type, list start date,
 * display order, an id array and a caption. Each field has a getter and setter that store and
 * return the value unchanged, with no checks across fields, such as a start date falling before an
 * end date.
 */
package com.brinoren.sfs.libapi.bean.renewal.data;

public class live {
    private int contents_id;
    /**
     * Primitive int that reads 0 until set; the setter accepts any int, and nothing here relates
     * it to price.
     */
    private int free_flg;
    private String thumbnail_url;
    private String title;
    private String products_nm;
    /**
     * Integer amount stored as given, with no currency or range check, so a negative value is
     * kept.
     */
    private int price;
    private String delivery_status_text;
    private int products_kind;
    /**
     * The dates are Strings, so nothing here checks that delivery starts before it ends.
     */
    private String delivery_start_date;
    private String delivery_end_date;
    private int viewing_type;
    private String list_start_date;
    /**
     * Boxed, so an item without an order reads null; code that sorts by it must handle null before
     * unboxing.
     */
    private Integer display_order;
    /**
     * The getter returns this array itself, so edits by a caller change the bean; the elements are
     * boxed and may be null.
     */
    private Integer[] key_ids;
    private String caption;

    public int getContents_id() {
        return contents_id;
    }

    public void setContents_id(int contents_id) {
        this.contents_id = contents_id;
    }

    public String getThumbnail_url() {
        return thumbnail_url;
    }

    public void setThumbnail_url(String thumbnail_url) {
        this.thumbnail_url = thumbnail_url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getProducts_nm() {
        return products_nm;
    }

    public void setProducts_nm(String products_nm) {
        this.products_nm = products_nm;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getProducts_kind() {
        return products_kind;
    }

    public void setProducts_kind(int products_kind) {
        this.products_kind = products_kind;
    }

    public String getDelivery_start_date() {
        return delivery_start_date;
    }

    public void setDelivery_start_date(String delivery_start_date) {
        this.delivery_start_date = delivery_start_date;
    }

    public String getDelivery_end_date() {
        return delivery_end_date;
    }

    public void setDelivery_end_date(String delivery_end_date) {
        this.delivery_end_date = delivery_end_date;
    }

    public String getDelivery_status_text() {
        return delivery_status_text;
    }

    public void setDelivery_status_text(String delivery_status_text) {
        this.delivery_status_text = delivery_status_text;
    }

    public int getViewing_type() {
        return viewing_type;
    }

    public void setViewing_type(int viewing_type) {
        this.viewing_type = viewing_type;
    }

    public String getList_start_date() {
        return list_start_date;
    }

    public void setList_start_date(String list_start_date) {
        this.list_start_date = list_start_date;
    }

    public Integer getDisplay_order() {
        return display_order;
    }

    public void setDisplay_order(Integer display_order) {
        this.display_order = display_order;
    }

    public Integer[] getKey_ids() {
        return key_ids;
    }

    public void setKey_ids(Integer[] key_ids) {
        this.key_ids = key_ids;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    /**
     * Returns the stored int unchanged; a bean built without setting it reads 0.
     */
    public int getFree_flg() {
        return free_flg;
    }

    public void setFree_flg(int free_flg) {
        this.free_flg = free_flg;
    }
}
