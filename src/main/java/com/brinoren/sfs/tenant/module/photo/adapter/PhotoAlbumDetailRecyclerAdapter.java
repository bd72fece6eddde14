/*
 * Adapts a photo album detail response to the shared detail list: the album header shows the big
 * image, a blurred background built from a URL format resource, the title and an info button.
 * Photo rows take their small image URL and title from each Photo_detail_info.
 */
package com.brinoren.sfs.tenant.module.photo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.brinoren.sfs.libapi.bean.response.PhotoAlbumDetailResponseBean;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.module.book.view.ObservableNetworkImageView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 写真アルバム詳細のリスト（行とタップは PhotoDetailRecyclerAdapter）. 写真の番号は getPhoto_detail_info の添字.
 * ヘッダーの詳細情報ボタンのタップは id 10 で知らせる.
 */
public class PhotoAlbumDetailRecyclerAdapter
        extends PhotoDetailRecyclerAdapter<PhotoAlbumDetailResponseBean.Photo_album_detail_info, PhotoAlbumDetailResponseBean.Photo_detail_info> {

    public PhotoAlbumDetailRecyclerAdapter(Context context, int contentsId, int memberStatusLevel, ImageLoader imageLoader) {
        super(context, imageLoader);
    }

    /**
     * subscriptionImagePathが空でなければ会員登録バナーを出す（isMember は見ない）.
     */
    public void setData(PhotoAlbumDetailResponseBean.Photo_album_detail_info albumDetailInfo, PhotoAlbumDetailResponseBean.Photo_detail_info[] photoDetailInfo, String subscriptionImagePath, Boolean isMember) {
        // A null photo array becomes an empty one because the base class reads its length for the
        // row count; the header and optional banner still show.
        setRows(albumDetailInfo, photoDetailInfo != null ? photoDetailInfo : new PhotoAlbumDetailResponseBean.Photo_detail_info[0], subscriptionImagePath);
    }

    public PhotoAlbumDetailResponseBean.Photo_album_detail_info getPhoto_album_detail_info() {
        return mAlbum;
    }

    /**
     * index is a photo index, not an adapter position.
     */
    public PhotoAlbumDetailResponseBean.Photo_detail_info getPhoto_detail_info(int index) {
        // Callers must turn a tapped adapter position into this index first by subtracting the
        // rows before the photos; an out-of-range index throws.
        return mPhotos[index];
    }

    @Override
    protected int getHeaderLayout() {
        return R.layout.fragment_module_photo_book_detail_header;
    }

    @Override
    protected void bindHeader(ViewGroup header, int position) {
        ObservableNetworkImageView big = (ObservableNetworkImageView) header.findViewById(R.id.image_big);
        big.setDefaultImageResId(R.drawable.default_loading_image_background);
        big.setErrorImageResId(R.drawable.error_loading_image_background);
        // mAlbum is non-null here because the item count is 0, and so no header is bound, until
        // setData has stored an album.
        big.setImageUrl(mAlbum.getPhoto_image_big_url(), imageLoader);
        ObservableNetworkImageView background = (ObservableNetworkImageView) header.findViewById(R.id.background_image);
        background.setDefaultImageResId(R.drawable.default_loading_image_background);
        background.setErrorImageResId(R.drawable.error_loading_image_background);
        // The big image URL is URL-encoded and inserted into the format string to get the blurred
        // background; if the URL is null the encoder throws, the exception is swallowed and the
        // background URL is left unset.
        try {
            background.setImageUrl(String.format(mContext.getResources().getString(R.string.THUMBNAILBLUR_URL_FORMAT),
                    URLEncoder.encode(mAlbum.getPhoto_image_big_url(), "UTF-8")), imageLoader);
        } catch (UnsupportedEncodingException | NullPointerException e) {
        }
        ((TextView) header.findViewById(R.id.header_title)).setText(mAlbum.getP_album_title());
        header.findViewById(R.id.info_button).setVisibility(View.VISIBLE);
        // The info button reports its tap with ON_TAP_SHOW_INFO, the header row and position 0.
        setClick(header.findViewById(R.id.info_button), header, position, ON_TAP_SHOW_INFO);
    }

    @Override
    protected String getSmallImageUrl(PhotoAlbumDetailResponseBean.Photo_detail_info photo) {
        return photo.getPhoto_image_small_url();
    }

    @Override
    protected String getTitle(PhotoAlbumDetailResponseBean.Photo_detail_info photo) {
        return photo.getPhoto_title();
    }
}
