package com.brinoren.sfs.tenant.module.photo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.brinoren.sfs.libapi.bean.renewal.data.photo_custom_album_info;
import com.brinoren.sfs.libapi.bean.response.PhotoCustomAlbumDetailResponseBean;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.common.adapter.BaseContentsDetailRecyclerAdapter;
import com.brinoren.sfs.tenant.common.ui.customview.CustomImageLoaderView;

/**
 * カスタムアルバム詳細のリスト. 行はヘッダー（アルバム）、会員登録バナー（画像があるとき）、写真の順.
 * 写真の行のholder.positionは写真の番号（getPhoto_piece_infoの添字）.
 * タップはonItemClickのidで知らせる: 0 コレクション, 1 投稿, 3 写真, 4 写真タイトル, 7 シェア, 9 メニュー, 12 会員登録バナー, 13 作成者.
 */
public class PhotoCustomAlbumDetailRecyclerAdapter extends BaseContentsDetailRecyclerAdapter {

    public static final int ON_TAP_OWNER = 13;

    private photo_custom_album_info mAlbumInfo;
    private PhotoCustomAlbumDetailResponseBean.photo_piece_info[] mPieceInfo;
    private String mSubscriptionImagePath = "";
    private int mCustomAlbumId;
    /** 写真の前にある行の数（ヘッダーとバナー） */
    private int HEADER_ROW = 1;

    public PhotoCustomAlbumDetailRecyclerAdapter(Context context, int customAlbumId, ImageLoader imageLoader) {
        super();
        mContext = context;
        mCustomAlbumId = customAlbumId;
        this.imageLoader = imageLoader;
    }

    public void setData(photo_custom_album_info albumInfo, PhotoCustomAlbumDetailResponseBean.photo_piece_info[] pieceInfo, String subscriptionImagePath) {
        mAlbumInfo = albumInfo;
        mPieceInfo = pieceInfo != null ? pieceInfo : new PhotoCustomAlbumDetailResponseBean.photo_piece_info[0];
        mSubscriptionImagePath = subscriptionImagePath != null ? subscriptionImagePath : "";
        HEADER_ROW = mSubscriptionImagePath.length() > 0 ? 2 : 1;
    }

    public photo_custom_album_info getPhoto_album_info() {
        return mAlbumInfo;
    }

    /**
     * index is a photo index, not an adapter position.
     */
    public PhotoCustomAlbumDetailResponseBean.photo_piece_info getPhoto_piece_info(int index) {
        return mPieceInfo[index];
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
        if (mAlbumInfo == null) {
            return 0;
        }
        return mPieceInfo.length + HEADER_ROW;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == ITEM_VIEW_TYPE_HEADER) {
            return new ViewHolder(inflater.inflate(R.layout.fragment_module_photo_custom_album_detail_header, parent, false));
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
            NetworkImageView big = (NetworkImageView) header.findViewById(R.id.image_big);
            big.setDefaultImageResId(R.drawable.default_loading_image_background);
            big.setErrorImageResId(R.drawable.error_loading_image_background);
            big.setImageUrl(mAlbumInfo.getImage_url(), imageLoader);
            ((TextView) header.findViewById(R.id.header_title)).setText(mAlbumInfo.getTitle());
            ((TextView) header.findViewById(R.id.header_caption)).setText(mAlbumInfo.getCaption());
            ((TextView) header.findViewById(R.id.owner_nickname)).setText(mAlbumInfo.getNickname());
            setClick(header.findViewById(R.id.owner_nickname), header, position, ON_TAP_OWNER);
            setClick(header.findViewById(R.id.collection_button), header, position, ON_TAP_COLLECTION_REGISTER);
            setClick(header.findViewById(R.id.post_button), header, position, ON_TAP_POST_REGISTER);
            setClick(header.findViewById(R.id.share_button), header, position, ON_TAP_SHARE);
        } else if (isMember(position)) {
            CustomImageLoaderView banner = (CustomImageLoaderView) holder.member.findViewById(R.id.memberRegistrationImage);
            banner.setImageUrl(mSubscriptionImagePath, imageLoader);
            setClick(banner, holder.member, position, ON_TAP_MEMBER_REGISTER);
        } else {
            holder.position = position - HEADER_ROW;
            PhotoCustomAlbumDetailResponseBean.photo_piece_info info = mPieceInfo[holder.position];
            ViewGroup item = holder.item;
            NetworkImageView thumbnail = (NetworkImageView) item.findViewById(R.id.small_thumbnail);
            thumbnail.setDefaultImageResId(R.drawable.default_loading_image_background);
            thumbnail.setErrorImageResId(R.drawable.error_loading_image_background);
            thumbnail.setImageUrl(info.getImage_small_url(), imageLoader);
            ((TextView) item.findViewById(R.id.photo_title)).setText(info.getTitle());
            setClick(thumbnail, item, position, ON_TAP_THUMBNAIL);
            setClick(item.findViewById(R.id.photo_title), item, position, ON_TAP_CONTENTS_TITLE);
            setClick(item.findViewById(R.id.collection_button), item, position, ON_TAP_COLLECTION_REGISTER);
            setClick(item.findViewById(R.id.post_button), item, position, ON_TAP_POST_REGISTER);
            setClick(item.findViewById(R.id.share_button), item, position, ON_TAP_SHARE);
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
