/*
 * A ModuleBaseAdapter that lists the user's playlists, each row showing a mid-size thumbnail, a
 * title and a menu icon that can be shown or hidden. setData replaces the entries and addData
 * appends to them. getViewInner creates or reuses a ViewHolder and calls bind, which also stores
 * the row position in the menu icon's tag. A tap on the menu icon reads that tag and calls
 * performItemClick on the parent ListView, with the menu icon's resource id as the item id. This
 * lets an item-click listener tell menu taps apart from row taps. ConvertThumbnailToMultipartByte
 * turns the thumbnail currently shown in a row into a JPEG multipart part.
 */
package com.brinoren.sfs.tenant.module.music.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.brinoren.sfs.libapi.bean.request.BaseMultipartRequestBean;
import com.brinoren.sfs.libapi.bean.response.MusicMyPlaylistListResponseBean;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.common.ui.customview.CustomImageLoaderView;
import com.brinoren.sfs.tenant.module.base.adapter.ModuleBaseAdapter;
import com.brinoren.sfs.tenant.module.base.util.FileUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import timber.log.Timber;

public class MusicSelectPlaylistV2Adapter extends ModuleBaseAdapter {
	private ArrayList<MusicMyPlaylistListResponseBean.Music_playlist_info> myPlaylistData;
	private LayoutInflater inflater;
	private Context context;
	private ImageLoader imageLoader;
	private boolean showMenu;
	
	/**
	 * Looks up the row views once, when the row is created, and sets the loading and error
	 * placeholders at that point.
	 */
	static class ViewHolder{
        CustomImageLoaderView contentsNetworkImageView;
        TextView contentsTitleTextView;
        ImageView menuImageView;
        
        public ViewHolder(View view) {
            contentsNetworkImageView = (CustomImageLoaderView) view.findViewById(R.id.music_contents_list_thumbnail_image);
            contentsNetworkImageView.setDefaultImageResId(R.drawable.default_loading_image_background);
            contentsNetworkImageView.setErrorImageResId(R.drawable.error_loading_image_background);
            contentsTitleTextView = (TextView)view.findViewById(R.id.music_contents_list_title);
            menuImageView = (ImageView)view.findViewById(R.id.music_contents_list_menu);
        }
        
        public void bind(MusicMyPlaylistListResponseBean.Music_playlist_info mMusic_playlist_info, ImageLoader mImageLoader, boolean isShowMenu, final int position, final ViewGroup parent) {
        	contentsNetworkImageView.setImageUrl(mMusic_playlist_info.getImage_mid_url(), mImageLoader);
        	contentsTitleTextView.setText(mMusic_playlist_info.getTitle());
        	// A new listener is set on every bind. It reads the position from the tag when tapped,
        	// so a recycled row reports the position from its latest bind.
        	menuImageView.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View view) {
					// parent must be the ListView that holds this row, or the cast throws
					// ClassCastException.
					int position = (Integer) view.getTag();		
					((ListView) parent).performItemClick(view, position, R.id.music_contents_list_menu);
				}
			});
        	
        	if(isShowMenu){
            	menuImageView.setVisibility(View.VISIBLE);
            } else {
            	menuImageView.setVisibility(View.GONE);
            }
        	// Set on every bind so the click listener above always reads the current position.
        	menuImageView.setTag(position);
        }
    }
	
	/**
	 * The context is kept so ConvertThumbnailToMultipartByte can create a FileUtil.
	 */
	public MusicSelectPlaylistV2Adapter(Context applicationContext,
			ImageLoader imageLoader) {
		super(applicationContext);
		inflater = (LayoutInflater) applicationContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        context = applicationContext;
        this.imageLoader = imageLoader;
	}
	
	/**
	 * Creates the list the first time it is needed; a null array throws NullPointerException.
	 */
	public void addData( final MusicMyPlaylistListResponseBean.Music_playlist_info[] playlistInfoArray ) {
		if (this.myPlaylistData == null) {
			this.myPlaylistData = new ArrayList<MusicMyPlaylistListResponseBean.Music_playlist_info>();
	    }
        
        this.myPlaylistData.addAll(Arrays.asList(playlistInfoArray));
    }
     
    /**
     * Always starts a new list, so earlier entries are dropped; a null array leaves the adapter
     * empty.
     */
    public void setData( final MusicMyPlaylistListResponseBean.Music_playlist_info[] playlistInfoArray ) {     
        myPlaylistData = new ArrayList<MusicMyPlaylistListResponseBean.Music_playlist_info>();
        
        if(playlistInfoArray != null){
            for( int i = 0; i < playlistInfoArray.length; i++ ) {
            	myPlaylistData.add( playlistInfoArray[i] );
            }
        }
    }

	@Override
	public int getCountInner() {
		return myPlaylistData == null ? 0 : myPlaylistData.size();
	}

	@Override
	public Object getItemInner(int position) {
		return myPlaylistData == null ? null : myPlaylistData.get(position);
	}
	
	/**
	 * Returns null when there is no data or when index is at or past the end, instead of throwing.
	 */
	public MusicMyPlaylistListResponseBean.Music_playlist_info getMusicInfoAtIndex( int index ) {
        MusicMyPlaylistListResponseBean.Music_playlist_info playlistData = null;

        if ( myPlaylistData != null && myPlaylistData.size() > index ) {
        	playlistData = myPlaylistData.get( index );
        } 

        return playlistData;
    }
	
	/**
	 * Takes a row view, finds its thumbnail, and reads the bitmap being displayed, which must be a
	 * BitmapDrawable for the cast to work. It encodes the bitmap as JPEG through FileUtil and
	 * returns it as a multipart part. It returns null if the row has no thumbnail view or if
	 * encoding throws IOException.
	 */
	public BaseMultipartRequestBean.MultipartByte ConvertThumbnailToMultipartByte(View mView) {
		
		BaseMultipartRequestBean.MultipartByte musicThumb=null;

		try {
            CustomImageLoaderView musicThumbImageView = (CustomImageLoaderView) mView.findViewById(R.id.music_contents_list_thumbnail_image);

            if(musicThumbImageView != null){
	            Bitmap btmp = ((BitmapDrawable)musicThumbImageView.getDrawable()).getBitmap();
	            
	            // FileUtil インスタンス生成
	    		FileUtil fileutil = new FileUtil(context);
	    		// The part is named with the current time in milliseconds and given the content
	    		// type image/jpeg.
	    		musicThumb = new BaseMultipartRequestBean.MultipartByte(fileutil.jpegBinaryOutput(btmp), 
	    				String.valueOf(System.currentTimeMillis()), "image/jpeg");            
            }
            
		} catch (IOException e) {
			Timber.e(e, "Convert MultipartByte Error : MusicSelectPlaylistV2Adapter : ConvertThumbnailToMultipartByte");
			return null;
		}

		return musicThumb;
	}

	/**
	 * myPlaylistData is read directly; when it is null the count is 0, so no rows are requested.
	 */
	@Override
	public View getViewInner(int position, View convertView, ViewGroup parent) {

		// データを取得
		MusicMyPlaylistListResponseBean.Music_playlist_info mMusic_playlist_info = myPlaylistData
				.get(position);
		
		View view = convertView;
        ViewHolder viewHolder;
		
		if (view == null) {
			// Inflates with the parent so the row gets the parent's layout params, without
			// attaching it to the parent.
			view = inflater.inflate(R.layout.list_row_module_music_contents_list_my_playlist_v2, parent, false);
			
	        
	        viewHolder = new ViewHolder(view);
	        
	        view.setTag(viewHolder);
        } else {
        	viewHolder = (ViewHolder) view.getTag();
        }
		
		// The parent is passed in so the holder's menu listener can call performItemClick on it.
		viewHolder.bind(mMusic_playlist_info, imageLoader, showMenu, position, parent);
		
		return view;
	}

}
