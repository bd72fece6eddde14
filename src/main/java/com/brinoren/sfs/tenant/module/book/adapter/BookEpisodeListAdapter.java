/*
 * Feeds a ListView of episode rows, each with a thumbnail, a title, a highlight for one chosen row
 * and a "next" icon shown when the viewer may open the episode. Rows arrive either in one piece
 * through setData, which also sets the member level, or batch by batch through setBookInfo, which
 * uses the running mOffset to tell a first batch from a later one. getView reads the array, the
 * position from setItemPosition and the member level together, so all three should be set before
 * the list redraws. Thumbnails load through one Volley queue held in a static field and shared by
 * every instance.
 */
package com.brinoren.sfs.tenant.module.book.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;
import com.brinoren.sfs.libapi.bean.response.BookSeriesDetailResponseBean;
import com.brinoren.sfs.libapi.bean.response.BookSeriesListResponseBean;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.common.ui.customview.NoImageCache;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BookEpisodeListAdapter extends BaseAdapter {


	private Context mContext = null;

	// エピソードリスト
	private BookSeriesDetailResponseBean.BookEpisodeListInfo[] mBookEpisodeListInfo;

	private BookSeriesListResponseBean.DataAttr.BookInfo[] mBookInfoList;

	// 今のページの位置
	private int mBookEpisodePosition = -1;



	private LayoutInflater mInflater;

	// 画像
	private ImageLoader mImageLoader;


	// 表示件数
	private int mOffset;
	// 総数
	private int mTotalDataCount;

	/**
	 * Member level from setData; the value 1 shows the "next" icon on every row, free or not.
	 */
	private int currentMemberStatusLevel = 0;

	// 共有リクエストキュー
	private static RequestQueue sRequestQueue;

	public BookEpisodeListAdapter(Context context) {
		// Cache the LayoutInflate to avoid asking for a new one each time.
		mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mContext = context;
		// Volleyで画像を取得するため2つのオブジェクトを生成する
		if (sRequestQueue == null) {
			// Built once from the application context, so the queue is not tied to any one
			// Activity and later adapters reuse it.
			sRequestQueue = Volley.newRequestQueue(mContext.getApplicationContext());
		}
		mImageLoader = new ImageLoader(sRequestQueue, new NoImageCache());
	}

	public void setData(BookSeriesDetailResponseBean.BookEpisodeListInfo[] mBookEpisodeListInfoItems,int memberStatusLevel) {
		mBookEpisodeListInfo = mBookEpisodeListInfoItems;
		currentMemberStatusLevel = memberStatusLevel;
	}

	public void setItemPosition(int position) {
		mBookEpisodePosition = position;
	}

	@Override
	public int getCount() {

		return (mBookEpisodeListInfo == null) ? 0 : mBookEpisodeListInfo.length;
	}

	/**
	 * @return 指定位置のアイテムを返す
	 */
	@Override
	public BookSeriesDetailResponseBean.BookEpisodeListInfo getItem(int position) {

		// Gives null for a missing or empty array or a position past the last index, e.g. position
		// 5 on a 5-item array.
		if(mBookEpisodeListInfo == null || mBookEpisodeListInfo.length == 0 || mBookEpisodeListInfo.length -1 < position  ) {
			return null;
		}

		return mBookEpisodeListInfo[position];
	}

	/**
	 * @return アイテムの位置を返す
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * カスタムリストアイテム生成
	 *
	 * @param position
	 * @param convertView
	 * @param parent
	 * @return
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// rowsリストの位置を取得
		if(mBookEpisodeListInfo == null || mBookEpisodeListInfo.length == 0 ) {
			return null;
		}
		BookSeriesDetailResponseBean.BookEpisodeListInfo mBook = mBookEpisodeListInfo[position];


		// Rows are recycled, so a reused convertView still carries the last row's image, colours
		// and icon state; each branch below sets all of them again.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_row_module_book_detail_story_list, parent, false);
		}


		if(mBook == null){
			return convertView;
		}
		String fileUrl = null;
		// サムネイル
		NetworkImageView thumbnail = (NetworkImageView) convertView.findViewById(R.id.title_list_thumbnail);
		fileUrl = mBook.getImage_small_url();

		if (fileUrl != null && fileUrl.length() != 0) {
			thumbnail.setImageUrl(fileUrl, mImageLoader);
		} else {
			// Passing null clears the image left by a recycled row instead of showing a stale
			// thumbnail.
			thumbnail.setImageUrl(null, mImageLoader);
		}


		TextView tex = null;
		tex = (TextView)convertView.findViewById(R.id.title_list_animation_title);
		tex.setText(mBook.getTitle());

		Resources res = mContext.getResources();


		// Only the row equal to mBookEpisodePosition gets the pressed colours; it starts at -1, so
		// no row is highlighted until setItemPosition runs.
		if (position == mBookEpisodePosition) {
			tex.setTextColor(res.getColor(R.color.TAB_PRESSED_COLOR));
			convertView.setBackgroundColor(res.getColor(R.color.BACKGROUND_PRESSED));
		} else {
			tex.setTextColor(res.getColor(R.color.TAB_NORMAL_COLOR));
			convertView.setBackgroundColor(res.getColor(R.color.BACKGROUND_MAIN));
		}

		ImageView nextIcon = (ImageView) convertView.findViewById(R.id.title_list_item_next);
		// getFree_flg returns an object, so intValue() needs it non-null; the icon shows when the
		// level is 1 or the free flag is 1.
		if(currentMemberStatusLevel == 1 || mBook.getFree_flg().intValue() == 1){
			nextIcon.setVisibility(View.VISIBLE);
		} else {
			nextIcon.setVisibility(View.INVISIBLE);
		}


		return convertView;

	}


	public void addOffset(int offset) {
		mOffset += offset;
	}


	/**
	 * The batch length is added to mOffset first, so the two match only when mOffset was 0 before,
	 * i.e. on the first batch. Example: batches of 20 then 15 give mOffset 20 (replace the array)
	 * and then 35 (append, 35 rows). setData leaves mOffset unchanged.
	 */
	public void setBookInfo(BookSeriesDetailResponseBean.BookEpisodeListInfo[] bookInfoList) {

		addOffset(bookInfoList.length);

		// 起点より、現在の件数と同じ
		if (mOffset == bookInfoList.length) {
			mBookEpisodeListInfo = bookInfoList;
		} else {
			// 起点より、現在の件数と異なる
			addBookInfo(bookInfoList);
		}

		this.notifyDataSetChanged();
	}

	/**
	 * Builds a new array of the current rows followed by the batch, so older rows stay above newer
	 * ones; a null current array counts as empty.
	 */
	private void addBookInfo(BookSeriesDetailResponseBean.BookEpisodeListInfo[] bookInfoList) {
		List<BookSeriesDetailResponseBean.BookEpisodeListInfo> tmpList = new ArrayList<BookSeriesDetailResponseBean.BookEpisodeListInfo>();
		if(mBookEpisodeListInfo != null && mBookEpisodeListInfo.length > 0){
			tmpList.addAll(Arrays.asList(mBookEpisodeListInfo));
		}
		if( bookInfoList.length > 0) {
			tmpList.addAll(Arrays.asList(bookInfoList));
		}

		mBookEpisodeListInfo = tmpList.toArray(new BookSeriesDetailResponseBean.BookEpisodeListInfo[0]);

	}

	public BookSeriesDetailResponseBean.BookEpisodeListInfo  getBookEpisodeListInfoAtIndex(int index){
		// Same bounds rule as getItem: null for a missing array or an index at or past the length.
		if(mBookEpisodeListInfo == null ||  mBookEpisodeListInfo.length <= index){
			return null;
		}
		return mBookEpisodeListInfo[index];
	}
}
