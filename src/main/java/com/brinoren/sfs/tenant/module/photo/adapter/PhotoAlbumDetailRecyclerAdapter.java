package com.brinoren.sfs.tenant.module.photo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.brinoren.sfs.libapi.bean.response.PhotoAlbumDetailResponseBean;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.common.adapter.BaseContentsDetailRecyclerAdapter;
import com.brinoren.sfs.tenant.common.ui.customview.CustomImageLoaderView;
import com.brinoren.sfs.tenant.module.book.view.ObservableNetworkImageView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 写真アルバム詳細のリスト. 行はヘッダー（アルバム）、非会員のみ会員登録バナー、写真の順.
 * 写真の行のholder.positionは写真の番号（getPhoto_detail_infoの添字）.
 * タップはonItemClickのidで知らせる: 0 コレクション, 1 投稿, 3 写真, 4 写真タイトル, 7 シェア, 9 メニュー, 10 詳細情報, 12 会員登録バナー.
 */
public class PhotoAlbumDetailRecyclerAdapter extends BaseContentsDetailRecyclerAdapter {

    private PhotoAlbumDetailResponseBean.Photo_album_detail_info mAlbumDetailInfo;
    private PhotoAlbumDetailResponseBean.Photo_detail_info[] mPhotoDetailInfo;
    private String mSubscriptionImagePath = "";
    private boolean mIsMember = false;
    private int mContentsId;
    private int mMemberStatusLevel;
    /** 写真の前にある行の数（ヘッダーとバナー） */
    private int HEADER_ROW = 1;

    public PhotoAlbumDetailRecyclerAdapter(Context context, int contentsId, int memberStatusLevel, ImageLoader imageLoader) {
        super();
        mContext = context;
        mContentsId = contentsId;
        mMemberStatusLevel = memberStatusLevel;
        this.imageLoader = imageLoader;
    }

    /**
     * subscriptionImagePathが空でなければ会員登録バナーを出す.
     */
    public void setData(PhotoAlbumDetailResponseBean.Photo_album_detail_info albumDetailInfo, PhotoAlbumDetailResponseBean.Photo_detail_info[] photoDetailInfo, String subscriptionImagePath, Boolean isMember) {
        mAlbumDetailInfo = albumDetailInfo;
        mPhotoDetailInfo = photoDetailInfo != null ? photoDetailInfo : new PhotoAlbumDetailResponseBean.Photo_detail_info[0];
        mSubscriptionImagePath = subscriptionImagePath != null ? subscriptionImagePath : "";
        mIsMember = isMember != null && isMember;
        HEADER_ROW = mSubscriptionImagePath.length() > 0 ? 2 : 1;
    }

    public PhotoAlbumDetailResponseBean.Photo_album_detail_info getPhoto_album_detail_info() {
        return mAlbumDetailInfo;
    }

    /**
     * index is a photo index, not an adapter position.
     */
    public PhotoAlbumDetailResponseBean.Photo_detail_info getPhoto_detail_info(int index) {
        return mPhotoDetailInfo[index];
    }

    public boolean isHeader(int position) {
        return position == 0;
    }

    public boolean isMember(int position) {
        return position == 1 && HEADER_ROW == 2;
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeader(position)) {
            return ITEM_VIEW_TYPE_HEADER;
        } else if (isMember(position)) {
            return ITEM_VIEW_TYPE_MEMBER;
        }
        return ITEM_VIEW_TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        if (mAlbumDetailInfo == null) {
            return 0;
        }
        return mPhotoDetailInfo.length + HEADER_ROW;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == ITEM_VIEW_TYPE_HEADER) {
            return new ViewHolder(inflater.inflate(R.layout.fragment_module_photo_book_detail_header, parent, false));
        } else if (viewType == ITEM_VIEW_TYPE_MEMBER) {
            return new ViewHolder(inflater.inflate(R.layout.list_row_module_member_registration_banner, parent, false));
        }
        return new ViewHolder(inflater.inflate(R.layout.fragment_module_photo_album_detail_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.row = position;
        if (isHeader(position)) {
            ViewGroup header = holder.header;
            ObservableNetworkImageView big = (ObservableNetworkImageView) header.findViewById(R.id.image_big);
            big.setDefaultImageResId(R.drawable.default_loading_image_background);
            big.setErrorImageResId(R.drawable.error_loading_image_background);
            big.setImageUrl(mAlbumDetailInfo.getPhoto_image_big_url(), imageLoader);
            ObservableNetworkImageView background = (ObservableNetworkImageView) header.findViewById(R.id.background_image);
            background.setDefaultImageResId(R.drawable.default_loading_image_background);
            background.setErrorImageResId(R.drawable.error_loading_image_background);
            try {
                background.setImageUrl(String.format(mContext.getResources().getString(R.string.THUMBNAILBLUR_URL_FORMAT),
                        URLEncoder.encode(mAlbumDetailInfo.getPhoto_image_big_url(), "UTF-8")), imageLoader);
            } catch (UnsupportedEncodingException | NullPointerException e) {
            }
            ((TextView) header.findViewById(R.id.header_title)).setText(mAlbumDetailInfo.getP_album_title());
            header.findViewById(R.id.info_button).setVisibility(View.VISIBLE);
            setClick(header.findViewById(R.id.info_button), header, position, ON_TAP_SHOW_INFO);
            setClick(header.findViewById(R.id.collection_button), header, position, ON_TAP_COLLECTION_REGISTER);
            setClick(header.findViewById(R.id.post_button), header, position, ON_TAP_POST_REGISTER);
            setClick(header.findViewById(R.id.share_button), header, position, ON_TAP_SHARE);
        } else if (isMember(position)) {
            CustomImageLoaderView banner = (CustomImageLoaderView) holder.member.findViewById(R.id.memberRegistrationImage);
            banner.setImageUrl(mSubscriptionImagePath, imageLoader);
            setClick(banner, holder.member, position, ON_TAP_MEMBER_REGISTER);
        } else {
            holder.position = position - HEADER_ROW;
            PhotoAlbumDetailResponseBean.Photo_detail_info info = mPhotoDetailInfo[holder.position];
            ViewGroup item = holder.item;
            NetworkImageView thumbnail = (NetworkImageView) item.findViewById(R.id.small_thumbnail);
            thumbnail.setDefaultImageResId(R.drawable.default_loading_image_background);
            thumbnail.setErrorImageResId(R.drawable.error_loading_image_background);
            thumbnail.setImageUrl(info.getPhoto_image_small_url(), imageLoader);
            ((TextView) item.findViewById(R.id.photo_title)).setText(info.getPhoto_title());
            setClick(thumbnail, item, position, ON_TAP_THUMBNAIL);
            setClick(item.findViewById(R.id.photo_title), item, position, ON_TAP_CONTENTS_TITLE);
            setClick(item.findViewById(R.id.collection_button), item, position, ON_TAP_COLLECTION_REGISTER);
            setClick(item.findViewById(R.id.post_button), item, position, ON_TAP_POST_REGISTER);
            setClick(item.findViewById(R.id.share_button), item, position, ON_TAP_SHARE);
            // メニューはタップしたボタンにポップアップを出すので、ボタン自体を渡す
            final View menuButton = item.findViewById(R.id.menu_button);
            menuButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(null, menuButton, position, ON_TAP_SHOW_POPUP_MENU);
                }
            });
        }
    }

    private void setClick(View target, final View row, final int position, final long tapId) {
        target.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(null, row, position, tapId);
            }
        });
    }
}
