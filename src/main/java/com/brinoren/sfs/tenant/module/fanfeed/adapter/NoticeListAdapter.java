/*
 * Turns fanfeed notification entries into rows, each showing an icon and one sentence built from a
 * format string chosen by the entry's notification type. Entries come from the constructor, from
 * setData, which adopts the given list, or from the two addData methods, which append and create
 * the list on first use. getViewInner reuses convertView as it is, looks up its icon and text
 * views on every call, and fills them from getItem at that position.
 */
package com.brinoren.sfs.tenant.module.fanfeed.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.brinoren.sfs.libapi.bean.response.FCTNotificationListResponseBean;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.common.ui.customview.NoImageCache;
import com.brinoren.sfs.tenant.module.base.adapter.ModuleBaseAdapter;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NoticeListAdapter extends ModuleBaseAdapter {

    /**
     * Notification type codes, mapped to format strings below. Any other non-null value gives
     * empty text.
     */
    private final static int NOTIFICATION_TYPE_COMMENT_MY_POST = 0;
    private final static int NOTIFICATION_TYPE_IINE = 1;
    private final static int NOTIFICATION_TYPE_REPLY_MY_COMMENT = 2;

    //interface
    public interface OnClickItemListener {
        void onClicked(View v, int position, int notify_type);
    }
    private OnClickItemListener onClickItemListener;

    //members
    private Context mContext;
    List<FCTNotificationListResponseBean.Notification_list_info> mNotificationInfo;
    private RequestQueue mRequestQueue;
    private LayoutInflater mLayoutInflater;
    private Resources mResources;

    // volley用
    private ImageLoader mImageLoader;
    private ImageLoader.ImageCache mImageCache = new NoImageCache();

    /**
     * Starts with no data, so the count is 0 until setData or addData supplies entries.
     */
    public NoticeListAdapter(Context context, RequestQueue requestQueue) {
        this(context, null, requestQueue);
    }

    /**
     * コンストラクタ
     *
     * @param context  コンテキスト
     */
    public NoticeListAdapter(Context context, List<FCTNotificationListResponseBean.Notification_list_info> notifyInfo,  RequestQueue requestQueue) {
        super(context);
        mContext = context;
        mNotificationInfo = notifyInfo;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Image取得用
        mRequestQueue = requestQueue;
        mImageLoader = new ImageLoader(requestQueue, mImageCache);
        mResources = mContext.getResources();
   }

    @Override
    public int getCountInner() {
        // A null list counts as empty, so the list can be shown before any data arrives.
        return mNotificationInfo == null ? 0 : mNotificationInfo.size();
    }

    @Override
    public Object getItemInner(int position) {
        return mNotificationInfo == null ? null : mNotificationInfo.get(position);
   }

    @Override
    public View getViewInner(int position, View convertView, ViewGroup parent) {
        View v = convertView;

        if (v == null) {
            v = mLayoutInflater.inflate(R.layout.list_row_module_notice_list, null);
        }

        FCTNotificationListResponseBean.Notification_list_info notification_list_info =
                (FCTNotificationListResponseBean.Notification_list_info)getItem(position);
        // Child views are found again on every bind, since no holder is kept in the tag.
        final CircleImageView activityImage = (CircleImageView) v.findViewById(R.id.notice_activity_networkImageView);
        activityImage.setImageUrl(notification_list_info.getIcon(), mImageLoader);

        final TextView activityname = (TextView)v.findViewById(R.id.notice_activity_textview);


        // ニックネーム未設定時は代替文言を使用
        String nickname = notification_list_info.getNickname();
        // A null nickname falls back to a string resource, so the format never receives null.
        if(nickname==null){
            nickname = mContext.getResources().getString(R.string.mypage_nickname_no_settings);
        }
        // Returns null for a null type; the text is cleared when the type is null.
        String notificationTypeStr = getNotificationNameFromNotificationType(notification_list_info.getNotification_type(), nickname);
        if(notification_list_info.getNotification_type()!=null){
            activityname.setText(notificationTypeStr);
        } else {
            activityname.setText(null);
        }

        return v;
    }

    /**
     * For example, type 1 first reads the like-button label, then formats it together with the
     * nickname as two arguments, while types 0 and 2 fill in only the nickname. A null type
     * returns null and an unknown code returns an empty string, so the view shows nothing either
     * way.
     */
    private String getNotificationNameFromNotificationType(Integer lNotification_type,String nickname){
        if(lNotification_type==null){
            return null;
        }
        switch(lNotification_type){
            case NOTIFICATION_TYPE_COMMENT_MY_POST:
                return mResources.getString(R.string.fanfeed_notice_type_comment_my_post,nickname);
            case NOTIFICATION_TYPE_IINE:
                String iineName = mResources.getString(R.string.fanfeed_detail_btn_iine);
                return mResources.getString(R.string.fanfeed_notice_type_iine,nickname,iineName);
            case NOTIFICATION_TYPE_REPLY_MY_COMMENT:
                return mResources.getString(R.string.fanfeed_notice_tyoe_reply_my_comment,nickname);
            default:
                return "";
        }
    }

    public void setData(@NonNull List<FCTNotificationListResponseBean.Notification_list_info> notifyInfo){
        // Adopts the caller's list rather than copying it, so later addData calls append into that
        // same list.
        mNotificationInfo = notifyInfo;
    }

    /**
     * リストデータ追加
     * @param list リスト配列
     */
    public void addData(@NonNull List<FCTNotificationListResponseBean.Notification_list_info> list){
        // A null list is replaced with a new ArrayList so the first batch can be appended.
        if(mNotificationInfo==null){
            mNotificationInfo = new ArrayList<>();
        }
        mNotificationInfo.addAll(list);
    }

    /**
     * リストデータ追加
     * @param array リスト配列
     */
    public void addData(@NonNull FCTNotificationListResponseBean.Notification_list_info[] array){
        if(mNotificationInfo==null){
            mNotificationInfo = new ArrayList<>();
        }
        // Arrays.asList wraps the array as a fixed-size list. addAll copies its elements into
        // mNotificationInfo, so mNotificationInfo itself can still grow.
        mNotificationInfo.addAll(Arrays.asList(array));
    }

}
