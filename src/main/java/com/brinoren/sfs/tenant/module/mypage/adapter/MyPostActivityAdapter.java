/*
 * Lists a user's activity history, one row per entry with its date and a sentence chosen by
 * activity type. The data comes from the constructor, setData (which replaces it) or addData
 * (which appends to it). Rows are inflated only when the list offers no recycled view, and both
 * text views are looked up on every call.
 */
package com.brinoren.sfs.tenant.module.mypage.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brinoren.sfs.libapi.bean.response.FCTActivityListResponseBean.Activity_list_info;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.module.base.adapter.ModuleBaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class MyPostActivityAdapter extends ModuleBaseAdapter {

    private Context mContext;

    private LayoutInflater mLayoutInflater;
    private Resources mResources;

	/**
	 * May be null after the one-argument constructor; the count is then 0 and getItemInner returns
	 * null.
	 */
	List<Activity_list_info> mActivity_list_info;


    public MyPostActivityAdapter(Context context) {
        this(context,null);
    }

	/**
	 * The list is kept by reference, so the caller's later changes to it show in this adapter.
	 */
	public MyPostActivityAdapter(Context context, List<Activity_list_info> data) {
		super(context);

		mContext = context;
		mLayoutInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mResources = context.getResources();
		this.mActivity_list_info = data;
	}

    @Override
    public int getCountInner() {
        if (this.mActivity_list_info == null)
            return 0;
        return this.mActivity_list_info.size();
    }

    @Override
    public Object getItemInner(int position) {
        if (this.mActivity_list_info == null)
            return null;
        return mActivity_list_info.get(position);
    }

	@Override
	public View getViewInner(int position, View convertView, ViewGroup parent) {
        if(convertView==null){
            convertView = mLayoutInflater.inflate(R.layout.list_row_module_my_page_activity, parent, false);
        }

        // The cast relies on every element being an Activity_list_info, which the list's element
        // type ensures.
        Activity_list_info info = (Activity_list_info)this.getItem(position);

        TextView dateView = (TextView)convertView.findViewById(R.id
                .activity_list_row_module_date_textView);
        dateView.setText(info.getActivity_date());

        TextView postView = (TextView)convertView.findViewById(R.id
                .activity_list_row_module_post_textView);
        // When the type is null or outside 0–6, setText is not called and the view keeps the text
        // it already held.
        if(info.getActivity_type() != null){
            switch (info.getActivity_type()){
                case 0:
                    postView.setText(mResources.getString(R.string.mypage_activity_reply_post_article));
                    break;
                case 1:
                    // Types 1 and 3 switch to an official-account string when the nickname is
                    // null; type 2 has no such variant and always uses the nickname format.
                    if(info.getNickname() != null){
                        postView.setText(mResources.getString(R.string.mypage_activity_reply_article, info.getNickname()));
                    }else{
                        postView.setText(mResources.getString(R.string.mypage_activity_reply_article_official));
                    }
                    break;
                case 2:
                    postView.setText(mResources.getString(R.string.mypage_activity_reply_comment, info.getNickname()));
                    break;
                case 3:
                    if(info.getNickname() != null){
                        postView.setText(mResources.getString(R.string.mypage_activity_reply_iine, info.getNickname()));
                    }else{
                        postView.setText(mResources.getString(R.string.mypage_activity_reply_iine_official));
                    }

                    break;
                // Types 4–6 describe actions aimed at the viewing user and use fixed strings with
                // no nickname.
                case 4:
                    postView.setText(mResources.getString(R.string.mypage_activity_reply_article_for_me));
                    break;
                case 5:
                    postView.setText(mResources.getString(R.string.mypage_activity_reply_comment_for_me));
                    break;
                case 6:
                    postView.setText(mResources.getString(R.string.mypage_activity_reply_iine_for_me));
                    break;
            }
        }

		return convertView;
	}

    /**
     * Replaces the held list without refreshing the view.
     */
    public void setData(@NonNull  List<Activity_list_info> data){
        this.mActivity_list_info = data;
    }

    /**
     * Creates a list only if none is held; otherwise it appends to the held list, which may be the
     * caller's list from the constructor or setData.
     */
    public void addData(@NonNull  List<Activity_list_info> data){
        if(this.mActivity_list_info == null){
            this.mActivity_list_info = new ArrayList<Activity_list_info>();
        }
        this.mActivity_list_info.addAll(data);
    }
}
