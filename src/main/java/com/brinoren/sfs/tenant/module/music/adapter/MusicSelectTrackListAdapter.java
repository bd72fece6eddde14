/*
 * Backs a list of tracks. The constructor copies a track array into a growable list, and
 * getCountInner and getItemInner read from that list. getViewInner inflates a row or reuses a
 * recycled one, then fills its jacket image and title from the item at each position. addData
 * appends to the list in place, and setTrackDataList swaps in another list. Jacket images are
 * fetched through one Volley ImageLoader, which the constructor builds from the given RequestQueue
 * and a NoImageCache.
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
import com.brinoren.sfs.libapi.bean.response.MusicPlaylistDetailResponseBean.Music_track_detail_info;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.common.ui.customview.NoImageCache;
import com.brinoren.sfs.tenant.module.base.adapter.ModuleBaseAdapter;
import com.brinoren.sfs.tenant.module.base.service.IMusicBinderService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EventListener;
import java.util.List;

public class MusicSelectTrackListAdapter extends ModuleBaseAdapter
{
    //-----------------------------------------------
    // クラス
    //-----------------------------------------------
    static class TrackListViewHolder {
        /**
         * Holder stored in each row's tag, so a recycled row reaches its child views without
         * calling findViewById again.
         */
        NetworkImageView trackImageView;
        TextView trackNameTextView;
        ImageView addImageView;
    }

    //-----------------------------------------------
    // インターフェース
    //-----------------------------------------------
    public interface TrackListClickListener extends EventListener {
        void showTrackListMenu(int resId, View view);
    }

    //-----------------------------------------------
    // 変数
    //-----------------------------------------------
    private Context context;
    private LayoutInflater inflater;
    private ArrayList<Music_track_detail_info> trackDataList;
    private Integer albumId;
    private ImageLoader.ImageCache imageCache = new NoImageCache();
    private RequestQueue requestQueue;
    private ImageLoader imageLoader;
    private IMusicBinderService iMusicBinderService;

    /** 選択されたアイテムの位置 */
    private int selectedItemPosition = -1;

    /**
     * The array is copied into a new ArrayList because Arrays.asList alone gives a fixed-size
     * view, and addData must be able to grow the list. The array itself must be non-null. The
     * ImageLoader is created once here and shared by every row.
     */
    public MusicSelectTrackListAdapter(Context context, Music_track_detail_info[] trackDataList, RequestQueue requestQueue) {
        super(context);
        this.context = context;
        this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.trackDataList = new ArrayList<>();
        this.trackDataList.addAll(Arrays.asList(trackDataList));
        imageCache = new NoImageCache();
        this.requestQueue = requestQueue;
        imageLoader = new ImageLoader(requestQueue, imageCache);
    }

    @Override
    public int getCountInner() {
        // A list set to null through setTrackDataList counts as empty, so no rows are shown.
        return trackDataList == null ? 0 : trackDataList.size();
    }

    @Override
    public Object getItemInner(int position) {
        return trackDataList == null ? null : trackDataList.get(position);
    }

    @Override
    public View getViewInner(int position, View convertView, ViewGroup parent) {

        TrackListViewHolder holder;

        // A null convertView means there is no row to reuse, so the layout is inflated and its
        // children are cached in a holder. Otherwise the holder is taken back from the tag set
        // here.
        if (convertView == null) {
            // 表示データがセットされていない場合初期化する
            convertView = inflater.inflate(R.layout.list_row_module_music_select_track_list, null);
            holder = new TrackListViewHolder();
            holder.trackImageView = (NetworkImageView)convertView.findViewById(R.id.music_trackList_item_jacket_networkImageView);
            holder.trackNameTextView = (TextView)convertView.findViewById(R.id.music_trackList_item_title_textView);
            holder.addImageView = (ImageView)convertView.findViewById(R.id.music_trackList_item_add_imageView);
            convertView.setTag(holder);
        } else {
            holder = (TrackListViewHolder) convertView.getTag();
        }

        Music_track_detail_info info = (Music_track_detail_info)getItem(position);
        // Passing the shared ImageLoader lets NetworkImageView load this track's small jacket URL,
        // so a recycled row switches to the right image.
        holder.trackImageView.setImageUrl(info.getImage_small_url(), imageLoader);
        holder.trackNameTextView.setText(info.getTitle());

        return convertView;
    }

    /**
     * リストにデータを追加します
     */
    public void addData(List<Music_track_detail_info> addData) {
        // Appends without calling notifyDataSetChanged, so the caller must notify before the new
        // rows appear. A null list is recreated first.
        if (trackDataList == null) trackDataList = new ArrayList<>();
        trackDataList.addAll(addData);
    }

    public Integer getAlbumId() {
        return albumId;
    }

    public void setAlbumId(Integer albumId) {
        this.albumId = albumId;
    }

    public void setTrackDataList(ArrayList<Music_track_detail_info> trackDataList) {
        // Keeps the caller's list itself rather than a copy, so later changes the caller makes to
        // it change what this adapter shows.
        this.trackDataList = trackDataList;
        notifyDataSetChanged();
    }

    public Music_track_detail_info getSelectedItem() {
        // Returns the item only when the stored position lies inside the list. With the initial
        // -1, or with position 3 in a three-item list, the result is null.
        return (-1 < selectedItemPosition && selectedItemPosition < trackDataList.size()) ? (Music_track_detail_info) getItem(selectedItemPosition) : null;
    }

    public ArrayList<Integer> getNotDownloadedTrackPosition() {
        return new ArrayList<>();
    }

    public void updatePlayingTrack(final int playingPosition) {

    }
}
