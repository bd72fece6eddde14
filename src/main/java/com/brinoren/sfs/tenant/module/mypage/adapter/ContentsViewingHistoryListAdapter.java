/*
 * Supplies the rows of a viewing-history list through the ModuleBaseAdapter hooks getCountInner,
 * getItemInner and getViewInner. Each row is inflated fresh. Its thumbnail view depends on the
 * content kind, and the row is filled with the image, insert date, composed title and title.
 * setData replaces the list and addData appends to it, and both pass the caller's next-page flag
 * to the base class through setExistNextData.
 */
package com.brinoren.sfs.tenant.module.mypage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.brinoren.sfs.libapi.bean.renewal.data.contents_viewing_history_info;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.common.ui.customview.CustomImageLoaderView;
import com.brinoren.sfs.tenant.module.base.adapter.ModuleBaseAdapter;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class ContentsViewingHistoryListAdapter extends ModuleBaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<contents_viewing_history_info> historyInfos;
    private ImageLoader imageLoader;

    public ContentsViewingHistoryListAdapter(Context context, ImageLoader imageLoader) {
        super(context);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.imageLoader = imageLoader;
        this.historyInfos = new ArrayList<>();
    }

    @Override
    public int getCountInner() {
        return historyInfos.size();
    }

    @Override
    public Object getItemInner(int position) {
        return historyInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so an item's id changes when items before it are added or
        // removed.
        return position;
    }

    @Override
    public View getViewInner(int position, View convertView, ViewGroup parent) {
        try {
            final contents_viewing_history_info historyInfo = historyInfos.get(position);
            // The holder is local and never stored as a tag, and convertView is overwritten by a
            // fresh inflation, so recycled rows are not reused.
            final ViewHolder holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.list_row_module_contents_viewing_history, parent, false);

            // VOD entries show their image in the movie_thumbnail view, and every other kind uses
            // contents_thumbnail.
            if (historyInfo.getContents_kind() == contents_viewing_history_info.CONTENTS_KIND_VOD) {
                holder.thumbnail = (CustomImageLoaderView) convertView.findViewById(R.id.movie_thumbnail);
            } else {
                holder.thumbnail = (CustomImageLoaderView) convertView.findViewById(R.id.contents_thumbnail);
            }
            holder.dateTv = (TextView) convertView.findViewById(R.id.date_text);
            holder.composedContentsTitle = (TextView) convertView.findViewById(R.id.composed_contents_title);
            holder.contentsTitle = (TextView) convertView.findViewById(R.id.contents_title);

            // The thumbnail's layout width and height are passed to the custom view's setImageUrl
            // together with the URL and loader.
            ViewGroup.LayoutParams params = holder.thumbnail.getLayoutParams();
            holder.thumbnail.setImageUrl(historyInfo.getImage_url(), imageLoader, params.width, params.height);
            holder.thumbnail.setVisibility(View.VISIBLE);

            holder.dateTv.setText(historyInfo.getInsert_date());
            holder.composedContentsTitle.setText(historyInfo.getComposed_title());
            holder.contentsTitle.setText(historyInfo.getTitle());

        } catch (Exception e) {
            // On failure the view returned is the newly inflated row if inflation had already
            // happened, and otherwise the convertView that was passed in.
            Timber.e(e, "getViewInner");
        }

        return convertView;
    }


    public void setData(List<contents_viewing_history_info> historyInfos, boolean isExistNextData) {
        // Keeps the caller's list object, so later addData calls append into that same list.
        this.historyInfos = historyInfos;
        this.setExistNextData(isExistNextData);
    }

    public void addData(List<contents_viewing_history_info> historyInfos, boolean isExistNextData) {
        this.historyInfos.addAll(historyInfos);
        this.setExistNextData(isExistNextData);
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<contents_viewing_history_info> getHistoryInfos() {
        return this.historyInfos;
    }

    class ViewHolder {
        public CustomImageLoaderView thumbnail;
        public TextView dateTv;
        public TextView composedContentsTitle;
        public TextView contentsTitle;
    }
}
