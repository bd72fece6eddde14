/*
 * Drives a reorderable list of picked tracks for building a custom album, where each row shows a
 * thumbnail, album title, track title, a float image and a two-step delete control. The track list
 * is the single source for count and item lookups; the mutators change it and, except
 * addSelectedTrackData, leave the refresh to the caller. Deletion takes two taps: the first button
 * opens a delete label and notifies resetViewDeleteMenu, the label then reports
 * deleteTrackImageOnClickListener, and each bind or onClickItem closes the menu again. After every
 * notifyDataSetChanged, the next row built reports the item count and its measured height to
 * UpdateListItemListener once layout completes.
 */
package com.brinoren.sfs.tenant.module.photo.adapter;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.common.ui.customview.CustomImageLoaderView;
import com.brinoren.sfs.tenant.common.ui.customview.NoImageCache;
import com.brinoren.sfs.tenant.module.base.adapter.ModuleBaseAdapter;
import com.brinoren.sfs.tenant.module.music.data.AddTrackData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

public class PhotoCreateCustomAlbumAdapter extends ModuleBaseAdapter {

    /**
     * Replaced in the first constructor; the second constructor uses the supplied loader instead.
     */
    private ImageLoader.ImageCache imageCache = new NoImageCache();
    private Context context;
    private ImageLoader imageLoader;
    private LayoutInflater inflater;
    private RequestQueue requestQueue;
    private PhotoCreateCustomAlbumItemListener listener;
    private ArrayList<AddTrackData> addTrackListData;
    private UpdateListItemListener updateListItemListener;

    /**
     * Set by notifyDataSetChanged and cleared by the first getViewInner call after it, so only one
     * row per refresh gets the layout listener.
     */
    private boolean isNotifyDataSetChangedCall = false;

    /**
     * Receives the item count and one row's height, which a caller can use to size the list.
     */
    public interface UpdateListItemListener {

        void onUpdateListItem(int itemCount, int layoutHeight);

    }

    /**
     * Row callbacks carrying the row position: a delete request, and a notice that a row's delete
     * menu was opened.
     */
    public interface PhotoCreateCustomAlbumItemListener {

        void deleteTrackImageOnClickListener(int position);

        void resetViewDeleteMenu(int position);

    }

    static class AlbumListViewHolder {
        ImageView itemFloatImageView;
        CustomImageLoaderView contentsNetworkImageView;
        TextView contentsAlbumTitleTextView;
        TextView contentsTrackTitleTextView;
        ImageView deleteTrackImageView;
        TextView deleteTrackTextView;
        /**
         * Position the row was last bound to; the click handlers read it because recycled rows
         * change position.
         */
        int position;
    }

    /**
     * Copies the given array into a new list and builds an ImageLoader over the given queue with a
     * NoImageCache; addTrackData must not be null.
     */
    public PhotoCreateCustomAlbumAdapter(Context context, AddTrackData[] addTrackData,
                                   PhotoCreateCustomAlbumItemListener listener, RequestQueue requestQueue) {
        super(context);
        this.context = context;

        addTrackListData = new ArrayList<>();
        addTrackListData.addAll(Arrays.asList(addTrackData));

        inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        imageCache = new NoImageCache();
        this.requestQueue = requestQueue;
        imageLoader = new ImageLoader(this.requestQueue, imageCache);

        this.listener = listener;

    }

    /**
     * Leaves the track list null, so the count is 0 until addData or addSelectedTrackData creates
     * it.
     */
    public PhotoCreateCustomAlbumAdapter(Context context, ImageLoader imageLoader, PhotoCreateCustomAlbumItemListener listener) {
        super(context);
        inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.imageLoader = imageLoader;
        this.listener = listener;
    }

    @Override
    public int getCountInner() {
        return addTrackListData == null ? 0 : addTrackListData.size();
    }

    @Override
    public Object getItemInner(int position) {
        return addTrackListData == null ? null : addTrackListData.get(position);
    }

    @Override
    public View getViewInner(int position, View convertView, ViewGroup parent) {
        final AddTrackData item = (AddTrackData) getItem(position);
        AlbumListViewHolder holder;
        View itemView = convertView;
        // Child lookups and click listeners are set up only when a row is first inflated. The
        // listeners find the row's holder through the clicked view's tag rather than capturing it,
        // so they stay correct after recycling.
        if (itemView == null) {
            itemView = inflater.inflate(R.layout.list_row_module_music_create_playlist_add_track_list_item, null);

            holder = new AlbumListViewHolder();

            // 削除用リムーブボタン設定
            holder.deleteTrackImageView = (ImageView) itemView.findViewById(R.id.music_create_list_item_removable_image);
            // アイテム毎のサムネイル画像を設定
            holder.contentsNetworkImageView = (CustomImageLoaderView) itemView.findViewById(R.id.music_create_playlist_item_networkImageView);
            // アルバムタイトル
            holder.contentsAlbumTitleTextView = (TextView) itemView.findViewById(R.id.music_create_playlist_item_album_title_textView);
            // トラック名
            holder.contentsTrackTitleTextView = (TextView) itemView.findViewById(R.id.music_create_playlist_item_track_title_textView);
            // Float Image
            holder.itemFloatImageView = (ImageView) itemView.findViewById(R.id.music_create_list_item_float_image);

            holder.deleteTrackImageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    AlbumListViewHolder viewHolder = (AlbumListViewHolder) v.getTag();

                    if (viewHolder != null) {

                        // Opens the menu: the first button hides, the rule pinning the float image
                        // to the right edge is cleared with 0 so the image can shift, and the
                        // delete label appears.
                        if (viewHolder.deleteTrackImageView.getVisibility() == View.VISIBLE) {
                            viewHolder.deleteTrackImageView.setVisibility(View.GONE);
                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewHolder.itemFloatImageView.getLayoutParams();
                            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                            viewHolder.itemFloatImageView.setLayoutParams(params);
                            viewHolder.deleteTrackTextView.setVisibility(View.VISIBLE);
                        }

                        // Called even when the button was already hidden.
                        listener.resetViewDeleteMenu(viewHolder.position);
                    }
                }
            });

            // 削除ボタン用リムーブボタン設定
            holder.deleteTrackTextView = (TextView) itemView.findViewById(R.id.music_create_list_item_delete_text);

            holder.deleteTrackTextView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    AlbumListViewHolder viewHolder = (AlbumListViewHolder) v.getTag();

                    if (viewHolder != null) {
                        // リストからアイテムを削除
                        listener.deleteTrackImageOnClickListener(viewHolder.position);

                        if (viewHolder.deleteTrackTextView.getVisibility() == View.VISIBLE) {
                            viewHolder.deleteTrackTextView.setVisibility(View.GONE);
                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewHolder.itemFloatImageView.getLayoutParams();
                            // Sets the right-edge rule again with 1, which returns the float image
                            // to its closed position.
                            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);
                            viewHolder.itemFloatImageView.setLayoutParams(params);
                            viewHolder.deleteTrackImageView.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });

            itemView.setTag(holder);
        } else {

            holder = (AlbumListViewHolder) itemView.getTag();

        }

        // A null item leaves the recycled row showing its previous content and tags.
        if (item != null) {

            // 削除ボタンタグにホルダーを設定
            holder.deleteTrackImageView.setTag(holder);

            holder.contentsNetworkImageView.setImageUrl(item.getImageUrl(), imageLoader);
            holder.contentsAlbumTitleTextView.setText(item.getAlbumTitle());
            holder.contentsTrackTitleTextView.setText(item.getTrackTitle());

            holder.deleteTrackTextView.setTag(holder);
            holder.position = position;

            // 削除メニューを閉じた状態に戻す
            closeDeleteMenu(holder);
        }

        if (isNotifyDataSetChangedCall) {
            final View finalItemView = itemView;
            // One-shot listener that fires after the next layout pass and reports getCountInner
            // and this row's height; for example, 4 tracks with a 120 px row give
            // onUpdateListItem(4, 120). It then removes itself with the method name the running
            // API level provides.
            itemView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @SuppressWarnings("deprecation")
                @Override
                public void onGlobalLayout() {
                    int itemHeight = finalItemView.getHeight();

                    if (updateListItemListener != null) {
                        updateListItemListener.onUpdateListItem(getCountInner(), itemHeight);
                    }

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        finalItemView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        finalItemView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                }
            });

            isNotifyDataSetChangedCall = false;
        }

        return itemView;
    }

    public void setUpdateListItemListener(UpdateListItemListener listener) {
        this.updateListItemListener = listener;
    }

    @Override
    public void notifyDataSetChanged() {
        // Marks the refresh before delegating, so the next row built reports its height.
        isNotifyDataSetChangedCall = true;
        super.notifyDataSetChanged();
    }

    /**
     * Expects a row view whose tag is its holder, as set in getViewInner; a null tag is ignored.
     */
    public void onClickItem(View v) {
        closeDeleteMenu((AlbumListViewHolder) v.getTag());
    }

    private void closeDeleteMenu(AlbumListViewHolder viewHolder) {
        // 削除ボタン表示時は通常位置に戻す
        if (viewHolder != null && viewHolder.deleteTrackTextView.getVisibility() == View.VISIBLE) {
            viewHolder.deleteTrackTextView.setVisibility(View.GONE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewHolder.itemFloatImageView.getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);
            viewHolder.itemFloatImageView.setLayoutParams(params);
            viewHolder.deleteTrackImageView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Appends a single track; Arrays.asList turns it into a one-element list.
     */
    public void addData(AddTrackData data) {
        if (addTrackListData == null)
            addTrackListData = new ArrayList<>();

        this.addTrackListData.addAll(Arrays.asList(data));
    }

    public void addSelectedTrackData(ArrayList<AddTrackData> addTrackData) {

        if (addTrackListData == null)
            addTrackListData = new ArrayList<>();

        this.addTrackListData.addAll(addTrackData);

        notifyDataSetChanged();
    }

    /**
     * from and to must be valid indices; like setTrackDataAt and removeData, this does not refresh
     * the list.
     */
    public void swapTrackData(int from, int to) {
        Collections.swap(addTrackListData, from, to);
    }

    public void setTrackDataAt(int index, AddTrackData data) {
        addTrackListData.remove(index);
        addTrackListData.add(index, data);
    }

    public void removeData(int position) {
        addTrackListData.remove(position);
    }

    /**
     * Returns the adapter's own list, not a copy, so changes made through it affect the rows;
     * returns null before any data is set.
     */
    public ArrayList<AddTrackData> getTrackList() {
        if (addTrackListData == null) {
            return null;
        }
        return addTrackListData;
    }
}
