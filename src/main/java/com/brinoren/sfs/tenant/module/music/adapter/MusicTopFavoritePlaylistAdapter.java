/*
 * Backs the favorite-playlist list. The constructor appends the given playlists to a list created
 * with the field. getViewInner binds each row's thumbnail, creator icon, title and nickname, and
 * stores the row position in each menu icon's tag. onClick records that position and calls the
 * listener, and removeSelectedData then removes that row and refreshes the view.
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
import com.brinoren.sfs.libapi.bean.response.MusicFavoritePlaylistListResponseBean;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.common.ui.customview.NoImageCache;
import com.brinoren.sfs.tenant.module.base.adapter.ModuleBaseAdapter;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Arrays;

public class MusicTopFavoritePlaylistAdapter extends ModuleBaseAdapter implements View.OnClickListener {

	//---------------------------------------------------
	// インターフェース
	//---------------------------------------------------
	public interface MusicTopFavoritePlaylistListener {
		/**
		 * Called from onClick with the tapped menu icon once selectedItemPosition is set.
		 */
		public void showPopupMenuFromFavoritePlaylist(View view);
		public void showPopupMenu(View view, int position);
	}

	//---------------------------------------------------
	// クラス
	//---------------------------------------------------
    /** お気に入りプレイリスト一覧 */
    static class ContentsListAlbumViewHolder {
        /**
         * Holder kept in each row's tag so recycled rows reuse their child views.
         */
        NetworkImageView contentsNetworkImageView;
		TextView contentsTitleTextView;
        TextView nicknameTextView;
        ImageView menuImageView;
		CircleImageView userIconCircleNetworkImageView;
    }

	//---------------------------------------------------
	// 変数
	//---------------------------------------------------
    private ArrayList<MusicFavoritePlaylistListResponseBean.Music_playlist_info> favoritePlaylistData = new ArrayList<MusicFavoritePlaylistListResponseBean.Music_playlist_info>();
	/** インフレータ */
	private LayoutInflater inflater;
	/** 画像キャッシュ */
	private ImageLoader.ImageCache imageCache;
	/** リクエストキュー */
	private RequestQueue requestQueue;
	/** 画像取得 */
	private ImageLoader imageLoader;
	/** 選択されたアイテムの位置 */
	private int selectedItemPosition;
	/** コンテキスト */
	private Context context;
	/** お気に入りプレイリスト選択時のリスナー */
	private MusicTopFavoritePlaylistListener musicTopFavoritePlaylistListener;

	/**
	 * The list already exists from its initializer, so the array is simply appended to it. The
	 * array must be non-null for Arrays.asList.
	 */
	public MusicTopFavoritePlaylistAdapter(Context context, MusicFavoritePlaylistListResponseBean.Music_playlist_info[] favoritePlaylistData, MusicTopFavoritePlaylistListener listener, RequestQueue requestQueue) {
		super(context);
        this.favoritePlaylistData.addAll(Arrays.asList(favoritePlaylistData));
		this.musicTopFavoritePlaylistListener = listener;
		this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.imageCache = new NoImageCache();
		this.requestQueue = requestQueue;
		this.imageLoader = new ImageLoader(requestQueue, imageCache);
	}

	@Override
	public int getCountInner() {
        return favoritePlaylistData == null ? 0 : favoritePlaylistData.size();
	}

	@Override
	public Object getItemInner(int position) {
        // Lookups read the list created at declaration, and positions outside 0..size-1 throw
        // IndexOutOfBoundsException from ArrayList.get.
        return favoritePlaylistData == null ? null : favoritePlaylistData.get(position);
	}

	@Override
	public View getViewInner(int position, View convertView, ViewGroup parent) {
		ContentsListAlbumViewHolder holder;

		// Without a recycled row, inflate the layout, look up the children and attach this adapter
		// once as the menu icon's click listener.
		if (convertView == null) {
			// 表示データがセットされていない場合初期化する
			convertView = inflater.inflate(R.layout.list_row_module_music_contents_list_favorite_playlist, null);
			holder = new ContentsListAlbumViewHolder();
			holder.contentsNetworkImageView = (NetworkImageView)convertView.findViewById(R.id.music_contents_list_thumbnail_image);
			holder.contentsTitleTextView = (TextView)convertView.findViewById(R.id.music_contents_list_title);
			holder.menuImageView = (ImageView)convertView.findViewById(R.id.music_contents_list_menu);
			holder.menuImageView.setOnClickListener(this);
			holder.userIconCircleNetworkImageView = (CircleImageView)convertView.findViewById(R.id.music_contents_list_user_icon_circleImageView);
			holder.nicknameTextView = (TextView)convertView.findViewById(R.id.music_content_list_create_nickname_textView);
			convertView.setTag(holder);
		} else {
			holder = (ContentsListAlbumViewHolder) convertView.getTag();
		}

		MusicFavoritePlaylistListResponseBean.Music_playlist_info info = (MusicFavoritePlaylistListResponseBean.Music_playlist_info)getItem(position);
		if(info != null) {
			// Thumbnail and creator icon load through the same ImageLoader, from the mid-size
			// image URL and the icon URL.
			holder.contentsNetworkImageView.setImageUrl(info.getImage_mid_url(), imageLoader);
			holder.userIconCircleNetworkImageView.setImageUrl(info.getIcon(), imageLoader);
			holder.contentsTitleTextView.setText(info.getTitle());
			holder.nicknameTextView.setText(info.getNickname());
		}
		// Refreshed on every bind because a recycled icon keeps its earlier tag.
		holder.menuImageView.setTag(Integer.valueOf(position));
		return convertView;
	}

    @Override
    public void onClick(View v) {
        // The tag holds the Integer set during binding, and unboxing it gives the index that
        // removeSelectedData uses.
        selectedItemPosition = (Integer)v.getTag();
        musicTopFavoritePlaylistListener.showPopupMenuFromFavoritePlaylist(v);
    }

    public void addData(MusicFavoritePlaylistListResponseBean.Music_playlist_info[] addData) {
        // Appends without notifying, so the caller refreshes the view.
        this.favoritePlaylistData.addAll(Arrays.asList(addData));
    }

    public void removeSelectedData() {
        // Removes by index and redraws at once. With items 0 to 4 and 2 selected, items 3 and 4
        // move to positions 2 and 3.
        favoritePlaylistData.remove(selectedItemPosition);
        notifyDataSetChanged();
    }
}
