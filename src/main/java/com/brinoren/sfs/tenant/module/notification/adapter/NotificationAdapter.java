/*
 * Turns a growing list of notification entries into list rows. addData appends arrays to a list
 * that is created on the first call, and the count and item methods read that same list.
 * getViewInner reuses recycled rows through a ViewHolder kept in the row's tag, and bind picks the
 * label text, label color, thumbnail or icon from notification_kind. Kind 0 swaps the normal cell
 * for a message-box section and returns early. Because rows are recycled, bind first resets the
 * visibilities it touches and then sets them again for the current entry.
 */
package com.brinoren.sfs.tenant.module.notification.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.brinoren.sfs.libapi.bean.response.GetNotificationListResponseBean;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.common.ui.customview.CustomImageLoaderView;
import com.brinoren.sfs.tenant.module.base.adapter.ModuleBaseAdapter;

import java.util.ArrayList;
import java.util.Arrays;

import timber.log.Timber;

public class NotificationAdapter extends ModuleBaseAdapter {

    private LayoutInflater inflater;
    /**
     * Kept so that bind can resolve colors and strings for each row.
     */
    private Context mContext;
    private ImageLoader imageLoader;

    public NotificationAdapter(Context context, ImageLoader imageLoader) {
        super(context);
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mContext = context;
        this.imageLoader = imageLoader;
    }

    /**
     * Stays null until the first addData call; the count reports 0 until then.
     */
    private ArrayList<GetNotificationListResponseBean.notification_info> notification_info;

    @Override
    public int getCountInner() {
        return  notification_info == null ? 0 : notification_info.size();
    }

    @Override
    public Object getItemInner(int position) {
        // Position is not range-checked here, unlike getNotificationInfoAtIndex; an out-of-range
        // index on a non-null list throws from ArrayList.get.
        return  notification_info == null ? null : notification_info.get(position);
    }


    @Override
    public View getViewInner(int position, View convertView, ViewGroup parent) {

        GetNotificationListResponseBean.notification_info info = notification_info.get(position);

        NotificationAdapter.ViewHolder holder = null;
        // A fresh row is inflated against the parent without attaching it, and its holder is
        // stored in the tag so recycled rows skip the findViewById lookups.
        if(convertView == null) {
            convertView = inflater.inflate(R.layout.list_row_module_notification_list, parent, false);
            holder = new NotificationAdapter.ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (NotificationAdapter.ViewHolder)convertView.getTag();
        }

        holder.bind(info,imageLoader,mContext);

        return convertView;
    }

    /**
     * Caches a row's child views; the lookups run once when the row is inflated, and the cached
     * views are reused on every later bind.
     */
    static class ViewHolder {

        public View  convertView;
        public View  mCheck_mark;

        public RelativeLayout mCaption_area;
        public CustomImageLoaderView  mThumbnail;
        public CustomImageLoaderView  mIcon;


        public TextView mArticle_date;
        public TextView mArticle_title;
        public TextView mArticle_type;
        public TextView mComment_count;
        public TextView mIine_count;

        public RelativeLayout mIine_post_layout;

        public View mNotification_section_messagebox;
        public View mNotification_section_normalcell;

        public ViewHolder(View view) {
            this.mCheck_mark = view.findViewById(R.id.check_mark);

            this.mCaption_area = (RelativeLayout) view.findViewById(R.id.notification_caption_area);
            this.mThumbnail = (CustomImageLoaderView) view.findViewById(R.id.notification_thumbnail);
            // Placeholder and error images are set once per row, and both image views share them.
            this.mThumbnail.setDefaultImageResId(R.drawable.default_loading_image_background);
            this.mThumbnail.setErrorImageResId(R.drawable.error_loading_image_background);

            this.mIcon = (CustomImageLoaderView) view.findViewById(R.id.notification_icon);
            this.mIcon.setDefaultImageResId(R.drawable.default_loading_image_background);
            this.mIcon.setErrorImageResId(R.drawable.error_loading_image_background);
            this.mArticle_date = (TextView) view.findViewById(R.id.notification_article_date);
            this.mArticle_title = (TextView) view.findViewById(R.id.notification_article_title);
            this.mArticle_type = (TextView) view.findViewById(R.id.notification_article_type);
            this.mComment_count = (TextView) view.findViewById(R.id.notification_comment_count);
            this.mIine_count = (TextView) view.findViewById(R.id.notification_iine_count);
            this.mIine_post_layout = (RelativeLayout) view.findViewById(R.id.iine_post_layout);

            this.mNotification_section_messagebox = view.findViewById(R.id.notification_section_messagebox);
            this.mNotification_section_normalcell = view.findViewById(R.id.notification_section_normalcell);


            // The row itself is kept so that kind 0 can look up its message-box views, which are
            // not cached.
            this.convertView = view;

        }

        public void bind(GetNotificationListResponseBean.notification_info info,ImageLoader imageLoader,Context context) {
            // Recycled rows may still show the message-box layout from an earlier entry, so the
            // normal cell is restored first.
            mNotification_section_messagebox.setVisibility(View.GONE);
            mNotification_section_normalcell.setVisibility(View.VISIBLE);

            String _title = null;
            // A label color of -1 is the int color 0xFFFFFFFF, opaque white, and it stays in use
            // for kinds the switch does not handle.
            int _label_color = -1;
            String _thumbnail_image = null;
            String _icon_image = null;
            boolean _is_iine_post = false;
            // Kinds outside 0 to 4 keep every default: no title text, a white label, no images and
            // no like-post layout.
            switch ( info.getNotification_kind() ) {
                case 0 :
                    mNotification_section_messagebox.setVisibility(View.VISIBLE);
                    mNotification_section_normalcell.setVisibility(View.GONE);
                    // メッセージボックス
                    TextView title = (TextView)convertView.findViewById(R.id.contents_vod_title);
                    title.setText(context.getResources().getString(R.string.module_name_messagebox));

                    TextView seemore = (TextView)convertView.findViewById(R.id.contents_vod_see_more);
                    seemore.setText(context.getResources().getString(R.string.notify_messagebox_seemore));

                    // Returning here skips everything below, so for kind 0 none of the normal-cell
                    // fields are bound.
                    return;
                // Kind 1 shows only the icon; the thumbnail stays null.
                case 1 :
                    _title           = "フィード";
                    _thumbnail_image = null;
                    _label_color     = ContextCompat.getColor(context, R.color.COL_GREEN);
                    _icon_image      = info.getIcon();
                    break;
                // Kind 2 shows the thumbnail and turns on the like-post layout with a taller text
                // block.
                case 2 :
                    _title           = "記事";
                    _label_color     = ContextCompat.getColor(context, R.color.COL_LIGHTBLUE);
                    _thumbnail_image = info.getThumbnail();
                    _is_iine_post    = true;
                    break;
                // Kinds 3 and 4 set only a label and color; with no image, the caption area is
                // hidden below.
                case 3 :
                    _title           = "メッセージカード";
                    _label_color     = ContextCompat.getColor(context, R.color.COL_ORANGE);
                    break;
                case 4 :
                    _title           = "お知らせ";
                    _label_color     = ContextCompat.getColor(context, R.color.COL_WINERED);
                    break;
            }

            // チェックマーク
            int CheckColor;
            // Only an unread flag of exactly 1 gives a green mark; any other value gives gray.
            if( info.getUnread_flag() == 1 ){
                CheckColor = ContextCompat.getColor(context, R.color.COL_GREEN);
            }else{
                CheckColor = ContextCompat.getColor(context, R.color.COL_LIGHTGRAY);
            }

            GradientDrawable check_mark = new GradientDrawable();
            check_mark.setColor(CheckColor);
            check_mark.setCornerRadius(32);

            // Android 4.1以上は setBackgroundDrawable(非推奨)→ setBackground (新)
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
                mCheck_mark.setBackground(check_mark);
            } else{
                mCheck_mark.setBackgroundDrawable(check_mark);
            }

            // サムネイル
            mThumbnail.setVisibility(View.GONE);
            // Every optional view is hidden before the checks below show the ones this entry
            // needs, so nothing stays visible from a recycled row.
            mIcon.setVisibility(View.GONE);
            mIine_post_layout.setVisibility(View.GONE);

            if (null != _thumbnail_image) {
                mThumbnail.setVisibility(View.VISIBLE);
                mThumbnail.setImageUrl(_thumbnail_image, imageLoader);
                Timber.d("thumbnail = %s", _thumbnail_image);
            }

            // アイコン
            if (null != _icon_image) {
                mIcon.setVisibility(View.VISIBLE);
                mIcon.setImageUrl(_icon_image, imageLoader);
            }

            // The caption area is shown only when there is a thumbnail or an icon; for example, a
            // kind 3 entry has neither, so the area is hidden.
            if (null==_thumbnail_image && null==_icon_image ) {
                mCaption_area.setVisibility(View.GONE);  // 見出しエリア
            } else {
                mCaption_area.setVisibility(View.VISIBLE);
            }

            // 本文のライン数
            mArticle_title.setMinLines(1);
            if ( _is_iine_post == true ) {
                mIine_post_layout.setVisibility(View.VISIBLE);
                mArticle_title.setMinLines(3);
            }

            // 種別・カテゴリ名
            mArticle_type.setText(_title);

            // The label background takes the color chosen in the switch, drawn with rounded
            // corners.
            GradientDrawable deco = new GradientDrawable();
            deco.setColor(_label_color);
            deco.setCornerRadius(8);

            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
                mArticle_type.setBackground(deco);
            } else{
                mArticle_type.setBackgroundDrawable(deco);
            }

            // 登録日付
            mArticle_date.setText(info.getInsert_date());

            // 本文
            mArticle_title.setText(info.getText());

            // The counts are objects converted with toString, so each must be non-null in the
            // entry.
            mComment_count.setText(info.getComment_count().toString());
            mIine_count.setText(info.getIine_count().toString());

        }
    }

    /**
     * 一覧の追加
     * @param _notification_info
     */
    public void addData(GetNotificationListResponseBean.notification_info[] _notification_info){
        // The list is created on the first append; later calls add to the end, with no check for
        // duplicates.
        if( notification_info == null ) {
            notification_info = new ArrayList<GetNotificationListResponseBean.notification_info>();
        }

        notification_info.addAll(Arrays.asList(_notification_info));
    }

    public GetNotificationListResponseBean.notification_info getNotificationInfoAtIndex(int index) {
        // Returns null for a null list or an index out of range; for example, index 5 on a
        // five-item list gives null instead of throwing.
        if( notification_info == null || index < 0 || notification_info.size() <= index ) return null;
        return notification_info.get(index);
    }

}
