/*
 * Binds an array of official feed entries to list rows, each showing a thumbnail, comment and iine
 * counts, a prettified date and a title. setData replaces the array and addData extends it, and
 * both pass the next-page flag to the base adapter through setExistNextData. getCountInner and
 * getViewInner read the same array, so the row count and row contents stay in step. Rows are
 * recycled through a ViewHolder stored as the view tag, so findViewById runs only when a row is
 * first inflated.
 */
package com.brinoren.sfs.tenant.module.renewal.contents.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.brinoren.sfs.libapi.bean.response.FCTOfficialFeedListResponseBean;
import com.brinoren.sfs.libcommon.util.BLog;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.module.base.adapter.ModuleBaseAdapter;
import com.brinoren.sfs.tenant.module.base.util.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MoreNewsListAdaper extends ModuleBaseAdapter {
	/**
	 * Null until setData is called; getCountInner reports 0 rows until then.
	 */
	private FCTOfficialFeedListResponseBean.Fanfeed_list_info[]		newsInfoList;
	private Resources    		res;
	private LayoutInflater		inflater = null;
	private ImageLoader 		imageLoader;
	private Context 			context;


	public MoreNewsListAdaper(Context context, ImageLoader loader){
		super(context);

		this.inflater	= (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context	= context;
		this.res		= context.getResources();
		this.imageLoader = loader;
	}
	@Override
	public int getCountInner() {

		if(newsInfoList != null){
			return newsInfoList.length;
		}
		return 0;
	}
	@Override
	public Object getItemInner(int position) {
		return position;
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getViewInner(int position, View convertView, ViewGroup parent) {

        FCTOfficialFeedListResponseBean.Fanfeed_list_info OfficialFeedInfo;

        try {
            ViewHolder holder;

            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.list_row_module_contents_news_list, parent, false);

                holder.thumbnail = (NetworkImageView)convertView.findViewById(R.id.contents_news_thumbnail);
                holder.commentCntTv = (TextView)convertView.findViewById(R.id.contents_news_comment_count);
                holder.iineCntTv = (TextView)convertView.findViewById(R.id.contents_news_iine_count);
                holder.dateTv = (TextView)convertView.findViewById(R.id.contents_news_article_date);
                holder.titleTv = (TextView)convertView.findViewById(R.id.contents_news_article_title);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            OfficialFeedInfo = newsInfoList[position];

            // Visibility is reset first because a recycled row may still be hidden from an earlier
            // entry that had no thumbnails.
            holder.thumbnail.setVisibility(View.VISIBLE);
            // Only the first thumbnail is shown. A null or empty thumbnail array hides the image
            // but keeps its space, because INVISIBLE views still take part in layout.
            if (OfficialFeedInfo.getThumbnails() != null && OfficialFeedInfo.getThumbnails().length > 0) {
                String url = OfficialFeedInfo.getThumbnails()[0].getThumbnail();
                if (url != null && !url.isEmpty()) {
                    holder.thumbnail.setDefaultImageResId(R.drawable.default_loading_image_background);
                    holder.thumbnail.setErrorImageResId(R.drawable.error_loading_image_background);
                    holder.thumbnail.setImageUrl(url, imageLoader);
                } else {
                    holder.thumbnail.setDefaultImageResId(R.drawable.error_loading_image_background);
                    holder.thumbnail.setImageUrl(url, imageLoader);
                }
            } else {
                holder.thumbnail.setVisibility(View.INVISIBLE);
            }
            holder.commentCntTv.setText(String.valueOf(OfficialFeedInfo.getComment_count()));
            holder.iineCntTv.setText(String.valueOf(OfficialFeedInfo.getIine_count()));
			String date = StringUtil.convertPrettifyDate(context, OfficialFeedInfo.getArticle_date());
			holder.dateTv.setText(date);
            holder.titleTv.setText(OfficialFeedInfo.getArticle_title());
        } catch(Exception ex) {
            ex.printStackTrace();
            BLog.e(this.getClass().getName(), ex);
        }
        return convertView;
	}

	static class ViewHolder {
		public NetworkImageView                  thumbnail;
		public TextView                          commentCntTv;
		public TextView                          iineCntTv;
		public TextView                          dateTv;
		public TextView                          titleTv;
	}

	public void setData(FCTOfficialFeedListResponseBean.Fanfeed_list_info[] newsInfoList, boolean isExistNextData){
		this.newsInfoList	= newsInfoList;
		setExistNextData(isExistNextData);
	}

	/**
	 * Builds a new array holding the current entries followed by the new ones; for example, 10
	 * held plus 10 received gives 20 in the same order. setData must have been called first,
	 * because the length of this.newsInfoList is read here.
	 */
	public void addData(FCTOfficialFeedListResponseBean.Fanfeed_list_info[] newsInfoList, boolean isExistNextData){

		List<FCTOfficialFeedListResponseBean.Fanfeed_list_info> tempInfoList = new ArrayList<>();

		if(this.newsInfoList.length > 0){
			tempInfoList.addAll(Arrays.asList(this.newsInfoList));
		}
		if(newsInfoList.length > 0){
			tempInfoList.addAll(Arrays.asList(newsInfoList));
		}
		this.newsInfoList = tempInfoList.toArray(new FCTOfficialFeedListResponseBean.Fanfeed_list_info[0]);

		setExistNextData(isExistNextData);
	}

	/**
	 * Returns the adapter's own array reference, not a copy.
	 */
	public FCTOfficialFeedListResponseBean.Fanfeed_list_info[] getData(){
		return newsInfoList;
	}

}
