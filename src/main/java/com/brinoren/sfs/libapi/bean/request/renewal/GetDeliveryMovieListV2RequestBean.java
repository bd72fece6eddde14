/*
 * Describes a paged GET request whose URI is the Property scheme, domain and version followed by
 * v2/getDeliveryMovieList. Page number, page size, the viewing flag, item_seq and the key id array
 * are plain boxed fields that stay null until their setters are called, and no setter checks its
 * value.
 */
package com.brinoren.sfs.libapi.bean.request.renewal;

import com.brinoren.sfs.libapi.bean.request.BaseRequestBean;
import com.brinoren.sfs.libapi.core.Property;

public class GetDeliveryMovieListV2RequestBean extends BaseRequestBean {
    private static final long serialVersionUID = 404494840642126233L;

    /**
     * FLAG_OFF and FLAG_ON are the two values offered for a 0/1 flag; setUnlimited_viewing_flg
     * still accepts any Integer, including null.
     */
    public static final int FLAG_OFF = 0;
    public static final int FLAG_ON = 1;
    private Integer page_no;

    private Integer page_size;

    private Integer unlimited_viewing_flg;

    private Integer item_seq;
    private Integer[] key_ids;

    @Override
    public String getRequestURI() {
        return String.format(
                "%s://%s/%s/v2/getDeliveryMovieList"
                , Property.getApiUrlScheme()
                , Property.getSfsApiDomain()
                , Property.getSfsApiVersion()
        );
    }

    @Override
    public RequestMethod getRequestMethod() {
        return RequestMethod.HTTP_GET;
    }

    public Integer getPage_no() {
        return this.page_no;
    }

    public void setPage_no(Integer page_no) {
        this.page_no = page_no;
    }

    public Integer getPage_size() {
        return this.page_size;
    }

    public void setPage_size(Integer page_size) {
        this.page_size = page_size;
    }

    public Integer getUnlimited_viewing_flg() {
        return this.unlimited_viewing_flg;
    }

    public void setUnlimited_viewing_flg(Integer unlimited_viewing_flg) {
        this.unlimited_viewing_flg = unlimited_viewing_flg;
    }

    public Integer getItem_seq() {
        return item_seq;
    }

    public void setItem_seq(Integer item_seq) {
        this.item_seq = item_seq;
    }

    public Integer[] getKey_ids() {
        return key_ids;
    }

    /**
     * Stores the caller's array itself, not a copy, so later edits to that array change what this
     * bean holds.
     */
    public void setKey_ids(Integer[] key_ids) {
        this.key_ids = key_ids;
    }
}
