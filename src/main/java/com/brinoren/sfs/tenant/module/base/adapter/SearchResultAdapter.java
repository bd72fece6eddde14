/*
 * Backs a search results list whose rows show a thumbnail, a title and a composed info line taken
 * from an array of Search_result_info. setData replaces the array and addData rebuilds it as the
 * old entries followed by the new ones; both also pass the has-more flag to setExistNextData.
 * getViewInner inflates each row once, caches its child views in a ViewHolder stored as the view
 * tag, and rebinds those views from the array on every call. Thumbnails load through a Volley
 * ImageLoader made in the constructor over the given request queue.
 */
package com.brinoren.sfs.tenant.module.base.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.brinoren.sfs.libapi.bean.response.SearchContentsResponseBean;
import com.brinoren.sfs.libcommon.util.BLog;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.common.ui.customview.CustomAnimationNetworkImageView;
import com.brinoren.sfs.tenant.common.ui.customview.NoImageCache;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SearchResultAdapter extends ModuleBaseAdapter {

    /**
     * Holds a row's child views so recycled rows skip the findViewById lookups; it is attached to
     * the row with setTag.
     */
    static class ViewHolder {
        public CustomAnimationNetworkImageView thumbnail;
        public TextView title;
        public TextView composedInfo;
    }

    private LayoutInflater inflater;

    private Context context;
    private Resources res;

    private RequestQueue requestQueue;

    private ImageLoader imageLoader;

    private ImageLoader.ImageCache imageCache = new NoImageCache();

    /**
     * Null until setData or addData is called, in which case the count reports 0.
     */
    private SearchContentsResponseBean.Search_result_info[] searchResultInfoList;

    public SearchResultAdapter(Context applicationContext, RequestQueue requestQueue) {
        super(applicationContext);

        this.inflater = (LayoutInflater) applicationContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = applicationContext;
        this.res = applicationContext.getResources();
        this.requestQueue = requestQueue;

        imageLoader = new ImageLoader(this.requestQueue, imageCache);
    }

    @Override
    public int getCountInner() {
        return searchResultInfoList == null ? 0 : searchResultInfoList.length;
    }

    @Override
    public Object getItemInner(int position) {
        // Returns the position itself, not the result entry; getData gives access to the entries.
        return position;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so an id keeps pointing at the same entry only while rows are
        // appended, not when setData replaces the array.
        return position;
    }

    @Override
    public View getViewInner(final int position, View convertView, ViewGroup parent) {

        // On failure, the view obtained so far (inflated or recycled) is returned
        View retView = convertView;
        SearchResultAdapter.ViewHolder holder = null;

        try {
            SearchContentsResponseBean.Search_result_info info = searchResultInfoList[position];

            if (convertView != null) {
                // A recycled view is assumed to come from this adapter, so its tag is the
                // ViewHolder stored when it was inflated.
                holder = (SearchResultAdapter.ViewHolder) convertView.getTag();
                retView = convertView;
            } else {
                holder = new SearchResultAdapter.ViewHolder();

                retView = inflater.inflate(R.layout.list_raw_module_base_search_result, parent, false);

                holder.thumbnail = (CustomAnimationNetworkImageView) retView.findViewById(R.id.search_result_thumbnail);
                // Placeholder and error drawables are set once per inflated row because they stay
                // the same however often the row is rebound.
                holder.thumbnail.setDefaultImageResId(R.drawable.default_loading_image_background);
                holder.thumbnail.setErrorImageResId(R.drawable.error_loading_image_background);
                holder.title = (TextView) retView.findViewById(R.id.search_result_title);
                holder.composedInfo = (TextView) retView.findViewById(R.id.search_result_composed_info);

                retView.setTag(holder);
            }

            // Each bind sets the URL again, so a recycled row switches to the image for its new
            // position.
            holder.thumbnail.setImageUrl(info.getImage_small_url(), imageLoader);
            holder.title.setText(info.getTitle());
            holder.composedInfo.setText(info.getComposed_info());

            return retView;
        } catch (Exception e) {
            e.printStackTrace();
            BLog.e(getClass().getName(), e);
        }

        return retView;
    }

    /**
     * Stores the array as given, without copying; a null array shows an empty list.
     */
    public void setData(SearchContentsResponseBean.Search_result_info[] contents, boolean isExistNextData) {
        searchResultInfoList = contents;
        setExistNextData(isExistNextData);
    }

    public void addData(SearchContentsResponseBean.Search_result_info[] contents, boolean isExistNextData) {
        List<SearchContentsResponseBean.Search_result_info> resultInfos = new ArrayList<SearchContentsResponseBean.Search_result_info>();
        // Old entries go first, so pages stay in order: 20 existing and 10 new give a 30-entry
        // array with the new ones at indexes 20 to 29.
        if (searchResultInfoList != null && searchResultInfoList.length > 0) {
            resultInfos.addAll(Arrays.asList(searchResultInfoList));
        }
        // contents must not be null, since its length is read directly.
        if (contents.length > 0) {
            resultInfos.addAll(Arrays.asList(contents));
        }

        // toArray with a zero-length array allocates a correctly typed array sized to the list.
        searchResultInfoList = resultInfos.toArray(new SearchContentsResponseBean.Search_result_info[0]);
        setExistNextData(isExistNextData);
    }

    public SearchContentsResponseBean.Search_result_info[] getData() {
        return searchResultInfoList;
    }
}
