/*
 * Backs the album list from one of two item types. The constructor taking a music array fills
 * albumListDataRenewal, the one taking response-bean album info fills albumListData, and the other
 * list stays null. getCountInner and getItemInner read the renewal list whenever it exists, while
 * getViewInner chooses its binding branch by testing albumListData first. With only one list set,
 * both paths land on the same type. Each row shows a mid-size image, a title and a mark for the
 * item's condition value, and addData, addDataRenewal and clearData change the lists in place
 * without notifying.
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
import com.brinoren.sfs.libapi.bean.renewal.data.music;
import com.brinoren.sfs.libapi.bean.response.MusicAlbumListResponseBean;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.common.ui.customview.NoImageCache;
import com.brinoren.sfs.tenant.module.base.adapter.ModuleBaseAdapter;

import java.util.ArrayList;
import java.util.Arrays;

public class MusicTopAlbumAdapter extends ModuleBaseAdapter {

	//---------------------------------------------------
	// 定数
	//---------------------------------------------------
    private static final int CONDITION_NONE = 0;
    /**
     * Condition values read from each item: 0 hides the mark, 1 shows the new icon and 2 shows the
     * update icon.
     */
    private static final int CONDITION_NEW = 1;
    private static final int CONDITION_UPDATE = 2;

    //---------------------------------------------------
    // クラス
    //---------------------------------------------------
    static class AlbumListViewHolder {
        /**
         * Holder kept in the row's tag so recycled rows reuse the child views already looked up.
         */
        NetworkImageView contentsNetworkImageView;
        TextView contentsTitleTextView;
        ImageView cursorImageView;
        ImageView conditionImageView;	// 更新状態
    }

	//---------------------------------------------------
	// 変数
	//---------------------------------------------------
    private ArrayList<MusicAlbumListResponseBean.Music_album_list_info> albumListData;
    private LayoutInflater inflater;
    private ImageLoader.ImageCache imageCache = new NoImageCache();
    private RequestQueue requestQueue;
    private ImageLoader imageLoader;
    private Context context;
    private ArrayList<music> albumListDataRenewal;

    /**
     * Copies the array into a growable list so addDataRenewal can append. albumListData is left
     * null, which selects the renewal path in every lookup and in binding.
     */
    public MusicTopAlbumAdapter(Context context, music[] renewalAlbumListData, RequestQueue requestQueue) {
        super(context);
        this.context = context;
        this.albumListDataRenewal = new ArrayList<>();
        albumListDataRenewal.addAll(Arrays.asList(renewalAlbumListData));
        this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.imageCache = new NoImageCache();
        this.requestQueue = requestQueue;
        this.imageLoader = new ImageLoader(requestQueue, imageCache);
    }

    /**
     * Same setup for response-bean items. albumListDataRenewal stays null, so count and item
     * lookups fall through to albumListData.
     */
    public MusicTopAlbumAdapter(Context context, MusicAlbumListResponseBean.Music_album_list_info[] albumListData, RequestQueue requestQueue) {
        super(context);
        this.context = context;
        this.albumListData = new ArrayList<>();
        this.albumListData.addAll(Arrays.asList(albumListData));
        this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.imageCache = new NoImageCache();
        this.requestQueue = requestQueue;
        this.imageLoader = new ImageLoader(requestQueue, imageCache);
    }

	@Override
	public int getCountInner() {
		// The renewal list takes precedence as soon as it exists, even when empty. After clearData
		// on a renewal adapter, the count is 0 whatever albumListData holds.
		if(albumListDataRenewal != null) return albumListDataRenewal.size();
        if(albumListData != null) return albumListData.size();
        return 0;
	}

	@Override
	public Object getItemInner(int position) {
        if(albumListDataRenewal != null) return albumListDataRenewal.get(position);
        if(albumListData != null) return albumListData.get(position);
        return null;
	}

	@Override
	public View getViewInner(int position, View convertView, ViewGroup parent) {
		AlbumListViewHolder holder;
		// Without a recycled row, inflate the album layout and look up its children once.
		// Otherwise reuse the holder from the tag.
		if (convertView == null) {
			// 表示データがセットされていない場合初期化する
			convertView = inflater.inflate(R.layout.list_row_module_music_contents_list_album, null);
			holder = new AlbumListViewHolder();
            holder.conditionImageView = (ImageView) convertView.findViewById(R.id.music_contents_condition);
			holder.contentsNetworkImageView = (NetworkImageView)convertView.findViewById(R.id.music_contents_list_thumbnail_image);
			holder.contentsTitleTextView = (TextView)convertView.findViewById(R.id.music_contents_list_title);
			holder.cursorImageView = (ImageView)convertView.findViewById(R.id.music_contents_list_cursor);
			convertView.setTag(holder);
		} else {
		    holder = (AlbumListViewHolder) convertView.getTag();
		}

        // The branch chosen here decides how getItem's result is cast, so it relies on the same
        // list being the one getItemInner reads.
        if(albumListData != null) {
            MusicAlbumListResponseBean.Music_album_list_info info = (MusicAlbumListResponseBean.Music_album_list_info) getItem(position);
            if(info != null) {
                holder.contentsNetworkImageView.setImageUrl(info.getImage_mid_url(), imageLoader);
                // タイトル表示
                holder.contentsTitleTextView.setText(info.getTitle());
                // 新規コンテンツマークの表示
                int condition = info.getCondition();
                // There is no default case, so any other condition value leaves the mark's image
                // and visibility as a recycled row last had them. For example, condition 2 sets
                // movie_list_icon_update and makes the mark visible.
                switch (condition) {
                    case CONDITION_NONE:
                        holder.conditionImageView.setVisibility(View.GONE);
                        break;
                    case CONDITION_NEW:
                        holder.conditionImageView.setImageResource(R.drawable.movie_list_icon_new);
                        holder.conditionImageView.setVisibility(View.VISIBLE);
                        break;
                    case CONDITION_UPDATE:
                        holder.conditionImageView.setImageResource(R.drawable.movie_list_icon_update);
                        holder.conditionImageView.setVisibility(View.VISIBLE);
                        break;
                }
            }
        } else if(albumListDataRenewal != null){
            // Renewal items are bound the same way as response-bean items: mid-size image, title
            // and the same condition mapping.
            music info = (music)getItem(position);
            if(info != null) {
                holder.contentsNetworkImageView.setImageUrl(info.getImage_mid_url(), imageLoader);
                // タイトル表示
                holder.contentsTitleTextView.setText(info.getTitle());
                // 新規コンテンツマークの表示
                int condition = info.getCondition();
                switch (condition) {
                    case CONDITION_NONE:
                        holder.conditionImageView.setVisibility(View.GONE);
                        break;
                    case CONDITION_NEW:
                        holder.conditionImageView.setImageResource(R.drawable.movie_list_icon_new);
                        holder.conditionImageView.setVisibility(View.VISIBLE);
                        break;
                    case CONDITION_UPDATE:
                        holder.conditionImageView.setImageResource(R.drawable.movie_list_icon_update);
                        holder.conditionImageView.setVisibility(View.VISIBLE);
                        break;
                }
            }
        }
		return convertView;
	}

	public void addData(MusicAlbumListResponseBean.Music_album_list_info[] addData) {
		// Creates the list on first use and appends without notifying, so the caller refreshes the
		// view.
		if (albumListData == null)
			albumListData = new ArrayList<MusicAlbumListResponseBean.Music_album_list_info>();
		this.albumListData.addAll(Arrays.asList(addData));
	}

    public void clearData() {
		// Empties each list that exists but keeps it non-null, so a renewal adapter stays on its
		// renewal list afterwards.
		if (albumListData != null)
			albumListData.clear();
        if (albumListDataRenewal != null)
            albumListDataRenewal.clear();
    }

    public void addDataRenewal(music[] addData) {
        // Same as addData, but for the renewal list. Because that list takes precedence in count
        // and lookup, items appended here are what the adapter serves even if albumListData is
        // set.
        if (albumListDataRenewal == null)
            albumListDataRenewal = new ArrayList<>();
        this.albumListDataRenewal.addAll(Arrays.asList(addData));
    }
}
