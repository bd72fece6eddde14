/*
 * Copies the tag list response array into a list.
 */
package com.brinoren.sfs.tenant.module.fanfeed.mapper;

import com.brinoren.sfs.libapi.bean.response.FCTTagListResponseBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * タグ一覧APIのレスポンスをリストに変換する
 */
public class HashTagInfoModelMapper {

    public static List<FCTTagListResponseBean.Hash_tag_info> transformHashTagInfoList(FCTTagListResponseBean.Hash_tag_info[] infos) {
        // Copying into an ArrayList gives a resizable list; Arrays.asList alone is fixed-size. The
        // elements themselves are shared, not copied.
        return new ArrayList<>(Arrays.asList(infos));
    }
}
