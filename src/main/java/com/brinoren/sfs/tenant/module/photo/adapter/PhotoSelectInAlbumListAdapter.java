/*
 * Shows the photos of one album as rows, each with a small image and a title. setData stores the
 * album detail and the photo array as given, without copying them. The count, the items and the
 * rows all read that array, and the count is 0 while it is null. getViewInner creates a ViewHolder
 * only when it inflates a new row and keeps it in the view tag for reuse.
 */
package com.brinoren.sfs.tenant.module.photo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.brinoren.sfs.libapi.bean.response.PhotoAlbumDetailResponseBean;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.common.ui.customview.CustomImageLoaderView;
import com.brinoren.sfs.tenant.module.base.adapter.ModuleBaseAdapter;

public class PhotoSelectInAlbumListAdapter extends ModuleBaseAdapter {
    private Context context;
    private ImageLoader imageLoader;
    private LayoutInflater inflater;

    /**
     * Holds the same array that was passed to setData, and getmPhoto_Piece_Infos returns that
     * array unchanged, so a change made through either reference shows in the list.
     */
    private PhotoAlbumDetailResponseBean.Photo_detail_info[] mPhoto_Piece_Infos = null;
    private PhotoAlbumDetailResponseBean.Photo_album_detail_info mAlbum_Detail_Info = null;


    static class ViewHolder {
        CustomImageLoaderView photoImageView;
        TextView photoNameTextView;
        ImageView addImageView;

        /**
         * Sets both views on every call, because a recycled row still shows its previous photo
         * until they are overwritten.
         */
        public void bind(PhotoAlbumDetailResponseBean.Photo_detail_info piece_info, ImageLoader imageLoader) {
            photoImageView.setImageUrl(piece_info.getPhoto_image_small_url(), imageLoader);
            photoNameTextView.setText(piece_info.getPhoto_title());
        }
    }

    public PhotoSelectInAlbumListAdapter(Context context, ImageLoader imageLoader) {
        super(context);
        inflater		= (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context 		= context;
        this.imageLoader	= imageLoader;
    }

    @Override
    public int getCountInner() {
        if (mPhoto_Piece_Infos == null) {
            return 0;
        }
        return mPhoto_Piece_Infos.length;
    }

    @Override
    public Object getItemInner(int position) {
        if (mPhoto_Piece_Infos == null) {
            return null;
        }
        return mPhoto_Piece_Infos[position];
    }

    @Override
    public View getViewInner(int position, View convertView, ViewGroup parent) {

        // Indexes the array without a null check, so this relies on being asked only for positions
        // counted by getCountInner.
        PhotoAlbumDetailResponseBean.Photo_detail_info piece_info =
                mPhoto_Piece_Infos[position];
        ViewHolder holder;

        if (convertView == null) {

            convertView = inflater.inflate(R.layout.list_row_module_photo_create_custom_album_select_photo_list, parent, false);
            // The view lookups happen once per inflated row, and later binds reuse them through
            // the tag.
            holder = new ViewHolder();
            holder.photoImageView = (CustomImageLoaderView) convertView.findViewById(R.id.music_trackList_item_jacket_networkImageView);
            holder.photoNameTextView = (TextView) convertView.findViewById(R.id.music_trackList_item_title_textView);
            convertView.setTag(holder);

        } else {

            holder = (ViewHolder) convertView.getTag();
        }

        holder.bind(piece_info, imageLoader);

        return convertView;
    }

    /**
     * Replaces both values by reference; nothing is notified here, so the list changes only when
     * it is next redrawn.
     */
    public void setData(PhotoAlbumDetailResponseBean.Photo_album_detail_info album_detRspBean, PhotoAlbumDetailResponseBean.Photo_detail_info[] photo_piece_infos) {
        mPhoto_Piece_Infos = photo_piece_infos;
        mAlbum_Detail_Info = album_detRspBean;
    }

    public PhotoAlbumDetailResponseBean.Photo_album_detail_info getAlbum_detail_info() {
        return mAlbum_Detail_Info;
    }

    public PhotoAlbumDetailResponseBean.Photo_detail_info[] getmPhoto_Piece_Infos() {
        return mPhoto_Piece_Infos;
    }
}
