/*
 * A ModuleBaseAdapter that lists tracks for selection, each row showing a small thumbnail and a
 * title. setData stores a track array and album details together; the array is kept by reference
 * and rows read from it directly. The album details are only stored so getAlbum_detail_info can
 * return them. getViewInner inflates a row or reuses one, looks up its views once into a
 * ViewHolder, and calls bind on every pass.
 */
package com.brinoren.sfs.tenant.module.music.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.brinoren.sfs.libapi.bean.response.MusicAlbumDetailResponseBean;
import com.brinoren.sfs.libapi.bean.response.MusicPlaylistDetailResponseBean;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.common.ui.customview.CustomImageLoaderView;
import com.brinoren.sfs.tenant.module.base.adapter.ModuleBaseAdapter;

public class MusicSelectTrackInAlbumListAdapter extends ModuleBaseAdapter {
    private MusicAlbumDetailResponseBean.Music_album_detail_info mAlbum_Detail_Info;
    private MusicPlaylistDetailResponseBean.Music_track_detail_info[] mTrack_detail_info;
    private LayoutInflater inflater;
    private Context context;
    private ImageLoader imageLoader;
    
	/**
	 * The holder's fields are filled in by getViewInner when a row is first inflated; bind then
	 * only sets the image URL and the title.
	 */
	static class ViewHolder {
        CustomImageLoaderView trackImageView;
		TextView trackNameTextView;
		ImageView addImageView;
        
        public void bind(MusicPlaylistDetailResponseBean.Music_track_detail_info mMusic_track_detail_info, ImageLoader mImageLoader) {
        	trackImageView.setImageUrl(mMusic_track_detail_info.getImage_small_url(), mImageLoader);
        	trackNameTextView.setText(mMusic_track_detail_info.getTitle());
        }
    }
	
	public MusicSelectTrackInAlbumListAdapter(Context context, ImageLoader imageLoader) {
		super(context);
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.imageLoader = imageLoader;
	}

	@Override
	public int getCountInner() {
		// A null array counts as zero rows.
		return mTrack_detail_info == null ? 0 : mTrack_detail_info.length;
	}

	@Override
	public Object getItemInner(int position) {
		return mTrack_detail_info == null ? null : mTrack_detail_info[position];
	}

	@Override
	public View getViewInner(int position, View convertView, ViewGroup parent) {
		// Reads the array directly; rows are only requested when the count is greater than zero,
		// which needs a non-null array.
		MusicPlaylistDetailResponseBean.Music_track_detail_info mMusic_track_detail_info = mTrack_detail_info[position];

		View view = convertView;

        ViewHolder viewHolder;
		
		if (view == null) {
			view = inflater.inflate(R.layout.list_row_module_music_create_playlist_select_track_list, parent, false);
			
			viewHolder = new ViewHolder();
			viewHolder.trackImageView = (CustomImageLoaderView)view.findViewById(R.id.music_trackList_item_jacket_networkImageView);
			viewHolder.trackNameTextView = (TextView)view.findViewById(R.id.music_trackList_item_title_textView);
	        
	        view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag(); 
		}

		viewHolder.bind(mMusic_track_detail_info, imageLoader);
		
		return view;
	}

	/**
	 * Both references are stored without copying, so later changes the caller makes to the array
	 * show up in the list.
	 */
	public void setData(MusicAlbumDetailResponseBean.Music_album_detail_info mAlbum_Detail_Info ,MusicPlaylistDetailResponseBean.Music_track_detail_info[] track_detail_info) {
		mTrack_detail_info = track_detail_info;
		this.mAlbum_Detail_Info = mAlbum_Detail_Info;
	}
	
	public MusicAlbumDetailResponseBean.Music_album_detail_info getAlbum_detail_info() {
		return mAlbum_Detail_Info;
	}
	
	/**
	 * Returns the same array that setData stored, not a copy.
	 */
	public MusicPlaylistDetailResponseBean.Music_track_detail_info[] getMusic_track_detail_info() {
		return mTrack_detail_info;
	}
}
