/*
 * Shows a list of users as rows holding a round icon loaded over the network and a nickname,
 * backed by a list of CommonUserInfoBean that callers replace with setData or extend with addData.
 * The count and item hooks read that list, and getViewInner inflates or reuses a row and fills it
 * from the item at the given position. Icons are fetched through a Volley ImageLoader built once
 * in the constructor over the caller's request queue.
 */
package com.brinoren.sfs.tenant.module.base.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.brinoren.sfs.libapi.bean.response.CommonUserInfoBean;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.common.ui.customview.NoImageCache;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/*
 * ユーザー一覧のアダプタクラス
 */
public class CommonUserListAdapter extends ModuleBaseAdapter {

    private Context mContext;
    private Resources mResources;
    private LayoutInflater mLayoutInflater;

    private RequestQueue requestQueue;
    private ImageLoader mImageLoader;
    private ImageLoader.ImageCache imageCache = new NoImageCache();

    /**
     * May be null until data is given, in which case the count reports 0 and item lookup returns
     * null; the list is held by reference, not copied.
     */
    List<CommonUserInfoBean> mCommon_user_info;

    public CommonUserListAdapter(Context context, List<CommonUserInfoBean> bean, RequestQueue requestQueue) {
        super(context);
        mContext = context;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mResources = mContext.getResources();
        mCommon_user_info = bean;

        this.requestQueue = requestQueue;
        // Field initializers run before the constructor body, so imageCache is already assigned
        // when the loader is built here.
        mImageLoader = new ImageLoader(requestQueue, imageCache);
    }

    public CommonUserListAdapter(Context context, RequestQueue requestQueue) {
        // Starts with no list, so rows appear only after setData or addData.
        this(context, null, requestQueue);
    }

    @Override
    public int getCountInner() {
        return mCommon_user_info == null ?  0 : mCommon_user_info.size();
    }

    @Override
    public Object getItemInner(int position) {
        return mCommon_user_info == null ? null : mCommon_user_info.get(position);
    }

    @Override
    public View getViewInner(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.list_row_module_user_list, parent, false);
        }

        CommonUserInfoBean item = (CommonUserInfoBean) getItem(position);

        CircleImageView userIcon = (CircleImageView) convertView.findViewById(R.id.fanfeed_user_list_icon);
        userIcon.setImageUrl(item.getIcon(), mImageLoader);

        TextView textName = (TextView) convertView.findViewById(R.id.fanfeed_user_list_nickname);
        String nickNamae = item.getNickname();
        // A null or empty nickname shows the not-set string resource instead, so a row never shows
        // a blank name.
        textName.setText((nickNamae == null || nickNamae.isEmpty()) ?
                mContext.getResources().getString(R.string.mypage_nickname_no_settings) : nickNamae);

        return convertView;
    }

    public void setData(@NonNull List<CommonUserInfoBean> data) {
        // Keeps the caller's list object itself, so a later addData appends into that same list.
        mCommon_user_info = data;
    }

    public void addData(@NonNull List<CommonUserInfoBean> data) {
        addData(data, false);
    }
    public void addData(@NonNull List<CommonUserInfoBean> data, boolean isClear) {
        // The list is created lazily so addData works even when no list was ever given.
        if(mCommon_user_info == null) {
            mCommon_user_info = new ArrayList<CommonUserInfoBean>();
        }
        // With isClear true the old rows are dropped first: 20 rows plus 10 new gives 10 rows, not
        // 30.
        if(isClear) {
            mCommon_user_info.clear();
        }
        mCommon_user_info.addAll(data);
    }
}
