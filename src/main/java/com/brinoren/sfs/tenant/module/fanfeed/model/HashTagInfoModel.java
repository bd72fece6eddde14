/*
 * Wraps the list of tag names on a feed post and compares instances by that list.
 */
package com.brinoren.sfs.tenant.module.fanfeed.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * フィードに付いたタグ名の一覧
 */
public class HashTagInfoModel implements Serializable {
    private static final long serialVersionUID = 1L;

    private final List<String> names;

    public HashTagInfoModel(List<String> names) {
        // A null list becomes an empty one, so names(), hashCode() and joinNamesWithArray never
        // meet null. A non-null list is stored as given, so later changes to it show through.
        this.names = names == null ? new ArrayList<String>() : names;
    }

    public List<String> names() {
        return names;
    }

    /** 各タグ名の前後に prefix と suffix を付けた配列を返す */
    public String[] joinNamesWithArray(String prefix, String suffix) {
        // Example: names [a, b] with prefix "#" and suffix " " give ["#a ", "#b "]. An empty list
        // gives an empty array.
        String[] result = new String[names.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = prefix + names.get(i) + suffix;
        }
        return result;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof HashTagInfoModel && Objects.equals(names, ((HashTagInfoModel) o).names);
    }

    @Override
    public int hashCode() {
        return names.hashCode();
    }
}
