/*
 * Event (ticket) list built on the shared banner-plus-rows adapter. It only maps Event_list_info
 * fields into the default data row: article number, title, thumbnail, body text and publish start
 * date.
 */
package com.brinoren.sfs.tenant.module.webcontents.adapter;

import android.content.Context;

import com.brinoren.sfs.libapi.bean.response.EventListResponseBean;

/**
 * イベント（チケット）一覧. タップされたデータ行の position には記事番号を渡す.
 */
public class TicketListRecyclerAdapter extends WebContentsListRecyclerAdapter<EventListResponseBean.Event_list_info> {

    public TicketListRecyclerAdapter(Context context) {
        super(context);
    }

    @Override
    protected Integer getId(EventListResponseBean.Event_list_info info) {
        return info.getArticle_no();
    }

    @Override
    protected String getTitle(EventListResponseBean.Event_list_info info) {
        return info.getEvent_title();
    }

    @Override
    protected String getThumbnail(EventListResponseBean.Event_list_info info) {
        return info.getThumbnail();
    }

    @Override
    protected String getBodyText(EventListResponseBean.Event_list_info info) {
        return info.getBody_text();
    }

    @Override
    protected String getPublishStartDate(EventListResponseBean.Event_list_info info) {
        return info.getPublish_start_date();
    }
}
