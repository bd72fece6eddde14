/*
 * Shows one ListView row per episode: a thumbnail loaded through Volley, the title, and a sales
 * label derived from the sales type, purchase flag and member level. setData replaces the episodes
 * and member level, setItemPosition picks the highlighted row, and getView sets every field of a
 * recycled row so no earlier row's state remains.
 */
package com.brinoren.sfs.tenant.module.vod.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.brinoren.sfs.libapi.bean.response.MovieDetailResponseBean;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.common.ui.customview.NoImageCache;

/**
 * 動画詳細（旧画面）の話数リスト. 各話のサムネイル、タイトル、販売区分（無料・会員限定・購入・購入済み）を出し、
 * 選択中の話を強調する.
 */
public class VodStoryListAdapter extends BaseAdapter {

	/**
	 * Opaque light yellow background for the row at itemPosition.
	 */
	private static final int SELECTED_COLOR = Color.argb(255, 255, 244, 196);

	private final LayoutInflater inflater;
	private final ImageLoader imageLoader;

	/**
	 * Starts empty so getCount is 0 before setData is called.
	 */
	private MovieDetailResponseBean.Episode_list_info[] episodes = new MovieDetailResponseBean.Episode_list_info[0];
	private int memberStatusLevel;
	/**
	 * -1 matches no position, so no row is highlighted.
	 */
	private int itemPosition = -1;

	public VodStoryListAdapter(Context context, RequestQueue requestQueue) {
		this.inflater = LayoutInflater.from(context);
		this.imageLoader = new ImageLoader(requestQueue, new NoImageCache());
	}

	/**
	 * @param isPlayable 選択中の話を再生できるか（会員状態と購入から呼び出し元が判定）. 話ごとの表示は販売区分で決める.
	 */
	public void setData(MovieDetailResponseBean.Episode_list_info[] episodes, int memberStatusLevel, boolean isPlayable) {
		// A null array becomes an empty one, so getCount and getView never touch null.
		this.episodes = episodes != null ? episodes : new MovieDetailResponseBean.Episode_list_info[0];
		this.memberStatusLevel = memberStatusLevel;
	}

	/**
	 * Only stores the index; the caller must notify the adapter for the highlight to move.
	 */
	public void setItemPosition(int position) {
		this.itemPosition = position;
	}

	@Override
	public int getCount() {
		return episodes.length;
	}

	@Override
	public Object getItem(int position) {
		return episodes[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_row_module_vod_story_list, parent, false);
		}
		MovieDetailResponseBean.Episode_list_info episode = episodes[position];

		((NetworkImageView) convertView.findViewById(R.id.vod_story_list_thumbnail)).setImageUrl(episode.getImage_small_url(), imageLoader);
		((TextView) convertView.findViewById(R.id.vod_story_list_title)).setText(episode.getEpisode_title());
		((TextView) convertView.findViewById(R.id.vod_story_list_sales)).setText(salesLabel(episode));
		// The background is set on every bind, transparent included, so a recycled row drops an
		// old highlight.
		convertView.setBackgroundColor(position == itemPosition ? SELECTED_COLOR : Color.TRANSPARENT);
		return convertView;
	}

	/** 1 無料, 2 会員限定, 3 個別購入（購入済みは購入済み） */
	private String salesLabel(MovieDetailResponseBean.Episode_list_info episode) {
		Integer salesType = episode.getSales_type();
		// Switching on a null Integer would unbox and throw, so a null sales type shows no label.
		if (salesType == null) {
			return "";
		}
		switch (salesType) {
			case 1:
				return "無料";
			case 2:
				// Member-only episodes show no label when memberStatusLevel is above 0.
				return memberStatusLevel > 0 ? "" : "会員限定";
			case 3:
				// Null is checked first because comparing a null Integer with 1 would throw;
				// purchased 1 gives the bought label, 0 or null the buy label.
				return episode.getPurchased() != null && episode.getPurchased() == 1 ? "購入済み" : "購入";
			default:
				return "";
		}
	}
}
