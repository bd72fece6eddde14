/*
 * Backs a three-column grid of the device's photos and videos from which the user picks items,
 * keeping one Boolean selection flag per entry beside the item list. The constructor derives a
 * square cell size from the screen width once. getViewInner applies that size to each newly
 * inflated cell, then binds either a video thumbnail with its duration band or a photo loaded by
 * its media id. setData replaces both lists together and addData extends both, so checkList
 * indices line up with deviceInfoList. Callers toggle a cell through changeCheckIcon, which
 * updates the drawn highlight and the stored flag in one step.
 */
package com.brinoren.sfs.tenant.module.renewal.post.adapter;

import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.brinoren.sfs.tenant.R;
import com.brinoren.sfs.tenant.common.ui.customview.CustomThumbnailImageView;
import com.brinoren.sfs.tenant.module.base.adapter.ModuleBaseAdapter;
import com.brinoren.sfs.tenant.module.base.util.RenewalUtil;
import com.brinoren.sfs.tenant.module.renewal.post.data.PostFeedDeviceInfo;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 *
 * PostFeed 端末選択グリッド アダプタ
 *
 */
public class PostFeedDeviceGridAdapter extends ModuleBaseAdapter {
	private Context      context;

	/**
	 * Starts empty so getCountInner returns 0 before setData. setData then holds the caller's list
	 * itself, and addData appends into that same list.
	 */
	private List<PostFeedDeviceInfo> deviceInfoList = new ArrayList<PostFeedDeviceInfo>(0);

	/**
	 * Selection flag per position, parallel to deviceInfoList; true means the cell is checked and
	 * drawn with the highlight.
	 */
	private List<Boolean>checkList          = new ArrayList<Boolean>();
	/**
	 * Holds a margin in dp until the constructor converts it in place; after that it holds pixels.
	 */
	private int MARGIN3 = 3;
	/**
	 * Side length in pixels of each square thumbnail, computed in the constructor; it stays 0 if
	 * that step is skipped.
	 */
	private int imageSize = 0;
	private boolean initFlag = false;
	private ImageLoader imageLoader;

	/**
	 * Caches the child views of one inflated cell and is stored as the cell's tag, so recycled
	 * views skip the findViewById lookups.
	 */
	class ViewHolder {
		public CustomThumbnailImageView thumbnail;
		public FrameLayout  videoInfoLayout;
		public ImageView    videoInfoIcon;
		public TextView     videoTimeText;
		public ImageView    checkIcon;
	}

	/**
     * コンストラクター
     *
     * @param context
     */
    public PostFeedDeviceGridAdapter(final Context context,ImageLoader imageLoader) {
        super( context );
        this.context  = context;
        this.imageLoader = imageLoader;

        if(!initFlag){

	         // 画面幅から3列分のサムネイルサイズを算出
	         WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
	         Display disp = wm.getDefaultDisplay();
	         Point size = new Point();
	         disp.getSize( size );
	         MARGIN3 = RenewalUtil.convertDpToPx( context, MARGIN3 );
	         // Four margins span three columns: the two outer edges and the two gaps between
	         // cells. For example, a 1080 px wide screen with the margin converted to 9 px gives
	         // (1080 - 36) / 3 = 348 px per cell, and integer division drops any remainder.
	         imageSize =  ( size.x - (MARGIN3 * 4) ) / 3;
	         initFlag = true;
	         Timber.d("imageSize ::" + imageSize +" point.x :: " + size.x);
	        }
    }

    /* +---------------------------------------------------------------------------------+ */
    /* | METHOD                                                                          | */
    /* +---------------------------------------------------------------------------------+ */
    /*
     * Itemの数を返す
     */
    @Override
    public int getCountInner() {
        if ( deviceInfoList == null ) return 0;
        return deviceInfoList.size();
    }

    @Override
    public Object getItemInner(int position) {
        return deviceInfoList.get( position );
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getViewInner(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        try {
	        // A recycled view already carries its ViewHolder from an earlier inflate, so only the
	        // per-item binding below runs for it.
	        if ( convertView != null ) {
	            holder = (ViewHolder) convertView.getTag();
	        }
	        else {
		        holder = new ViewHolder();
		        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		        convertView = inflater.inflate( R.layout.list_row_module_postfeed_device, parent, false );


		        print("convertView ::" + convertView);

		        holder.thumbnail = ( CustomThumbnailImageView) convertView.findViewById( R.id.postfeed_choice_device_list_thumbnail );
				// Forces each thumbnail to the computed square and centres it, so centre cropping
				// fills the cell whatever the media's aspect ratio.
				FrameLayout.LayoutParams params =
		  	          			new FrameLayout.LayoutParams( imageSize , imageSize );
		  	    params.gravity = Gravity.CENTER;
		  	    holder.thumbnail.setLayoutParams( params );
		  	    holder.thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);


		        print("holder.thumbnail ::" + holder.thumbnail);

		        holder.videoInfoLayout = (FrameLayout) convertView.findViewById( R.id.postfeed_choice_device_list_video_info );
		        // The video info band is as wide as the cell and 20 dp tall, pinned to the bottom
		        // edge over the thumbnail.
		        FrameLayout.LayoutParams params2 =
		  	          			new FrameLayout.LayoutParams( imageSize , RenewalUtil.convertDpToPx(context, 20 ) );
		        params2.gravity = Gravity.BOTTOM;
		  	    holder.videoInfoLayout.setLayoutParams( params2 );



		        holder.videoInfoIcon   = (ImageView) convertView.findViewById( R.id.postfeed_choice_device_list_video_icon );

		        holder.videoTimeText = (TextView)    convertView.findViewById( R.id.postfeed_choice_device_list_video_time );
		        holder.videoTimeText.setTextColor( ContextCompat.getColor( context, R.color.COL_WHITE ) );

		        holder.checkIcon       = (ImageView) convertView.findViewById( R.id.postfeed_choice_device_list_check_icon );

		        // Alpha 178 of 255 makes the band about 70% opaque black behind the white duration
		        // text. The band starts hidden and is shown only for video items.
		        holder.videoInfoLayout.setBackgroundColor( Color.argb( 178 , 0  , 0 , 0 ) );
		        holder.videoInfoLayout.setVisibility( View.GONE );

		        convertView.setTag( holder );


	        }

	        PostFeedDeviceInfo info = deviceInfoList.get( position );

	        Uri photoUri    = null;
	        Bitmap bitmap   = null;

	        // Videos get a MINI_KIND thumbnail from the media store and a visible duration band.
	        // Every other media type is loaded as an image by id, and its branch hides the band
	        // that a recycled video cell may have left visible.
	        if ( info.mediaType == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO ) {
	            Uri thumbnailUri = ContentUris.withAppendedId( MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI , info.fieldIndex );

	            bitmap = MediaStore.Video.Thumbnails.getThumbnail(
	                    context.getContentResolver() ,
	                    ContentUris.parseId( thumbnailUri ), MediaStore.Video.Thumbnails.MINI_KIND, null );

	            holder.thumbnail.setImageBitmap( bitmap );

		        holder.videoInfoLayout.setVisibility( View.VISIBLE );
		        holder.videoTimeText.setText( info.timeText                  );
	        }
	        else {
	            photoUri = ContentUris.withAppendedId(
	                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI , info.fieldIndex );

	            holder.thumbnail.setImageUriLong( info.fieldIndex );
		        holder.videoInfoLayout.setVisibility( View.GONE );
	        }

	        // Reapplies this position's stored flag on every bind, because a recycled cell may
	        // still show the previous item's highlight. The cast requires the root of the cell
	        // layout to be a FrameLayout.
	        changeCheckIconImage( (FrameLayout) convertView , holder.checkIcon , checkList.get( position ) );

        }
        catch (Exception e ) {e.printStackTrace();}
        // Any exception while binding is only printed, and the view is returned as far as it was
        // bound.
        return convertView;
    }


    /**
     * Replaces the items and builds a fresh all-false checkList of the same size, so earlier
     * selections are dropped. A null list throws at the size call.
     */
    public void setData( List<PostFeedDeviceInfo> itemList , boolean hasNextData) {
		deviceInfoList = itemList;
		checkList = new ArrayList<Boolean>();
		for ( int i = 0; i < deviceInfoList.size(); i++ ) {
			checkList.add( false );
		}
		this.setExistNextData( hasNextData );
	}

    /**
     * Adds one unchecked flag per new item, which keeps earlier selections and their indices
     * intact.
     */
    public void addData(List<PostFeedDeviceInfo> itemList, boolean hasNextData) {
    	deviceInfoList.addAll(itemList);
        for ( int i = 0; i < itemList.size(); i++ ) {
			checkList.add( false );
		}
        this.setExistNextData( hasNextData );
        return;
    }

    /**
     * 選択状態を取得 (未選択: 1, 選択済: 0, 取得失敗: -1)
     * @param position
     * @return
     */
    public int getIconSelected( int position ) {
        // A position outside checkList throws inside the try, so the initial -1 is returned.
        int retInt = -1;
        try {
        	retInt = !checkList.get( position ) ? 1 : 0;
        }
        catch( Exception e ){}
        return retInt;
    }

    /**
     * 選択のアイコンを変更する
     * @param position
     * @return
     */
    public boolean changeCheckIcon ( int position , View v ) {
    	print("changeCheckIcon checkList.size() ::" + checkList.size() + " position ::" + position );

        // v must be the cell view returned by getViewInner, whose tag holds its ViewHolder. A view
        // without a tag returns false and leaves the flag unchanged.
        ViewHolder holder = (ViewHolder) v.getTag();
        if ( holder == null ) return false;

        boolean flag = checkList.get( position );

        // The drawn state and the stored flag flip together. For example, a false flag at position
        // 2 shows the check icon and border, then stores true.
        changeCheckIconImage( (FrameLayout) v , holder.checkIcon , !flag );
        checkList.set( position , !flag );

        print("changeCheckIcon end checkList.size() ::" + checkList.size() + " position ::" + position + " flag ::" + flag);
        return true;
    }

    /**
     * Checked cells get a visible check icon and a foreground drawable with a 3 dp stroke in
     * COL_PHOTO_PIC and a transparent fill, so only the border shows over the thumbnail. Unchecked
     * cells hide the icon but keep its space, and clear the foreground.
     */
    private void changeCheckIconImage( FrameLayout flayout , ImageView imgCheck , boolean flag ) {
        if ( flag ) {
            imgCheck.setVisibility( View.VISIBLE );

            GradientDrawable gd= new GradientDrawable();
            gd.setStroke(  RenewalUtil.convertDpToPx(context, 3 ) , ContextCompat.getColor(context, R.color.COL_PHOTO_PIC ) );
            gd.setColor(  Color.argb( 0 , 0  , 0 , 0 ) );
   		 	flayout.setForeground( gd);
        }
        else {
            imgCheck.setVisibility( View.INVISIBLE );
   		 	flayout.setForeground( null );
        }
    }

    /**
     * Changes only the stored flag and touches no view; the highlight follows on the next
     * getViewInner bind of that position.
     */
    public void changeitemChecked(int position , boolean flag)
    {
    	checkList.set( position , flag );
    }

    /* +---------------------------------------------------------------------------------+ */
    /* | PRIVATE                                                                         | */
    /* +---------------------------------------------------------------------------------+ */
    private void print( String text ) {
    }

}
