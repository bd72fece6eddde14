/*
 * Feeds a grid of music albums through ModuleBaseAdapter's count, item and view hooks. setData
 * replaces and addData appends the rows in albumListDataRenewal. getViewInner inflates a row once,
 * keeps its ViewHolder in the view's tag, and reuses it for recycled rows, binding the thumbnail,
 * title, artist, price label and member mark. The member flag is copied into a ViewHolder only
 * when its row is first inflated, so setIsMember should be called before rows are created.
 */
package com.brinoren.sfs.tenant.module.music.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.brinoren.sfs.libapi.bean.renewal.data.music;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.common.ui.customview.CustomImageLoaderView;
import com.brinoren.sfs.tenant.module.base.adapter.ModuleBaseAdapter;
import com.brinoren.sfs.tenant.module.base.util.RenewalUtil;

import java.util.ArrayList;
import java.util.Arrays;

public class MusicAlbumGridAdapter extends ModuleBaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private ImageLoader imageLoader;
    private ArrayList<music> albumListDataRenewal;
    /**
     * Boxed value that stays null until setIsMember is called. bind unboxes the copy it gets, so
     * it must be set before any row is bound.
     */
    private Boolean isMember;

    public MusicAlbumGridAdapter(Context context, ImageLoader imageLoader) {
        super(context);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.imageLoader = imageLoader;
    }

    /**
     * 会員登録済みかのフラグ
     * @param isMember  会員登録済みフラグ
     */
    public void setIsMember(boolean isMember) {
        this.isMember = isMember;
    }

    @Override
    public int getCountInner() {
        if(albumListDataRenewal == null) {
            return 0;
        } else {
            return albumListDataRenewal.size();
        }
    }

    @Override
    public Object getItemInner(int position) {
        if (albumListDataRenewal == null) {
            return null;
        } else {
            return albumListDataRenewal.get(position);
        }
    }

    @Override
    public View getViewInner(int position, View convertView, ViewGroup parent) {
        // Reads the list without a null check, so this runs only after setData or addData has
        // filled it and getCountInner has reported rows.
        music music = albumListDataRenewal.get(position);
        ViewHolder viewHolder;
        // A new row is inflated and its holder stored in the tag. A recycled row takes its holder
        // back from the tag and keeps the isMember value captured when it was created.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.fragment_module_music_grid_item, parent, false);
            viewHolder = new ViewHolder(convertView, this.context, this.isMember);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.bind(music, this.imageLoader);

        return convertView;
    }

    static class ViewHolder {
        private Context mContext;
        public CustomImageLoaderView mThumbnail;
        public TextView mTitle;
        public TextView mPrice;
        public ImageView memberMark;
        public TextView memberMarkText;
        public Boolean isMember;
        public TextView mArtistName;

        public ViewHolder(View view, Context context, Boolean isMember) {
            mThumbnail = (CustomImageLoaderView) view.findViewById(R.id.music_series_list_thumbnail);
            // The placeholder and error images are set once per holder, since they are the same
            // for every album.
            mThumbnail.setDefaultImageResId(R.drawable.default_loading_image_background);
            mThumbnail.setErrorImageResId(R.drawable.error_loading_image_background);

            mTitle = (TextView) view.findViewById(R.id.music_series_list_title);
            mPrice = (TextView) view.findViewById(R.id.music_series_list_price_text);
            mArtistName = (TextView) view.findViewById(R.id.music_artist_name);
            memberMark = (ImageView) view.findViewById(R.id.part_free_mark);
            memberMarkText = (TextView) view.findViewById(R.id.part_free_mark_text);

            this.isMember = isMember;
            mContext = context;

        }

        public void bind(music music, ImageLoader imageLoader){
            mThumbnail.setImageUrl(music.getImage_small_url(), imageLoader);
            // Non-members see the member mark and its text.
            if (this.isMember == false) {
                memberMark.setVisibility(View.VISIBLE);
                memberMarkText.setVisibility(View.VISIBLE);
            }
            mTitle.setText(music.getTitle());
            mArtistName.setText(music.getArtist());
            // A non-empty label gets a trailing " ～" (for example "500" becomes "500 ～"). A null
            // or empty label clears the text and hides the view with GONE, so it takes no space.
            if(music.getMin_price_label() != null){
                if(music.getMin_price_label().length()>0){
                    mPrice.setText(music.getMin_price_label() + " ～");
                    mPrice.setVisibility(View.VISIBLE);
                }else{
                    mPrice.setText("");
                    mPrice.setVisibility(View.GONE);
                }
            }else{
                mPrice.setText("");
                mPrice.setVisibility(View.GONE);
            }
            // The border background is built only when a price is shown: a base-colored fill with
            // a 1dp dark gray stroke.
            if(mPrice.getVisibility() == View.VISIBLE){
                GradientDrawable gradientDrawable = new GradientDrawable();
                gradientDrawable.setColor(ContextCompat.getColor(mContext, R.color.COL_HMENU_BASE));
                gradientDrawable.setStroke(RenewalUtil.convertDpToPx(mContext, 1), ContextCompat.getColor(mContext, R.color.COL_DARKGRAY));
                // View.setBackground exists from API 16 (JELLY_BEAN). Older devices use
                // setBackgroundDrawable instead.
                if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                    mPrice.setBackground(gradientDrawable);
                }else{
                    mPrice.setBackgroundDrawable(gradientDrawable);
                }
            }

        }
    }

    /**
     * グリッド一覧用のデータセット
     * @param MusicData     設定するデータ
     */
    public void setData(music[] MusicData){
        if (albumListDataRenewal == null) {
            albumListDataRenewal = new ArrayList<>();
        }
        if(albumListDataRenewal.size() > 0) {
            //アダプタに古いデータが入っていたら、破棄して新しいデータをセット
            albumListDataRenewal.clear();
        }
        // A null array leaves the grid empty, because the old rows were already cleared.
        if (MusicData != null) {
            albumListDataRenewal.addAll(Arrays.asList(MusicData));
        }

    }

    public void addData(music[] MusicData){
        if (albumListDataRenewal == null) {
            albumListDataRenewal = new ArrayList<>();
        }
        // Unlike setData, this does not check for a null array; Arrays.asList would throw
        // NullPointerException.
        albumListDataRenewal.addAll(Arrays.asList(MusicData));
    }

    /**
     * 指定インデックスのCellにあるアルバムの情報を返す
     * @param index　一覧のインデックス
     * @return
     */
    public music getMusicInfoAtIndex(int index){
        // Returns null before any data is set or when index is at or past the end. A negative
        // index still reaches get and throws.
        if(albumListDataRenewal != null && albumListDataRenewal.size() > index){
            return albumListDataRenewal.get(index);
        }else{
            return null;
        }
    }
}
