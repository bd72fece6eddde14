/*
 * Wraps a list of Integer item SEQ values and compares instances by that list.
 */
package com.brinoren.sfs.tenant.module.fanfeed.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * フィードに付いたタグのアイテム管理SEQ一覧(HashTagInfoModel と同じ並び)
 */
public class ItemSeqInfoModel implements Serializable {
    private static final long serialVersionUID = 1L;

    private final List<Integer> names;

    public ItemSeqInfoModel(List<Integer> names) {
        // A null list becomes an empty one, which is why hashCode() can call names.hashCode()
        // without a null check.
        this.names = names == null ? new ArrayList<Integer>() : names;
    }

    public List<Integer> names() {
        return names;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ItemSeqInfoModel && Objects.equals(names, ((ItemSeqInfoModel) o).names);
    }

    @Override
    public int hashCode() {
        return names.hashCode();
    }
}
