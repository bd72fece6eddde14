/*
 * A ModuleBaseAdapter that shows music search results as album-style rows with a thumbnail and a
 * title. Its *Inner methods supply the count, the items and the row views. The constructor copies
 * the first results into a list, addData appends more, and getData exposes the list. Rows reuse
 * MusicTopAlbumAdapter's AlbumListViewHolder and album row layout. Thumbnails load through a
 * Volley ImageLoader that this class builds from the given RequestQueue with a NoImageCache.
 */
package com.brinoren.sfs.tenant.module.music.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.brinoren.sfs.libapi.bean.response.SearchContentsResponseBean;
import com.brinoren.sfs.libcommon.util.BLog;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.common.ui.customview.NoImageCache;
import com.brinoren.sfs.tenant.module.base.adapter.ModuleBaseAdapter;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 音楽検索結果リストアダプター
 *
 */
public class MusicSearchResultAdapter extends ModuleBaseAdapter {

    private ArrayList<SearchContentsResponseBean.Search_result_info> searchResultInfoList;
    private LayoutInflater inflater;
    private Context context;
    private RequestQueue requestQueue;
    private ImageLoader.ImageCache imageCache;
    private ImageLoader imageLoader;

    /**
     * search_result_infos must be non-null; Arrays.asList on null throws NullPointerException.
     */
    public MusicSearchResultAdapter(Context context, SearchContentsResponseBean.Search_result_info[] search_result_infos, RequestQueue requestQueue) {
        super(context);

        inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        this.context = context;

        searchResultInfoList = new ArrayList<SearchContentsResponseBean.Search_result_info>();
        searchResultInfoList.addAll(Arrays.asList(search_result_infos));
        this.requestQueue = requestQueue;
        // Gets its own ImageLoader backed by a NoImageCache instead of being passed a loader.
        imageCache = new NoImageCache();
        imageLoader = new ImageLoader(requestQueue, imageCache);
    }

    @Override
    public int getCountInner() {
        return searchResultInfoList == null ? 0 : searchResultInfoList.size();
    }

    @Override
    public Object getItemInner(int position) {
        return searchResultInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position is used as the id, so ids do not follow items when the list changes.
        return position;
    }

    @Override
    public View getViewInner(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        MusicTopAlbumAdapter.AlbumListViewHolder albumListViewHolder;

        try {
                // A recycled row carries its holder in its tag, which is set below the first time
                // the row is inflated.
                if (view != null) {
                    albumListViewHolder = (MusicTopAlbumAdapter.AlbumListViewHolder)view.getTag();
                } else {
                    albumListViewHolder = new MusicTopAlbumAdapter.AlbumListViewHolder();

                    view = inflater.inflate(R.layout.list_row_module_music_contents_list_album, null);

                    albumListViewHolder.conditionImageView = (ImageView)view.findViewById(R.id.music_contents_condition);
                    albumListViewHolder.contentsNetworkImageView = (NetworkImageView)view.findViewById(R.id.music_contents_list_thumbnail_image);
                    albumListViewHolder.contentsTitleTextView = (TextView)view.findViewById(R.id.music_contents_list_title);
                    albumListViewHolder.cursorImageView = (ImageView)view.findViewById(R.id.music_contents_list_cursor);

                    // The condition icon is hidden once, when the row is created, and nothing here
                    // shows it again, so recycled rows keep it hidden.
                    albumListViewHolder.conditionImageView.setVisibility(View.GONE);

                    view.setTag(albumListViewHolder);
                }

            SearchContentsResponseBean.Search_result_info search_result_info = searchResultInfoList.get(position);

            // A null entry leaves the recycled row showing whatever it was last bound to.
            if (search_result_info != null) {
                albumListViewHolder.contentsNetworkImageView.setImageUrl(search_result_info.getImage_big_url(),
                        imageLoader);
                albumListViewHolder.contentsTitleTextView.setText(search_result_info.getTitle());
            }

        } catch (Exception e) {
            e.printStackTrace();
            BLog.e(getClass().getName(), e);
        }
        return view;
    }

    /**
     * Appends to the existing results; a null array throws NullPointerException.
     */
    public void addData(SearchContentsResponseBean.Search_result_info[] search_result_infos) {
        if (this.searchResultInfoList == null) {
            this.searchResultInfoList = new ArrayList<SearchContentsResponseBean.Search_result_info>();
        }

        this.searchResultInfoList.addAll(Arrays.asList(search_result_infos));
    }

    /**
     * Returns the live list itself, so a caller that changes it changes what the adapter shows.
     */
    public ArrayList<SearchContentsResponseBean.Search_result_info> getData() {
        return searchResultInfoList;
    }
}
