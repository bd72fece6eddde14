/*
 * Adapts a custom album detail response to the shared detail list: the header shows the album
 * image, title, caption and creator nickname, and photo rows use each piece's small image URL and
 * title. A tap on the nickname is reported with ON_TAP_OWNER so the listener can tell it apart
 * from the other header taps.
 */
package com.brinoren.sfs.tenant.module.photo.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.brinoren.sfs.libapi.bean.renewal.data.photo_custom_album_info;
import com.brinoren.sfs.libapi.bean.response.PhotoCustomAlbumDetailResponseBean;
import com.brinoren.sfs.tenant.R;

/**
 * カスタムアルバム詳細のリスト（行とタップは PhotoDetailRecyclerAdapter）. 写真の番号は getPhoto_piece_info の添字.
 * ヘッダーの作成者のタップは id 13 で知らせる.
 */
public class PhotoCustomAlbumDetailRecyclerAdapter
        extends PhotoDetailRecyclerAdapter<photo_custom_album_info, PhotoCustomAlbumDetailResponseBean.photo_piece_info> {

    /**
     * Tap id for the creator nickname; it differs from each tap id listed on the base class.
     */
    public static final int ON_TAP_OWNER = 13;

    public PhotoCustomAlbumDetailRecyclerAdapter(Context context, int customAlbumId, ImageLoader imageLoader) {
        super(context, imageLoader);
    }

    public void setData(photo_custom_album_info albumInfo, PhotoCustomAlbumDetailResponseBean.photo_piece_info[] pieceInfo, String subscriptionImagePath) {
        // A null piece array becomes an empty one so the row count stays valid; no banner row
        // appears when subscriptionImagePath is null or empty.
        setRows(albumInfo, pieceInfo != null ? pieceInfo : new PhotoCustomAlbumDetailResponseBean.photo_piece_info[0], subscriptionImagePath);
    }

    public photo_custom_album_info getPhoto_album_info() {
        return mAlbum;
    }

    /**
     * index is a photo index, not an adapter position.
     */
    public PhotoCustomAlbumDetailResponseBean.photo_piece_info getPhoto_piece_info(int index) {
        // An out-of-range index throws ArrayIndexOutOfBoundsException.
        return mPhotos[index];
    }

    @Override
    protected int getHeaderLayout() {
        return R.layout.fragment_module_photo_custom_album_detail_header;
    }

    @Override
    protected void bindHeader(ViewGroup header, int position) {
        NetworkImageView big = (NetworkImageView) header.findViewById(R.id.image_big);
        big.setDefaultImageResId(R.drawable.default_loading_image_background);
        big.setErrorImageResId(R.drawable.error_loading_image_background);
        // mAlbum is non-null here, since the list has no rows until setData has stored an album.
        big.setImageUrl(mAlbum.getImage_url(), imageLoader);
        ((TextView) header.findViewById(R.id.header_title)).setText(mAlbum.getTitle());
        ((TextView) header.findViewById(R.id.header_caption)).setText(mAlbum.getCaption());
        ((TextView) header.findViewById(R.id.owner_nickname)).setText(mAlbum.getNickname());
        // The nickname is the only clickable part this header adds; its tap carries the header row
        // and position 0.
        setClick(header.findViewById(R.id.owner_nickname), header, position, ON_TAP_OWNER);
    }

    @Override
    protected String getSmallImageUrl(PhotoCustomAlbumDetailResponseBean.photo_piece_info photo) {
        return photo.getImage_small_url();
    }

    @Override
    protected String getTitle(PhotoCustomAlbumDetailResponseBean.photo_piece_info photo) {
        return photo.getTitle();
    }
}
