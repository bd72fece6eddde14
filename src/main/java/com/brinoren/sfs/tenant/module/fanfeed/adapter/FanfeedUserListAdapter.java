/*
 * Lists the members who liked a feed, each with an icon and a nickname. addData appends rows; it
 * does not notify, so callers must call notifyDataSetChanged afterwards. getView loads each icon
 * through one shared ImageLoader and stores the pending request in the icon view's tag, so that
 * when the row is recycled the old request can be cancelled.
 */
package com.brinoren.sfs.tenant.module.fanfeed.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.brinoren.sfs.libapi.bean.response.FCTFeedIineListResponseBean;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.common.ui.customview.NoImageCache;

import java.util.ArrayList;
import java.util.List;

/**
 * いいねした会員の一覧
 */
public class FanfeedUserListAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final ImageLoader imageLoader;
    private final List<FCTFeedIineListResponseBean.Iine_list_info> list = new ArrayList<>();

    public FanfeedUserListAdapter(Context context, RequestQueue requestQueue) {
        this.inflater = LayoutInflater.from(context);
        this.imageLoader = new ImageLoader(requestQueue, new NoImageCache());
    }

    public void addData(List<FCTFeedIineListResponseBean.Iine_list_info> data) {
        // Appends and never replaces, so sending the same page twice shows its members twice.
        list.addAll(data);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is only the position, so ids are not stable when rows are added.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : inflater.inflate(R.layout.list_row_module_user_list, parent, false);
        final FCTFeedIineListResponseBean.Iine_list_info info = list.get(position);
        final ImageView iconView = (ImageView) view.findViewById(R.id.fanfeed_user_list_icon);
        // A recycled row may still have a request running for the previous member's icon;
        // cancelling it stops that picture from landing on this member's row.
        Object previousRequest = iconView.getTag(R.id.fanfeed_user_list_icon);
        if (previousRequest instanceof ImageLoader.ImageContainer) {
            ((ImageLoader.ImageContainer) previousRequest).cancelRequest();
        }
        // Clearing the tag and showing the loading image first means a member with no icon URL
        // never shows the previous member's picture.
        iconView.setTag(R.id.fanfeed_user_list_icon, null);
        iconView.setImageResource(R.drawable.default_loading_image_background);
        // For a null or empty URL no request is made, and the loading image stays.
        if (info.getIcon() != null && !info.getIcon().isEmpty()) {
            iconView.setTag(R.id.fanfeed_user_list_icon, imageLoader.get(info.getIcon(), ImageLoader.getImageListener(iconView,
                    R.drawable.default_loading_image_background, R.drawable.error_loading_image_background)));
        }
        ((TextView) view.findViewById(R.id.fanfeed_user_list_nickname)).setText(info.getNickname());
        return view;
    }
}
