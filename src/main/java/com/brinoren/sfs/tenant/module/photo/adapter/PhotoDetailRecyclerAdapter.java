/*
 * Base list adapter for the two album detail screens: a header row, an optional member
 * registration banner row, then one row per photo. setRows stores the album, photos and banner
 * image path and fixes how many rows precede the photos; getItemViewType, onCreateViewHolder and
 * onBindViewHolder all branch on that same row layout. Subclasses supply the header layout, its
 * album-specific binding, and the small image URL and title of each photo. Every tap goes to the
 * single item click listener with the row view, the adapter position and a tap id, so a listener
 * must be set before rows can be tapped.
 */
package com.brinoren.sfs.tenant.module.photo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.common.adapter.BaseContentsDetailRecyclerAdapter;
import com.brinoren.sfs.tenant.common.ui.customview.CustomImageLoaderView;

/**
 * 写真アルバム詳細・カスタムアルバム詳細のリストの共通部. 行はヘッダー（アルバム A）、会員登録バナー（画像があるとき）、写真 P の順.
 * 写真の行のholder.positionは写真の番号（写真配列の添字）.
 * タップはonItemClickのidで知らせる: 0 コレクション, 1 投稿, 3 写真, 4 写真タイトル, 7 シェア, 9 メニュー, 12 会員登録バナー
 * （ヘッダーのその他のボタンはサブクラスの bindHeader）.
 */
public abstract class PhotoDetailRecyclerAdapter<A, P> extends BaseContentsDetailRecyclerAdapter {

    /**
     * Null until setRows is called; getItemCount returns 0 until then.
     */
    protected A mAlbum;
    protected P[] mPhotos;
    /**
     * An empty string means no banner; it is never null once setRows has run.
     */
    private String mSubscriptionImagePath = "";
    /** 写真の前にある行の数（ヘッダーとバナー） */
    private int HEADER_ROW = 1;

    protected PhotoDetailRecyclerAdapter(Context context, ImageLoader imageLoader) {
        super();
        mContext = context;
        this.imageLoader = imageLoader;
    }

    /**
     * subscriptionImagePathが空でなければ会員登録バナーを出す. photos は null でない配列.
     */
    protected void setRows(A album, P[] photos, String subscriptionImagePath) {
        mAlbum = album;
        mPhotos = photos;
        // A null path is treated as empty so its length can be read for HEADER_ROW.
        mSubscriptionImagePath = subscriptionImagePath != null ? subscriptionImagePath : "";
        // With a banner path the photos start at row 2, without one at row 1; for example 5 photos
        // and a banner give 7 rows.
        HEADER_ROW = mSubscriptionImagePath.length() > 0 ? 2 : 1;
    }

    /** ヘッダー行のレイアウト */
    protected abstract int getHeaderLayout();

    /** ヘッダー行のアルバムごとの部分（コレクション・投稿・シェアのボタン以外） */
    protected abstract void bindHeader(ViewGroup header, int position);

    protected abstract String getSmallImageUrl(P photo);

    protected abstract String getTitle(P photo);

    public boolean isHeader(int position) {
        return position == 0;
    }

    public boolean isMember(int position) {
        // Row 1 is the banner only when a banner path was set; otherwise it is the first photo.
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
        // mPhotos is only read once an album is set, so setRows must receive a non-null photo
        // array.
        if (mAlbum == null) {
            return 0;
        }
        return mPhotos.length + HEADER_ROW;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == ITEM_VIEW_TYPE_HEADER) {
            return new ViewHolder(inflater.inflate(getHeaderLayout(), parent, false));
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
            bindHeader(header, position);
            // The header's collection, post and share taps reuse the photo row tap ids; the
            // listener tells them apart by position 0.
            setClick(header.findViewById(R.id.collection_button), header, position, ON_TAP_COLLECTION_REGISTER);
            setClick(header.findViewById(R.id.post_button), header, position, ON_TAP_POST_REGISTER);
            setClick(header.findViewById(R.id.share_button), header, position, ON_TAP_SHARE);
        } else if (isMember(position)) {
            CustomImageLoaderView banner = (CustomImageLoaderView) holder.member.findViewById(R.id.memberRegistrationImage);
            banner.setImageUrl(mSubscriptionImagePath, imageLoader);
            setClick(banner, holder.member, position, ON_TAP_MEMBER_REGISTER);
        } else {
            // Maps the adapter position to the photo index: with a banner, position 2 is photo 0
            // and position 5 is photo 3.
            holder.position = position - HEADER_ROW;
            P info = mPhotos[holder.position];
            ViewGroup item = holder.item;
            NetworkImageView thumbnail = (NetworkImageView) item.findViewById(R.id.small_thumbnail);
            thumbnail.setDefaultImageResId(R.drawable.default_loading_image_background);
            thumbnail.setErrorImageResId(R.drawable.error_loading_image_background);
            thumbnail.setImageUrl(getSmallImageUrl(info), imageLoader);
            ((TextView) item.findViewById(R.id.photo_title)).setText(getTitle(info));
            // Listeners receive the adapter position, not the photo index, so they must subtract
            // the rows before the photos before reading mPhotos.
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

    /**
     * Wires one view to report tapId together with the given row and position; the row, not the
     * tapped view, is passed to the listener, which must already be set when the tap happens.
     */
    protected void setClick(View target, final View row, final int position, final long tapId) {
        target.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(null, row, position, tapId);
            }
        });
    }
}
