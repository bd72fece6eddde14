/*
 * Goods list built on the shared banner-plus-rows adapter. It only maps goods_info fields into the
 * default data row: goods ID, title, thumbnail, body text and publish start date.
 */
package com.brinoren.sfs.tenant.module.webcontents.adapter;

import android.content.Context;

import com.brinoren.sfs.libapi.bean.response.renewal.GetGoodsListResponseBean;

/**
 * グッズ一覧. タップされたデータ行の position にはグッズIDを渡す.
 */
public class GoodsListRecyclerAdapter extends WebContentsListRecyclerAdapter<GetGoodsListResponseBean.goods_info> {

    public GoodsListRecyclerAdapter(Context context) {
        super(context);
    }

    @Override
    protected Integer getId(GetGoodsListResponseBean.goods_info info) {
        return info.getGoods_id();
    }

    @Override
    protected String getTitle(GetGoodsListResponseBean.goods_info info) {
        return info.getGoods_title();
    }

    @Override
    protected String getThumbnail(GetGoodsListResponseBean.goods_info info) {
        return info.getThumbnail();
    }

    @Override
    protected String getBodyText(GetGoodsListResponseBean.goods_info info) {
        return info.getBody_text();
    }

    @Override
    protected String getPublishStartDate(GetGoodsListResponseBean.goods_info info) {
        return info.getPublish_start_date();
    }
}
