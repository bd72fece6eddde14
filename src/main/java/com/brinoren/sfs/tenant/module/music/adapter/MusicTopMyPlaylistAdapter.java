/*
 * Adapter for a list of my-playlist entries, one row per Music_playlist_info, with a thumbnail, a
 * title and a menu button that is shown only when showMenu is true. Rows are inflated once and
 * reused through a view holder kept in the row's tag. Each menu button carries its row position as
 * a tag. A tap on it stores that position in selectedItemPosition and then notifies the listener.
 * As a result, the receiver's later calls to getPlaylistId or removeSelectedItem act on the tapped
 * row. addData and removeSelectedItem only change the list, and the caller redraws.
 */
package com.brinoren.sfs.tenant.module.music.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.brinoren.sfs.libapi.bean.response.MusicMyPlaylistListResponseBean;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.common.ui.customview.NoImageCache;
import com.brinoren.sfs.tenant.module.base.adapter.ModuleBaseAdapter;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * マイプレイリスト一覧のアダプター
 * 行はサムネイル・タイトルと、showMenu が true のときだけメニューボタンを表示します。
 */
public class MusicTopMyPlaylistAdapter extends ModuleBaseAdapter implements View.OnClickListener {

	//---------------------------------------------------
	// インターフェース
	//---------------------------------------------------
	public interface MusicTopMyPlaylistListener {
		/**
		 * Called from onClick after selectedItemPosition has been updated, so getPlaylistId and
		 * removeSelectedItem already point at the tapped row when this runs.
		 */
		public void showPopupMenuFromMyPlaylist(View view);
		public void showPopupMenu(View view, int position);
	}

	/** マイプレイリスト一覧 */
	static class ContentsListPlaylistViewHolder {
		NetworkImageView contentsNetworkImageView;
		TextView contentsTitleTextView;
		ImageView menuImageView;
	}

	//---------------------------------------------------
	// 変数
	//---------------------------------------------------
	private ArrayList<MusicMyPlaylistListResponseBean.Music_playlist_info> myPlaylistData = new ArrayList<MusicMyPlaylistListResponseBean.Music_playlist_info>();
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	/** メニューボタンを表示するか */
	private boolean showMenu;
	/** メニューが押された行の位置 */
	private int selectedItemPosition = -1;
	private MusicTopMyPlaylistListener musicTopMyPlaylistListener;

	public MusicTopMyPlaylistAdapter(Context context, MusicMyPlaylistListResponseBean.Music_playlist_info[] myPlaylistData, boolean showMenu, MusicTopMyPlaylistListener listener, RequestQueue requestQueue) {
		super(context);
		this.myPlaylistData.addAll(Arrays.asList(myPlaylistData));
		this.showMenu = showMenu;
		this.musicTopMyPlaylistListener = listener;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Thumbnails are requested through the given Volley queue, with NoImageCache passed as the
		// loader's cache.
		this.imageLoader = new ImageLoader(requestQueue, new NoImageCache());
	}

	@Override
	public int getCountInner() {
		return myPlaylistData.size();
	}

	@Override
	public Object getItemInner(int position) {
		return myPlaylistData.get(position);
	}

	@Override
	public View getViewInner(int position, View convertView, ViewGroup parent) {
		// The holder is created only for a newly inflated row and stored as its tag, so a recycled
		// convertView skips the findViewById lookups.
		ContentsListPlaylistViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_row_module_music_contents_list_my_playlist, parent, false);
			holder = new ContentsListPlaylistViewHolder();
			holder.contentsNetworkImageView = (NetworkImageView) convertView.findViewById(R.id.music_contents_list_thumbnail_image);
			holder.contentsTitleTextView = (TextView) convertView.findViewById(R.id.music_contents_list_title);
			holder.menuImageView = (ImageView) convertView.findViewById(R.id.music_contents_list_menu);
			// The adapter is the one click listener for every row's menu button and tells rows
			// apart by the tag that is set on each bind.
			holder.menuImageView.setOnClickListener(this);
			convertView.setTag(holder);
		} else {
			holder = (ContentsListPlaylistViewHolder) convertView.getTag();
		}

		MusicMyPlaylistListResponseBean.Music_playlist_info info = myPlaylistData.get(position);
		holder.contentsNetworkImageView.setImageUrl(info.getImage_mid_url(), imageLoader);
		holder.contentsTitleTextView.setText(info.getTitle());
		// Visibility is set on every bind, not only at inflation, so a recycled row gets the same
		// state as a new one.
		holder.menuImageView.setVisibility(showMenu ? View.VISIBLE : View.GONE);
		// The tag is rewritten on every bind because a recycled view may still carry the position
		// of the row it showed before.
		holder.menuImageView.setTag(Integer.valueOf(position));
		return convertView;
	}

	@Override
	public void onClick(View v) {
		// メニューを押した行を覚えておき、getPlaylistId・removeSelectedItem はその行を対象にする
		selectedItemPosition = (Integer) v.getTag();
		musicTopMyPlaylistListener.showPopupMenuFromMyPlaylist(v);
	}

	/**
	 * 追加のみ。画面の更新は呼び出し元で行う。
	 */
	public void addData(MusicMyPlaylistListResponseBean.Music_playlist_info[] addData) {
		myPlaylistData.addAll(Arrays.asList(addData));
	}

	/**
	 * メニューを押した行のプレイリストID (未選択は -1)
	 */
	public int getPlaylistId() {
		// A position of -1 or one past the end, for example after the list shrank, gives -1
		// instead of an IndexOutOfBoundsException.
		if (selectedItemPosition < 0 || selectedItemPosition >= myPlaylistData.size()) {
			return -1;
		}
		return myPlaylistData.get(selectedItemPosition).getPlaylist_id();
	}

	/**
	 * メニューを押した行を一覧から除く
	 */
	public void removeSelectedItem() {
		if (selectedItemPosition >= 0 && selectedItemPosition < myPlaylistData.size()) {
			myPlaylistData.remove(selectedItemPosition);
			// Reset after removing, because the following row shifts into the same index. Without
			// this, removing index 2 of 5 and calling again would also remove the row that was at
			// index 3.
			selectedItemPosition = -1;
		}
	}
}
