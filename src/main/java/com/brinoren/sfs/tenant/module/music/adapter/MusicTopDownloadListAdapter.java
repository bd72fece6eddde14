/*
 * Backs the downloaded-album list and routes taps on each row's menu icon. getViewInner binds the
 * album title, track title and thumbnail, and stores the row position in the menu icon's tag.
 * onClick, registered on every menu icon, copies that tag into selectedItemPosition before calling
 * the listener, so getSelectedItem and deleteSelectedItem then act on the tapped row. Data comes
 * from the constructor or later from setData, addData and clearData.
 */
package com.brinoren.sfs.tenant.module.music.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.brinoren.sfs.libapi.bean.response.ConfirmDeliveryMusicTrackResponseBean.Music_album_info;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.common.ui.customview.CustomImageLoaderView;
import com.brinoren.sfs.tenant.common.ui.customview.NoImageCache;
import com.brinoren.sfs.tenant.module.base.adapter.ModuleBaseAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MusicTopDownloadListAdapter extends ModuleBaseAdapter implements View.OnClickListener {

    //-----------------------------------------------
    // インターフェース
    //-----------------------------------------------

    /**
     * ダウンロードリストの押下イベントリスナー
     */
    public interface MusicTopDownloadListListener {
        /**
         * Called from onClick with the tapped menu icon, after the selected position has been
         * recorded.
         */
        public void showPopupMenuFromDownloadList(View view);

        public void showPopupMenu(View view, int position);
    }

    /////////////////////////////////////////////////
    ///// クラス
    /////////////////////////////////////////////////
    /** ダウンロードアルバム一覧 */
    static class DownloadedListAlbumViewHolder {
        /**
         * Holder kept in each row's tag so recycled rows skip the child lookups.
         */
        CustomImageLoaderView contentsNetworkImageView;
        TextView albumTitleTextView;
        TextView trackTitleTextView;
        ImageView contentsImageView;
        ImageView menuImageView;
    }

    /////////////////////////////////////////////////
    ///// 変数
    /////////////////////////////////////////////////
    /** 画像キャッシュ */
    private ImageLoader.ImageCache imageCache = new NoImageCache();
    /** リクエストキュー */
    private RequestQueue requestQueue;
    /** 画像取得 */
    private ImageLoader imageLoader;
    /** インフレータ */
    private LayoutInflater inflater;
    /** コンテキスト */
    private Context context;
    /** ダウンロードリスト */
    private ArrayList<Music_album_info> downloadedDataList;
    /** ダウンロードリストを選択した時のリスナー */
    private MusicTopDownloadListListener musicTopDownloadListListener;

    /** 選択されたアイテムの位置 */
    private int selectedItemPosition;


    /**
     * Uses the caller's ImageLoader and leaves the list null, so the list is empty until setData
     * or addData supplies items.
     */
    public MusicTopDownloadListAdapter(Context context, ImageLoader imageLoader, MusicTopDownloadListListener listener) {
        super(context);
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.imageLoader = imageLoader;
        this.musicTopDownloadListListener = listener;
    }

    /**
     * Copies the array into a growable list and builds its own ImageLoader from the given
     * RequestQueue and a NoImageCache.
     */
    public MusicTopDownloadListAdapter(Context context, Music_album_info[] downloadedDataList, MusicTopDownloadListListener listener, RequestQueue requestQueue) {
        super(context);
        this.context = context;
        this.downloadedDataList = new ArrayList<>();
        this.downloadedDataList.addAll(Arrays.asList(downloadedDataList));
        this.musicTopDownloadListListener = listener;
        this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.imageCache = new NoImageCache();
        this.requestQueue = requestQueue;
        this.imageLoader = new ImageLoader(requestQueue, imageCache);
    }

    @Override
    public int getCountInner() {
        // A null list, as the first constructor leaves it, counts as empty.
        return downloadedDataList == null ? 0 : downloadedDataList.size();
    }

    @Override
    public Object getItemInner(int position) {
        return downloadedDataList == null ? null : downloadedDataList.get(position);
    }

    @Override
    public View getViewInner(int position, View convertView, ViewGroup parent) {
        DownloadedListAlbumViewHolder holder;

        if (convertView == null) {
            // 表示データがセットされていない場合初期化する
            convertView = inflater.inflate(R.layout.list_row_module_music_contents_list_download, null);
            holder = new DownloadedListAlbumViewHolder();
            holder.contentsNetworkImageView = (CustomImageLoaderView)convertView.findViewById(R.id.music_contents_list_thumbnail_image);
            holder.albumTitleTextView = (TextView)convertView.findViewById(R.id.music_contents_list_title);
            holder.trackTitleTextView = (TextView)convertView.findViewById(R.id.music_contents_list_track_title);
            holder.menuImageView = (ImageView)convertView.findViewById(R.id.music_contents_list_menu);
            // Tint and click listener are set once when the row is made. Recycling keeps both, so
            // only the tag must be refreshed on each bind.
            holder.menuImageView.setColorFilter(ContextCompat.getColor(context, R.color.COL_GRAY_BTN), PorterDuff.Mode.SRC_IN);
            holder.menuImageView.setOnClickListener(this);
            convertView.setTag(holder);
        } else {
            holder = (DownloadedListAlbumViewHolder) convertView.getTag();
        }

        Music_album_info info = (Music_album_info)getItem(position);
        if(info != null) {
            // タイトル・サムネイル画像表示
            holder.albumTitleTextView.setText(info.getTitle());
            // The track title comes from the album's nested track info, which must be non-null for
            // each item.
            holder.trackTitleTextView.setText(info.getTrack_info().getTitle());
            holder.contentsNetworkImageView.setImageUrl(info.getImage_small_url(), imageLoader);
        }
        // Reset on every bind because a recycled icon still holds its earlier row's position, and
        // onClick reads this tag.
        holder.menuImageView.setTag(Integer.valueOf(position));
        return convertView;
    }

    @Override
    public void onClick(View v) {
        // For example, tapping the icon in row 2 stores 2, so a later getSelectedItem returns the
        // third album.
        selectedItemPosition = (Integer)v.getTag();
        musicTopDownloadListListener.showPopupMenuFromDownloadList(v);
    }

    public void setData(Music_album_info[] downloadedDataList) {
        // Replaces the list with a fresh copy of the array without notifying the view.
        this.downloadedDataList = new ArrayList<>();
        this.downloadedDataList.addAll(Arrays.asList(downloadedDataList));
    }

    public void addData(Music_album_info[] downloadedAlbum) {
        if (downloadedDataList == null)
            downloadedDataList = new ArrayList<>();
        this.downloadedDataList.addAll(Arrays.asList(downloadedAlbum));
    }

    public void clearData() {
        if (downloadedDataList != null)
            downloadedDataList.clear();
    }

    public Music_album_info getSelectedItem() {
        // Meant to be called after a menu tap. Before any tap, selectedItemPosition holds the int
        // default of 0.
        return downloadedDataList.get(selectedItemPosition);
    }

    public void deleteSelectedItem() {
        // Removes by index and shifts later items up. With [A, B, C] and position 1, B goes and C
        // becomes index 1. The view is not notified here.
        downloadedDataList.remove(selectedItemPosition);
    }

    public List<Music_album_info> getDownloadedDataList() {
        // Returns the adapter's own list, so changes made through it change the rows shown.
        return downloadedDataList;
    }
}
