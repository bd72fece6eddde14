/*
 * Serializable bundle of identifiers for one user. Tenant and internal ids are Strings; user id
 * and membership number are boxed Integers that stay null when unset.
 */
package com.brinoren.sfs.libapi.bean.renewal.data;

import java.io.Serializable;

public class extra_id_info implements Serializable{
    /**
     * Fixed serialVersionUID; changing or removing fields without care can stop previously
     * serialized instances from loading.
     */
    private static final long serialVersionUID = 3843568854353504615L;
    public static final int TAG_UNFOLLOW = 0;
    public static final int TAG_FOLLOW = 1;

    private String tenant_id;
    private String internal_id;
    private Integer user_id;
    private Integer membership_number;

    public String getTenant_id() {
        return tenant_id;
    }

    public void setTenant_id(String tenant_id) {
        this.tenant_id = tenant_id;
    }

    public String getInternal_id() {
        return internal_id;
    }

    public void setInternal_id(String internal_id) {
        this.internal_id = internal_id;
    }

    public Integer getUser_id() {
        return user_id;
    }

    public void setUser_id(Integer user_id) {
        this.user_id = user_id;
    }

    public Integer getMembership_number() {
        return membership_number;
    }

    public void setMembership_number(Integer membership_number) {
        this.membership_number = membership_number;
    }
}
